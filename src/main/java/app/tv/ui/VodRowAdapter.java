/*
 * Fills a Leanback row with AssetVod items for one dashboard carousel. populate prefers the
 * carousel's ready-made vods, resetting each before adding it. Only when those are absent does it
 * wrap the carousel elements, adding a see-more item and vertical posters for LARGE rows. Items
 * are appended after whatever the adapter already holds; nothing is cleared.
 */
package app.tv.ui;

import android.content.Context;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.Presenter;

import com.model.AssetVod;
import com.model.CarouselElement;
import com.model.DashboardElement;
import com.toddnet.tv.R;

import java.util.List;

public class VodRowAdapter extends ArrayObjectAdapter {

    /**
     * A see-more item is added only when the element count equals this exactly: 20 elements gain
     * one, 19 or 21 do not.
     */
    private int maxItems = 20;

    public VodRowAdapter(Presenter cardPresenterSelector) {
        super(cardPresenterSelector);
    }

    private void buildVodItems(DashboardElement dashboardElement, Context context, int carouselEntryId) {

        List<CarouselElement> carouselElements = dashboardElement.getCarousel().getElements();

        if (carouselElements.size() == maxItems) {
            CarouselElement seeMoreItem = new CarouselElement();
            seeMoreItem.setDashboardId(carouselEntryId);
            seeMoreItem.setTitle(context.getResources().getString(R.string.carousel_view_see_more_text));
            seeMoreItem.setDetailsUrl("");
            seeMoreItem.setSeeMore(true);
            // Appended to the list getElements returned, not to a copy.
            carouselElements.add(carouselElements.size(), seeMoreItem);
        }

        for (CarouselElement carouselElement : carouselElements) {
            AssetVod carouselVodItem = new AssetVod(carouselElement);
            // LARGE rows use the Vertical image as poster when the map has one; other rows keep
            // what the AssetVod constructor set.
            if (dashboardElement.getContentSize() == DashboardElement.ContentSize.LARGE
                    && carouselElement.getImageUrls() != null
                    && carouselElement.getImageUrls().get("Vertical") != null) {
                carouselVodItem.setPosterUrl(carouselElement.getImageUrls().get("Vertical"));
            }
            carouselVodItem.setDashboardId(carouselEntryId);
            carouselVodItem.setContentSize(dashboardElement.getContentSize());
            add(carouselVodItem);
        }
    }

    public void populate(DashboardElement dashboardElement, Context context, int carouselEntryId) {
        List<CarouselElement> carouselElements = dashboardElement.getCarousel().getElements();
        boolean isCarouselElementVodsPopulated = carouselElements != null;
        boolean isVodsPopulated = dashboardElement.getCarousel().getVods() != null;

        // With neither list present nothing is added; when vods exist, even alongside elements,
        // they are used instead.
        if (!isCarouselElementVodsPopulated && !isVodsPopulated) {
            return;
        }

        if (isCarouselElementVodsPopulated && !isVodsPopulated) {
            buildVodItems(dashboardElement, context, carouselEntryId);
        } else {
            for (AssetVod vod : dashboardElement.getCarousel().getVods()) {
                vod.resetCarouselElement();
                add(vod);
            }
        }
    }
}
