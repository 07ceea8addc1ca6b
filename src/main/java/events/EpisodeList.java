/*
 * Holds a list of VOD assets, kept as passed in.
 */
package events;
import com.model.AssetVod;

import java.util.List;

public class EpisodeList {
    private final List<AssetVod> items;

    public EpisodeList(List<AssetVod> items) {
        this.items = items;
    }

    public List<AssetVod> getItems() {
        return items;
    }
}
