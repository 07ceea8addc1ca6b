package animation;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.toddnet.tv.R;

/** Marks the focused control of the player with the highlight colour. */
public class FocusHighlighter {
    private final Context context;

    public FocusHighlighter(Context context) {
        this.context = context;
    }

    public void applyFocus(boolean hasFocus, View view) {
        // Losing the focus sets a transparent colour, which replaces any background the view had
        // before.
        view.setBackgroundColor(hasFocus ? ContextCompat.getColor(context, R.color.red_1) : Color.TRANSPARENT);
    }
}
