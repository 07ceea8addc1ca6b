package com.obrora;

import android.content.Context;
import android.widget.FrameLayout;

/** The focusable root that the leanback presenters wrap their inflated item content in. */
public class ItemContainerLayout extends FrameLayout {

    /**
     * There is only this constructor, so the class cannot be inflated straight from XML.
     */
    public ItemContainerLayout(Context context) {
        super(context);
    }
}
