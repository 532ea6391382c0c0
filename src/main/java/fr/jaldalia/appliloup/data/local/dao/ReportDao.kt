/*
 * Declares Room queries over the signalable rows, the lookup tables type, status, predator and
 * animal, and reportTable. Each @Insert returns the new row id, and @Delete and @Update return how
 * many rows they changed, matched by primary key. The suspend methods are run by Room off the
 * caller's thread. The plain name lookups, getReportInDB and insertReport block their caller, so
 * Room rejects them on the main thread unless the builder allows main-thread queries.
 */
package fr.jaldalia.appliloup.data.local.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import fr.jaldalia.appliloup.data.model.AnimalTable
import fr.jaldalia.appliloup.data.model.PredatorTable
import fr.jaldalia.appliloup.data.model.ReportTable
import fr.jaldalia.appliloup.data.model.SignalTable
import fr.jaldalia.appliloup.data.model.StatusTable
import fr.jaldalia.appliloup.data.model.TypeTable
import fr.jaldalia.appliloup.data.model.TypeWithStatusTable

@Dao
interface ReportDao {
    @Insert
    suspend fun insertSignal(signalTable: SignalTable): Long

    @Insert
    suspend fun insertType(typeTable: TypeTable): Long

    @Query("SELECT * FROM type")
    suspend fun getType(): List<TypeTable>

    @Insert
    suspend fun insertStatus(statusTable: StatusTable): Long

    @Query("SELECT * FROM status")
    suspend fun getStatus(): List<StatusTable>

    @Insert
    suspend fun insertPredator(predator: PredatorTable): Long

    @Query("SELECT * FROM predator")
    suspend fun getPredator(): List<PredatorTable>

    @Insert
    suspend fun insertAnimal(animal: AnimalTable): Long

    @Query("SELECT * FROM animal")
    suspend fun getAnimal(): List<AnimalTable>

    @Query("SELECT * FROM signalable")
    suspend fun getAll(): List<SignalTable>

    /**
     * LEFT JOIN keeps every type, even one with no status, and its status columns then come back
     * null; a type with three statuses gives three rows.
     */
    @Query("SELECT * FROM type LEFT JOIN status ON type.idType=status.type_id")
    suspend fun getTypeWithStatus(): List<TypeWithStatusTable>

    @Delete
    suspend fun delete(signalTable: SignalTable): Int

    @Update
    suspend fun update(signalTable: SignalTable): Int

    /**
     * Returns null when no row matches, and a null id also gives null, since SQL equality with
     * NULL is never true.
     */
    @Query("SELECT animal.name FROM animal where animal.idAnimal = :animal")
    fun getAnimalName(animal: Long?): String?

    @Query("SELECT predator.name FROM predator where predator.idPredator = :predator")
    fun getPredatorName(predator: Long?): String?

    @Query("SELECT type.name FROM type where type.idType = :type")
    fun getTypeName(type: Long?): String?

    @Query("SELECT status.name FROM status where status.idStatus = :status")
    fun getStatusName(status: Long?): String?

    @Query("SELECT * FROM reportTable")
    fun getReportInDB(): List<ReportTable>

    /**
     * Picks rows whose two id columns hold the same value, for example idSignalable 7 with
     * idServeur 7.
     */
    @Query("SELECT * FROM signalable WHERE idSignalable = idServeur")
    suspend fun getReportNotOnServer(): List<SignalTable>

    @Insert
    fun insertReport(reportTable: ReportTable): Long
}
