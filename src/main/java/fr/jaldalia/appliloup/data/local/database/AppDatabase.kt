/*
 * Builds the one Room database that serves ReportDao over the seven entity classes, and callers
 * reach it through getInstance, which creates it on first use.
 */
package fr.jaldalia.appliloup.data.local.database

import android.app.Application

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

import fr.jaldalia.appliloup.data.local.dao.ReportDao
import fr.jaldalia.appliloup.data.model.AnimalTable
import fr.jaldalia.appliloup.data.model.PredatorTable
import fr.jaldalia.appliloup.data.model.ReportTable
import fr.jaldalia.appliloup.data.model.SignalTable
import fr.jaldalia.appliloup.data.model.StatusTable
import fr.jaldalia.appliloup.data.model.TypeTable
import fr.jaldalia.appliloup.data.model.TypeWithStatusTable

/**
 * With fallbackToDestructiveMigration, changing version from 11 with no matching migration drops
 * all tables and their rows instead of failing.
 */
@Database(
    entities = [SignalTable::class, TypeTable::class, StatusTable::class, PredatorTable::class, AnimalTable::class, TypeWithStatusTable::class, ReportTable::class],
    version = 11
)
abstract class AppDatabase : RoomDatabase() {
    abstract fun reportDao(): ReportDao

    companion object {
        private const val DB_NAME = "pnc_db"
        @Volatile
        var instance: AppDatabase? = null
        /**
         * After the first call every caller gets the same instance, also when threads ask at the
         * same time; the Application context keeps it from holding an activity.
         */
        fun getInstance(application: Application): AppDatabase = synchronized(this) {
            if (instance == null) {
                instance = Room.databaseBuilder(
                    application,
                    AppDatabase::class.java,
                    DB_NAME
                )
                    .fallbackToDestructiveMigration()
                    .build()
            }
            // This cannot throw: the lock is still held, and the branch above has just set
            // instance if it was null.
            instance!!
        }
    }
}
