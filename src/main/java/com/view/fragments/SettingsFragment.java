/*
 * Builds a Leanback settings browse screen from rows for subscriptions, app settings, profile,
 * info and login, and routes clicks on their items to navigation, dialogs and view-model calls.
 * onCreate fills a fresh root adapter with row objects, reuses any row already built in this
 * instance, and subscribes to LiveData from the account and registration view models. Those
 * observers open web pages, show a premium dialog, append subscription titles and restart at the
 * splash screen when the session ends. Most rows hold plain integers, and onItemClicked maps row
 * identity plus that integer to an action. Legal-document keys need tenantId, which onCreateView
 * reads from the userSession injected in onAttach.
 */
package com.view.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.leanback.app.BrowseSupportFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ClassPresenterSelector;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import app.helpers.DialogHelper;
import app.helpers.ExternalLinkOpener;
import app.helpers.UserSession;
import app.tv.presenters.AppSettingsPresenter;
import app.tv.presenters.AppSettingsPresenter.AppSettingsViewHolder;
import app.tv.presenters.CustomRowPresenter;
import presenters.InfoSectionPresenter;
import presenters.InfoSectionPresenter.InfoViewHolder;
import presenters.LoginSectionPresenter;
import presenters.LoginSectionPresenter.LoginViewHolder;
import presenters.ProfileSectionPresenter;
import app.tv.presenters.SettingsHeaderPresenter;
import presenters.SubscriptionTitlePresenter;
import presenters.ToggleViewHolder;
import app.viewmodel.AccountViewModel;
import app.viewmodel.ChangePinViewModel;
import app.viewmodel.RegistrationViewModel;

import bus.AppComponent;

import com.model.FavoriteChannelList;
import com.network.responses.login.Contact;
import com.network.responses.login.User;
import com.toddnet.tv.R;
import com.view.activities.LoginActivity;
import com.view.activities.MainActivity;
import com.view.activities.SplashScreenActivity;
import com.view.activities.WebActivity;
import com.obrora.PinPromptChecker;
import com.obrora.PlaybackRowPresenter;

import java.util.ArrayList;

public class SettingsFragment extends BrowseSupportFragment {
    /**
     * Package-private so FragmentComponentInjector can assign it. It must be set before
     * onCreateView reads the tenant id from it.
     */
    UserSession userSession;

    public AccountViewModel viewModel;
    private RegistrationViewModel subscriptionViewModel;
    private ChangePinViewModel favoriteChannelViewModel;
    private ArrayObjectAdapter rootAdapter;
    /**
     * Every received title is kept here, even when subscriptionAdapter is null because no user was
     * present.
     */
    private ArrayList<String> subscriptionTitles = new ArrayList<>();
    private ArrayObjectAdapter subscriptionAdapter;

    /**
     * Rows are kept as fields so onItemClicked can match the clicked row by reference, and so
     * onCreate builds each row only once per instance.
     */
    private PlaybackRowPresenter subscriptionsSection;
    private PlaybackRowPresenter appSettingsSection;
    private PlaybackRowPresenter profileSection;
    private PlaybackRowPresenter toggleSection;
    private PlaybackRowPresenter infoSection;
    private PlaybackRowPresenter loginSection;

    /**
     * Changed and read only through setPendingChanges and hasPendingChangesFlag.
     */
    private boolean hasPendingChanges = false;
    private MainActivity mainActivity;
    /**
     * Stays 0 until onCreateView runs. It is appended to dictionary keys, so tenant 7 gives
     * "TERMS_TENANT_ID_7".
     */
    private int tenantId;

    /**
     * Fed by getDictionaryText. Each emitted string is opened in WebActivity under the
     * EXTRA_WEB_URL extra.
     */
    private Observer<String> openWebUrlObserver = new Observer<String>() {
        @Override
        public void onChanged(String s) {
            Intent intent = new Intent(getContext(), WebActivity.class);
            intent.putExtra("EXTRA_WEB_URL", s);
            startActivity(intent);
        }
    };

    private Observer<String> openWebDialogObserver = new Observer<String>() {
        @Override
        public void onChanged(String openWebUrl) {

            // A null redirect URL shows no dialog.
            if (openWebUrl == null) {
                return;
            }

            showPremiumDialog(R.string.dialog_premium_content_button_open_web, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The link is opened outside the app through ExternalLinkOpener, not in
                    // WebActivity.
                    ExternalLinkOpener.open(getActivity(), openWebUrl);
                }
            });
        }
    };

    public static SettingsFragment newInstance(){
        return new SettingsFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Injection runs first so userSession is set early. The cast means the host activity must
        // be a MainActivity, or a ClassCastException follows.
        AppComponent.getInstance().inject(this);
        mainActivity = (MainActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With headers disabled, rows show as one vertical list, each titled by its own
        // HeaderItem.
        setHeadersState(HEADERS_DISABLED);
        setTitle(getString(R.string.navigation_drawer_settings));

        viewModel = ViewModelProviders.of(this).get(AccountViewModel.class);
        subscriptionViewModel = ViewModelProviders.of(this).get(RegistrationViewModel.class);
        favoriteChannelViewModel = ViewModelProviders.of(this).get(ChangePinViewModel.class);
        mainActivity = (MainActivity) getActivity();

        rootAdapter = new ArrayObjectAdapter(new CustomRowPresenter());
        User user = viewModel.getUser();

        // The subscriptions and profile rows appear only when a logged-in user exists. The
        // app-settings, info and login rows are always added.
        if (user != null) {
            if (null == subscriptionsSection) {
                // The presenter is chosen by item class: the User item gets the header presenter
                // and String items get the title presenter. The adapter therefore starts with the
                // user, and addSubscriptionTitle appends titles after it.
                ClassPresenterSelector subscriptionPresenterSelector = new ClassPresenterSelector();
                subscriptionPresenterSelector.addClassPresenter(User.class, new SettingsHeaderPresenter(this));
                subscriptionPresenterSelector.addClassPresenter(String.class, new SubscriptionTitlePresenter(this));

                subscriptionAdapter = new ArrayObjectAdapter(subscriptionPresenterSelector);
                subscriptionAdapter.add(viewModel.getUser());
                subscriptionsSection = new PlaybackRowPresenter(
                        new HeaderItem(getString(R.string.fragment_settings_subscriptions)), subscriptionAdapter);
            }

            rootAdapter.add(subscriptionsSection);
        }


        if (appSettingsSection == null) {
            ArrayObjectAdapter appSettingsAdapter = new ArrayObjectAdapter(new AppSettingsPresenter(this));
            // The integers are item indices. onItemClicked maps 0 to the first picker, 1 to the
            // third and 2 to the second.
            appSettingsAdapter.add(0);
            appSettingsAdapter.add(1);
            appSettingsAdapter.add(2);
            appSettingsSection = new PlaybackRowPresenter(
                    new HeaderItem(getString(R.string.fragment_settings_section_app_settings)),
                    appSettingsAdapter);
        }

        rootAdapter.add(appSettingsSection);

        if (user != null) {
            if (null == profileSection) {
                ArrayObjectAdapter profileAdapter = new ArrayObjectAdapter(new ProfileSectionPresenter(this));
                // Indices 0 to 4 map to add password, channel lists, change PIN, locked channels
                // and logout in onItemClicked.
                profileAdapter.add(0);
                profileAdapter.add(1);
                profileAdapter.add(2);
                profileAdapter.add(3);
                profileAdapter.add(4);
                profileSection = new PlaybackRowPresenter(
                        new HeaderItem(getString(R.string.fragment_settings_section_profile)), profileAdapter);
            }

            rootAdapter.add(profileSection);
        }

        if (infoSection == null) {
            ArrayObjectAdapter infoAdapter = new ArrayObjectAdapter(new InfoSectionPresenter(this));
            // Indices 0 to 3 select the terms, privacy, cookie and FAQ documents in
            // openLegalDocument.
            infoAdapter.add(0);
            infoAdapter.add(1);
            infoAdapter.add(2);
            infoAdapter.add(3);

            infoSection = new PlaybackRowPresenter(
                    new HeaderItem(getString(R.string.fragment_settings_section_info)),
                    infoAdapter);
        }

        rootAdapter.add(infoSection);

        if(loginSection == null){
            ArrayObjectAdapter loginAdapater = new ArrayObjectAdapter(new LoginSectionPresenter(this));
            loginAdapater.add(0);
            // This row is built without a HeaderItem, unlike the other rows.
            loginSection = new PlaybackRowPresenter(loginAdapater);
            loginSection.setPlaybackEnabled(false);
        }
        rootAdapter.add(loginSection);

        this.setAdapter(rootAdapter);

        this.setOnItemViewClickedListener((itemViewHolder, item, rowViewHolder, row) -> onItemClicked(itemViewHolder, item, rowViewHolder, row));

        this.setOnItemViewSelectedListener((itemViewHolder, item, rowViewHolder, row) -> {
        });

        // Each Boolean emitted here is forwarded to onPremiumChanged. All observers in onCreate
        // are bound to this fragment's lifecycle.
        viewModel.getLoading().observe(this, (Boolean isPremium) -> {
            this.onPremiumChanged(isPremium);
        });

        // Each emitted subscription title adds one item to the subscriptions row.
        viewModel.getActiveSubscriptions().observe(this, (String s) -> {
            this.addSubscriptionTitle(s);
        });

        subscriptionViewModel.getRedirectUrl().observe(this, openWebDialogObserver);

        // Any emission, true or false, ends the session in onSessionEnded.
        viewModel.getLoggedOut().observe(this, (Boolean isSessionEnded) -> {
            this.onSessionEnded(isSessionEnded);
        });

        viewModel.fetchCustomer();
        viewModel.getDictionaryText().observe(this, openWebUrlObserver);
    }

    /**
     * Rows are matched by reference, and items in the profile, app-settings, login and info rows
     * are cast to int, so those rows must hold only Integer items. Clicks on any other row fall
     * through with no effect.
     */
    private void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
        if (rootAdapter == null) {
            return;
        }

        if (row == subscriptionsSection) {
            // Only String title items start the subscription flow. Clicking the User header item
            // does nothing.
            if (item instanceof String) {
                openSubscriptionFlow();
            }
        } else if (row == profileSection) {
            int itemIndex = (int) item;

            if (itemIndex == 0) {
                showAddPasswordScreen();
            } else if (itemIndex == 1) {
                openChannelLists();
            } else if (itemIndex == 2) {
                openChangePin();
            } else if (itemIndex == 3) {
                showLockedChannelsPrompt();
            } else if (itemIndex == 4) {
                showLogoutDialog();
            }
        } else if (row == toggleSection) {
            // Clicking flips the holder's enabled flag and sets the switch to match, keeping the
            // two in step.
            ToggleViewHolder toggleViewHolder = (ToggleViewHolder) itemViewHolder;
            toggleViewHolder.switchView.requestFocus();
            boolean isActive = !toggleViewHolder.enabled;
            toggleViewHolder.switchView.setSwitched(isActive);
            toggleViewHolder.enabled = isActive;
        } else if (row == appSettingsSection) {
            AppSettingsViewHolder appSettingsHolder = (AppSettingsViewHolder) itemViewHolder;
            int itemIndex = (int) item;

            if (itemIndex == 0) {
                showFirstOptionPicker(appSettingsHolder);
            } else if (itemIndex == 1) {
                // The index order differs from the method names: index 1 opens the subtitle picker
                // and index 2 opens the interface-language picker.
                showThirdOptionPicker(appSettingsHolder);
            } else if (itemIndex == 2) {
                showSecondOptionPicker(appSettingsHolder);
            } else if (itemIndex == 3) {
                appSettingsHolder.mobileDataSwitch.requestFocus();
                boolean dataStatus = !appSettingsHolder.mobileDataOn;
                appSettingsHolder.mobileDataSwitch.setSwitched(dataStatus);
                appSettingsHolder.mobileDataOn = dataStatus;
            }
        } else if (row == loginSection){
            LoginViewHolder loginViewHolder =  (LoginViewHolder)itemViewHolder;
            int itemIndex = (int) item;

            if(itemIndex == 0){
                startActivity(new Intent(getContext(), LoginActivity.class));
            }
        }

        else if (row == infoSection) {
            InfoViewHolder infoViewHolder = (InfoViewHolder) itemViewHolder;
            int itemIndex = (int) item;

            openLegalDocument(infoViewHolder, itemIndex);
        }
    }

    /**
     * Each index picks a key prefix, and the tenant id completes the key. The loaded text comes
     * back through getDictionaryText into openWebUrlObserver, which opens WebActivity. Indices
     * outside 0 to 3 load nothing.
     */
    private void openLegalDocument(InfoViewHolder infoViewHolder, int itemIndex) {
        if (itemIndex == 0) {
            viewModel.loadDictionary("TERMS_TENANT_ID_" + tenantId);
        } else if (itemIndex == 1) {
            viewModel.loadDictionary("PRIVACY_TENANT_ID_" + tenantId);
        } else if (itemIndex == 2) {
            viewModel.loadDictionary("COOKIE_TENANT_ID_" + tenantId);
        } else if (itemIndex == 3) {
            viewModel.loadDictionary("FAQ_TENANT_ID_" + tenantId);
        }
    }

    public void showAddPasswordScreen() {
        ((MainActivity) getActivity()).showContentFragment(AddNewPasswordFragment.newInstance(), "AddNewPasswordFragment");
    }

    public void openChangePin() {
        ((MainActivity) getActivity()).showFragment(ChangePinFragment.newInstance(), "ChangePinFragment");
    }

    public void openChannelLists() {
        ((MainActivity) getActivity()).showFragment(FavoriteChannelListsFragment.newInstance(), "ChannelListsFragment");
    }

    /**
     * Opening the editor is passed as the action to PinPromptChecker.checkAndRun, which is built
     * from the user and the PIN view model. Without a user, nothing happens.
     */
    public void showLockedChannelsPrompt() {
        User user = viewModel.getUser();
        Context context = requireContext();

        if (user != null && context != null) {
            PinPromptChecker pinPromptChecker = new PinPromptChecker(user, favoriteChannelViewModel, context);
            pinPromptChecker.checkAndRun(() -> this.openLockedChannelsEditor(context));
        }
    }

    private void openLockedChannelsEditor(Context context) {
        // This fallback list, with id "-1" and no channels, is used when no locked list is stored.
        // Because its id list is empty, newInstance adds no LIST_CHANNEL_IDS argument for it.
        FavoriteChannelList locked = new FavoriteChannelList("-1", "Locked channels", new ArrayList<>());
        if (context != null) {
            FavoriteChannelList returnedChannel = favoriteChannelViewModel.loadLockedChannels(context);

            if (returnedChannel != null) {
                locked = returnedChannel;
            }
        }

        ((MainActivity) getActivity()).showFragment(EditLockedChannelsFragment.newInstance(locked), EditLockedChannelsFragment.fragmentTag);
    }

    public void showLogoutDialog() {
        // "Yes" goes to onLogoutConfirmed and "cancel" only dismisses the dialog.
        FragmentActivity activity = requireActivity();

        if (activity != null) {
            DialogHelper.showTwoButtonDialog(
                    activity,
                    true,
                    R.string.empty,
                    R.string.logout_confirmation,
                    R.string.yes,
                    (dialog, which) -> onLogoutConfirmed(dialog, which),
                    R.string.cancel,
                    (dialog, which) -> dismissDialog(dialog, which)
            );
        }
    }

    public void openSubscriptionFlow() {
        // The user id is read from the activity's session rather than this fragment's view model.
        // It is sent as a string, so user 42 becomes "42". The result returns through
        // getRedirectUrl to openWebDialogObserver.
        subscriptionViewModel.fetchOpenWebLink(String.valueOf(mainActivity.userSession.getUser().getId()));
    }

    private void addSubscriptionTitle(String title) {
        this.subscriptionTitles.add(title);

        if (this.subscriptionAdapter != null) {
            this.subscriptionAdapter.add(title);
        }

        // This refreshes the first two root rows. When a user exists, index 0 is the subscriptions
        // row, so its new title is redrawn.
        rootAdapter.notifyArrayItemRangeChanged(0, 2);
    }

    private void showPremiumDialog(int msgRes, DialogInterface.OnClickListener listener) {
        DialogHelper.showThemedDialog(getActivity(), true, R.string.fragment_settings_subscriptions_popup_title, R.string.fragment_settings_subscriptions_popup_message, msgRes, listener);
    }

    private void dismissAndNavigateBack(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * The dialog is closed first. Without a user there is nothing to log out of, so the login
     * screen is opened instead.
     */
    private void onLogoutConfirmed(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (viewModel.getUser() != null) {
            this.viewModel.logout();
        } else {
            startActivity(new Intent(getContext(), LoginActivity.class));
        }
    }

    public void showFirstOptionPicker(AppSettingsViewHolder appSettingsHolder) {
        // indexOf gives -1 when the shown value is not in the enabled options list. The same list
        // supplies both the dialog items and this index.
        int currentSelectedIndex = viewModel.getEnabledOptions().indexOf(appSettingsHolder.audioLanguageItem.getValue());

        DialogHelper.showSingleChoiceDialog(
                getActivity(),
                viewModel.getEnabledOptions(),
                currentSelectedIndex,
                (dialog, which) -> onFirstOptionPicked(appSettingsHolder, dialog, which));
    }

    private void onFirstOptionPicked(AppSettingsViewHolder appSettingsHolder, DialogInterface dialog, int which) {
        // which is a position in getEnabledOptions, so the list must not change between showing
        // the dialog and the pick.
        String selectedText = this.viewModel.getEnabledOptions().get(which);
        appSettingsHolder.audioLanguageItem.setValue(selectedText);

        dialog.dismiss();

        this.viewModel.setAudioLanguage(selectedText);
    }

    public void showSecondOptionPicker(AppSettingsViewHolder appSettingsHolder) {
        // The interface-language picker draws its choices from getDisabledOptions, unlike the
        // audio and subtitle pickers.
        int currentSelectedIndex = this.viewModel.getDisabledOptions().indexOf(appSettingsHolder.interfaceLanguageItem.getValue());

        DialogHelper.showSingleChoiceDialog(
                getActivity(),
                viewModel.getDisabledOptions(),
                currentSelectedIndex,
                (dialog, which) -> onSecondOptionPicked(appSettingsHolder, dialog, which)
        );
    }

    private void onSecondOptionPicked(AppSettingsViewHolder appSettingsHolder, DialogInterface dialog, int which) {
        String selectedText = this.viewModel.getDisabledOptions().get(which);
        appSettingsHolder.interfaceLanguageItem.setValue(selectedText);

        dialog.dismiss();

        // The language is stored before the activity restart is requested.
        this.viewModel.setLanguage(selectedText);

        ((MainActivity) getActivity()).restartWithLanguage();
    }

    public void showThirdOptionPicker(AppSettingsViewHolder appSettingsHolder) {
        // Subtitle choices come from the same enabled options list as audio.
        int currentSelectedIndex = this.viewModel.getEnabledOptions().indexOf(appSettingsHolder.subtitleLanguageItem.getValue());

        DialogHelper.showSingleChoiceDialog(
                getActivity(),
                viewModel.getEnabledOptions(),
                currentSelectedIndex,
                (dialog, which) -> onThirdOptionPicked(appSettingsHolder, dialog, which)
        );
    }

    private void onThirdOptionPicked(AppSettingsViewHolder appSettingsHolder, DialogInterface dialog, int which) {
        String selectedText = this.viewModel.getEnabledOptions().get(which);
        appSettingsHolder.subtitleLanguageItem.setValue(selectedText);

        dialog.dismiss();

        this.viewModel.setSubtitleLanguage(selectedText);
    }


    public void setPendingChanges(boolean hasPendingChanges) {
        this.hasPendingChanges = hasPendingChanges;
    }

    private void onPremiumStatusUpdated(boolean isPremium) {

    }

    private void onPremiumChanged(Boolean isPremium) {
        // The Boolean is compared with Boolean.TRUE, so null counts as not premium.
        this.onPremiumStatusUpdated(isPremium == Boolean.TRUE);
    }

    private void onSessionEnded(Boolean isSessionEnded) {
        // The emitted value is ignored: the splash screen is started and the host activity is
        // finished.
        startActivity(new Intent(getContext(), SplashScreenActivity.class));
        getActivity().finish();
    }

    @Override
    public void onResume(){
        super.onResume();
        ((MainActivity) getActivity()).onFragmentChanged("SettingsFragment");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The tenant id is read before the view is built, so userSession must already be injected.
        tenantId = userSession.getTenantId();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * This getter and getUser read through to the account view model, so they reflect its current
     * data.
     */
    public Contact getContact() {
        return viewModel.getContact();
    }

    public boolean hasPendingChangesFlag() {
        return this.hasPendingChanges;
    }

    public User getUser() {
        return viewModel.getUser();
    }
}
