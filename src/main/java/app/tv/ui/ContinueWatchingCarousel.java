/*
 * Gives the VOD carousel base the continue-watching card layout and a holder that, after the base
 * binds a card, shows or hides its watched icon from the item at that position.
 */
package app.tv.ui;

import android.content.Context;
import android.view.View;

import com.model.AssetVod;
import com.toddnet.tv.R;

public class ContinueWatchingCarousel extends VodCarouselAdapter {
    private Context context;

    public ContinueWatchingCarousel(Context context) {
        super(R.layout.list_item_continue_watching, context);
        this.context = context;
    }

    class ContinueWatchingViewHolder extends VodViewHolder {
        private View watchedIcon;

        ContinueWatchingViewHolder(Context context, View rootView) {
            super(context, rootView);
            watchedIcon = rootView.findViewById(R.id.watched_icon);
        }

        @Override
        public void bind(int position) {
            super.bind(position);
            AssetVod vod = ContinueWatchingCarousel.this.items.get(position);
            // A null entry returns before the icon is touched, leaving whatever a previous bind
            // set.
            if (vod == null) {
                return;
            }

            watchedIcon.setVisibility(vod.isWatched() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected VodViewHolder createViewHolder(View rootView) {
        return new ContinueWatchingViewHolder(context, rootView);
    }
}
