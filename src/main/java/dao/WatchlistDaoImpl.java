/*
 * Implements WatchlistDao by hand on Room's runtime helpers, on the same pattern as the
 * continue-watching DAO. The insert and the delete each run in their own transaction; both reads
 * share one private query method that maps rows to AssetReference by column name.
 */
package dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import entity.AssetReference;

/** What Room's annotation processor would generate for {@link WatchlistDao}. */
public final class WatchlistDaoImpl implements WatchlistDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<AssetReference> __insertionAdapterOfAssetReference;

  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  public WatchlistDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAssetReference = new EntityInsertionAdapter<AssetReference>(__db) {
      @Override
      public String createQuery() {
        // nullif maps id 0 to NULL so SQLite picks a new id; ABORT makes a duplicate non-zero id
        // fail instead of overwriting.
        return "INSERT OR ABORT INTO `WatchlistMovie` (`id`,`movieId`) VALUES (nullif(?, 0),?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AssetReference value) {
        // Bind positions follow the column list: id first, then movieId.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getAssetId());
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM WatchlistMovie WHERE movieId = ?";
      }
    };
  }

  @Override
  public void insert(final AssetReference reference) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfAssetReference.insert(reference);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteById(final int assetId) {
    // Throws if called from within a suspending transaction.
    __db.assertNotSuspendingTransaction();
    // The statement is borrowed from the shared pool and always returned in the finally block
    // below.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    // The value is matched against movieId, so every watchlist row for that asset is removed,
    // whatever its id.
    _stmt.bindLong(1, assetId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteById.release(_stmt);
    }
  }

  @Override
  public List<AssetReference> getAll() {
    // A query with no bind arguments; an empty table yields an empty list.
    return query(RoomSQLiteQuery.acquire("SELECT * FROM WatchlistMovie", 0));
  }

  @Override
  public List<AssetReference> getByAssetId(final int assetId) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM WatchlistMovie WHERE movieId = ?", 1);
    _statement.bindLong(1, assetId);
    return query(_statement);
  }

  private List<AssetReference> query(final RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    // The cursor is read as is, with no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfAssetId = CursorUtil.getColumnIndexOrThrow(_cursor, "movieId");
      final List<AssetReference> _result = new ArrayList<AssetReference>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(new AssetReference(_cursor.getInt(_cursorIndexOfId), _cursor.getInt(_cursorIndexOfAssetId)));
      }
      return _result;
    } finally {
      // The cursor is closed and the query returned to its pool even when mapping fails.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Both columns are plain ints, so no converters are required.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
