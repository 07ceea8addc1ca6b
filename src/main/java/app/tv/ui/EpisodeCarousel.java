/*
 * Gives the VOD carousel base the episode card layout, a 0.25 width ratio and a 256 fixed width.
 */
package app.tv.ui;

import android.content.Context;

import com.toddnet.tv.R;

public class EpisodeCarousel extends VodCarouselAdapter {

    public EpisodeCarousel(Context context) {
        super(R.layout.list_item_carousel_episode, context);
    }

    @Override
    protected float getWidthRatio() {
        return 0.25f;
    }

    @Override
    protected int getFixedWidth() {
        return 256;
    }
}
