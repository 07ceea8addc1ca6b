/*
 * A base type with a single subclass, which carries a loaded list of VOD assets.
 */
package events;

import com.model.AssetVod;

import java.util.List;

public abstract class AssetListState {

    /**
     * The list is kept as passed in, not copied.
     */
    public static class AssetListSuccess extends AssetListState {
        private final List<AssetVod> assets;

        public AssetListSuccess(List<AssetVod> assets) {
            this.assets = assets;
        }

        public List<AssetVod> getAssets() {
            return assets;
        }
    }
}
