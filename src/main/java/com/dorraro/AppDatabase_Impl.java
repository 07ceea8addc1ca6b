package com.dorraro;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;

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
  private volatile WatchlistDao watchlistDao;

  private volatile ContinueWatchingDao continueWatchingDao;

  @Override
  public ContinueWatchingDao getContinueWatchingDao() {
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
  protected InvalidationTracker g() {
    HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "WatchlistMovie", "ContinueWatchingMovie");
  }

  @Override
  protected g1.c_2 h(DatabaseConfiguration configuration) {
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void a(g1.b_2 _db) {
        _db.u("CREATE TABLE IF NOT EXISTS `WatchlistMovie` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `movieId` INTEGER NOT NULL)");
        _db.u("CREATE TABLE IF NOT EXISTS `ContinueWatchingMovie` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `movieId` INTEGER NOT NULL, `watchedSeconds` INTEGER NOT NULL, `totalSeconds` INTEGER NOT NULL)");
        _db.u("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.u("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '84956fa206c72d2ffa81f9f427d17086')");
      }

      @Override
      public void b(g1.b_2 _db) {
        _db.u("DROP TABLE IF EXISTS `WatchlistMovie`");
        _db.u("DROP TABLE IF EXISTS `ContinueWatchingMovie`");
        if (AppDatabase_Impl.this.g != null) {
          int _size = AppDatabase_Impl.this.g.size();
          for (int _i = 0; _i < _size; _i++) {
            AppDatabase_Impl.this.g.get(_i).b(_db);
          }
        }
      }

      @Override
      protected void c(g1.b_2 _db) {
        if (AppDatabase_Impl.this.g != null) {
          int _size = AppDatabase_Impl.this.g.size();
          for (int _i = 0; _i < _size; _i++) {
            AppDatabase_Impl.this.g.get(_i).a(_db);
          }
        }
      }

      @Override
      public void d(g1.b_2 _db) {
        AppDatabase_Impl.this.a = _db;
        AppDatabase_Impl.this.r(_db);
        if (AppDatabase_Impl.this.g != null) {
          int _size = AppDatabase_Impl.this.g.size();
          for (int _i = 0; _i < _size; _i++) {
            AppDatabase_Impl.this.g.get(_i).c(_db);
          }
        }
      }

      @Override
      public void f(g1.b_2 _db) {
        f1.c_2.a(_db);
      }

      @Override
      protected RoomOpenHelper.ValidationResult g(g1.b_2 _db) {
        final HashMap<String, f1.f_2.a_2> _columnsWatchlistMovie = new HashMap<String, f1.f_2.a_2>(2);
        _columnsWatchlistMovie.put("id", new f1.f_2.a_2("id", "INTEGER", true, 1, null, 1));
        _columnsWatchlistMovie.put("movieId", new f1.f_2.a_2("movieId", "INTEGER", true, 0, null, 1));
        final HashSet<f1.f_2.b_2> _foreignKeysWatchlistMovie = new HashSet<f1.f_2.b_2>(0);
        final HashSet<f1.f_2.d_2> _indicesWatchlistMovie = new HashSet<f1.f_2.d_2>(0);
        final f1.f_2 _infoWatchlistMovie = new f1.f_2("WatchlistMovie", _columnsWatchlistMovie, _foreignKeysWatchlistMovie, _indicesWatchlistMovie);
        final f1.f_2 _existingWatchlistMovie = f1.f_2.a(_db, "WatchlistMovie");
        if (!_infoWatchlistMovie.equals(_existingWatchlistMovie)) {
          return new RoomOpenHelper.ValidationResult(false, "WatchlistMovie(com.dorraro.WatchlistMovie).\n"
                  + " Expected:\n" + _infoWatchlistMovie + "\n"
                  + " Found:\n" + _existingWatchlistMovie);
        }
        final HashMap<String, f1.f_2.a_2> _columnsContinueWatchingMovie = new HashMap<String, f1.f_2.a_2>(4);
        _columnsContinueWatchingMovie.put("id", new f1.f_2.a_2("id", "INTEGER", true, 1, null, 1));
        _columnsContinueWatchingMovie.put("movieId", new f1.f_2.a_2("movieId", "INTEGER", true, 0, null, 1));
        _columnsContinueWatchingMovie.put("watchedSeconds", new f1.f_2.a_2("watchedSeconds", "INTEGER", true, 0, null, 1));
        _columnsContinueWatchingMovie.put("totalSeconds", new f1.f_2.a_2("totalSeconds", "INTEGER", true, 0, null, 1));
        final HashSet<f1.f_2.b_2> _foreignKeysContinueWatchingMovie = new HashSet<f1.f_2.b_2>(0);
        final HashSet<f1.f_2.d_2> _indicesContinueWatchingMovie = new HashSet<f1.f_2.d_2>(0);
        final f1.f_2 _infoContinueWatchingMovie = new f1.f_2("ContinueWatchingMovie", _columnsContinueWatchingMovie, _foreignKeysContinueWatchingMovie, _indicesContinueWatchingMovie);
        final f1.f_2 _existingContinueWatchingMovie = f1.f_2.a(_db, "ContinueWatchingMovie");
        if (!_infoContinueWatchingMovie.equals(_existingContinueWatchingMovie)) {
          return new RoomOpenHelper.ValidationResult(false, "ContinueWatchingMovie(com.dorraro.ContinueWatchingMovie).\n"
                  + " Expected:\n" + _infoContinueWatchingMovie + "\n"
                  + " Found:\n" + _existingContinueWatchingMovie);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }

      @Override
      public void e(g1.b_2 _db) {
      }
    }, "84956fa206c72d2ffa81f9f427d17086", "fdded0fc1d2c177914b4dc6d776c889f");
    final g1.c_2.b_2 _sqliteConfig = g1.c_2.b_2.a(configuration.b).c(configuration.c).b(_openCallback).a();
    final g1.c_2 _helper = configuration.a.a(_sqliteConfig);
    return _helper;
  }

  // Maps each DAO type to the type converter classes it requires.
  @Override
  protected Map<Class<?>, List<Class<?>>> m() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(WatchlistDao.class, WatchlistDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(ContinueWatchingDao.class, ContinueWatchingDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }
}
