/*
 * Builds the SQLite open helper for AppDatabase through Room's RoomOpenHelper at schema version
 * 11. createAllTables makes six tables plus room_master_table, which holds IDENTITY. onOpen hands
 * the opened database to the base class and starts the invalidation tracker, which watches the
 * names in TABLES. clearAllTables empties those same tables in one transaction. reportDao builds
 * one ReportDao_Impl on first use, and every later caller gets that same instance. TABLES drives
 * dropping, clearing and tracking, so a table created here but left out of it is never dropped,
 * cleared or tracked.
 */
package fr.jaldalia.appliloup.data.local.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import fr.jaldalia.appliloup.data.local.dao.ReportDao;
import fr.jaldalia.appliloup.data.local.dao.ReportDao_Impl;
import java.util.HashMap;
import java.util.Set;

/**
 * The database implementation that Room's builder loads by name for AppDatabase, kept by hand like
 * ReportDao_Impl (no annotation processor runs): the tables and columns are the ones ReportDao_Impl
 * reads and writes.
 */
public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Passed as both identity hashes to RoomOpenHelper and written into room_master_table; on open
   * Room compares the stored value with it, and a database holding another value fails that check.
   */
  private static final String IDENTITY = "appliloup-v11";
  private static final String[] TABLES = {"signal", "type", "status", "predator", "animal", "report"};
  private volatile ReportDao _reportDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // When the file's stored version differs from 11, Room migrates with the configuration's
    // migrations or, where allowed, calls dropAllTables and then createAllTables.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(11) {
      @Override public void createAllTables(SupportSQLiteDatabase _db) {
        // id is AUTOINCREMENT, so an insert with a null id gets a fresh, never reused id;
        // coordinates are TEXT here, while table report keeps them as REAL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `signal` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `report_address` TEXT, `report_city` TEXT, `report_zip` TEXT, `report_lat` TEXT, `report_lng` TEXT, `report_country` TEXT, `report_accuracy` INTEGER, `report_show_name` INTEGER, `report_show_first_name` INTEGER, `report_show_phone` INTEGER, `report_is_public` INTEGER, `report_alert_neighbors` INTEGER, `report_comment` TEXT, `report_free_comment` TEXT, `report_delay_public` TEXT, `report_attack_date` TEXT, `report_finding_date` TEXT, `report_observation_date` TEXT, `report_type` INTEGER, `report_status` INTEGER, `report_predator` INTEGER, `report_other_predator` TEXT, `report_animal` INTEGER, `report_other_animal` TEXT, `report_title` TEXT, `report_nb_killed` INTEGER, `report_nb_injured` INTEGER, `report_media_base_64` TEXT, `report_links` TEXT, `report_official_num` TEXT, `report_polygon` TEXT, `report_on_server` INTEGER)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `type` (`typeID` INTEGER PRIMARY KEY NOT NULL, `type_name` TEXT, `is_from_shape` INTEGER)");
        // typeOfID refers to a typeID of table type, but no foreign key enforces the link.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `status` (`statusID` INTEGER PRIMARY KEY NOT NULL, `typeOfID` INTEGER, `status_name` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `predator` (`predatorID` INTEGER PRIMARY KEY NOT NULL, `predator_name` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `animal` (`animalID` INTEGER PRIMARY KEY NOT NULL, `animal_name` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `report` (`report_id` INTEGER PRIMARY KEY NOT NULL, `report_title` TEXT, `report_address` TEXT, `report_city` TEXT, `report_postalCode` TEXT, `report_lat` REAL, `report_lng` REAL, `report_country` TEXT, `report_showName` INTEGER, `report_showFirstName` INTEGER, `report_showPhone` INTEGER, `report_create` TEXT, `report_update` TEXT, `report_findingDate` TEXT, `report_attackDate` TEXT, `report_observationDate` TEXT, `report_public` INTEGER, `report_comment` TEXT, `report_freeComment` TEXT, `report_otherAnimal` TEXT, `report_nbInjured` INTEGER, `report_nbKilled` INTEGER, `report_validated` INTEGER, `report_otherPredator` TEXT, `report_links` TEXT, `report_oficialNum` TEXT, `report_isWaiting` INTEGER, `report_medias` TEXT, `report_shape_id` INTEGER, `report_animal_id` INTEGER, `report_predator_id` INTEGER, `report_type_id` INTEGER, `report_status_id` INTEGER)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps a single row, so running createAllTables again rewrites the hash
        // rather than adding a second row.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY + "')");
      }
      @Override public void dropAllTables(SupportSQLiteDatabase _db) {
        // room_master_table is not in TABLES, so it survives this; createAllTables then replaces
        // its row.
        for (String table : TABLES) _db.execSQL("DROP TABLE IF EXISTS `" + table + "`");
      }
      @Override protected void onCreate(SupportSQLiteDatabase _db) { }
      @Override public void onOpen(SupportSQLiteDatabase _db) {
        // Stored before the tracker starts, because the base class reads and writes through this
        // connection.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
      }
      @Override public void onPreMigrate(SupportSQLiteDatabase _db) { DBUtil.dropFtsSyncTriggers(_db); }
      @Override public void onPostMigrate(SupportSQLiteDatabase _db) { }
      @Override protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Every schema is accepted, so the columns are never compared with the ones ReportDao_Impl
        // reads.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, IDENTITY, IDENTITY);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name).callback(_openCallback).build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // No shadow tables and no views, so the tracker maps each name in TABLES to itself.
    return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, Set<String>>(0), TABLES);
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread unless the builder allowed main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // Inside one transaction all tables are emptied or none are; DELETE keeps signal's
      // AUTOINCREMENT counter, so new ids continue after the old ones.
      for (String table : TABLES) _db.execSQL("DELETE FROM `" + table + "`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped when the caller still holds an
      // outer one.
      if (!_db.inTransaction()) _db.execSQL("VACUUM");
    }
  }

  @Override
  public ReportDao reportDao() {
    // Double-checked locking: the volatile field lets this unlocked read see a fully built
    // instance, and the second check under the lock stops two threads from each creating one.
    if (_reportDao != null) return _reportDao;
    synchronized (this) {
      if (_reportDao == null) _reportDao = new ReportDao_Impl(this);
      return _reportDao;
    }
  }
}
