/*
 * A RelativeLayout that only stores an integer visibility status, which callers set and read; the
 * layout itself never reads it.
 */
package com.dorreria;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class GridDrawerLayout extends RelativeLayout {
    private int visibilityStatus;

    public GridDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getVisibilityStatus() {
        return visibilityStatus;
    }

    public void setVisibilityStatus(int visibilityStatus) {
        this.visibilityStatus = visibilityStatus;
    }
}
