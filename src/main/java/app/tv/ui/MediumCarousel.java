/*
 * Sizes medium cards to a quarter of screen width, capped at 256 dp: a 1920 px screen gives 480 px
 * when under the cap.
 */
package app.tv.ui;

import android.content.Context;

import com.toddnet.tv.R;

public class MediumCarousel extends CarouselAdapter {

    public MediumCarousel(Context context) {
        super(R.layout.list_item_carousel_medium, context);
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
