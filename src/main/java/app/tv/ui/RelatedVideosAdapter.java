/*
 * Binds a list of AssetVod items to poster cards inflated from a caller-supplied layout, and opens
 * the chosen video when a card is clicked. The constructor computes one card size, which
 * onCreateViewHolder applies to each poster view. onBindViewHolder delegates to
 * VideoViewHolder.bind, which loads the poster, shows watch progress and fills the text views from
 * localized or default titles. Subclasses shape the adapter through getWidthFraction,
 * getFixedWidth and createViewHolder, and through the protected fragment and landscape fields that
 * click handling reads. Clicks reach the rest of the app through MainActivity, which context must
 * be, and through EventBus events.
 */
package app.tv.ui;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.config.ApiUrls;
import com.model.AssetVod;
import com.toddnet.tv.R;
import com.view.activities.MainActivity;
import com.view.fragments.OpenVideoFragment;
import com.view.fragments.RelatedVideosFragment;
import com.obrora.ContinueWatchingImageView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import events.CloseVideoEvent;
import events.OpenVideoEvent;
import events.PlaybackStateEvent;

import app.helpers.DensityUtils;
import app.helpers.DisplayUtils;
import app.helpers.ImageLoader;
import app.helpers.LocaleUtils;

public class RelatedVideosAdapter extends RecyclerView.Adapter<RelatedVideosAdapter.VideoViewHolder>  {

    private Context context;
    /**
     * Owned by the adapter: setVideos copies items into this list instead of keeping the caller's
     * list.
     */
    protected List<AssetVod> videos;
    private int layoutId;
    /**
     * When non-null, cards act as related videos: bindTitle picks summary text, and a click
     * dismisses this fragment before the video opens.
     */
    protected RelatedVideosFragment fragment;

    protected boolean landscape = false;

    private int itemWidth;
    private int itemHeight;

    public RelatedVideosAdapter(int layoutId, Context context){
        super();
        this.layoutId = layoutId;
        this.context = context;
        videos = new ArrayList<>();
        computeItemSize(this.context);
    }

    /**
     * The width is the smaller of a share of the screen width and a fixed dp width, and the height
     * follows the 16:9 ratio. For example, on a 1920 px screen a fraction of 0.2 gives 384 px, and
     * 200 dp at density 2 gives 400 px, so the card is 384 by 216. With the base hooks both
     * returning 0, the size comes out as 0 by 0.
     */
    private void computeItemSize(Context context) {
        int screenWidth = DisplayUtils.getScreenWidth();
        int widthFromFraction = (int) (screenWidth * getWidthFraction());
        int widthFromDp = (int) DensityUtils.dpToPx(getFixedWidth(), context);
        itemWidth = Math.min(widthFromFraction, widthFromDp);
        itemHeight = (int) (itemWidth * getAspectRatio());
    }

    private void applyItemSize(VideoViewHolder holder) {
        // A zero size, as the base hooks give, leaves the layout's own poster dimensions in place.
        if (itemWidth <= 0 || itemHeight <= 0) {
            return;
        }

        // The existing LayoutParams object is changed in place; this runs before the view is
        // attached, so the values take effect at its first layout.
        ViewGroup.LayoutParams layoutParams = holder.posterImage.getLayoutParams();
        layoutParams.width = itemWidth;
        layoutParams.height = itemHeight;
    }

    private float getAspectRatio() {
        return 0.5625f; // 16:9
    }

    protected float getWidthFraction() {
        return 0;
    }

    protected int getFixedWidth() {
        return 0;
    }

    /**
     * Hook for subclasses that need their own holder type; onCreateViewHolder creates every holder
     * through it.
     */
    protected VideoViewHolder createViewHolder(View v) {
        return new VideoViewHolder(context, v);
    }


    class VideoViewHolder extends CarouselViewHolder {

        /**
         * Read once, when the holder is created, so the holder uses that country code for all of
         * its later binds.
         */
        private String locale = LocaleUtils.getCurrentCountryCode();
        public TextView briefText;

        VideoViewHolder(Context context, View v) {
            super(context, v);
            briefText = (TextView) v.findViewById(R.id.movie_title_brief);
        }

        /*
        Highlights the title and subtitle, then forwards the event to the previous focus listener.
         */
        private void onFocusChanged(View.OnFocusChangeListener prevFocusListener, View view, boolean focused) {
            setFocusHighlight(focused, view.findViewById(R.id.movie_title));
            setFocusHighlight(focused, view.findViewById(R.id.movie_subtitle));
            prevFocusListener.onFocusChange(view, focused);
        }

        /**
         * context must be a MainActivity, since the casts here throw otherwise. Dialogs are
         * dismissed before any navigation starts.
         */
        private void onVideoClick(AssetVod video, View view) {
            ((MainActivity) RelatedVideosAdapter.this.context).dismissDialogs();

            // Continue-watching posters post the video id as a PlaybackStateEvent before the video
            // opens.
            if (posterImage instanceof ContinueWatchingImageView) {
                EventBus.getDefault().post(new PlaybackStateEvent(video.getId()));
            }

            // The orientation is requested before the video screen is shown.
            if (landscape)
                ((MainActivity) RelatedVideosAdapter.this.context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

            // When a video screen is already current, the video is handed to it by event and no
            // new fragment is created. Otherwise a new OpenVideoFragment is created, the
            // related-videos fragment is dismissed, the new fragment is shown, and CloseVideoEvent
            // is posted after it.
            if(MainActivity.currentFragmentTag.equals("OpenVideoFragment")) {
                EventBus.getDefault().post(new OpenVideoEvent(video));
            } else {
                OpenVideoFragment openVideoFragment = OpenVideoFragment.newInstanceWithRotation(video, landscape);
                if (fragment != null) {
                    fragment.dismiss();
                }
                ((MainActivity) RelatedVideosAdapter.this.context).showContentFragment(openVideoFragment, "OpenVideoFragment");
                EventBus.getDefault().post(new CloseVideoEvent());
            }
        }

        private void bindTitle(AssetVod videoAsset, TextView titleText){
            if (titleText == null){
                return;
            }
            // Related-video cards use the localized long summary first, then the short one; other
            // cards use the localized brief first, then the default brief. Because &&
            // short-circuits, no getter is called on a missing object. For example, a related card
            // whose locale entry has only a short summary shows that summary, and one with no
            // localized entry shows an empty string, since this mode never falls back to the
            // default title.
            boolean inRelatedVideos = (fragment != null);
            boolean hasTitle = (videoAsset.getTitle() != null) ? true : false;
            boolean hasBrief = hasTitle && (videoAsset.getTitle().getTitleBrief() != null) ? true : false;
            boolean hasLocalizedTitles = (videoAsset.getTitles() != null) ? true : false;
            boolean hasLocalizedContent = hasLocalizedTitles && (videoAsset.getTitles().get(locale) != null) ? true : false;
            boolean hasLocalizedLongText = hasLocalizedTitles && hasLocalizedContent && (videoAsset.getTitles().get(locale).getSummaryLong() != null) ? true : false;
            boolean hasLocalizedShortText = hasLocalizedTitles && hasLocalizedContent && (videoAsset.getTitles().get(locale).getSummaryShort() != null) ? true : false;
            boolean hasLocalizedBrief = hasLocalizedTitles && hasLocalizedContent && (videoAsset.getTitles().get(locale).getTitleBrief() != null) ? true : false;

            String title = inRelatedVideos && hasLocalizedLongText ? (videoAsset.getTitles().get(locale).getSummaryLong())
                    : inRelatedVideos && hasLocalizedShortText ? (videoAsset.getTitles().get(locale).getSummaryShort())
                    : !inRelatedVideos && hasLocalizedBrief ? (videoAsset.getTitles().get(locale).getTitleBrief())
                    : !inRelatedVideos && hasBrief ? (videoAsset.getTitle().getTitleBrief())
                    : "";
            titleText.setText(title);
        }

        private void bindBrief(AssetVod videoAsset, TextView briefText){
            if (briefText == null){
                return;
            }
            boolean hasTitle = (videoAsset.getTitle() != null) ? true : false;
            boolean hasBrief = hasTitle && (videoAsset.getTitle().getTitleBrief() != null) ? true : false;
            boolean hasLocalizedTitles = (videoAsset.getTitles() != null) ? true : false;
            boolean hasLocalizedContent = hasLocalizedTitles && (videoAsset.getTitles().get(locale) != null) ? true : false;
            boolean hasLocalizedBrief = hasLocalizedTitles && hasLocalizedContent && (videoAsset.getTitles().get(locale).getTitleBrief() != null) ? true : false;

            // The localized brief is used before the default brief; with neither, the text is set
            // to an empty string so a recycled view does not keep text from an earlier bind.
            String title =  hasLocalizedBrief ? (videoAsset.getTitles().get(locale).getTitleBrief())
                    : hasBrief ? (videoAsset.getTitle().getTitleBrief())
                    : "";
            briefText.setText(title);
        }

        public void bindSubtitle(AssetVod videoAsset, TextView subtitle) {
            // Uses the localized entry's title whenever that entry exists; otherwise it uses the
            // default title, or an empty string when the asset has no default title.
            String subtitleText = ((videoAsset.getTitles() != null) && (videoAsset.getTitles().get(locale)) != null) ? videoAsset.getTitles().get(locale).getTitle() : (videoAsset.getTitle() != null) ? videoAsset.getTitle().getTitle() : "";
            subtitle.setText(subtitleText);
        }

        public void bind(int position) {
            final AssetVod video = videos.get(position);
            if (video == null) {
                return;
            }

            // Captures the selectionListener field rather than the view's current listener, so
            // rebinding a recycled holder replaces the wrapper instead of wrapping it again.
            View.OnFocusChangeListener prevFocusListener = selectionListener;
            rootView.setOnFocusChangeListener((v, hasFocus) -> onFocusChanged(prevFocusListener, v, hasFocus));

            // The poster is requested at 400 by 225, the same 16:9 ratio used for the card size.
            ImageLoader.loadImageUncachedInto(ApiUrls.apiBaseUrl + video.getPosterUrl(), 400, 225, loadingView)
                    .into(posterImage);

            if (posterImage instanceof ContinueWatchingImageView) {
                // Progress is drawn only when some time was watched and the total is non-zero,
                // which also prevents division by zero; 30 of 120 seconds gives 25 percent.
                // Otherwise the play button is cleared, so a recycled holder does not keep an
                // earlier one.
                if (video.getWatchedSeconds() > 0 && video.getTotalSeconds() != 0) {
                    ((ContinueWatchingImageView) posterImage).loadPlayButton();
                    ((ContinueWatchingImageView) posterImage).setPercentageWatched(video.getWatchedSeconds() * 100.0f / video.getTotalSeconds());
                } else {
                    ((ContinueWatchingImageView) posterImage).clearPlayButton();
                }
            }

            watchedIcon.setVisibility( (video.isWatched()) ? View.VISIBLE : View.GONE );

            bindSubtitle(video, titleText);
            bindBrief(video, briefText);
            bindTitle(video, subtitleText);

            rootView.setTag(video);

            // Only the first card takes focus and selection when bound, and this happens again
            // each time position 0 is rebound.
            if (position == 0) {
                rootView.setFocusable(true);
                rootView.requestFocus();
                rootView.setSelected(true);
            }

            rootView.setOnClickListener((v) -> onVideoClick(video, v));
        }
    }

    /**
     * Losing focus also resets alpha to 1; gaining focus leaves alpha unchanged.
     */
    public void setFocusHighlight(boolean hasFocus, View view){
            if (hasFocus){
                view.setBackground(new ColorDrawable(context.getResources().getColor(R.color.colorAccent)));
            }else{
                view.setBackground(new ColorDrawable(context.getResources().getColor(android.R.color.transparent)));
                view.setAlpha(1.0f);
            }
    }

    @Override
    public void onBindViewHolder(VideoViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        // Every card root is made focusable so d-pad navigation can reach it.
        view.setFocusable(true);

        VideoViewHolder holder = createViewHolder(view);
        applyItemSize(holder);
        return holder;
    }


    /**
     * videos must not be null, since addAll throws on a null collection; notifyDataSetChanged then
     * rebinds every visible card.
     */
    public void setVideos(List<AssetVod> videos) {
        this.videos.clear();
        this.videos.addAll(videos);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }
}
