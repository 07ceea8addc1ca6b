package com.obrora;

import android.content.Context;
import android.widget.RelativeLayout;

import com.toddnet.tv.R;

/**
 * Shown in place of a list that has nothing in it (an empty watchlist or dashboard).
 */
public class EmptyStateLayout extends RelativeLayout {

    public EmptyStateLayout(Context context) {
        super(context);
        // With this view as root, the inflated layout is attached as its child.
        inflate(context, R.layout.empty_state_layout, this);
    }
}
