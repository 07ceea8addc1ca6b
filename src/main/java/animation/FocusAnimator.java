package animation;

import android.content.Context;
import android.view.View;

/**
 * Grows a view a little while it holds the focus and brings it back when it loses it.
 */
public class FocusAnimator {
    /**
     * 10% larger while focused.
     */
    private static final float FOCUSED_SCALE = 1.1f;

    private final long duration;

    public FocusAnimator(Context context) {
        // Read once, from the platform's short animation time.
        duration = context.getResources().getInteger(android.R.integer.config_shortAnimTime);
    }

    public void animateFocus(boolean hasFocus, View view) {
        // Scale 1 restores the normal size when the focus leaves.
        float scale = hasFocus ? FOCUSED_SCALE : 1f;
        view.animate().scaleX(scale).scaleY(scale).setDuration(duration).start();
    }
}
