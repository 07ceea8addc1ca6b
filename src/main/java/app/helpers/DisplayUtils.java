/*
 * Reads the width and height of the system's default display in pixels, not the size of any
 * window.
 */
package app.helpers;

import android.content.res.Resources;

/**
 * Size of the screen in pixels.
 */
public class DisplayUtils {

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}
