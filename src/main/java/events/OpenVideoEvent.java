/*
 * Carries a single VOD asset, stored by reference.
 */
package events;
import com.model.AssetVod;

public class OpenVideoEvent {
    private final AssetVod asset;

    public OpenVideoEvent(AssetVod asset) {
        this.asset = asset;
    }

    public AssetVod getAsset() {
        return asset;
    }
}
