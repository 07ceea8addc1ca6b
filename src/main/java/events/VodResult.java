/*
 * Immutable holder of one AssetVod, returned by getNextEpisode; nothing stops it from being null.
 */
package events;
import com.model.AssetVod;

public class VodResult {
    private final AssetVod nextEpisode;

    public VodResult(AssetVod nextEpisode) {
        this.nextEpisode = nextEpisode;
    }

    public AssetVod getNextEpisode() {
        return nextEpisode;
    }
}
