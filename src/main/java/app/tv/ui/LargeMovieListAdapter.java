package app.tv.ui;

import android.content.Context;

import com.toddnet.tv.R;

/** Cards of the "see more" grid for a carousel of LARGE (portrait) elements. */
public class LargeMovieListAdapter extends CarouselAdapter {

    public LargeMovieListAdapter(Context context) {
        // Only the card layout differs from the base adapter.
        super(R.layout.list_item_carousel_large, context);
    }
}
