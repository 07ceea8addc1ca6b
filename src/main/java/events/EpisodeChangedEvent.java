/*
 * Carries one VOD asset, stored by reference and read back unchanged.
 */
package events;
import com.model.AssetVod;

public class EpisodeChangedEvent {
    private final AssetVod asset;

    public EpisodeChangedEvent(AssetVod asset) {
        this.asset = asset;
    }

    public AssetVod getAsset() {
        return asset;
    }
}
