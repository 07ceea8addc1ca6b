/*
 * Concrete Room database for two movie tables: it lazily creates one DAO implementation of each
 * kind, empties both tables on request, and supplies the open helper whose delegate creates, drops
 * and validates the schema. On open the delegate stores the live handle and starts invalidation
 * tracking before user callbacks run. Both tables hold an autoincrement id and a movieId, and the
 * continue-watching table adds watched and total seconds.
 */
package com.dorraro;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import dao.ContinueWatchingDao;
import dao.ContinueWatchingDaoImpl;
import dao.WatchlistDao;
import dao.WatchlistDaoImpl;

public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Cached DAO instances, volatile so the unsynchronized first read in each getter sees a fully
   * built DAO that another thread published.
   */
  private volatile WatchlistDao watchlistDao;

  private volatile ContinueWatchingDao continueWatchingDao;

  @Override
  public ContinueWatchingDao getContinueWatchingDao() {
    // Double-checked locking: once the DAO exists, the fast path skips the lock, and the second
    // check inside the lock stops two threads that both saw null from creating two instances.
    if (continueWatchingDao != null) {
      return continueWatchingDao;
    } else {
      synchronized(this) {
        if(continueWatchingDao == null) {
          continueWatchingDao = new ContinueWatchingDaoImpl(this);
        }
        return continueWatchingDao;
      }
    }
  }

  @Override
  public WatchlistDao getWatchlistDao() {
    if (watchlistDao != null) {
      return watchlistDao;
    } else {
      synchronized(this) {
        if(watchlistDao == null) {
          watchlistDao = new WatchlistDaoImpl(this);
        }
        return watchlistDao;
      }
    }
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread unless the database was built to allow main-thread queries, which
    // AppDatabase's builder does.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes run in one transaction, so on failure neither table is emptied.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `WatchlistMovie`");
      _db.execSQL("DELETE FROM `ContinueWatchingMovie`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Once the transaction has ended, the checkpoint flushes the write-ahead log into the main
      // database file ahead of compaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside an open transaction, so it is skipped when an outer
      // transaction is still active, for example when this method runs inside one.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // With no shadow tables or views declared, the tracker watches only the two named tables for
    // changes.
    HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "WatchlistMovie", "ContinueWatchingMovie");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate version 1 is the schema version; the two hash strings passed after the delegate
    // identify the schema, and Room compares the stored hash with them on open to detect a schema
    // change.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `WatchlistMovie` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `movieId` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ContinueWatchingMovie` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `movieId` INTEGER NOT NULL, `watchedSeconds` INTEGER NOT NULL, `totalSeconds` INTEGER NOT NULL)");
        // Room's bookkeeping table keeps the schema identity hash in one fixed row, replaced on
        // each create so the open-time check reads the current value.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '84956fa206c72d2ffa81f9f427d17086')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `WatchlistMovie`");
        _db.execSQL("DROP TABLE IF EXISTS `ContinueWatchingMovie`");
        // Runs only after both tables are dropped; each registered callback, in list order, is
        // told a destructive migration happened.
        if (AppDatabase_Impl.this.mCallbacks != null) {
          int _size = AppDatabase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            AppDatabase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (AppDatabase_Impl.this.mCallbacks != null) {
          int _size = AppDatabase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            AppDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The handle is stored and tracking started before callbacks are notified, so a callback's
        // onOpen already sees both in place.
        AppDatabase_Impl.this.mDatabase = _db;
        AppDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (AppDatabase_Impl.this.mCallbacks != null) {
          int _size = AppDatabase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            AppDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Builds each table's expected shape (column type, NOT NULL, primary-key position, no
        // foreign keys or indices) and compares it with what TableInfo.read finds; id has key
        // position 1 and every other column 0.
        final HashMap<String, TableInfo.Column> _columnsWatchlistMovie = new HashMap<String, TableInfo.Column>(2);
        _columnsWatchlistMovie.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsWatchlistMovie.put("movieId", new TableInfo.Column("movieId", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWatchlistMovie = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesWatchlistMovie = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoWatchlistMovie = new TableInfo("WatchlistMovie", _columnsWatchlistMovie, _foreignKeysWatchlistMovie, _indicesWatchlistMovie);
        final TableInfo _existingWatchlistMovie = TableInfo.read(_db, "WatchlistMovie");
        // The first mismatching table ends validation with a failure whose message shows the
        // expected and the found table description.
        if (!_infoWatchlistMovie.equals(_existingWatchlistMovie)) {
          return new RoomOpenHelper.ValidationResult(false, "WatchlistMovie(com.dorraro.WatchlistMovie).\n"
                  + " Expected:\n" + _infoWatchlistMovie + "\n"
                  + " Found:\n" + _existingWatchlistMovie);
        }
        final HashMap<String, TableInfo.Column> _columnsContinueWatchingMovie = new HashMap<String, TableInfo.Column>(4);
        _columnsContinueWatchingMovie.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsContinueWatchingMovie.put("movieId", new TableInfo.Column("movieId", "INTEGER", true, 0, null, 1));
        _columnsContinueWatchingMovie.put("watchedSeconds", new TableInfo.Column("watchedSeconds", "INTEGER", true, 0, null, 1));
        _columnsContinueWatchingMovie.put("totalSeconds", new TableInfo.Column("totalSeconds", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysContinueWatchingMovie = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesContinueWatchingMovie = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoContinueWatchingMovie = new TableInfo("ContinueWatchingMovie", _columnsContinueWatchingMovie, _foreignKeysContinueWatchingMovie, _indicesContinueWatchingMovie);
        final TableInfo _existingContinueWatchingMovie = TableInfo.read(_db, "ContinueWatchingMovie");
        if (!_infoContinueWatchingMovie.equals(_existingContinueWatchingMovie)) {
          return new RoomOpenHelper.ValidationResult(false, "ContinueWatchingMovie(com.dorraro.ContinueWatchingMovie).\n"
                  + " Expected:\n" + _infoContinueWatchingMovie + "\n"
                  + " Found:\n" + _existingContinueWatchingMovie);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }
    }, "84956fa206c72d2ffa81f9f427d17086", "fdded0fc1d2c177914b4dc6d776c889f");
    // The configured factory builds the SQLite helper from the database name and this Room
    // callback, which routes create, upgrade and open events to the delegate.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // Maps each DAO type to the type converter classes it requires.
  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(WatchlistDao.class, WatchlistDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(ContinueWatchingDao.class, ContinueWatchingDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }
}
