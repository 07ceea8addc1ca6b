/*
 * Spreads the grid's items across the screen width when they fill less than the screen. The
 * leftover width is split evenly as item spacing, and half of one gap becomes the left margin. For
 * example, a 1920 px screen with 4 items of menu_width 400 px gives content 1600, spacing 80 and
 * margin 40. When the content is at least as wide as the screen, the spacing is 0. The method
 * needs an adapter, and the new RelativeLayout params replace any existing layout params.
 */
package com.obrora;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.RelativeLayout;

import androidx.leanback.widget.HorizontalGridView;

import com.toddnet.tv.R;

public class CustomHorizontalGridView extends HorizontalGridView {

    public CustomHorizontalGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void updateItemSpacing(DisplayMetrics metrics) {
        float contentWidth = getAdapter().getItemCount() * getResources().getDimensionPixelSize(R.dimen.menu_width);
        if (metrics.widthPixels > contentWidth) {
            float spacing = (metrics.widthPixels - contentWidth)/ getAdapter().getItemCount();

            setItemSpacing(Math.round(spacing));

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin =  Math.round(spacing) / 2 ;
            setLayoutParams(params);
            requestLayout();

        } else {
            setItemSpacing(0);
        }
    }
}
