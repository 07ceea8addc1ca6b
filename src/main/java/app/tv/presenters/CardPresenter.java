/*
 * Renders AssetVod items as cards built from the custom_card_presenter layout inside a
 * BaseCardView. The focus listener recolours the info strip: black_1 when unfocused, colorAccent
 * when focused. onBindViewHolder sizes the main image from the asset's content size and starts
 * loading its picture. It then either shows the "see more" tile and stops, or binds the progress
 * bar, favourite, title and subtitle, watched, delete and premium indicators. mainImageWidth and
 * mainImageHeight are fields shared by all binds: bindMainImage writes them and bindTexts reads
 * the width afterwards, so that call order must be kept.
 */
package app.tv.presenters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.leanback.widget.BaseCardView;
import androidx.leanback.widget.Presenter;

import com.bumptech.glide.Glide;
import com.model.AssetTitle;
import com.model.AssetVod;
import com.model.CarouselElement;
import com.model.DashboardElement;
import com.model.epg.EpgEvent;
import com.toddnet.tv.R;

import app.config.ApiUrls;
import app.helpers.ImageLoader;
import app.helpers.LocaleUtils;

import org.joda.time.DateTime;

/**
 * A CardPresenter is used to generate Views and bind Objects to them on demand.
 */
public class CardPresenter extends Presenter {
    /**
     * Placeholders only; onCreateViewHolder replaces both with theme colours before any focus
     * change can occur.
     */
    private int focusedColor = Color.WHITE;
    private int unfocusedColor = Color.WHITE;
    /**
     * Set only through the two-argument constructor; it decides whether every card shows the
     * delete icon.
     */
    private boolean removable = false;

    /**
     * Scratch values rewritten on each bind, so they always hold the size of the card bound last.
     */
    private int mainImageWidth;
    private int mainImageHeight;

    private Context context;

    public CardPresenter(Context context) {
        this.context = context;
    }

    public CardPresenter(Context context, boolean removable) {
        this.context = context;
        this.removable = removable;
    }

    /**
     * Looks up the card's child views once per holder, so binds do not repeat findViewById;
     * premiumIcon may be absent from the layout and is null-checked before use.
     */
    public class CardViewHolder extends ViewHolder {
        public AppCompatImageView mainImage;
        public TextView premiumIcon;
        public AppCompatImageView favoriteIcon;
        public AppCompatImageView watchedIcon;
        public AppCompatImageView removedIcon;
        public TextView titleView;
        public TextView contentView;
        public LinearLayout infoLayout;
        public ProgressBar progressBar;


        public CardViewHolder(View view) {
            super(view);

            titleView = (TextView) view.findViewById(R.id.info_field_title);
            contentView = (TextView) view.findViewById(R.id.info_field_content);
            infoLayout = (LinearLayout) view.findViewById(R.id.info_layout);

            mainImage = (AppCompatImageView) view.findViewById(R.id.main_image);
            premiumIcon = (TextView) view.findViewById(R.id.premium_icon);
            favoriteIcon = (AppCompatImageView) view.findViewById(R.id.favorite_image);
            watchedIcon = (AppCompatImageView) view.findViewById(R.id.watched_image);
            removedIcon = (AppCompatImageView) view.findViewById(R.id.removed_image);
            progressBar = (ProgressBar) view.findViewById(R.id.continue_watching_progress);
        }
    }

    /**
     * Also stores the result in mainImageWidth as a side effect. A null size or any size other
     * than MEDIUM and SMALL (for example BANNER) yields the large width.
     */
    public int mainImageWidthFor(DashboardElement.ContentSize contentSize) {
        if (contentSize == null) {
            mainImageWidth = (int) context.getResources().getDimension(R.dimen.card_presenter_main_image_width_large);
            return mainImageWidth;
        }
        switch (contentSize) {
            case MEDIUM:
                mainImageWidth = (int) context.getResources().getDimension(R.dimen.card_presenter_main_image_width_medium);
                break;
            case SMALL:
                mainImageWidth = (int) context.getResources().getDimension(R.dimen.card_presenter_main_image_width_small);
                break;
            default:
                mainImageWidth = (int) context.getResources().getDimension(R.dimen.card_presenter_main_image_width_large);
        }
        return mainImageWidth;
    }

    /**
     * Unlike the width lookup, this has no null guard: switching on a null enum throws
     * NullPointerException. bindMainImage therefore calls it only after checking that the content
     * size is non-null.
     */
    private int mainImageHeightFor(DashboardElement.ContentSize contentSize) {
        switch (contentSize) {
            case MEDIUM:
                mainImageHeight = (int) context.getResources().getDimension(R.dimen.card_presenter_main_image_height_medium);
                break;
            case SMALL:
                mainImageHeight = (int) context.getResources().getDimension(R.dimen.card_presenter_main_image_height_small);
                break;
            default:
                mainImageHeight = (int) context.getResources().getDimension(R.dimen.card_presenter_main_image_height_large);
        }
        return mainImageHeight;
    }

    /**
     * For sized assets, MEDIUM and SMALL images are center-cropped and every other size is
     * fit-centered. Without a content size the large dimensions are used and the scale type stays
     * as the caller set it.
     */
    private void bindMainImage(final AssetVod assetVod, CardViewHolder holder) {
        if (assetVod.getContentSize() != null) {
            mainImageWidth = mainImageWidthFor(assetVod.getContentSize());
            mainImageHeight = mainImageHeightFor(assetVod.getContentSize());

            holder.mainImage.setScaleType(ImageView.ScaleType.FIT_CENTER);

            switch (assetVod.getContentSize()) {
                case MEDIUM:
                    holder.mainImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    break;
                case SMALL:
                    holder.mainImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    break;
                default:
                    holder.mainImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }
        } else {
            mainImageHeight = (int) context.getResources().getDimension(R.dimen.card_presenter_main_image_height_large);
            mainImageWidth = (int) context.getResources().getDimension(R.dimen.card_presenter_main_image_width_large);
        }

        // New layout params replace any earlier ones, so a recycled holder always takes the size
        // of the current asset.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(mainImageWidth, mainImageHeight);

        holder.mainImage.setLayoutParams(layoutParams);
    }

    private void bindTexts(final AssetVod assetVod, CardViewHolder holder) {
        // BANNER cards get blank texts; all other sizes, including a null size, get a title and
        // subtitle.
        if (assetVod.getContentSize() != null && assetVod.getContentSize().equals(DashboardElement.ContentSize.BANNER)) {
            holder.titleView.setText("");
            holder.contentView.setText("");
        } else {
            bindTitle(assetVod, holder);
            bindSubtitle(assetVod, holder);
        }

        // Makes the info strip exactly as wide as the image and places it below the progress bar;
        // this relies on bindMainImage having set mainImageWidth earlier in the same bind.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mainImageWidth, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.BELOW, R.id.continue_watching_progress);
        holder.infoLayout.setLayoutParams(params);

    }

    /**
     * Resume progress takes priority over watch-list progress. The details duration must be three
     * colon-separated numbers (hours, minutes, seconds); any other shape makes the index or
     * parseInt throw. For example, "01:30:00" gives 5400, and a position of 2700 gives 2700 * 100
     * / 5400 = 50. The watch-list branch runs only when the first does not and the carousel
     * duration is positive: position 30 with duration 120 gives 25. Integer division truncates,
     * and with neither source the bar resets to 0.
     */
    private void bindProgress(final AssetVod assetVod, ProgressBar progressBar) {
        boolean isContinueWatching = assetVod != null && assetVod.getWatchProgress() != null && assetVod.getWatchProgress().getPosition() > 0;
        boolean isWatchListing = assetVod != null && assetVod.getCarouselElement() != null && assetVod.getCarouselElement().getPosition() > 0;
        int progressPercent = 0;

        if (isContinueWatching) {
            int duration = 0;

            if (assetVod.getDetails().getDuration() != null && !assetVod.getDetails().getDuration().isEmpty()) {
                String[] tokens = assetVod.getDetails().getDuration().split(":");
                duration = (Integer.parseInt(tokens[0])) * 60 * 60 + (Integer.parseInt(tokens[1])) * 60 + (Integer.parseInt(tokens[2]));
            }
            if (assetVod.getWatchProgress() != null && assetVod.getWatchProgress().getPosition() > 0 && duration > 0) {
                progressPercent = assetVod.getWatchProgress().getPosition() * 100 / duration;
            }

        } else if (isWatchListing && assetVod.getCarouselElement().getDuration() > 0) {
            progressPercent = assetVod.getCarouselElement().getPosition() * 100 / assetVod.getCarouselElement().getDuration();

        }

        // Makes the bar's background transparent so only the filled part is drawn over the card.
        progressBar.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
        progressBar.setProgress(progressPercent);
    }

    /**
     * Writes the event's start as day, abbreviated month and time, followed by " - " and the end
     * time. Returning true tells bindSubtitle to keep this text instead of the normal subtitle.
     */
    private boolean bindEpgSchedule(final AssetVod assetVod, CardViewHolder holder) {
        EpgEvent epgEvent = assetVod.getEpgEvent();

        if (epgEvent != null) {
            String timeText = DateFormat.format("dd MMM HH:mm", new DateTime(epgEvent.getStartTime()).toDate()).toString() + " - " +
                    DateFormat.format("HH:mm", new DateTime(epgEvent.getEndTime()).toDate()).toString();

            if (timeText != null) {
                holder.contentView.setText(timeText);
                return true;
            }
        }

        return false;
    }

    /**
     * The delete icon is INVISIBLE rather than GONE when the presenter is not removable, so it
     * keeps its space. It sits above the info strip, aligned to its end, with the same margin on
     * all sides.
     */
    private void bindRemovedIcon(final AssetVod assetVod, AppCompatImageView removedImageView) {
        if (removable) {
            removedImageView.setVisibility(View.VISIBLE);
            removedImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_delete, null));
        } else {
            removedImageView.setVisibility(View.INVISIBLE);
        }

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.ABOVE, R.id.info_layout);
        layoutParams.addRule(RelativeLayout.ALIGN_END, R.id.info_layout);

        int margin = (int) context.getResources().getDimension(R.dimen.card_presenter_removed_image_margin);
        layoutParams.setMargins(margin, margin, margin, margin);

        removedImageView.setLayoutParams(layoutParams);
    }

    /**
     * Shows the heart when either the asset or its carousel element is flagged favourite;
     * INVISIBLE keeps the layout unchanged otherwise.
     */
    private void bindFavoriteIcon(final AssetVod assetVod, AppCompatImageView favoriteImageView) {
        boolean isFavorite = assetVod.isFavorite();
        boolean hasCarouselElementFavorite = assetVod.getCarouselElement() != null && assetVod.getCarouselElement().isFavorite();

        if (isFavorite || hasCarouselElementFavorite) {
            favoriteImageView.setVisibility(View.VISIBLE);
            favoriteImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_favorite_white, null));
        } else {
            favoriteImageView.setVisibility(View.INVISIBLE);
        }

        // The icon is aligned to the info strip's end, with the favourite margin on every side
        // except the top.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.ALIGN_END, R.id.info_layout);
        layoutParams.setMargins(
                (int) context.getResources().getDimension(R.dimen.card_presenter_favorite_image_margin),
                0,
                (int) context.getResources().getDimension(R.dimen.card_presenter_favorite_image_margin),
                (int) context.getResources().getDimension(R.dimen.card_presenter_favorite_image_margin));

        favoriteImageView.setLayoutParams(layoutParams);
    }

    /**
     * Same URL rule as elsewhere: the base URL is prepended unless the stored URL already contains
     * it; a null URL shows the image_not_found drawable.
     */
    private void loadImage(final AssetVod assetVod, CardViewHolder cardViewHolder) {
        if (assetVod.getImageUrl() != null) {
            String imageUrl = assetVod.getImageUrl().contains(ApiUrls.apiBaseUrl) ? assetVod.getImageUrl() : ApiUrls.apiBaseUrl + assetVod.getImageUrl();
            ImageLoader.load(imageUrl, 400, 225).into(cardViewHolder.mainImage);
        } else {
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.image_not_found);
            cardViewHolder.mainImage.setImageDrawable(drawable);
        }
    }

    /**
     * Returns true only when the asset has a detail title and its carousel element is marked
     * see-more. In that case it loads the bundled see_more image over the one loadImage started,
     * blanks both texts and hides all four icons. The caller stops binding after a true result, so
     * progress is not updated for this tile.
     */
    private boolean bindSeeMore(final AssetVod assetVod, CardViewHolder holder) {
        if (assetVod.getDetails() != null && assetVod.getDetails().getTitle() != null) {
            boolean isSeeMoreAsset = assetVod.getCarouselElement() != null ? assetVod.getCarouselElement().isSeeMore() : false;

            if (isSeeMoreAsset) {
                Glide.with(context).load(Uri.parse("file:///android_asset/see_more.jpg")).into(holder.mainImage);
                holder.titleView.setText("");
                holder.contentView.setText("");

                holder.premiumIcon.setVisibility(View.INVISIBLE);
                holder.watchedIcon.setVisibility(View.INVISIBLE);
                holder.favoriteIcon.setVisibility(View.INVISIBLE);
                holder.removedIcon.setVisibility(View.INVISIBLE);

                return true;
            }
        }

        return false;
    }

    /**
     * Subtitle priority: an EPG time range first, then the translation for the current language
     * code, then the plain subtitle.
     */
    private void bindSubtitle(final AssetVod assetVod, CardViewHolder holder) {
        if (bindEpgSchedule(assetVod, holder)) {
            return;
        }


        boolean hasSubtitleTranslation = assetVod.getSubtitleTranslations() != null && assetVod.getSubtitleTranslations().get(LocaleUtils.getLanguageCode()) != null;

        if (hasSubtitleTranslation) {
            holder.contentView.setText(assetVod.getSubtitleTranslations().get(LocaleUtils.getLanguageCode()));
        } else {
            holder.contentView.setText(assetVod.getSubtitle());
        }
    }

    /**
     * Uses the translated title for the current language when present, otherwise the details
     * title; details must then be non-null.
     */
    private void bindTitle(final AssetVod assetVod, CardViewHolder holder) {
        boolean hasTitleTranslation = assetVod.getTitleTranslations() != null && assetVod.getTitleTranslations().get(LocaleUtils.getLanguageCode()) != null &&
                assetVod.getTitleTranslations().get(LocaleUtils.getLanguageCode()).getTitle() != null;

        if (hasTitleTranslation) {
            holder.titleView.setText(assetVod.getTitleTranslations().get(LocaleUtils.getLanguageCode()).getTitle());
        } else {
            holder.titleView.setText(assetVod.getDetails().getTitle());
        }
    }

    /**
     * The watched icon shows when either the asset or its carousel element is flagged watched. It
     * sits above the info strip at its start edge, with only a bottom margin.
     */
    private void bindWatchedIcon(final AssetVod assetVod, AppCompatImageView watchedIconImageView) {
        boolean isWatched = assetVod.isWatched();
        boolean hasCarouselElementWatched = assetVod.getCarouselElement() != null && assetVod.getCarouselElement().isWatched();

        if (isWatched || hasCarouselElementWatched) {
            watchedIconImageView.setVisibility(View.VISIBLE);
            watchedIconImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_watching, null));
        } else {
            watchedIconImageView.setVisibility(View.INVISIBLE);
        }

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.ABOVE, R.id.info_layout);
        layoutParams.addRule(RelativeLayout.ALIGN_START, R.id.info_layout);
        layoutParams.setMargins(0, 0, 0, (int) context.getResources().getDimension(R.dimen.card_presenter_watched_image_margin));

        watchedIconImageView.setLayoutParams(layoutParams);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        AssetVod assetVod = (AssetVod) item;
        CardViewHolder cardViewHolder = (CardViewHolder) viewHolder;

        // Resets the scale type first, because bindMainImage changes it only for assets that have
        // a content size.
        cardViewHolder.mainImage.setScaleType(ImageView.ScaleType.CENTER);

        bindMainImage(assetVod, cardViewHolder);
        // The image is requested after the view has been given its size for this asset.
        loadImage(assetVod, cardViewHolder);

        // The see-more tile skips every binding below.
        if (bindSeeMore(assetVod, cardViewHolder)) {
            return;
        }

        bindProgress(assetVod, cardViewHolder.progressBar);
        bindFavoriteIcon(assetVod, cardViewHolder.favoriteIcon);
        bindTexts(assetVod, cardViewHolder);
        bindWatchedIcon(assetVod, cardViewHolder.watchedIcon);
        bindRemovedIcon(assetVod, cardViewHolder.removedIcon);

        // When the asset has its own visibility details, the icon shows only for
        // MISSING_SUBSCRIPTION. Otherwise the carousel element's details decide in the same way.
        // If neither has details, showPremiumIcon2 stays true and the icon is VISIBLE.
        if (cardViewHolder.premiumIcon != null) {
            boolean showPremiumIcon1 = false;

            if (assetVod.getVisibilityDetails() != null) {
                showPremiumIcon1 = assetVod.getVisibilityDetails() == CarouselElement.VisibilityDetails.MISSING_SUBSCRIPTION;
            }

            boolean showPremiumIcon2 = true;

            if (assetVod.getCarouselElement() != null && assetVod.getCarouselElement().getVisibilityDetails() != null) {
                showPremiumIcon2 = assetVod.getCarouselElement().getVisibilityDetails() == CarouselElement.VisibilityDetails.MISSING_SUBSCRIPTION;
            }

            if (assetVod.getVisibilityDetails() != null) {
                cardViewHolder.premiumIcon.setVisibility(showPremiumIcon1 ? TextView.VISIBLE : TextView.GONE);
            } else {
                cardViewHolder.premiumIcon.setVisibility(showPremiumIcon2 ? TextView.VISIBLE : TextView.GONE);
            }
        }
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
        // Clears the picture so a recycled card does not flash the previous asset's image.
        AppCompatImageView mainImageView = viewHolder.view.findViewById(R.id.main_image);
        mainImageView.setImageDrawable(null);
    }

    /**
     * Only the info strip inside card_presenter_layout changes colour; the image area is left as
     * is.
     */
    private void updateFocusBackground(View view, boolean hasFocus) {
        int color = hasFocus ? focusedColor : unfocusedColor;

        View mainLayout = view.findViewById(R.id.card_presenter_layout);
        LinearLayout linearLayout = (LinearLayout) mainLayout.findViewById(R.id.info_layout);

        linearLayout.setBackgroundColor(color);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        // The colours are reread from resources each time a holder is created and stored in fields
        // shared by all cards.
        unfocusedColor = ContextCompat.getColor(parent.getContext(), R.color.black_1);
        focusedColor = ContextCompat.getColor(parent.getContext(), R.color.colorAccent);

        final View content = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_card_presenter, parent, false);

        // The wrapper is built with the presenter's context, while the inflated content uses the
        // parent's context.
        FrameLayout frameLayout = new BaseCardView(context);

        // Focus lands on the wrapper, so the listener goes there and recolours the inner content.
        frameLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                updateFocusBackground(content, hasFocus);
            }
        });

        frameLayout.addView(content);

        // Cards must be focusable for D-pad navigation to reach them and trigger the focus
        // colours.
        frameLayout.setFocusable(true);
        frameLayout.setFocusableInTouchMode(true);

        return new CardViewHolder(frameLayout);
    }
}
