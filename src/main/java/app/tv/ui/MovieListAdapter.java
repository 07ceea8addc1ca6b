package app.tv.ui;

import android.content.Context;

import com.toddnet.tv.R;

/** Cards of the "see more" grid; the grid's columns size them. */
public class MovieListAdapter extends CarouselAdapter {

    public MovieListAdapter(Context context) {
        // Uses the small card layout and overrides no width hook.
        super(R.layout.list_item_carousel_small, context);
    }
}
