/*
 * Shows one app settings row per bound item, where the item is an Integer position that picks
 * which of four setting views is visible. Each bind hides all four views and reveals the one for
 * that position. It then fills the language values from the settings fragment's view model and
 * sets the mobile data switch from AppPreferences. The switch listener is attached on bind and
 * removed on unbind, so a recycled holder never keeps a listener from an earlier row.
 */
package app.tv.presenters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.leanback.widget.Presenter;

import com.toddnet.tv.R;
import com.view.fragments.SettingsFragment;
import com.obrora.SettingItemView;
import com.obrora.SettingSwitchItemView;
import com.obrora.SettingsRowLayout;
import app.helpers.AppPreferences;

public class AppSettingsPresenter extends Presenter {

    /**
     * Supplies the view model that is read on every bind, so it must be usable before any row is
     * bound.
     */
    private SettingsFragment fragment;

    public AppSettingsPresenter(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    public class AppSettingsViewHolder extends Presenter.ViewHolder {

        public SettingItemView audioLanguageItem;
        public SettingItemView subtitleLanguageItem;
        public SettingItemView interfaceLanguageItem;
        public SettingSwitchItemView mobileDataSwitch;
        /**
         * Holds the switch state read from AppPreferences at bind time. Toggling the switch does
         * not update it.
         */
        public boolean mobileDataOn = false;

        public AppSettingsViewHolder(View view) {
            super(view);

            audioLanguageItem = (SettingItemView) view.findViewById(R.id.settings_item_audio_language);
            subtitleLanguageItem = (SettingItemView) view.findViewById(R.id.settings_item_subtitle_language);
            interfaceLanguageItem = (SettingItemView) view.findViewById(R.id.settings_item_interface_language);
            mobileDataSwitch = (SettingSwitchItemView) view.findViewById(R.id.settings_switch_item_mobile_data);
        }
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        AppSettingsViewHolder appSettingsViewHolder = (AppSettingsViewHolder) viewHolder;
        if(appSettingsViewHolder != null) {
            // All four views are hidden first because a recycled holder may still show the view
            // from its previous position.
            appSettingsViewHolder.audioLanguageItem.setVisibility(View.GONE);
            appSettingsViewHolder.subtitleLanguageItem.setVisibility(View.GONE);
            appSettingsViewHolder.interfaceLanguageItem.setVisibility(View.GONE);
            appSettingsViewHolder.mobileDataSwitch.setVisibility(View.GONE);

            // Positions 0 to 3 map to audio language, subtitle language, interface language and
            // mobile data. Any other Integer leaves the row with nothing visible, and an item that
            // is not an Integer throws ClassCastException.
            Integer position = (Integer) item;
            if (position == 0) {
                appSettingsViewHolder.audioLanguageItem.setVisibility(View.VISIBLE);
            } else if (position == 1) {
                appSettingsViewHolder.subtitleLanguageItem.setVisibility(View.VISIBLE);
            } else if (position == 2) {
                appSettingsViewHolder.interfaceLanguageItem.setVisibility(View.VISIBLE);
            } else if (position == 3) {
                appSettingsViewHolder.mobileDataSwitch.setVisibility(View.VISIBLE);
            }

            // An empty or null interface language leaves the view's existing value in place. The
            // audio and subtitle values below are written on every bind.
            if (!TextUtils.isEmpty(fragment.viewModel.getInterfaceLanguage()))
                appSettingsViewHolder.interfaceLanguageItem.setValue(fragment.viewModel.getInterfaceLanguage());
            appSettingsViewHolder.audioLanguageItem.setValue(fragment.viewModel.getAudioLanguage());
            appSettingsViewHolder.subtitleLanguageItem.setValue(fragment.viewModel.getSubtitleLanguage());

            // The preference stores the disabled state, so it is negated to get the switch
            // position. For example, a stored disabled value of false shows the switch on.
            boolean isMobileEnabled = !AppPreferences.isMobileDataDisabled();
            appSettingsViewHolder.mobileDataSwitch.setSwitched(isMobileEnabled);
            appSettingsViewHolder.mobileDataOn = isMobileEnabled;

            // Replaces any listener left from a previous bind. onUnbindViewHolder clears it again.
            appSettingsViewHolder.mobileDataSwitch.setSwitchListener((buttonView, isChecked) -> applyMobileData(buttonView, isChecked));
        }
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
        AppSettingsViewHolder appSettingsViewHolder = (AppSettingsViewHolder) viewHolder;
        appSettingsViewHolder.mobileDataSwitch.clearSwitchListener();
    }

    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // The layout is inflated with attachToRoot false so it can be added to the focusable
        // wrapper below.
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.settings_app_settings, parent, false);

        SettingsRowLayout innerLayout = new SettingsRowLayout(parent.getContext());
        innerLayout.addView(layoutView);
        // The wrapper, not the inflated content, is made focusable, so the whole row takes focus
        // as one unit.
        innerLayout.setFocusable(true);
        innerLayout.setFocusableInTouchMode(true);

        return new AppSettingsViewHolder(innerLayout);
    }

    private static void applyMobileData(CompoundButton buttonView, boolean isChecked) {
        AppPreferences.setMobileDataDisabled(isChecked);
    }

}
