/*
 * Checks the Room DAOs against a fresh in-memory AppDatabase built before each test and closed
 * after it. Main-thread queries are allowed so each DAO call can run directly in the test body.
 */
package dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.room.Room;

import com.dorraro.AppDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import entity.AssetReference;
import entity.ContinueWatchingEntry;

@RunWith(RobolectricTestRunner.class)
public class RoomDaoTest {
    private AppDatabase db;

    @Before
    public void open() {
        db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), AppDatabase.class).allowMainThreadQueries().build();
    }

    @After
    public void close() {
        db.close();
    }

    @Test
    public void watchlistInsertFindAndDeleteByAssetId() {
        WatchlistDao dao = db.getWatchlistDao();
        dao.insert(new AssetReference(7));
        dao.insert(new AssetReference(9));

        List<AssetReference> found = dao.getByAssetId(7);
        assertEquals(1, found.size());
        assertEquals(7, found.get(0).getAssetId());
        // The row id is generated by the database and is separate from the asset id.
        assertTrue(found.get(0).getId() > 0);

        dao.deleteById(7);
        assertTrue(dao.getByAssetId(7).isEmpty());
        // Deleting by asset id 7 must leave asset 9 in place.
        assertEquals(1, dao.getAll().size());
    }

    @Test
    public void continueWatchingSaveReplacesTheSameRow() {
        ContinueWatchingDao dao = db.getContinueWatchingDao();
        dao.save(new ContinueWatchingEntry(5, 60, 3600));
        ContinueWatchingEntry saved = dao.findByAssetId(5).get(0);

        // Passing the saved row's id makes save overwrite that row instead of adding one, so one
        // row remains, now with 120 watched seconds.
        dao.save(new ContinueWatchingEntry(saved.getId(), 5, 120, 3600));
        List<ContinueWatchingEntry> all = dao.getAll();
        assertEquals(1, all.size());
        assertEquals(120, all.get(0).getWatchedSeconds());
        assertEquals(3600, all.get(0).getTotalSeconds());

        dao.deleteByAssetId(5);
        assertTrue(dao.getAll().isEmpty());
    }
}
