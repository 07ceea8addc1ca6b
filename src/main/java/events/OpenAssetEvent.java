/*
 * Pairs a VOD asset with the carousel element it belongs to; both are stored by reference.
 */
package events;

import com.model.AssetVod;
import com.model.CarouselElement;

public class OpenAssetEvent {
    private final AssetVod asset;
    private final CarouselElement carouselElement;

    /**
     * Neither argument is checked, so the getters return exactly what was passed here.
     */
    public OpenAssetEvent(AssetVod asset, CarouselElement carouselElement) {
        this.asset = asset;
        this.carouselElement = carouselElement;
    }

    public AssetVod getAsset() {
        return asset;
    }

    public CarouselElement getCarouselElement() {
        return carouselElement;
    }
}
