/*
 * Uses the large card layout and keeps the base width hooks, so cards keep their layout sizes.
 */
package app.tv.ui;

import android.content.Context;

import com.toddnet.tv.R;

public class LargeCarousel extends CarouselAdapter {

    public LargeCarousel(Context context) {
        super(R.layout.list_item_carousel_large, context);
    }
}
