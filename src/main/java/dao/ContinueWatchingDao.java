/*
 * Room DAO for the ContinueWatchingMovie table, whose movieId column holds the asset id; lookups
 * and deletes go by that asset id, never by the row id.
 */
package dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

import entity.ContinueWatchingEntry;

@Dao
public interface ContinueWatchingDao {

    @Query("SELECT * FROM ContinueWatchingMovie")
    List<ContinueWatchingEntry> getAll();

    @Query("SELECT * FROM ContinueWatchingMovie WHERE movieId = :assetId")
    List<ContinueWatchingEntry> findByAssetId(int assetId);

    /**
     * REPLACE means saving an entry whose id already exists overwrites that row instead of
     * failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void save(ContinueWatchingEntry entry);

    @Query("DELETE FROM ContinueWatchingMovie WHERE movieId = :assetId")
    void deleteByAssetId(int assetId);
}
