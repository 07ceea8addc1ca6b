package com.obrora;

import android.content.Context;
import android.widget.FrameLayout;

/** The focusable frame that holds one settings row; its children show its focus as their selected state. */
public class SettingsRowLayout extends FrameLayout {

    public SettingsRowLayout(Context context) {
        super(context);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, android.graphics.Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // On a ViewGroup, setSelected also passes the state to the children, so they show the
        // row's focus.
        setSelected(gainFocus);
    }
}
