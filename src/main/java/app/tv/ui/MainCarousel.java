/*
 * Sizes main cards to 31.25% of screen width, capped at 320 dp: a 1920 px screen gives 600 px when
 * that is below the cap.
 */
package app.tv.ui;

import android.content.Context;

import com.toddnet.tv.R;

public class MainCarousel extends CarouselAdapter {

    public MainCarousel(Context context) {
        super(R.layout.list_item_carousel_main, context);
    }

    @Override
    protected float getWidthRatio() {
        return 0.3125f;
    }

    @Override
    protected int getFixedWidth() {
        return 320;
    }
}
