/*
 * Room entity holding one row of the ContinueWatchingMovie table: an asset id with the seconds
 * watched and its total length.
 */
package entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/** How far a user who is not signed in has watched an asset. */
@Entity(tableName = "ContinueWatchingMovie")
public class ContinueWatchingEntry {
    /**
     * Left at 0 for a new row, which the insert turns into NULL so the database assigns the id.
     */
    @PrimaryKey(autoGenerate = true)
    private final int id;

    /**
     * Stored in the movieId column, which the DAO queries match on.
     */
    @ColumnInfo(name = "movieId")
    private final int assetId;

    private final int watchedSeconds;

    private final int totalSeconds;

    public ContinueWatchingEntry(int id, int assetId, int watchedSeconds, int totalSeconds) {
        this.id = id;
        this.assetId = assetId;
        this.watchedSeconds = watchedSeconds;
        this.totalSeconds = totalSeconds;
    }

    /**
     * For entries not yet saved: the id of 0 asks the database for a new one.
     */
    public ContinueWatchingEntry(int assetId, int watchedSeconds, int totalSeconds) {
        this(0, assetId, watchedSeconds, totalSeconds);
    }

    public int getId() {
        return id;
    }

    public int getAssetId() {
        return assetId;
    }

    public int getWatchedSeconds() {
        return watchedSeconds;
    }

    public int getTotalSeconds() {
        return totalSeconds;
    }
}
