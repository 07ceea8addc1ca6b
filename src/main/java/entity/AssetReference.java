package entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/** An asset on the watchlist of a user who is not signed in. */
@Entity(tableName = "WatchlistMovie")
public class AssetReference {
    @PrimaryKey(autoGenerate = true)
    private final int id;

    @ColumnInfo(name = "movieId")
    private final int assetId;

    public AssetReference(int id, int assetId) {
        this.id = id;
        this.assetId = assetId;
    }

    public AssetReference(int assetId) {
        this(0, assetId);
    }

    public int getId() {
        return id;
    }

    public int getAssetId() {
        return assetId;
    }
}
