package presenters;

import com.toddnet.tv.R;
import com.view.fragments.SettingsFragment;

/** The settings' profile row: items 0..4 change the password, open the channel lists, change the PIN, edit the locked channels and log out. */
public class ProfileSectionPresenter extends InfoSectionPresenter {
    public ProfileSectionPresenter(SettingsFragment fragment) {
        // The order of labels fixes what items 0..4 show; reordering the labels changes each
        // index's meaning.
        super(fragment, new int[]{
                R.string.settings_profile_change_password,
                R.string.settings_profile_channel_lists,
                R.string.settings_profile_change_pin,
                R.string.settings_profile_locked_channels,
                R.string.settings_profile_logout
        });
    }
}
