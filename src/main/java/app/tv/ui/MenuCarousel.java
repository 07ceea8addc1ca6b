/*
 * Menu carousel cards on list_item_carousel_menu, with a width ratio of 0.2 and a fixed width of
 * 200 for CarouselAdapter's sizing.
 */
package app.tv.ui;

import android.content.Context;

import com.toddnet.tv.R;

public class MenuCarousel extends CarouselAdapter {

    public MenuCarousel(Context context) {
        super(R.layout.list_item_carousel_menu, context);
    }

    @Override
    protected float getWidthRatio() {
        return 0.2f;
    }

    @Override
    protected int getFixedWidth() {
        return 200;
    }
}
