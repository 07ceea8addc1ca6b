/*
 * Reuses InfoSectionPresenter's inflation and binding with a one-entry label table, so index 0 is
 * the only valid item. It supplies its own LoginViewHolder subclass through the newViewHolder
 * hook.
 */
package presenters;

import android.view.View;

import com.toddnet.tv.R;
import com.view.fragments.SettingsFragment;

/** The settings' login row: item 0 opens the login screen. */
public class LoginSectionPresenter extends InfoSectionPresenter {
    public LoginSectionPresenter(SettingsFragment fragment) {
        super(fragment, new int[]{
                R.string.fragment_login_button_label_log_in
        });
    }

    public static class LoginViewHolder extends InfoViewHolder {
        public LoginViewHolder(View view) {
            super(view);
        }
    }

    /**
     * The override still returns an InfoViewHolder subtype, as the parent's bind and unbind casts
     * require.
     */
    @Override
    protected InfoViewHolder newViewHolder(View view) {
        return new LoginViewHolder(view);
    }
}
