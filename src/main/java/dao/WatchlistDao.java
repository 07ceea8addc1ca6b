/*
 * Room DAO for the WatchlistMovie table; movieId holds the asset id, and lookups and deletes match
 * on it rather than on the row id.
 */
package dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

import entity.AssetReference;

@Dao
public interface WatchlistDao {

    @Query("SELECT * FROM WatchlistMovie")
    List<AssetReference> getAll();

    @Query("SELECT * FROM WatchlistMovie WHERE movieId = :assetId")
    List<AssetReference> getByAssetId(int assetId);

    /**
     * With no conflict strategy given, inserting a row whose id already exists aborts with an
     * error.
     */
    @Insert
    void insert(AssetReference reference);

    @Query("DELETE FROM WatchlistMovie WHERE movieId = :assetId")
    void deleteById(int assetId);
}
