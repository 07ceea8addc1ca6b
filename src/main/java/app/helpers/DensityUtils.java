/*
 * Converts density-independent pixels to pixels; for example, 10 dp at 320 dpi gives 10 × (320 /
 * 160) = 20 px.
 */
package app.helpers;

import android.content.Context;

public class DensityUtils {

    public static float dpToPx(float dpi, Context context) {
        return (dpi * (context.getResources().getDisplayMetrics().densityDpi / 160f));
    }
}
