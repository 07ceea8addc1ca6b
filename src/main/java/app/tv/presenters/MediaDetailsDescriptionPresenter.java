package app.tv.presenters;

import androidx.leanback.widget.a_2;

import com.model.MediaItemDetails;

public class MediaDetailsDescriptionPresenter extends a_2 {
    @Override
    protected void k(a_2.a_3 vh, Object item) {
        MediaItemDetails mediaItemDetails = (MediaItemDetails) item;
        vh.f().setText(mediaItemDetails.title);
        vh.e().setText(mediaItemDetails.subTitle);
        vh.c().setText(mediaItemDetails.description);
    }
}
