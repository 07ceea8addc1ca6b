/*
 * Implements ContinueWatchingDao by hand on Room's runtime helpers. Each write runs inside its own
 * transaction on the shared RoomDatabase; both reads go through one private query method that maps
 * every cursor row to a ContinueWatchingEntry by column name. The insertion adapter and the delete
 * statement are built once in the constructor and reused for every call.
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

import entity.ContinueWatchingEntry;

/** What Room's annotation processor would generate for {@link ContinueWatchingDao}. */
public final class ContinueWatchingDaoImpl implements ContinueWatchingDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ContinueWatchingEntry> __insertionAdapterOfContinueWatchingEntry;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByAssetId;

  public ContinueWatchingDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfContinueWatchingEntry = new EntityInsertionAdapter<ContinueWatchingEntry>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL, so SQLite assigns a fresh row id; a non-zero id that
        // already exists replaces that row.
        return "INSERT OR REPLACE INTO `ContinueWatchingMovie` (`id`,`movieId`,`watchedSeconds`,`totalSeconds`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ContinueWatchingEntry value) {
        // Bind order must match the column list above: id, movieId, watchedSeconds, totalSeconds.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getAssetId());
        stmt.bindLong(3, value.getWatchedSeconds());
        stmt.bindLong(4, value.getTotalSeconds());
      }
    };
    this.__preparedStmtOfDeleteByAssetId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM ContinueWatchingMovie WHERE movieId = ?";
      }
    };
  }

  @Override
  public void save(final ContinueWatchingEntry entry) {
    // Room rejects this blocking call when made from inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfContinueWatchingEntry.insert(entry);
      // Without this mark, endTransaction below rolls the insert back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByAssetId(final int assetId) {
    __db.assertNotSuspendingTransaction();
    // The shared statement is compiled once and borrowed here; it goes back in the finally block
    // even if the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByAssetId.acquire();
    _stmt.bindLong(1, assetId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByAssetId.release(_stmt);
    }
  }

  @Override
  public List<ContinueWatchingEntry> getAll() {
    // The 0 is the number of bind arguments this query takes.
    return query(RoomSQLiteQuery.acquire("SELECT * FROM ContinueWatchingMovie", 0));
  }

  @Override
  public List<ContinueWatchingEntry> findByAssetId(final int assetId) {
    // One bind argument, filled with the asset id on the next line.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM ContinueWatchingMovie WHERE movieId = ?", 1);
    _statement.bindLong(1, assetId);
    return query(_statement);
  }

  private List<ContinueWatchingEntry> query(final RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    // false asks for the cursor as is, not a copy; null means the query can't be cancelled.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Looking columns up by name keeps the mapping right whatever order SELECT * returns; a
      // missing column throws here.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfAssetId = CursorUtil.getColumnIndexOrThrow(_cursor, "movieId");
      final int _cursorIndexOfWatchedSeconds = CursorUtil.getColumnIndexOrThrow(_cursor, "watchedSeconds");
      final int _cursorIndexOfTotalSeconds = CursorUtil.getColumnIndexOrThrow(_cursor, "totalSeconds");
      // Sized to the row count so the list doesn't grow while rows are added; an empty table gives
      // an empty list, not null.
      final List<ContinueWatchingEntry> _result = new ArrayList<ContinueWatchingEntry>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(new ContinueWatchingEntry(_cursor.getInt(_cursorIndexOfId), _cursor.getInt(_cursorIndexOfAssetId),
            _cursor.getInt(_cursorIndexOfWatchedSeconds), _cursor.getInt(_cursorIndexOfTotalSeconds)));
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the pooled query happen even if mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * No type converters are needed, since every column is an int.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
