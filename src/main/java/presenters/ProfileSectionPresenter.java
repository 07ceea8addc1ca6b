package presenters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import com.toddnet.tv.R;
import com.view.fragments.SettingsFragment;

/** The settings' profile row: items 0..4 change the password, open the channel lists, change the PIN, edit the locked channels and log out. */
public class ProfileSectionPresenter extends Presenter {
    private static final int[] LABELS = {
            R.string.settings_profile_change_password,
            R.string.settings_profile_channel_lists,
            R.string.settings_profile_change_pin,
            R.string.settings_profile_locked_channels,
            R.string.settings_profile_logout
    };

    private final SettingsFragment fragment;

    public ProfileSectionPresenter(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    public static class ProfileViewHolder extends Presenter.ViewHolder {
        final TextView labelView;

        public ProfileViewHolder(View view) {
            super(view);
            labelView = view.findViewById(R.id.settings_section_label);
        }
    }

    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_settings_section, parent, false);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        return new ProfileViewHolder(view);
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        ((ProfileViewHolder) viewHolder).labelView.setText(fragment.getString(LABELS[(Integer) item]));
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
        ((ProfileViewHolder) viewHolder).labelView.setText(null);
    }
}
