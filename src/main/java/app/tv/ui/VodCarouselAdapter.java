/*
 * Shows VOD assets as cards with a localized title, subtitle, poster and, on continue-watching
 * posters, watch progress. The card width is computed once in the constructor from two hooks that
 * subclasses may override. The list is owned by the adapter: setItems replaces it and addItems
 * appends to it, and each triggers a full refresh. A click opens the asset through the hosting
 * MainActivity.
 */
package app.tv.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.model.AssetTitle;
import com.model.AssetVod;
import com.obrora.ContinueWatchingImageView;
import com.view.activities.MainActivity;

import java.util.ArrayList;
import java.util.List;

import app.config.ApiUrls;
import app.helpers.DensityUtils;
import app.helpers.ImageLoader;
import app.helpers.LocaleUtils;

/** A horizontal or vertical list of VOD assets (episodes, continue watching); a click opens the asset. */
public class VodCarouselAdapter extends RecyclerView.Adapter<VodCarouselAdapter.VodViewHolder> {
    protected List<AssetVod> items = new ArrayList<>();
    private final int layoutResId;
    private final Context context;
    private int itemWidth;

    public VodCarouselAdapter(int layoutResId, Context context) {
        this.layoutResId = layoutResId;
        this.context = context;
        // The hooks are called from the constructor, before any subclass fields are set, so
        // overrides must return constants. For example, on a 1920 px screen with ratio 0.2, the
        // ratio gives 384. If 200 dp converts to 300 px, the card width is 300.
        if (getWidthRatio() > 0 && getFixedWidth() > 0) {
            int fromRatio = (int) (context.getResources().getDisplayMetrics().widthPixels * getWidthRatio());
            itemWidth = Math.min(fromRatio, (int) DensityUtils.dpToPx(getFixedWidth(), context));
        }
    }

    protected float getWidthRatio() {
        // A value of 0 from either hook leaves itemWidth at 0, so cards keep their layout width.
        return 0;
    }

    protected int getFixedWidth() {
        return 0;
    }

    public void setItems(List<AssetVod> newItems) {
        // The items are copied into the adapter's own list, so later changes to the caller's list
        // do not show until the next set or add.
        items.clear();
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    public void setEpisodes(List<AssetVod> episodes) {
        setItems(episodes);
    }

    public void addItems(List<AssetVod> newItems) {
        // New items go after the current ones. Positions of the existing cards do not change.
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    protected VodViewHolder createViewHolder(View rootView) {
        return new VodViewHolder(context, rootView);
    }

    @Override
    public VodViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
        // Only a computed width replaces the inflated layout's width.
        if (itemWidth > 0) {
            view.getLayoutParams().width = itemWidth;
        }
        return createViewHolder(view);
    }

    @Override
    public void onBindViewHolder(VodViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class VodViewHolder extends CarouselViewHolder {

        public VodViewHolder(Context context, View itemView) {
            super(context, itemView);
        }

        public void bind(int position) {
            final AssetVod vod = items.get(position);
            if (vod == null) {
                return;
            }
            // Looks up the title for the current language code, and falls back to the default
            // title when that entry or its text is missing.
            AssetTitle localized = vod.getTitles() != null ? vod.getTitles().get(LocaleUtils.getLanguageCode()) : null;
            AssetTitle title = localized != null && localized.getTitle() != null ? localized : vod.getTitle();
            if (titleText != null) {
                titleText.setText(title != null ? title.getTitle() : "");
            }
            if (subtitleText != null) {
                subtitleText.setText(vod.getSubTitle());
            }
            if (vod.getPosterUrl() != null) {
                ImageLoader.loadImageInto(ApiUrls.apiBaseUrl + vod.getPosterUrl(), 400, 225, loadingView).into(posterImage);
            } else {
                // Clearing Glide stops a recycled card from keeping the previous poster or a
                // pending load.
                Glide.with(posterImage).clear(posterImage);
            }
            // Both times must be positive, which also avoids dividing by zero. For example, 600 of
            // 2400 seconds gives 25.0 percent.
            if (posterImage instanceof ContinueWatchingImageView && vod.getWatchedSeconds() > 0 && vod.getTotalSeconds() > 0) {
                ((ContinueWatchingImageView) posterImage).loadPlayButton();
                ((ContinueWatchingImageView) posterImage).setPercentageWatched(vod.getWatchedSeconds() * 100.0f / vod.getTotalSeconds());
            } else if (posterImage instanceof ContinueWatchingImageView) {
                ((ContinueWatchingImageView) posterImage).clearPlayButton();
            }
            rootView.setTag(vod);
            // The context passed to the constructor must be a MainActivity, or the cast throws
            // when the card is clicked.
            rootView.setOnClickListener(view -> ((MainActivity) context).openAsset(vod, null));
        }
    }
}
