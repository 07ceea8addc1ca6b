/*
 * Fills a leanback details description with the title, subtitle and description of a
 * MediaItemDetails item; any other item type makes the cast throw ClassCastException.
 */
package app.tv.presenters;

import androidx.leanback.widget.AbstractDetailsDescriptionPresenter;

import com.model.MediaItemDetails;

public class MediaDetailsDescriptionPresenter extends AbstractDetailsDescriptionPresenter {
    @Override
    protected void onBindDescription(AbstractDetailsDescriptionPresenter.ViewHolder vh, Object item) {
        MediaItemDetails mediaItemDetails = (MediaItemDetails) item;
        vh.getTitle().setText(mediaItemDetails.title);
        vh.getSubtitle().setText(mediaItemDetails.subTitle);
        vh.getBody().setText(mediaItemDetails.description);
    }
}
