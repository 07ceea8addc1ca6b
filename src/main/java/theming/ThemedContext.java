package theming;

import android.content.Context;
import android.view.ContextThemeWrapper;

/** A context that inflates views with the given style as its theme (the card presenters' CustomImageCardTheme). */
public class ThemedContext extends ContextThemeWrapper {

    public ThemedContext(Context base, int themeResId) {
        super(base, themeResId);
    }
}
