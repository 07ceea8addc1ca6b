/*
 * Renders each AssetVod as an image-only ImageCardView. It is sized to the banner dimensions when
 * the asset has a content size, and filled from the asset's image URL or a fallback drawable.
 * onCreateViewHolder builds the card and overrides setSelected so that every selection change
 * repaints the card. onBindViewHolder then sets the scale type, clears both text fields and loads
 * the image. onUnbindViewHolder drops the badge and main image, so a recycled card does not keep
 * showing the previous asset's picture.
 */
package app.tv.presenters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.ContextThemeWrapper;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.leanback.widget.ImageCardView;
import androidx.leanback.widget.Presenter;

import com.model.AssetVod;
import com.toddnet.tv.R;

import app.config.ApiUrls;
import app.helpers.ImageLoader;

public class BannerCardPresenter extends Presenter{
    /**
     * Both colours start as white, but onCreateViewHolder overwrites them with transparent before
     * any card is painted, so selected and unselected cards look the same.
     */
    private int selectedColor = Color.WHITE;
    private int unselectedColor = Color.WHITE;
    private int bannerWidth;
    private int bannerHeight;
    private Context context;

    public BannerCardPresenter(Context context) {
        this.context = context;
    }


    /**
     * Runs only when the asset has a content size; otherwise the card keeps its default main image
     * size. The banner dimensions are read again on every bind and kept in fields.
     */
    private void bindBannerImage(final AssetVod assetVod, ImageCardView cardView) {
        if(assetVod.getContentSize() != null) {
            bannerWidth = (int) context.getResources().getDimension(R.dimen.banner_view_width);
            bannerHeight = (int) context.getResources().getDimension(R.dimen.banner_view_height);

            cardView.getMainImageView().setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            cardView.setMainImageDimensions(bannerWidth, bannerHeight);
        }
    }

    private void bindPosterImage(final AssetVod assetVod, ImageCardView cardView) {
        if(assetVod.getImageUrl() != null) {

            // Prefixes the API base URL unless the stored URL already contains it. For example, a
            // relative "/img/a.jpg" becomes base + "/img/a.jpg", while an absolute URL that
            // includes the base is used as is.
            String imageUrl = assetVod.getImageUrl().contains(ApiUrls.apiBaseUrl) ? assetVod.getImageUrl() : ApiUrls.apiBaseUrl + assetVod.getImageUrl();
            ImageLoader.load(imageUrl, 400, 225).into(cardView.getMainImageView());
        } else {
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.image_not_found);
            cardView.getMainImageView().setImageDrawable(drawable);
        }

    }

    private void updateSelectionColor(ImageCardView view, boolean selected) {
        int color = selected ? selectedColor : unselectedColor;
        view.setBackgroundColor(color);
        view.findViewById(R.id.info_field).setBackgroundColor(color);

    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder holder, Object item) {
        AssetVod assetVod = (AssetVod) item;
        ImageCardView cardView = (ImageCardView) holder.view;

        // Resets the scale type on every bind; bindBannerImage may then switch the image view to
        // CENTER_INSIDE for sized assets.
        cardView.setMainImageScaleType(ImageView.ScaleType.CENTER);

        bindBannerImage(assetVod, cardView);

        // Banner cards show no text; blanking both fields also clears text left over when a holder
        // is recycled.
        cardView.setTitleText("");
        cardView.setContentText("");

        bindPosterImage(assetVod, cardView);
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder holder) {
        ImageCardView cardView = (ImageCardView) holder.view;

        // Releases the loaded drawables so a recycled view starts empty before its next bind.
        cardView.setBadgeImage(null);
        cardView.setMainImage(null);
    }

    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        unselectedColor = ContextCompat.getColor(parent.getContext(), android.R.color.transparent);
        selectedColor = ContextCompat.getColor(parent.getContext(), android.R.color.transparent);

        ImageCardView cardView = new ImageCardView(new ContextThemeWrapper(context, R.style.CustomImageCardTheme)) {
            @Override
            public void setSelected(boolean selected) {
                // Repaints the card and its info_field before the framework applies the new
                // selected state.
                updateSelectionColor(this, selected);
                super.setSelected(selected);
            }
        };

        cardView.setFocusable(true);
        cardView.setFocusableInTouchMode(true);

        updateSelectionColor(cardView, false);

        return new Presenter.ViewHolder(cardView);
    }



}
