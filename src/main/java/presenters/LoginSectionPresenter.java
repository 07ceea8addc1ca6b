package presenters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import com.toddnet.tv.R;
import com.view.fragments.SettingsFragment;

/** The settings' login row: item 0 opens the login screen. */
public class LoginSectionPresenter extends Presenter {
    private static final int[] LABELS = {
            R.string.fragment_login_button_label_log_in
    };

    private final SettingsFragment fragment;

    public LoginSectionPresenter(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    public static class LoginViewHolder extends Presenter.ViewHolder {
        final TextView labelView;

        public LoginViewHolder(View view) {
            super(view);
            labelView = view.findViewById(R.id.settings_section_label);
        }
    }

    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_settings_section, parent, false);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        return new LoginViewHolder(view);
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        ((LoginViewHolder) viewHolder).labelView.setText(fragment.getString(LABELS[(Integer) item]));
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
        ((LoginViewHolder) viewHolder).labelView.setText(null);
    }
}
