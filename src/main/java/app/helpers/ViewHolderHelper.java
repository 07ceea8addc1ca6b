package app.helpers;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import app.tv.ui.CarouselViewHolder;

/** Small view tweaks shared by the TV screens: focus, alpha, margins. */
public final class ViewHolderHelper {

    private static final long FADE_DURATION = 300;

    private ViewHolderHelper() {
    }

    /** A carousel card takes focus and shows it as its selected state. */
    public static void setup(CarouselViewHolder holder) {
        holder.rootView.setFocusable(true);
        // The selected state follows the focus, so selector drawables mark the focused card.
        holder.rootView.setOnFocusChangeListener((view, hasFocus) -> view.setSelected(hasFocus));
    }

    /** Moves focus into freshly shown content and keeps the system keyboard hidden (the app has its own). */
    public static void setupView(Context context, View view) {
        if (view == null) {
            return;
        }
        // hasFocus is also true when a child has the focus, and then the focus is left where it
        // is.
        if (!view.hasFocus()) {
            view.requestFocus();
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // A view that is not attached has no window token, and then the keyboard call is skipped.
        if (imm != null && view.getWindowToken() != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void prepareView(Activity activity, View view) {
        if (activity != null) {
            setupView(activity, view);
        }
    }

    public static void setAlpha(View view, float alpha) {
        if (view != null) {
            view.setAlpha(alpha);
        }
    }

    public static void setMargins(View view, int left, int top, int right, int bottom) {
        // Views whose parent uses other layout params are left unchanged.
        if (view != null && view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            params.setMargins(left, top, right, bottom);
            // Setting the params again makes the view lay out with the new margins.
            view.setLayoutParams(params);
        }
    }

    /** Takes focus away from the view and stops it from taking it again until made focusable. */
    public static void resetFocus(View view) {
        if (view != null) {
            // Made unfocusable first, so the focus search after clearFocus cannot land on this
            // view again.
            view.setFocusable(false);
            view.clearFocus();
        }
    }

    public static void fadeIn(View view) {
        if (view == null) {
            return;
        }
        // Alpha goes to 0 before the view is shown, so it never flashes at full opacity.
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(1f).setDuration(FADE_DURATION).start();
    }
}
