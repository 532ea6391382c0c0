/*
 * Stores and reads rows of six SQLite tables through one RoomDatabase: signal and report records,
 * plus the animal, predator, type and status lookup tables. Writes go through adapters that the
 * constructor builds once and keeps in fields. Each adapter pairs an SQL string with a bind method
 * that copies entity getters into numbered placeholders. Reads resolve cursor columns by name and
 * pass the values to entity constructors in order. Methods that take a Continuation run through
 * CoroutinesRoom.execute as suspending calls, while insertReport, getReportInDB and the four name
 * lookups block the calling thread. List and polygon fields pass through one shared Converters
 * instance as strings in both directions.
 */
package fr.jaldalia.appliloup.data.local.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.collection.LongSparseArray;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import fr.jaldalia.appliloup.data.model.AnimalTable;
import fr.jaldalia.appliloup.data.model.Converters;
import fr.jaldalia.appliloup.data.model.GeoPoints;
import fr.jaldalia.appliloup.data.model.PredatorTable;
import fr.jaldalia.appliloup.data.model.ReportTable;
import fr.jaldalia.appliloup.data.model.SignalTable;
import fr.jaldalia.appliloup.data.model.StatusTable;
import fr.jaldalia.appliloup.data.model.TypeTable;
import fr.jaldalia.appliloup.data.model.TypeWithStatusTable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ReportDao_Impl implements ReportDao {
  // Every adapter and query in this class runs against this database, and its beginTransaction,
  // setTransactionSuccessful and endTransaction calls bracket each write. The adapters built in
  // the constructor capture the same instance, so statements and transactions always refer to one
  // connection source.
  private final RoomDatabase __db;

  // Writes signal rows with INSERT OR REPLACE. A row whose key collides with an existing one
  // replaces it instead of failing, so a second insert of the same non-zero id overwrites the
  // stored signal.
  private final EntityInsertionAdapter<SignalTable> __insertionAdapterOfSignalTable;

  private final EntityInsertionAdapter<AnimalTable> __insertionAdapterOfAnimalTable;

  private final EntityInsertionAdapter<PredatorTable> __insertionAdapterOfPredatorTable;

  private final EntityInsertionAdapter<StatusTable> __insertionAdapterOfStatusTable;

  private final EntityInsertionAdapter<TypeTable> __insertionAdapterOfTypeTable;

  private final EntityInsertionAdapter<ReportTable> __insertionAdapterOfReportTable;

  // Removes a signal by its id alone. The other 32 fields of the passed SignalTable are ignored,
  // so a stale or partly filled object still deletes the matching row.
  private final EntityDeletionOrUpdateAdapter<SignalTable> __deletionAdapterOfSignalTable;

  // Rewrites every column of the signal row whose id equals the passed object's id. It shares the
  // binding layout of the insert adapter and adds one more placeholder for the WHERE clause.
  private final EntityDeletionOrUpdateAdapter<SignalTable> __updateAdapterOfSignalTable;

  // One converter instance serves both directions. fromListOfStrings and geoPointsToJson turn
  // fields into column text in the bind methods, and toListOfStrings and jsonToGeoPoint turn that
  // text back into fields in the read loops. A change to one side's format must be matched on the
  // other, or stored rows will no longer read back.
  private final Converters __converters = new Converters();

  // Builds all eight adapters up front, so each DAO method only hands its entity to an adapter
  // that already holds its SQL and bind logic. The constructor runs no query itself.
  public ReportDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Signal insert adapter. Its bind method must write exactly the 33 positions named in
    // createQuery, in the same order as the column list.
    this.__insertionAdapterOfSignalTable = new EntityInsertionAdapter<SignalTable>(__db) {
      @Override
      public String createQuery() {
        // Placeholders are positional: the n-th column in the list receives whatever bind writes
        // at index n. The first one is wrapped in nullif(?, 0), so an id of 0 is sent as NULL
        // rather than 0 and the table's own key rule decides the stored id. Any other id is
        // written as given.
        return "INSERT OR REPLACE INTO `signal` (`id`,`report_address`,`report_city`,`report_zip`,`report_lat`,`report_lng`,`report_country`,`report_accuracy`,`report_show_name`,`report_show_first_name`,`report_show_phone`,`report_is_public`,`report_alert_neighbors`,`report_comment`,`report_free_comment`,`report_delay_public`,`report_attack_date`,`report_finding_date`,`report_observation_date`,`report_type`,`report_status`,`report_predator`,`report_other_predator`,`report_animal`,`report_other_animal`,`report_title`,`report_nb_killed`,`report_nb_injured`,`report_media_base_64`,`report_links`,`report_official_num`,`report_polygon`,`report_on_server`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SignalTable value) {
        // Worked case: a new SignalTable with id 0 binds 0 here, nullif turns it into NULL, and
        // insertAndReturnId then reports the row id the database chose. A signal with id 12 is
        // written as 12 and replaces any existing row 12.
        stmt.bindLong(1, value.getId());
        // Nullable text fields follow one pattern: a null getter result becomes an explicit SQL
        // NULL through bindNull, and bindString only ever receives a non-null value.
        if (value.getAddress() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAddress());
        }
        if (value.getCity() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCity());
        }
        if (value.getPostalCode() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPostalCode());
        }
        // Latitude and longitude of a signal are kept as text and bound with bindString, unlike
        // ReportTable, which binds doubles. Whatever string the object holds, including one that
        // is not a number, is stored unchanged.
        if (value.getLat() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getLat());
        }
        if (value.getLng() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getLng());
        }
        if (value.getCountry() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getCountry());
        }
        // Booleans are stored as integers, true as 1 and false as 0. The read paths turn them back
        // with != 0, so any non-zero value stored by other code also reads as true.
        final int _tmp;
        _tmp = value.isAccurate() ? 1 : 0;
        stmt.bindLong(8, _tmp);
        final int _tmp_1;
        _tmp_1 = value.getShowName() ? 1 : 0;
        stmt.bindLong(9, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.getShowFirstName() ? 1 : 0;
        stmt.bindLong(10, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.getShowPhone() ? 1 : 0;
        stmt.bindLong(11, _tmp_3);
        final int _tmp_4;
        _tmp_4 = value.isPublic() ? 1 : 0;
        stmt.bindLong(12, _tmp_4);
        final int _tmp_5;
        _tmp_5 = value.getAlertNeighbors() ? 1 : 0;
        stmt.bindLong(13, _tmp_5);
        if (value.getComment() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getComment());
        }
        if (value.getFreeComment() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getFreeComment());
        }
        if (value.getDelayPublic() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getDelayPublic());
        }
        if (value.getAttackDate() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getAttackDate());
        }
        if (value.getFindingDate() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getFindingDate());
        }
        if (value.getObservationDate() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getObservationDate());
        }
        // Type, status and predator are bound directly as numbers with no null branch, so these
        // three columns always receive a value from this adapter. Animal at position 24 is the
        // only nullable numeric reference.
        stmt.bindLong(20, value.getType());
        stmt.bindLong(21, value.getStatus());
        stmt.bindLong(22, value.getPredator());
        if (value.getOtherPredator() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getOtherPredator());
        }
        // The animal reference is an Integer that may be null. Null maps to SQL NULL, and getAll
        // reads it back as null through its own isNull check, so the absence survives a round
        // trip.
        if (value.getAnimal() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindLong(24, value.getAnimal());
        }
        if (value.getOtherAnimal() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getOtherAnimal());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getTitle());
        }
        stmt.bindLong(27, value.getNbKilled());
        stmt.bindLong(28, value.getNbInjured());
        // The media list is flattened to one string by the shared converter before binding. If the
        // converter returns null, the column gets NULL, and the read path hands that null back to
        // toListOfStrings.
        final String _tmp_6 = __converters.fromListOfStrings(value.getMediaBase64());
        if (_tmp_6 == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, _tmp_6);
        }
        // Links use the same list-to-string conversion and the same null rule as the media list
        // above.
        final String _tmp_7 = __converters.fromListOfStrings(value.getLinks());
        if (_tmp_7 == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, _tmp_7);
        }
        if (value.getOfficialNum() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.getOfficialNum());
        }
        // The polygon list of GeoPoints is serialized to JSON text. A null result is stored as
        // NULL, which jsonToGeoPoint receives on the way back.
        final String _tmp_8 = __converters.geoPointsToJson(value.getPolygon());
        if (_tmp_8 == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, _tmp_8);
        }
        // The on-server flag is written as 1 or 0, and getReportNotOnServer selects on exactly the
        // 0 value. A signal stored with getOnServer() false is therefore returned by that query
        // until it is rewritten with true.
        final int _tmp_9;
        _tmp_9 = value.getOnServer() ? 1 : 0;
        stmt.bindLong(33, _tmp_9);
      }
    };
    // Animal lookup rows. INSERT OR REPLACE keyed on animalID means re-sending an existing id
    // overwrites its name rather than adding a duplicate.
    this.__insertionAdapterOfAnimalTable = new EntityInsertionAdapter<AnimalTable>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `animal` (`animalID`,`animal_name`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AnimalTable value) {
        stmt.bindLong(1, value.getAnimalID());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
      }
    };
    // Predator lookup rows follow the same two-column layout and replace rule as animals.
    this.__insertionAdapterOfPredatorTable = new EntityInsertionAdapter<PredatorTable>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `predator` (`predatorID`,`predator_name`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PredatorTable value) {
        stmt.bindLong(1, value.getPredatorID());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
      }
    };
    // Status rows carry typeOfID, the type each status belongs to. getTypeWithStatus groups
    // statuses under their type by this column, so a wrong value here moves a status to another
    // type's list.
    this.__insertionAdapterOfStatusTable = new EntityInsertionAdapter<StatusTable>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `status` (`statusID`,`typeOfID`,`status_name`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StatusTable value) {
        stmt.bindLong(1, value.getStatusID());
        stmt.bindLong(2, value.getTypeOfID());
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
      }
    };
    // Type rows store is_from_shape as 1 or 0 next to the id and name. getType and
    // getTypeWithStatus decode that column with != 0.
    this.__insertionAdapterOfTypeTable = new EntityInsertionAdapter<TypeTable>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `type` (`typeID`,`type_name`,`is_from_shape`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TypeTable value) {
        stmt.bindLong(1, value.getTypeID());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        final int _tmp;
        _tmp = value.getFromShape() ? 1 : 0;
        stmt.bindLong(3, _tmp);
      }
    };
    // Report insert adapter. Unlike the signal adapter it has no nullif on the key, so report_id
    // is stored exactly as given, 0 included.
    this.__insertionAdapterOfReportTable = new EntityInsertionAdapter<ReportTable>(__db) {
      @Override
      public String createQuery() {
        // This column list has its own order, which differs from the signal table's. Bind indexes
        // below follow this list, not the signal layout, so fields must not be copied between the
        // two adapters by position.
        return "INSERT OR REPLACE INTO `report` (`report_id`,`report_title`,`report_address`,`report_city`,`report_postalCode`,`report_lat`,`report_lng`,`report_country`,`report_showName`,`report_showFirstName`,`report_showPhone`,`report_create`,`report_update`,`report_findingDate`,`report_attackDate`,`report_observationDate`,`report_public`,`report_comment`,`report_freeComment`,`report_otherAnimal`,`report_nbInjured`,`report_nbKilled`,`report_validated`,`report_otherPredator`,`report_links`,`report_oficialNum`,`report_isWaiting`,`report_medias`,`report_shape_id`,`report_animal_id`,`report_predator_id`,`report_type_id`,`report_status_id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ReportTable value) {
        stmt.bindLong(1, value.getId());
        if (value.getTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTitle());
        }
        if (value.getAddress() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAddress());
        }
        if (value.getCity() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCity());
        }
        if (value.getPostalCode() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getPostalCode());
        }
        // Report coordinates are primitive doubles bound with bindDouble, so they cannot be NULL
        // in rows written here. getReportInDB reads them back with getDouble.
        stmt.bindDouble(6, value.getLat());
        stmt.bindDouble(7, value.getLng());
        if (value.getCountry() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getCountry());
        }
        // Visibility flags are stored as 1 or 0, the same encoding the signal adapter uses.
        final int _tmp;
        _tmp = value.getShowName() ? 1 : 0;
        stmt.bindLong(9, _tmp);
        final int _tmp_1;
        _tmp_1 = value.getShowFirstName() ? 1 : 0;
        stmt.bindLong(10, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.getShowPhone() ? 1 : 0;
        stmt.bindLong(11, _tmp_2);
        // Creation and update stamps are plain strings and are stored as given, with null becoming
        // NULL. No parsing or checking of their format happens here.
        if (value.getCreate() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getCreate());
        }
        if (value.getUpdate() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getUpdate());
        }
        if (value.getFindingDate() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getFindingDate());
        }
        if (value.getAttackDate() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getAttackDate());
        }
        if (value.getObservationDate() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getObservationDate());
        }
        final int _tmp_3;
        _tmp_3 = value.isPublic() ? 1 : 0;
        stmt.bindLong(17, _tmp_3);
        if (value.getComment() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getComment());
        }
        if (value.getFreeComment() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getFreeComment());
        }
        if (value.getOtherAnimal() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getOtherAnimal());
        }
        // In this table injured comes before killed, positions 21 and 22, while the signal table
        // has killed first. Swapping these indexes would silently exchange the two counts.
        stmt.bindLong(21, value.getNbInjured());
        stmt.bindLong(22, value.getNbKilled());
        final int _tmp_4;
        // The validated flag is encoded as 1 or 0 like the other booleans.
        _tmp_4 = value.getValidated() ? 1 : 0;
        stmt.bindLong(23, _tmp_4);
        if (value.getOtherPredator() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getOtherPredator());
        }
        // Links go through the same list converter as in signals. A null conversion result is
        // stored as NULL.
        final String _tmp_5 = __converters.fromListOfStrings(value.getLinks());
        if (_tmp_5 == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, _tmp_5);
        }
        if (value.getOfficialNum() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getOfficialNum());
        }
        final int _tmp_6;
        // The waiting flag is stored as 1 or 0 and decoded with != 0 in getReportInDB.
        _tmp_6 = value.isWaiting() ? 1 : 0;
        stmt.bindLong(27, _tmp_6);
        // Media for reports uses the medias field, a list converted the same way as links, rather
        // than the signal table's base-64 list.
        final String _tmp_7 = __converters.fromListOfStrings(value.getMedias());
        if (_tmp_7 == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, _tmp_7);
        }
        // Shape and animal references are nullable Longs, so a report can be stored without
        // either. getReportInDB restores them as null through isNull checks.
        if (value.getShapeID() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindLong(29, value.getShapeID());
        }
        if (value.getAnimal() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindLong(30, value.getAnimal());
        }
        // Predator, type and status are bound as plain numbers with no null branch, so every
        // report row written here has all three set.
        stmt.bindLong(31, value.getPredator());
        stmt.bindLong(32, value.getType());
        stmt.bindLong(33, value.getStatus());
      }
    };
    // Deletes by primary key only, matching on the value of getId().
    this.__deletionAdapterOfSignalTable = new EntityDeletionOrUpdateAdapter<SignalTable>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `signal` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SignalTable value) {
        stmt.bindLong(1, value.getId());
      }
    };
    // Signal update adapter. Its SQL sets all 33 columns and then filters on id, which makes 34
    // placeholders in total.
    this.__updateAdapterOfSignalTable = new EntityDeletionOrUpdateAdapter<SignalTable>(__db) {
      @Override
      public String createQuery() {
        // UPDATE OR REPLACE means a uniqueness conflict caused by the new values removes the
        // conflicting row instead of aborting. The id is set to its own value, so the key itself
        // does not change.
        return "UPDATE OR REPLACE `signal` SET `id` = ?,`report_address` = ?,`report_city` = ?,`report_zip` = ?,`report_lat` = ?,`report_lng` = ?,`report_country` = ?,`report_accuracy` = ?,`report_show_name` = ?,`report_show_first_name` = ?,`report_show_phone` = ?,`report_is_public` = ?,`report_alert_neighbors` = ?,`report_comment` = ?,`report_free_comment` = ?,`report_delay_public` = ?,`report_attack_date` = ?,`report_finding_date` = ?,`report_observation_date` = ?,`report_type` = ?,`report_status` = ?,`report_predator` = ?,`report_other_predator` = ?,`report_animal` = ?,`report_other_animal` = ?,`report_title` = ?,`report_nb_killed` = ?,`report_nb_injured` = ?,`report_media_base_64` = ?,`report_links` = ?,`report_official_num` = ?,`report_polygon` = ?,`report_on_server` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SignalTable value) {
        // Positions 1 to 33 are bound exactly as in the insert adapter, except that the id is
        // bound plainly here without nullif.
        stmt.bindLong(1, value.getId());
        if (value.getAddress() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAddress());
        }
        if (value.getCity() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCity());
        }
        if (value.getPostalCode() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPostalCode());
        }
        if (value.getLat() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getLat());
        }
        if (value.getLng() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getLng());
        }
        if (value.getCountry() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getCountry());
        }
        final int _tmp;
        _tmp = value.isAccurate() ? 1 : 0;
        stmt.bindLong(8, _tmp);
        final int _tmp_1;
        _tmp_1 = value.getShowName() ? 1 : 0;
        stmt.bindLong(9, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.getShowFirstName() ? 1 : 0;
        stmt.bindLong(10, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.getShowPhone() ? 1 : 0;
        stmt.bindLong(11, _tmp_3);
        final int _tmp_4;
        _tmp_4 = value.isPublic() ? 1 : 0;
        stmt.bindLong(12, _tmp_4);
        final int _tmp_5;
        _tmp_5 = value.getAlertNeighbors() ? 1 : 0;
        stmt.bindLong(13, _tmp_5);
        if (value.getComment() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getComment());
        }
        if (value.getFreeComment() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getFreeComment());
        }
        if (value.getDelayPublic() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getDelayPublic());
        }
        if (value.getAttackDate() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getAttackDate());
        }
        if (value.getFindingDate() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getFindingDate());
        }
        if (value.getObservationDate() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getObservationDate());
        }
        stmt.bindLong(20, value.getType());
        stmt.bindLong(21, value.getStatus());
        stmt.bindLong(22, value.getPredator());
        if (value.getOtherPredator() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getOtherPredator());
        }
        if (value.getAnimal() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindLong(24, value.getAnimal());
        }
        if (value.getOtherAnimal() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getOtherAnimal());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getTitle());
        }
        stmt.bindLong(27, value.getNbKilled());
        stmt.bindLong(28, value.getNbInjured());
        final String _tmp_6 = __converters.fromListOfStrings(value.getMediaBase64());
        if (_tmp_6 == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, _tmp_6);
        }
        final String _tmp_7 = __converters.fromListOfStrings(value.getLinks());
        if (_tmp_7 == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, _tmp_7);
        }
        if (value.getOfficialNum() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.getOfficialNum());
        }
        final String _tmp_8 = __converters.geoPointsToJson(value.getPolygon());
        if (_tmp_8 == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, _tmp_8);
        }
        final int _tmp_9;
        _tmp_9 = value.getOnServer() ? 1 : 0;
        stmt.bindLong(33, _tmp_9);
        // Position 34 feeds WHERE id = ?. Worked case: updating a SignalTable with id 7 rewrites
        // row 7, and if no row 7 exists the update matches nothing and reports 0 rows.
        stmt.bindLong(34, value.getId());
      }
    };
  }

  // Suspending insert of one signal. It resolves to the row id from insertAndReturnId, which for a
  // signal passed with id 0 is the key the database chose.
  @Override
  public Object insertSignal(final SignalTable signalTable, final Continuation<? super Long> p1) {
    // The second argument, true, tells CoroutinesRoom to run the callable as a transactional
    // write. The continuation is resumed with the returned id when the callable finishes.
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        // setTransactionSuccessful is reached only if the insert did not throw. endTransaction in
        // finally then commits, and on an exception it rolls back, so a failed insert leaves no
        // partial row.
        __db.beginTransaction();
        try {
          long _result = __insertionAdapterOfSignalTable.insertAndReturnId(signalTable);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, p1);
  }

  @Override
  public Object insertAnimal(final AnimalTable animal, final Continuation<? super Long> p1) {
    // Same commit pattern as insertSignal. OR REPLACE means an existing animalID gets its name
    // overwritten.
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          long _result = __insertionAdapterOfAnimalTable.insertAndReturnId(animal);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, p1);
  }

  // Suspending predator insert. It uses the same transaction and commit order as insertSignal and
  // resolves to the inserted row id.
  @Override
  public Object insertPredator(final PredatorTable predator, final Continuation<? super Long> p1) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          long _result = __insertionAdapterOfPredatorTable.insertAndReturnId(predator);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, p1);
  }

  // Suspending status insert. An existing statusID is replaced, including its typeOfID, which
  // changes the type list it appears under in getTypeWithStatus.
  @Override
  public Object insertStatus(final StatusTable statusTable, final Continuation<? super Long> p1) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          long _result = __insertionAdapterOfStatusTable.insertAndReturnId(statusTable);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, p1);
  }

  // Suspending type insert. It uses the same replace and commit behaviour as the other lookup
  // inserts and resolves to the row id.
  @Override
  public Object insertType(final TypeTable typeTable, final Continuation<? super Long> p1) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          long _result = __insertionAdapterOfTypeTable.insertAndReturnId(typeTable);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, p1);
  }

  // Blocking report insert that runs on the caller's thread and returns the row id directly. The
  // value is the given report_id unless the table assigns keys itself.
  @Override
  public long insertReport(final ReportTable reportTable) {
    // Rejects use from inside a suspending transaction, where this blocking call would run outside
    // the coroutine's transaction context.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfReportTable.insertAndReturnId(reportTable);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Suspending delete. It resolves to the number of rows removed, so 0 means no row had that id.
  @Override
  public Object delete(final SignalTable signalTable, final Continuation<? super Integer> p1) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        __db.beginTransaction();
        try {
          // handle binds the signal's id into the DELETE and returns the affected row count, which
          // becomes the method's result after commit.
          int _total = __deletionAdapterOfSignalTable.handle(signalTable);
          __db.setTransactionSuccessful();
          return _total;
        } finally {
          __db.endTransaction();
        }
      }
    }, p1);
  }

  // Suspending full-row update. It resolves to the number of rows changed, so 0 means no signal
  // row had the object's id.
  @Override
  public Object update(final SignalTable signalTable, final Continuation<? super Integer> p1) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        __db.beginTransaction();
        try {
          int _total = __updateAdapterOfSignalTable.handle(signalTable);
          __db.setTransactionSuccessful();
          return _total;
        } finally {
          __db.endTransaction();
        }
      }
    }, p1);
  }

  // Loads every signal row as a SignalTable, in the order SQLite returns them, since the query has
  // no ORDER BY. An empty table yields an empty list, not null.
  @Override
  public Object getAll(final Continuation<? super List<SignalTable>> p0) {
    // Each column is aliased to its own name so the name lookups below find it regardless of its
    // position in the table.
    final String _sql = "SELECT `signal`.`id` AS `id`, `signal`.`report_address` AS `report_address`, `signal`.`report_city` AS `report_city`, `signal`.`report_zip` AS `report_zip`, `signal`.`report_lat` AS `report_lat`, `signal`.`report_lng` AS `report_lng`, `signal`.`report_country` AS `report_country`, `signal`.`report_accuracy` AS `report_accuracy`, `signal`.`report_show_name` AS `report_show_name`, `signal`.`report_show_first_name` AS `report_show_first_name`, `signal`.`report_show_phone` AS `report_show_phone`, `signal`.`report_is_public` AS `report_is_public`, `signal`.`report_alert_neighbors` AS `report_alert_neighbors`, `signal`.`report_comment` AS `report_comment`, `signal`.`report_free_comment` AS `report_free_comment`, `signal`.`report_delay_public` AS `report_delay_public`, `signal`.`report_attack_date` AS `report_attack_date`, `signal`.`report_finding_date` AS `report_finding_date`, `signal`.`report_observation_date` AS `report_observation_date`, `signal`.`report_type` AS `report_type`, `signal`.`report_status` AS `report_status`, `signal`.`report_predator` AS `report_predator`, `signal`.`report_other_predator` AS `report_other_predator`, `signal`.`report_animal` AS `report_animal`, `signal`.`report_other_animal` AS `report_other_animal`, `signal`.`report_title` AS `report_title`, `signal`.`report_nb_killed` AS `report_nb_killed`, `signal`.`report_nb_injured` AS `report_nb_injured`, `signal`.`report_media_base_64` AS `report_media_base_64`, `signal`.`report_links` AS `report_links`, `signal`.`report_official_num` AS `report_official_num`, `signal`.`report_polygon` AS `report_polygon`, `signal`.`report_on_server` AS `report_on_server` FROM signal";
    // The query object comes from a shared pool and has no arguments to bind. It must be released
    // after use, which the finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The cancellation signal lets CoroutinesRoom abort the running query when the calling
    // coroutine is cancelled.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // false means the read runs without wrapping it in a transaction, unlike getTypeWithStatus,
    // which needs two consistent queries.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<SignalTable>>() {
      @Override
      public List<SignalTable> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indexes are resolved once by name before the row loop. A missing column makes
          // getColumnIndexOrThrow fail right away instead of reading wrong data on every row.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "report_address");
          final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "report_city");
          final int _cursorIndexOfPostalCode = CursorUtil.getColumnIndexOrThrow(_cursor, "report_zip");
          final int _cursorIndexOfLat = CursorUtil.getColumnIndexOrThrow(_cursor, "report_lat");
          final int _cursorIndexOfLng = CursorUtil.getColumnIndexOrThrow(_cursor, "report_lng");
          final int _cursorIndexOfCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "report_country");
          final int _cursorIndexOfIsAccurate = CursorUtil.getColumnIndexOrThrow(_cursor, "report_accuracy");
          final int _cursorIndexOfShowName = CursorUtil.getColumnIndexOrThrow(_cursor, "report_show_name");
          final int _cursorIndexOfShowFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "report_show_first_name");
          final int _cursorIndexOfShowPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "report_show_phone");
          final int _cursorIndexOfIsPublic = CursorUtil.getColumnIndexOrThrow(_cursor, "report_is_public");
          final int _cursorIndexOfAlertNeighbors = CursorUtil.getColumnIndexOrThrow(_cursor, "report_alert_neighbors");
          final int _cursorIndexOfComment = CursorUtil.getColumnIndexOrThrow(_cursor, "report_comment");
          final int _cursorIndexOfFreeComment = CursorUtil.getColumnIndexOrThrow(_cursor, "report_free_comment");
          final int _cursorIndexOfDelayPublic = CursorUtil.getColumnIndexOrThrow(_cursor, "report_delay_public");
          final int _cursorIndexOfAttackDate = CursorUtil.getColumnIndexOrThrow(_cursor, "report_attack_date");
          final int _cursorIndexOfFindingDate = CursorUtil.getColumnIndexOrThrow(_cursor, "report_finding_date");
          final int _cursorIndexOfObservationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "report_observation_date");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "report_type");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "report_status");
          final int _cursorIndexOfPredator = CursorUtil.getColumnIndexOrThrow(_cursor, "report_predator");
          final int _cursorIndexOfOtherPredator = CursorUtil.getColumnIndexOrThrow(_cursor, "report_other_predator");
          final int _cursorIndexOfAnimal = CursorUtil.getColumnIndexOrThrow(_cursor, "report_animal");
          final int _cursorIndexOfOtherAnimal = CursorUtil.getColumnIndexOrThrow(_cursor, "report_other_animal");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "report_title");
          final int _cursorIndexOfNbKilled = CursorUtil.getColumnIndexOrThrow(_cursor, "report_nb_killed");
          final int _cursorIndexOfNbInjured = CursorUtil.getColumnIndexOrThrow(_cursor, "report_nb_injured");
          final int _cursorIndexOfMediaBase64 = CursorUtil.getColumnIndexOrThrow(_cursor, "report_media_base_64");
          final int _cursorIndexOfLinks = CursorUtil.getColumnIndexOrThrow(_cursor, "report_links");
          final int _cursorIndexOfOfficialNum = CursorUtil.getColumnIndexOrThrow(_cursor, "report_official_num");
          final int _cursorIndexOfPolygon = CursorUtil.getColumnIndexOrThrow(_cursor, "report_polygon");
          final int _cursorIndexOfOnServer = CursorUtil.getColumnIndexOrThrow(_cursor, "report_on_server");
          // The list is presized to the cursor's row count, so it grows no further while rows are
          // added.
          final List<SignalTable> _result = new ArrayList<SignalTable>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final SignalTable _item;
            final long _tmpId;
            // The id is read as a primitive long with no null check, so every SignalTable built
            // here has a numeric id.
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpAddress;
            if (_cursor.isNull(_cursorIndexOfAddress)) {
              _tmpAddress = null;
            } else {
              _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
            }
            final String _tmpCity;
            if (_cursor.isNull(_cursorIndexOfCity)) {
              _tmpCity = null;
            } else {
              _tmpCity = _cursor.getString(_cursorIndexOfCity);
            }
            final String _tmpPostalCode;
            if (_cursor.isNull(_cursorIndexOfPostalCode)) {
              _tmpPostalCode = null;
            } else {
              _tmpPostalCode = _cursor.getString(_cursorIndexOfPostalCode);
            }
            final String _tmpLat;
            if (_cursor.isNull(_cursorIndexOfLat)) {
              _tmpLat = null;
            } else {
              _tmpLat = _cursor.getString(_cursorIndexOfLat);
            }
            final String _tmpLng;
            if (_cursor.isNull(_cursorIndexOfLng)) {
              _tmpLng = null;
            } else {
              _tmpLng = _cursor.getString(_cursorIndexOfLng);
            }
            final String _tmpCountry;
            if (_cursor.isNull(_cursorIndexOfCountry)) {
              _tmpCountry = null;
            } else {
              _tmpCountry = _cursor.getString(_cursorIndexOfCountry);
            }
            // Stored 1 or 0 values become booleans with != 0, so a value such as 2 also reads as
            // true.
            final boolean _tmpIsAccurate;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsAccurate);
            _tmpIsAccurate = _tmp != 0;
            final boolean _tmpShowName;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfShowName);
            _tmpShowName = _tmp_1 != 0;
            final boolean _tmpShowFirstName;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfShowFirstName);
            _tmpShowFirstName = _tmp_2 != 0;
            final boolean _tmpShowPhone;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfShowPhone);
            _tmpShowPhone = _tmp_3 != 0;
            final boolean _tmpIsPublic;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsPublic);
            _tmpIsPublic = _tmp_4 != 0;
            final boolean _tmpAlertNeighbors;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfAlertNeighbors);
            _tmpAlertNeighbors = _tmp_5 != 0;
            final String _tmpComment;
            if (_cursor.isNull(_cursorIndexOfComment)) {
              _tmpComment = null;
            } else {
              _tmpComment = _cursor.getString(_cursorIndexOfComment);
            }
            final String _tmpFreeComment;
            if (_cursor.isNull(_cursorIndexOfFreeComment)) {
              _tmpFreeComment = null;
            } else {
              _tmpFreeComment = _cursor.getString(_cursorIndexOfFreeComment);
            }
            final String _tmpDelayPublic;
            if (_cursor.isNull(_cursorIndexOfDelayPublic)) {
              _tmpDelayPublic = null;
            } else {
              _tmpDelayPublic = _cursor.getString(_cursorIndexOfDelayPublic);
            }
            final String _tmpAttackDate;
            if (_cursor.isNull(_cursorIndexOfAttackDate)) {
              _tmpAttackDate = null;
            } else {
              _tmpAttackDate = _cursor.getString(_cursorIndexOfAttackDate);
            }
            final String _tmpFindingDate;
            if (_cursor.isNull(_cursorIndexOfFindingDate)) {
              _tmpFindingDate = null;
            } else {
              _tmpFindingDate = _cursor.getString(_cursorIndexOfFindingDate);
            }
            final String _tmpObservationDate;
            if (_cursor.isNull(_cursorIndexOfObservationDate)) {
              _tmpObservationDate = null;
            } else {
              _tmpObservationDate = _cursor.getString(_cursorIndexOfObservationDate);
            }
            // Type, status and predator are read as primitive ints without an isNull check,
            // matching the write side, which never binds NULL for them.
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            final int _tmpStatus;
            _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            final int _tmpPredator;
            _tmpPredator = _cursor.getInt(_cursorIndexOfPredator);
            final String _tmpOtherPredator;
            if (_cursor.isNull(_cursorIndexOfOtherPredator)) {
              _tmpOtherPredator = null;
            } else {
              _tmpOtherPredator = _cursor.getString(_cursorIndexOfOtherPredator);
            }
            // Animal is the one nullable number. It is null when the column is NULL and a boxed
            // Integer otherwise, which keeps "no animal" distinct from animal 0.
            final Integer _tmpAnimal;
            if (_cursor.isNull(_cursorIndexOfAnimal)) {
              _tmpAnimal = null;
            } else {
              _tmpAnimal = _cursor.getInt(_cursorIndexOfAnimal);
            }
            final String _tmpOtherAnimal;
            if (_cursor.isNull(_cursorIndexOfOtherAnimal)) {
              _tmpOtherAnimal = null;
            } else {
              _tmpOtherAnimal = _cursor.getString(_cursorIndexOfOtherAnimal);
            }
            final String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            final int _tmpNbKilled;
            _tmpNbKilled = _cursor.getInt(_cursorIndexOfNbKilled);
            final int _tmpNbInjured;
            _tmpNbInjured = _cursor.getInt(_cursorIndexOfNbInjured);
            final List<String> _tmpMediaBase64;
            final String _tmp_6;
            if (_cursor.isNull(_cursorIndexOfMediaBase64)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _cursor.getString(_cursorIndexOfMediaBase64);
            }
            // The raw text, or null for a NULL column, is passed to the converter, which builds
            // the list. The result for null input depends entirely on toListOfStrings.
            _tmpMediaBase64 = __converters.toListOfStrings(_tmp_6);
            final List<String> _tmpLinks;
            final String _tmp_7;
            if (_cursor.isNull(_cursorIndexOfLinks)) {
              _tmp_7 = null;
            } else {
              _tmp_7 = _cursor.getString(_cursorIndexOfLinks);
            }
            _tmpLinks = __converters.toListOfStrings(_tmp_7);
            final String _tmpOfficialNum;
            if (_cursor.isNull(_cursorIndexOfOfficialNum)) {
              _tmpOfficialNum = null;
            } else {
              _tmpOfficialNum = _cursor.getString(_cursorIndexOfOfficialNum);
            }
            final List<GeoPoints> _tmpPolygon;
            final String _tmp_8;
            if (_cursor.isNull(_cursorIndexOfPolygon)) {
              _tmp_8 = null;
            } else {
              _tmp_8 = _cursor.getString(_cursorIndexOfPolygon);
            }
            // Polygon JSON is rebuilt into a list of GeoPoints. Any parse failure inside the
            // converter would propagate out of this callable and fail the whole call.
            _tmpPolygon = __converters.jsonToGeoPoint(_tmp_8);
            final boolean _tmpOnServer;
            final int _tmp_9;
            _tmp_9 = _cursor.getInt(_cursorIndexOfOnServer);
            _tmpOnServer = _tmp_9 != 0;
            // Constructor arguments follow SignalTable's own parameter order, which differs from
            // the table's column order. A field added to the entity needs a new column index, a
            // new read block and a new argument here.
            _item = new SignalTable(_tmpId,_tmpAddress,_tmpCity,_tmpPostalCode,_tmpLat,_tmpLng,_tmpCountry,_tmpIsAccurate,_tmpShowName,_tmpShowFirstName,_tmpShowPhone,_tmpIsPublic,_tmpAlertNeighbors,_tmpComment,_tmpFreeComment,_tmpDelayPublic,_tmpAttackDate,_tmpFindingDate,_tmpObservationDate,_tmpType,_tmpStatus,_tmpPredator,_tmpOtherPredator,_tmpAnimal,_tmpOtherAnimal,_tmpTitle,_tmpNbKilled,_tmpNbInjured,_tmpMediaBase64,_tmpLinks,_tmpOfficialNum,_tmpPolygon,_tmpOnServer);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed and the pooled query returned even when mapping a row throws, so
          // a bad row cannot leak either resource.
          _cursor.close();
          _statement.release();
        }
      }
    }, p0);
  }

  // Same row mapping as getAll, restricted to signals whose on-server flag is stored as 0. Rows
  // written with getOnServer() true are left out.
  @Override
  public Object getReportNotOnServer(final Continuation<? super List<SignalTable>> p0) {
    // The filter compares with the literal 0 written by the adapters for false. A row holding any
    // other value is treated as already on the server.
    final String _sql = "SELECT `signal`.`id` AS `id`, `signal`.`report_address` AS `report_address`, `signal`.`report_city` AS `report_city`, `signal`.`report_zip` AS `report_zip`, `signal`.`report_lat` AS `report_lat`, `signal`.`report_lng` AS `report_lng`, `signal`.`report_country` AS `report_country`, `signal`.`report_accuracy` AS `report_accuracy`, `signal`.`report_show_name` AS `report_show_name`, `signal`.`report_show_first_name` AS `report_show_first_name`, `signal`.`report_show_phone` AS `report_show_phone`, `signal`.`report_is_public` AS `report_is_public`, `signal`.`report_alert_neighbors` AS `report_alert_neighbors`, `signal`.`report_comment` AS `report_comment`, `signal`.`report_free_comment` AS `report_free_comment`, `signal`.`report_delay_public` AS `report_delay_public`, `signal`.`report_attack_date` AS `report_attack_date`, `signal`.`report_finding_date` AS `report_finding_date`, `signal`.`report_observation_date` AS `report_observation_date`, `signal`.`report_type` AS `report_type`, `signal`.`report_status` AS `report_status`, `signal`.`report_predator` AS `report_predator`, `signal`.`report_other_predator` AS `report_other_predator`, `signal`.`report_animal` AS `report_animal`, `signal`.`report_other_animal` AS `report_other_animal`, `signal`.`report_title` AS `report_title`, `signal`.`report_nb_killed` AS `report_nb_killed`, `signal`.`report_nb_injured` AS `report_nb_injured`, `signal`.`report_media_base_64` AS `report_media_base_64`, `signal`.`report_links` AS `report_links`, `signal`.`report_official_num` AS `report_official_num`, `signal`.`report_polygon` AS `report_polygon`, `signal`.`report_on_server` AS `report_on_server` FROM signal WHERE report_on_server = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<SignalTable>>() {
      @Override
      public List<SignalTable> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "report_address");
          final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "report_city");
          final int _cursorIndexOfPostalCode = CursorUtil.getColumnIndexOrThrow(_cursor, "report_zip");
          final int _cursorIndexOfLat = CursorUtil.getColumnIndexOrThrow(_cursor, "report_lat");
          final int _cursorIndexOfLng = CursorUtil.getColumnIndexOrThrow(_cursor, "report_lng");
          final int _cursorIndexOfCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "report_country");
          final int _cursorIndexOfIsAccurate = CursorUtil.getColumnIndexOrThrow(_cursor, "report_accuracy");
          final int _cursorIndexOfShowName = CursorUtil.getColumnIndexOrThrow(_cursor, "report_show_name");
          final int _cursorIndexOfShowFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "report_show_first_name");
          final int _cursorIndexOfShowPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "report_show_phone");
          final int _cursorIndexOfIsPublic = CursorUtil.getColumnIndexOrThrow(_cursor, "report_is_public");
          final int _cursorIndexOfAlertNeighbors = CursorUtil.getColumnIndexOrThrow(_cursor, "report_alert_neighbors");
          final int _cursorIndexOfComment = CursorUtil.getColumnIndexOrThrow(_cursor, "report_comment");
          final int _cursorIndexOfFreeComment = CursorUtil.getColumnIndexOrThrow(_cursor, "report_free_comment");
          final int _cursorIndexOfDelayPublic = CursorUtil.getColumnIndexOrThrow(_cursor, "report_delay_public");
          final int _cursorIndexOfAttackDate = CursorUtil.getColumnIndexOrThrow(_cursor, "report_attack_date");
          final int _cursorIndexOfFindingDate = CursorUtil.getColumnIndexOrThrow(_cursor, "report_finding_date");
          final int _cursorIndexOfObservationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "report_observation_date");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "report_type");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "report_status");
          final int _cursorIndexOfPredator = CursorUtil.getColumnIndexOrThrow(_cursor, "report_predator");
          final int _cursorIndexOfOtherPredator = CursorUtil.getColumnIndexOrThrow(_cursor, "report_other_predator");
          final int _cursorIndexOfAnimal = CursorUtil.getColumnIndexOrThrow(_cursor, "report_animal");
          final int _cursorIndexOfOtherAnimal = CursorUtil.getColumnIndexOrThrow(_cursor, "report_other_animal");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "report_title");
          final int _cursorIndexOfNbKilled = CursorUtil.getColumnIndexOrThrow(_cursor, "report_nb_killed");
          final int _cursorIndexOfNbInjured = CursorUtil.getColumnIndexOrThrow(_cursor, "report_nb_injured");
          final int _cursorIndexOfMediaBase64 = CursorUtil.getColumnIndexOrThrow(_cursor, "report_media_base_64");
          final int _cursorIndexOfLinks = CursorUtil.getColumnIndexOrThrow(_cursor, "report_links");
          final int _cursorIndexOfOfficialNum = CursorUtil.getColumnIndexOrThrow(_cursor, "report_official_num");
          final int _cursorIndexOfPolygon = CursorUtil.getColumnIndexOrThrow(_cursor, "report_polygon");
          final int _cursorIndexOfOnServer = CursorUtil.getColumnIndexOrThrow(_cursor, "report_on_server");
          // With no matching rows the list is empty, not null, so callers can iterate the result
          // without a check.
          final List<SignalTable> _result = new ArrayList<SignalTable>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final SignalTable _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpAddress;
            if (_cursor.isNull(_cursorIndexOfAddress)) {
              _tmpAddress = null;
            } else {
              _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
            }
            final String _tmpCity;
            if (_cursor.isNull(_cursorIndexOfCity)) {
              _tmpCity = null;
            } else {
              _tmpCity = _cursor.getString(_cursorIndexOfCity);
            }
            final String _tmpPostalCode;
            if (_cursor.isNull(_cursorIndexOfPostalCode)) {
              _tmpPostalCode = null;
            } else {
              _tmpPostalCode = _cursor.getString(_cursorIndexOfPostalCode);
            }
            final String _tmpLat;
            if (_cursor.isNull(_cursorIndexOfLat)) {
              _tmpLat = null;
            } else {
              _tmpLat = _cursor.getString(_cursorIndexOfLat);
            }
            final String _tmpLng;
            if (_cursor.isNull(_cursorIndexOfLng)) {
              _tmpLng = null;
            } else {
              _tmpLng = _cursor.getString(_cursorIndexOfLng);
            }
            final String _tmpCountry;
            if (_cursor.isNull(_cursorIndexOfCountry)) {
              _tmpCountry = null;
            } else {
              _tmpCountry = _cursor.getString(_cursorIndexOfCountry);
            }
            final boolean _tmpIsAccurate;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsAccurate);
            _tmpIsAccurate = _tmp != 0;
            final boolean _tmpShowName;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfShowName);
            _tmpShowName = _tmp_1 != 0;
            final boolean _tmpShowFirstName;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfShowFirstName);
            _tmpShowFirstName = _tmp_2 != 0;
            final boolean _tmpShowPhone;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfShowPhone);
            _tmpShowPhone = _tmp_3 != 0;
            final boolean _tmpIsPublic;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsPublic);
            _tmpIsPublic = _tmp_4 != 0;
            final boolean _tmpAlertNeighbors;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfAlertNeighbors);
            _tmpAlertNeighbors = _tmp_5 != 0;
            final String _tmpComment;
            if (_cursor.isNull(_cursorIndexOfComment)) {
              _tmpComment = null;
            } else {
              _tmpComment = _cursor.getString(_cursorIndexOfComment);
            }
            final String _tmpFreeComment;
            if (_cursor.isNull(_cursorIndexOfFreeComment)) {
              _tmpFreeComment = null;
            } else {
              _tmpFreeComment = _cursor.getString(_cursorIndexOfFreeComment);
            }
            final String _tmpDelayPublic;
            if (_cursor.isNull(_cursorIndexOfDelayPublic)) {
              _tmpDelayPublic = null;
            } else {
              _tmpDelayPublic = _cursor.getString(_cursorIndexOfDelayPublic);
            }
            final String _tmpAttackDate;
            if (_cursor.isNull(_cursorIndexOfAttackDate)) {
              _tmpAttackDate = null;
            } else {
              _tmpAttackDate = _cursor.getString(_cursorIndexOfAttackDate);
            }
            final String _tmpFindingDate;
            if (_cursor.isNull(_cursorIndexOfFindingDate)) {
              _tmpFindingDate = null;
            } else {
              _tmpFindingDate = _cursor.getString(_cursorIndexOfFindingDate);
            }
            final String _tmpObservationDate;
            if (_cursor.isNull(_cursorIndexOfObservationDate)) {
              _tmpObservationDate = null;
            } else {
              _tmpObservationDate = _cursor.getString(_cursorIndexOfObservationDate);
            }
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            final int _tmpStatus;
            _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            final int _tmpPredator;
            _tmpPredator = _cursor.getInt(_cursorIndexOfPredator);
            final String _tmpOtherPredator;
            if (_cursor.isNull(_cursorIndexOfOtherPredator)) {
              _tmpOtherPredator = null;
            } else {
              _tmpOtherPredator = _cursor.getString(_cursorIndexOfOtherPredator);
            }
            final Integer _tmpAnimal;
            if (_cursor.isNull(_cursorIndexOfAnimal)) {
              _tmpAnimal = null;
            } else {
              _tmpAnimal = _cursor.getInt(_cursorIndexOfAnimal);
            }
            final String _tmpOtherAnimal;
            if (_cursor.isNull(_cursorIndexOfOtherAnimal)) {
              _tmpOtherAnimal = null;
            } else {
              _tmpOtherAnimal = _cursor.getString(_cursorIndexOfOtherAnimal);
            }
            final String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            final int _tmpNbKilled;
            _tmpNbKilled = _cursor.getInt(_cursorIndexOfNbKilled);
            final int _tmpNbInjured;
            _tmpNbInjured = _cursor.getInt(_cursorIndexOfNbInjured);
            final List<String> _tmpMediaBase64;
            final String _tmp_6;
            if (_cursor.isNull(_cursorIndexOfMediaBase64)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _cursor.getString(_cursorIndexOfMediaBase64);
            }
            _tmpMediaBase64 = __converters.toListOfStrings(_tmp_6);
            final List<String> _tmpLinks;
            final String _tmp_7;
            if (_cursor.isNull(_cursorIndexOfLinks)) {
              _tmp_7 = null;
            } else {
              _tmp_7 = _cursor.getString(_cursorIndexOfLinks);
            }
            _tmpLinks = __converters.toListOfStrings(_tmp_7);
            final String _tmpOfficialNum;
            if (_cursor.isNull(_cursorIndexOfOfficialNum)) {
              _tmpOfficialNum = null;
            } else {
              _tmpOfficialNum = _cursor.getString(_cursorIndexOfOfficialNum);
            }
            final List<GeoPoints> _tmpPolygon;
            final String _tmp_8;
            if (_cursor.isNull(_cursorIndexOfPolygon)) {
              _tmp_8 = null;
            } else {
              _tmp_8 = _cursor.getString(_cursorIndexOfPolygon);
            }
            _tmpPolygon = __converters.jsonToGeoPoint(_tmp_8);
            final boolean _tmpOnServer;
            final int _tmp_9;
            _tmp_9 = _cursor.getInt(_cursorIndexOfOnServer);
            _tmpOnServer = _tmp_9 != 0;
            _item = new SignalTable(_tmpId,_tmpAddress,_tmpCity,_tmpPostalCode,_tmpLat,_tmpLng,_tmpCountry,_tmpIsAccurate,_tmpShowName,_tmpShowFirstName,_tmpShowPhone,_tmpIsPublic,_tmpAlertNeighbors,_tmpComment,_tmpFreeComment,_tmpDelayPublic,_tmpAttackDate,_tmpFindingDate,_tmpObservationDate,_tmpType,_tmpStatus,_tmpPredator,_tmpOtherPredator,_tmpAnimal,_tmpOtherAnimal,_tmpTitle,_tmpNbKilled,_tmpNbInjured,_tmpMediaBase64,_tmpLinks,_tmpOfficialNum,_tmpPolygon,_tmpOnServer);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, p0);
  }

  // Returns each type with the list of statuses whose typeOfID equals its typeID. The first query
  // reads types, and a helper query then loads all matching statuses in batches.
  @Override
  public Object getTypeWithStatus(final Continuation<? super List<TypeWithStatusTable>> p0) {
    // Only the type columns are selected here. Statuses are fetched separately by
    // __fetchRelationshipstatusAsfrJaldaliaAppliloupDataModelStatusTable, not joined.
    final String _sql = "SELECT `type`.`typeID` AS `typeID`, `type`.`type_name` AS `type_name`, `type`.`is_from_shape` AS `is_from_shape` FROM type ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // true runs this read as a transaction, so the type query and the status query see the same
    // database state even if another write lands between them.
    return CoroutinesRoom.execute(__db, true, _cancellationSignal, new Callable<List<TypeWithStatusTable>>() {
      @Override
      public List<TypeWithStatusTable> call() throws Exception {
        // Opening a transaction for two reads keeps them consistent. The transaction is marked
        // successful only after the result list is complete.
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            final int _cursorIndexOfTypeID = CursorUtil.getColumnIndexOrThrow(_cursor, "typeID");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "type_name");
            final int _cursorIndexOfFromShape = CursorUtil.getColumnIndexOrThrow(_cursor, "is_from_shape");
            // Maps each typeID to an empty list that the relation fetch fills. Keys come from the
            // first pass over the cursor.
            final LongSparseArray<ArrayList<StatusTable>> _collectionStatus = new LongSparseArray<ArrayList<StatusTable>>();
            // First pass: collect the distinct type ids. Nothing is built yet, because statuses
            // must be loaded before the second pass can attach them.
            while (_cursor.moveToNext()) {
              final long _tmpKey;
              _tmpKey = _cursor.getLong(_cursorIndexOfTypeID);
              // Duplicate typeIDs keep the first list instead of replacing it, so rows that share
              // an id share a single status list.
              if (_collectionStatus.get(_tmpKey) == null) {
                _collectionStatus.put(_tmpKey, new ArrayList<StatusTable>());
              }
            }
            // Rewinds to before the first row so that moveToNext in the second loop starts at row
            // one again. Without it, the second loop would see no rows.
            _cursor.moveToPosition(-1);
            // Fills the lists in _collectionStatus in place. Worked case: types 1 and 2 with
            // statuses (10, type 1) and (11, type 1) leave type 1 with [10, 11] and type 2 with an
            // empty list.
            __fetchRelationshipstatusAsfrJaldaliaAppliloupDataModelStatusTable(_collectionStatus);
            // Second pass over the same cursor builds the result objects, presized to the row
            // count.
            final List<TypeWithStatusTable> _result = new ArrayList<TypeWithStatusTable>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final TypeWithStatusTable _item;
              final TypeTable _tmpType;
              // The type object is null only when all three of its columns are NULL. A row with
              // just a NULL name still builds a TypeTable with a null name.
              if (! (_cursor.isNull(_cursorIndexOfTypeID) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfFromShape))) {
                final long _tmpTypeID;
                _tmpTypeID = _cursor.getLong(_cursorIndexOfTypeID);
                final String _tmpName;
                if (_cursor.isNull(_cursorIndexOfName)) {
                  _tmpName = null;
                } else {
                  _tmpName = _cursor.getString(_cursorIndexOfName);
                }
                final boolean _tmpFromShape;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfFromShape);
                _tmpFromShape = _tmp != 0;
                _tmpType = new TypeTable(_tmpTypeID,_tmpName,_tmpFromShape);
              }  else  {
                _tmpType = null;
              }
              final ArrayList<StatusTable> _tmpStatusCollection;
              final long _tmpKey_1;
              // The key is read again from this row to look up the list filled by the relation
              // fetch.
              _tmpKey_1 = _cursor.getLong(_cursorIndexOfTypeID);
              _tmpStatusCollection = _collectionStatus.get(_tmpKey_1);
              // An empty list is substituted when no entry exists for the key, so every result
              // holds a non-null status list.
              _item = new TypeWithStatusTable(_tmpType,_tmpStatusCollection != null ? _tmpStatusCollection : new ArrayList<StatusTable>());
              _result.add(_item);
            }
            // Marks the read transaction successful just before returning, so endTransaction in
            // the outer finally ends it normally.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
            // The pooled query is released after the cursor closes. The transaction is ended
            // afterwards by the outer finally.
            _statement.release();
          }
        } finally {
          __db.endTransaction();
        }
      }
    }, p0);
  }

  // Reads all predator lookup rows into PredatorTable objects. An empty table gives an empty list.
  @Override
  public Object getPredator(final Continuation<? super List<PredatorTable>> p0) {
    final String _sql = "SELECT `predator`.`predatorID` AS `predatorID`, `predator`.`predator_name` AS `predator_name` FROM predator ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<PredatorTable>>() {
      @Override
      public List<PredatorTable> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfPredatorID = CursorUtil.getColumnIndexOrThrow(_cursor, "predatorID");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "predator_name");
          final List<PredatorTable> _result = new ArrayList<PredatorTable>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final PredatorTable _item;
            final long _tmpPredatorID;
            // The id is a primitive long and the name may be null, matching what the insert
            // adapter can store.
            _tmpPredatorID = _cursor.getLong(_cursorIndexOfPredatorID);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            _item = new PredatorTable(_tmpPredatorID,_tmpName);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, p0);
  }

  // Reads all animal lookup rows in the same way as getPredator.
  @Override
  public Object getAnimal(final Continuation<? super List<AnimalTable>> p0) {
    final String _sql = "SELECT `animal`.`animalID` AS `animalID`, `animal`.`animal_name` AS `animal_name` FROM animal ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<AnimalTable>>() {
      @Override
      public List<AnimalTable> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfAnimalID = CursorUtil.getColumnIndexOrThrow(_cursor, "animalID");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "animal_name");
          final List<AnimalTable> _result = new ArrayList<AnimalTable>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final AnimalTable _item;
            final long _tmpAnimalID;
            _tmpAnimalID = _cursor.getLong(_cursorIndexOfAnimalID);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            _item = new AnimalTable(_tmpAnimalID,_tmpName);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, p0);
  }

  // Reads all types without their statuses, decoding is_from_shape from 1 or 0. Use
  // getTypeWithStatus when the status lists are needed.
  @Override
  public Object getType(final Continuation<? super List<TypeTable>> p0) {
    final String _sql = "SELECT `type`.`typeID` AS `typeID`, `type`.`type_name` AS `type_name`, `type`.`is_from_shape` AS `is_from_shape` FROM type";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<TypeTable>>() {
      @Override
      public List<TypeTable> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfTypeID = CursorUtil.getColumnIndexOrThrow(_cursor, "typeID");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "type_name");
          final int _cursorIndexOfFromShape = CursorUtil.getColumnIndexOrThrow(_cursor, "is_from_shape");
          final List<TypeTable> _result = new ArrayList<TypeTable>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final TypeTable _item;
            final long _tmpTypeID;
            _tmpTypeID = _cursor.getLong(_cursorIndexOfTypeID);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final boolean _tmpFromShape;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfFromShape);
            // Any non-zero stored value marks the type as coming from a shape.
            _tmpFromShape = _tmp != 0;
            _item = new TypeTable(_tmpTypeID,_tmpName,_tmpFromShape);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, p0);
  }

  // Reads every status row across all types. Grouping by type is left to the caller, unlike
  // getTypeWithStatus, which groups them itself.
  @Override
  public Object getStatus(final Continuation<? super List<StatusTable>> p0) {
    final String _sql = "SELECT `status`.`statusID` AS `statusID`, `status`.`typeOfID` AS `typeOfID`, `status`.`status_name` AS `status_name` FROM status";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<StatusTable>>() {
      @Override
      public List<StatusTable> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfStatusID = CursorUtil.getColumnIndexOrThrow(_cursor, "statusID");
          final int _cursorIndexOfTypeOfID = CursorUtil.getColumnIndexOrThrow(_cursor, "typeOfID");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "status_name");
          final List<StatusTable> _result = new ArrayList<StatusTable>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final StatusTable _item;
            final long _tmpStatusID;
            _tmpStatusID = _cursor.getLong(_cursorIndexOfStatusID);
            final long _tmpTypeOfID;
            // typeOfID is kept on each StatusTable, so the caller can still tell which type each
            // status belongs to.
            _tmpTypeOfID = _cursor.getLong(_cursorIndexOfTypeOfID);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            _item = new StatusTable(_tmpStatusID,_tmpTypeOfID,_tmpName);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, p0);
  }

  // Blocking read of every report row on the caller's thread. It takes no cancellation signal, so
  // it runs to the end once started.
  @Override
  public List<ReportTable> getReportInDB() {
    final String _sql = "SELECT `report`.`report_id` AS `report_id`, `report`.`report_title` AS `report_title`, `report`.`report_address` AS `report_address`, `report`.`report_city` AS `report_city`, `report`.`report_postalCode` AS `report_postalCode`, `report`.`report_lat` AS `report_lat`, `report`.`report_lng` AS `report_lng`, `report`.`report_country` AS `report_country`, `report`.`report_showName` AS `report_showName`, `report`.`report_showFirstName` AS `report_showFirstName`, `report`.`report_showPhone` AS `report_showPhone`, `report`.`report_create` AS `report_create`, `report`.`report_update` AS `report_update`, `report`.`report_findingDate` AS `report_findingDate`, `report`.`report_attackDate` AS `report_attackDate`, `report`.`report_observationDate` AS `report_observationDate`, `report`.`report_public` AS `report_public`, `report`.`report_comment` AS `report_comment`, `report`.`report_freeComment` AS `report_freeComment`, `report`.`report_otherAnimal` AS `report_otherAnimal`, `report`.`report_nbInjured` AS `report_nbInjured`, `report`.`report_nbKilled` AS `report_nbKilled`, `report`.`report_validated` AS `report_validated`, `report`.`report_otherPredator` AS `report_otherPredator`, `report`.`report_links` AS `report_links`, `report`.`report_oficialNum` AS `report_oficialNum`, `report`.`report_isWaiting` AS `report_isWaiting`, `report`.`report_medias` AS `report_medias`, `report`.`report_shape_id` AS `report_shape_id`, `report`.`report_animal_id` AS `report_animal_id`, `report`.`report_predator_id` AS `report_predator_id`, `report`.`report_type_id` AS `report_type_id`, `report`.`report_status_id` AS `report_status_id` FROM report";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Refuses to run inside a suspending transaction, for the same reason as insertReport.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "report_id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "report_title");
      final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "report_address");
      final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "report_city");
      final int _cursorIndexOfPostalCode = CursorUtil.getColumnIndexOrThrow(_cursor, "report_postalCode");
      final int _cursorIndexOfLat = CursorUtil.getColumnIndexOrThrow(_cursor, "report_lat");
      final int _cursorIndexOfLng = CursorUtil.getColumnIndexOrThrow(_cursor, "report_lng");
      final int _cursorIndexOfCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "report_country");
      final int _cursorIndexOfShowName = CursorUtil.getColumnIndexOrThrow(_cursor, "report_showName");
      final int _cursorIndexOfShowFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "report_showFirstName");
      final int _cursorIndexOfShowPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "report_showPhone");
      final int _cursorIndexOfCreate = CursorUtil.getColumnIndexOrThrow(_cursor, "report_create");
      final int _cursorIndexOfUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "report_update");
      final int _cursorIndexOfFindingDate = CursorUtil.getColumnIndexOrThrow(_cursor, "report_findingDate");
      final int _cursorIndexOfAttackDate = CursorUtil.getColumnIndexOrThrow(_cursor, "report_attackDate");
      final int _cursorIndexOfObservationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "report_observationDate");
      final int _cursorIndexOfIsPublic = CursorUtil.getColumnIndexOrThrow(_cursor, "report_public");
      final int _cursorIndexOfComment = CursorUtil.getColumnIndexOrThrow(_cursor, "report_comment");
      final int _cursorIndexOfFreeComment = CursorUtil.getColumnIndexOrThrow(_cursor, "report_freeComment");
      final int _cursorIndexOfOtherAnimal = CursorUtil.getColumnIndexOrThrow(_cursor, "report_otherAnimal");
      final int _cursorIndexOfNbInjured = CursorUtil.getColumnIndexOrThrow(_cursor, "report_nbInjured");
      final int _cursorIndexOfNbKilled = CursorUtil.getColumnIndexOrThrow(_cursor, "report_nbKilled");
      final int _cursorIndexOfValidated = CursorUtil.getColumnIndexOrThrow(_cursor, "report_validated");
      final int _cursorIndexOfOtherPredator = CursorUtil.getColumnIndexOrThrow(_cursor, "report_otherPredator");
      final int _cursorIndexOfLinks = CursorUtil.getColumnIndexOrThrow(_cursor, "report_links");
      final int _cursorIndexOfOficialNum = CursorUtil.getColumnIndexOrThrow(_cursor, "report_oficialNum");
      final int _cursorIndexOfIsWaiting = CursorUtil.getColumnIndexOrThrow(_cursor, "report_isWaiting");
      final int _cursorIndexOfMedias = CursorUtil.getColumnIndexOrThrow(_cursor, "report_medias");
      final int _cursorIndexOfShapeID = CursorUtil.getColumnIndexOrThrow(_cursor, "report_shape_id");
      final int _cursorIndexOfAnimal = CursorUtil.getColumnIndexOrThrow(_cursor, "report_animal_id");
      final int _cursorIndexOfPredator = CursorUtil.getColumnIndexOrThrow(_cursor, "report_predator_id");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "report_type_id");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "report_status_id");
      // Presized to the cursor's row count. An empty report table yields an empty list.
      final List<ReportTable> _result = new ArrayList<ReportTable>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ReportTable _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        final String _tmpAddress;
        if (_cursor.isNull(_cursorIndexOfAddress)) {
          _tmpAddress = null;
        } else {
          _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
        }
        final String _tmpCity;
        if (_cursor.isNull(_cursorIndexOfCity)) {
          _tmpCity = null;
        } else {
          _tmpCity = _cursor.getString(_cursorIndexOfCity);
        }
        final String _tmpPostalCode;
        if (_cursor.isNull(_cursorIndexOfPostalCode)) {
          _tmpPostalCode = null;
        } else {
          _tmpPostalCode = _cursor.getString(_cursorIndexOfPostalCode);
        }
        final double _tmpLat;
        // Coordinates come back as primitive doubles with no null check, matching the write side,
        // which always binds a double.
        _tmpLat = _cursor.getDouble(_cursorIndexOfLat);
        final double _tmpLng;
        _tmpLng = _cursor.getDouble(_cursorIndexOfLng);
        final String _tmpCountry;
        if (_cursor.isNull(_cursorIndexOfCountry)) {
          _tmpCountry = null;
        } else {
          _tmpCountry = _cursor.getString(_cursorIndexOfCountry);
        }
        final boolean _tmpShowName;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfShowName);
        _tmpShowName = _tmp != 0;
        final boolean _tmpShowFirstName;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfShowFirstName);
        _tmpShowFirstName = _tmp_1 != 0;
        final boolean _tmpShowPhone;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfShowPhone);
        _tmpShowPhone = _tmp_2 != 0;
        final String _tmpCreate;
        if (_cursor.isNull(_cursorIndexOfCreate)) {
          _tmpCreate = null;
        } else {
          _tmpCreate = _cursor.getString(_cursorIndexOfCreate);
        }
        final String _tmpUpdate;
        if (_cursor.isNull(_cursorIndexOfUpdate)) {
          _tmpUpdate = null;
        } else {
          _tmpUpdate = _cursor.getString(_cursorIndexOfUpdate);
        }
        final String _tmpFindingDate;
        if (_cursor.isNull(_cursorIndexOfFindingDate)) {
          _tmpFindingDate = null;
        } else {
          _tmpFindingDate = _cursor.getString(_cursorIndexOfFindingDate);
        }
        final String _tmpAttackDate;
        if (_cursor.isNull(_cursorIndexOfAttackDate)) {
          _tmpAttackDate = null;
        } else {
          _tmpAttackDate = _cursor.getString(_cursorIndexOfAttackDate);
        }
        final String _tmpObservationDate;
        if (_cursor.isNull(_cursorIndexOfObservationDate)) {
          _tmpObservationDate = null;
        } else {
          _tmpObservationDate = _cursor.getString(_cursorIndexOfObservationDate);
        }
        final boolean _tmpIsPublic;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsPublic);
        _tmpIsPublic = _tmp_3 != 0;
        final String _tmpComment;
        if (_cursor.isNull(_cursorIndexOfComment)) {
          _tmpComment = null;
        } else {
          _tmpComment = _cursor.getString(_cursorIndexOfComment);
        }
        final String _tmpFreeComment;
        if (_cursor.isNull(_cursorIndexOfFreeComment)) {
          _tmpFreeComment = null;
        } else {
          _tmpFreeComment = _cursor.getString(_cursorIndexOfFreeComment);
        }
        final String _tmpOtherAnimal;
        if (_cursor.isNull(_cursorIndexOfOtherAnimal)) {
          _tmpOtherAnimal = null;
        } else {
          _tmpOtherAnimal = _cursor.getString(_cursorIndexOfOtherAnimal);
        }
        final int _tmpNbInjured;
        _tmpNbInjured = _cursor.getInt(_cursorIndexOfNbInjured);
        final int _tmpNbKilled;
        _tmpNbKilled = _cursor.getInt(_cursorIndexOfNbKilled);
        final boolean _tmpValidated;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfValidated);
        // Stored 1 or 0 becomes the validated flag, and any non-zero value reads as true.
        _tmpValidated = _tmp_4 != 0;
        final String _tmpOtherPredator;
        if (_cursor.isNull(_cursorIndexOfOtherPredator)) {
          _tmpOtherPredator = null;
        } else {
          _tmpOtherPredator = _cursor.getString(_cursorIndexOfOtherPredator);
        }
        final List<String> _tmpLinks;
        final String _tmp_5;
        if (_cursor.isNull(_cursorIndexOfLinks)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getString(_cursorIndexOfLinks);
        }
        // Links text, or null, is handed to the same converter the insert adapter used.
        _tmpLinks = __converters.toListOfStrings(_tmp_5);
        final String _tmpOficialNum;
        if (_cursor.isNull(_cursorIndexOfOficialNum)) {
          _tmpOficialNum = null;
        } else {
          _tmpOficialNum = _cursor.getString(_cursorIndexOfOficialNum);
        }
        final boolean _tmpIsWaiting;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfIsWaiting);
        _tmpIsWaiting = _tmp_6 != 0;
        final List<String> _tmpMedias;
        final String _tmp_7;
        if (_cursor.isNull(_cursorIndexOfMedias)) {
          _tmp_7 = null;
        } else {
          _tmp_7 = _cursor.getString(_cursorIndexOfMedias);
        }
        // Medias text is converted back with the same list converter used for links.
        _tmpMedias = __converters.toListOfStrings(_tmp_7);
        // Shape and animal become null when their columns are NULL, so a report stored without
        // them reads back without them.
        final Long _tmpShapeID;
        if (_cursor.isNull(_cursorIndexOfShapeID)) {
          _tmpShapeID = null;
        } else {
          _tmpShapeID = _cursor.getLong(_cursorIndexOfShapeID);
        }
        final Long _tmpAnimal;
        if (_cursor.isNull(_cursorIndexOfAnimal)) {
          _tmpAnimal = null;
        } else {
          _tmpAnimal = _cursor.getLong(_cursorIndexOfAnimal);
        }
        // Predator, type and status are read as primitive longs, whereas the signal read path uses
        // ints for the same three references.
        final long _tmpPredator;
        _tmpPredator = _cursor.getLong(_cursorIndexOfPredator);
        final long _tmpType;
        _tmpType = _cursor.getLong(_cursorIndexOfType);
        final long _tmpStatus;
        _tmpStatus = _cursor.getLong(_cursorIndexOfStatus);
        // Argument order here follows ReportTable's constructor, which matches the column list of
        // the insert adapter.
        _item = new ReportTable(_tmpId,_tmpTitle,_tmpAddress,_tmpCity,_tmpPostalCode,_tmpLat,_tmpLng,_tmpCountry,_tmpShowName,_tmpShowFirstName,_tmpShowPhone,_tmpCreate,_tmpUpdate,_tmpFindingDate,_tmpAttackDate,_tmpObservationDate,_tmpIsPublic,_tmpComment,_tmpFreeComment,_tmpOtherAnimal,_tmpNbInjured,_tmpNbKilled,_tmpValidated,_tmpOtherPredator,_tmpLinks,_tmpOficialNum,_tmpIsWaiting,_tmpMedias,_tmpShapeID,_tmpAnimal,_tmpPredator,_tmpType,_tmpStatus);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // The cursor and pooled query are freed even if a row fails to map.
      _statement.release();
    }
  }

  // Returns the name of the type with the given id, or null. The call blocks the calling thread.
  @Override
  public String getTypeName(final Long type) {
    final String _sql = "SELECT type_name FROM type WHERE typeID = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id is bound as NULL, and typeID = NULL is never true in SQL. Worked case:
    // getTypeName(null) finds no row and returns null.
    if (type == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, type);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final String _result;
      // Only the first matching row is read. If no row matches, moveToFirst is false and the
      // result is null, the same value as a stored NULL name.
      if(_cursor.moveToFirst()) {
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getString(0);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Same lookup pattern as getTypeName, against the status table. A missing id, a null id and a
  // NULL name all give null.
  @Override
  public String getStatusName(final Long status) {
    final String _sql = "SELECT status_name  FROM status WHERE statusID = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (status == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, status);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final String _result;
      if(_cursor.moveToFirst()) {
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getString(0);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Same lookup pattern against the animal table.
  @Override
  public String getAnimalName(final Long animal) {
    final String _sql = "SELECT animal_name  FROM animal WHERE animalID = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (animal == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, animal);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final String _result;
      if(_cursor.moveToFirst()) {
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getString(0);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Same lookup pattern against the predator table.
  @Override
  public String getPredatorName(final Long predator) {
    final String _sql = "SELECT predator_name  FROM predator WHERE predatorID = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (predator == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, predator);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final String _result;
      if(_cursor.moveToFirst()) {
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getString(0);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Fills each list in _map with the status rows whose typeOfID equals that list's key. The lists
  // are mutated in place, so the caller sees the results through its own map.
  private void __fetchRelationshipstatusAsfrJaldaliaAppliloupDataModelStatusTable(
      final LongSparseArray<ArrayList<StatusTable>> _map) {
    // With no keys there is nothing to fetch, and returning early avoids building an IN () clause
    // with no placeholders.
    if (_map.isEmpty()) {
      return;
    }
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      // Too many keys for one query: fetch in chunks that fit SQLite's bind parameter limit
      LongSparseArray<ArrayList<StatusTable>> _tmpInnerMap = new LongSparseArray<ArrayList<StatusTable>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
      // Worked case: with 2100 keys and a limit of 999, the loop sends chunks of 999, 999 and then
      // 102. Each chunk recurses into the single-query path below.
      final int _limit = _map.size();
      int _mapIndex = 0;
      int _tmpIndex = 0;
      while(_mapIndex < _limit) {
        // The chunk holds the same list objects as _map, so rows added during the recursive call
        // land in the caller's lists.
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        // A full chunk is fetched at once and replaced by a fresh map, and the counter restarts at
        // zero.
        if(_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          __fetchRelationshipstatusAsfrJaldaliaAppliloupDataModelStatusTable(_tmpInnerMap);
          _tmpInnerMap = new LongSparseArray<ArrayList<StatusTable>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
          _tmpIndex = 0;
        }
      }
      // Fetches the last, partly filled chunk. It is skipped when the key count is an exact
      // multiple of the limit.
      if(_tmpIndex > 0) {
        __fetchRelationshipstatusAsfrJaldaliaAppliloupDataModelStatusTable(_tmpInnerMap);
      }
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Builds one IN clause with a placeholder per key, so a single query covers all keys in this
    // call.
    _stringBuilder.append("SELECT `statusID`,`typeOfID`,`status_name` FROM `status` WHERE `typeOfID` IN (");
    final int _inputSize = _map.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The argument count equals the number of keys, since the query has no other parameters.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Keys are bound in the map's index order. Placeholder i receives the key at index i minus
    // one.
    for (int i = 0; i < _map.size(); i++) {
      long _item = _map.keyAt(i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      // If the result has no typeOfID column, the method returns and leaves every list empty.
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "typeOfID");
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfStatusID = CursorUtil.getColumnIndexOrThrow(_cursor, "statusID");
      final int _cursorIndexOfTypeOfID = CursorUtil.getColumnIndexOrThrow(_cursor, "typeOfID");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "status_name");
      while(_cursor.moveToNext()) {
        final long _tmpKey;
        _tmpKey = _cursor.getLong(_itemKeyIndex);
        // The row's typeOfID picks the list it belongs to. A key absent from the map is skipped,
        // so no row is added outside the requested types.
        final ArrayList<StatusTable> _tmpRelation = _map.get(_tmpKey);
        if (_tmpRelation != null) {
          final StatusTable _item_1;
          final long _tmpStatusID;
          _tmpStatusID = _cursor.getLong(_cursorIndexOfStatusID);
          final long _tmpTypeOfID;
          _tmpTypeOfID = _cursor.getLong(_cursorIndexOfTypeOfID);
          final String _tmpName;
          if (_cursor.isNull(_cursorIndexOfName)) {
            _tmpName = null;
          } else {
            _tmpName = _cursor.getString(_cursorIndexOfName);
          }
          _item_1 = new StatusTable(_tmpStatusID,_tmpTypeOfID,_tmpName);
          // Each matching status is appended in cursor order. With duplicate status rows for one
          // type, the list holds each of them.
          _tmpRelation.add(_item_1);
        }
      }
    } finally {
      // The cursor is closed once every row has been distributed, including when building a row
      // fails.
      _cursor.close();
    }
  }
}
