/*
 * Wraps one of three payloads, a VOD asset, a series or a general model asset, so they can be
 * handled as one carousel type.
 */
package events;

import com.model.AssetVod;

public abstract class CarouselItem {

    public static class Vod extends CarouselItem {
        private final AssetVod assetVod;

        public Vod(AssetVod assetVod) {
            this.assetVod = assetVod;
        }

        public AssetVod getAssetVod() {
            return assetVod;
        }
    }

    /**
     * The series is stored here but no getter is declared.
     */
    public static class TvSeries extends CarouselItem {
        private final AssetVod series;

        public TvSeries(AssetVod series) {
            this.series = series;
        }
    }

    /**
     * The fully qualified type avoids a clash with this nested class's own name.
     */
    public static class Asset extends CarouselItem {
        private final com.model.Asset asset;

        public Asset(com.model.Asset asset) {
            this.asset = asset;
        }

        public com.model.Asset getAsset() {
            return asset;
        }
    }
}
