/*
 * Gives the VOD carousel base the episode list layout, nothing else.
 */
package app.tv.ui;

import android.content.Context;

import com.toddnet.tv.R;

public class EpisodeRowAdapter extends VodCarouselAdapter {

    public EpisodeRowAdapter(Context context) {
        super(R.layout.list_item_episode, context);
    }

}
