/*
 * Hosts the TV interface: a horizontal menu built from dashboards passed in the launch extras, a
 * content container whose fragments are swapped in and out, and the routing of remote-control
 * keys. onCreate builds the menu and shows the channels screen, or the settings screen after a
 * language restart. onKeyDown lets the menu consume keys while it is visible and posts all other
 * keys as KeyPressEvent on EventBus. Menu choices go through onMenuItemSelected to showFragment or
 * showContentFragment. The static currentFragmentTag records the shown content, and most methods
 * branch on it. A session check runs every five minutes while started.
 */
package com.view.activities;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.exoplayer2.drm.DefaultDrmSessionManager;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.installations.FirebaseInstallations;
import com.syvitra.epg.EpgController;
import com.model.AssetVod;
import com.model.CarouselElement;
import com.model.DashboardElement;
import com.model.NavigationDrawerItem;
import com.model.PublicDashboard;
import com.model.epg.ChannelSchedule;
import com.model.epg.PlayableItem;
import com.model.epg.TimedEventListener;
import com.network.requests.TrackingRequest;
import com.toddnet.tv.R;
import com.view.fragments.ChannelsDialogFragment;
import com.view.fragments.ChannelsFragment;
import com.view.fragments.DashboardFragment;
import com.view.fragments.MenuContinueWatchingDialogFragment;
import com.view.fragments.MenuDashboardDialogFragment;
import com.view.fragments.OpenVideoFragment;
import com.view.fragments.SearchFragment;
import com.view.fragments.BaseFragment;
import com.view.fragments.ContinueWatchingGridFragment;
import com.view.fragments.MyWatchlistVerticalGridFragment;
import com.view.fragments.FavoriteChannelListsFragment;
import com.view.fragments.LeanbackDashboardFragment;
import com.view.fragments.SettingsFragment;
import com.view.fragments.EditLockedChannelsFragment;
import com.view.fragments.AddUpdateFavoriteChannelsFragment;
import com.dorreria.GridDrawerLayout;
import com.obrora.ChannelChangePreviewToastView;
import com.obrora.CustomHorizontalGridView;

import api.ApiClient;
import app.tv.presenters.NavigationDrawerPresenter;
import bus.AppComponent;
import androidx.core.util.Consumer;
import androidx.core.content.ContextCompat;
import app.viewmodel.RegistrationViewModel;
import drm.DrmSessionBuilder;
import login.LoginService;
import receivers.ConnectivityReceiver;
import service.ApiService;
import app.helpers.AppInitializer;
import app.helpers.AppLog;
import app.helpers.AppPreferences;
import app.helpers.ChannelRefresher;
import app.helpers.DialogHelper;
import app.helpers.ErrorDialogs;
import app.helpers.ExternalLinkOpener;
import app.helpers.LocaleUtils;
import app.helpers.NetworkUtils;
import app.helpers.UserSession;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTime;
import org.joda.time.base.AbstractInstant;

import events.ChangePasswordEvent;
import events.ChangeScreenEvent;
import events.CloseVideoEvent;
import events.FinishRegistrationEvent;
import events.KeyPressEvent;
import events.OpenAssetEvent;
import events.ShowPlayerControlsEvent;
import events.ShowSmallEpgEvent;
import events.ShowToolbarEvent;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements TimedEventListener so a timed EPG source can report date changes through
 * onTimeChanged and picked programmes through onItemChanged.
 */
public class MainActivity extends BaseActivity implements TimedEventListener<PlayableItem> {

    private static final String TAG = "MainActivity";

    /**
     * Menu entry types, compared against PublicDashboard.getType() when building icons, opening
     * dialogs and dispatching selections.
     */
    private static final String SPORT = "SPORT";
    private static final String EXIT = "EXIT";
    private static final String LIVE_TV = "LIVE_TV";
    private static final String MOVIES = "MOVIES";
    private static final String MY_WATCHLIST = "MY_WATCHLIST";
    private static final String CONTINUE_WATCHING = "CONTINUE_WATCHING";
    private static final String SETTINGS = "SETTINGS";
    private static final String SEARCH = "SEARCH";
    /**
     * Fragment-manager tags for the preview dialogs that the down key opens over a menu entry.
     */
    private static final String MENU_CHANNELS_TAG = "menu_channels_fragment";
    private static final String MENU_DASHBOARD_TAG = "menu_dashboard_fragment";
    private static final String MENU_CONTINUE_WATCHING_TAG = "menu_continue_watching_fragment";
    public static boolean isFirstRun = true;
    /**
     * Cleared in onResume.
     */
    public static boolean isPaused;
    public static boolean isInitialized;
    /**
     * Menu model; after setupMenu its index matches the adapter position and navigationItems, with
     * search first and settings and exit as the last two entries.
     */
    private List<PublicDashboard> dashboards = new ArrayList<>();
    ArrayList<NavigationDrawerItem> navigationItems;
    private NavigationDrawerPresenter menuAdapter;
    /**
     * Tag of the content fragment treated as current; getCurrentFragment looks it up by this tag.
     * Many checks compare it with == against string literals, which only match when the value was
     * itself assigned from an identical literal or compile-time constant, because Java interns
     * literals.
     */
    public static String currentFragmentTag = "";
    private CarouselElement selectedCarouselElement;
    private AssetVod selectedAsset;

    @BindView(R.id.navigation_drawer)
    public RelativeLayout navigationDrawer;
    @BindView(R.id.menu_recycler_view)
    CustomHorizontalGridView menuRecyclerView;
    @BindView(R.id.menu_black_line_layout)
    RelativeLayout menuBlackLine;
    @BindView(R.id.menu_dashboard_title)
    TextView menuDashboardTitle;
    @BindView(R.id.menu_dashboard_logo)
    ImageView menuDashboardLogo;
    @BindView(R.id.back_button_menu)
    TextView backButtonMenu;
    @BindView(R.id.back_button_menu_icon)
    ImageView backButtonMenuIcon;
    @BindView(R.id.drawerLayout)
    public GridDrawerLayout drawerLayout;
    @BindView(R.id.content_container)
    FrameLayout contentLayout;
    ApiClient apiClient;
    protected RegistrationViewModel viewModel;
    private String currentTitle;
    LoginService requestRetrier;
    /**
     * Error-count threshold for onConnectionError: a count of 4 or more shows the connection
     * dialog, while 3 does not.
     */
    private static final int API_REQUEST_COUNTER = 3;

    private MenuDashboardDialogFragment dashboardDialog;
    private MenuContinueWatchingDialogFragment continueWatchingDialog;
    private ChannelsDialogFragment channelsDialog;
    private List<DashboardElement> dashboardElements;

    public UserSession userSession;
    /**
     * Replaced by a new receiver in onCreate just before registration; onDestroy unregisters it.
     */
    private ConnectivityReceiver connectivityReceiver = new ConnectivityReceiver();
    private List<PublicDashboard> publicDashboardList;
    /**
     * Drives the periodic session check; created in onStart through startRefreshTimer and
     * cancelled in onStop.
     */
    private Timer refreshTimer;

    /**
     * Partial wake lock held from onResume until onPause.
     */
    private PowerManager.WakeLock wakeLock;
    /**
     * Menu position whose content is on screen; selecting that same position again only closes the
     * menu. It is written through setFocusedMenuIndex, which rejects the first and last positions.
     */
    private int focusedMenuIndex = 0;
    public EpgController epgManager;

    /**
     * When true, leaving the video screen with back does not mark the intent with
     * EXTRA_BACK_BUTTON; onBackPressed resets it to false once the video screen is popped.
     */
    private boolean openVideoBackFlag = false;
    /**
     * Built from the launch intent and the user session by initDrmSessionManager during onCreate.
     */
    public DefaultDrmSessionManager drmSessionManager = null;


    /**
     * Picks between the localized "current" label and a date formatted with the
     * format_calendar_epg_date pattern, by comparing only the day-of-month fields of now and the
     * given time in the default locale's calendar.
     */
    private void updateEpgDate(long dateInMs) {
        Calendar currentTime = Calendar.getInstance(Locale.getDefault());
        Calendar tvDate = Calendar.getInstance(Locale.getDefault());
        tvDate.setTimeInMillis(dateInMs);
        if (currentTime.get(Calendar.DAY_OF_MONTH) == tvDate.get(Calendar.DAY_OF_MONTH)) {

            String day = getString(R.string.channel_fragment_date_picker_current);
        } else {
            @SuppressLint("SimpleDateFormat") SimpleDateFormat dateFormat = new SimpleDateFormat
                    (getString(R.string.format_calendar_epg_date), Locale.getDefault());
            String date = dateFormat.format(dateInMs);


        }
    }

    /**
     * Returns a tri-state: null means the key was not handled and onKeyDown keeps processing it,
     * and true means it was consumed. Only DPAD_DOWN is handled. It opens a preview dialog for the
     * highlighted menu entry, and the dialog depends on that entry's type.
     */
    private Boolean handleMenuKey(int keyCode) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            int selectedPosition = menuAdapter.getSelectedPosition();
            // A null type becomes "" because switching on a null String throws a
            // NullPointerException; "" then falls through to the generic dashboard dialog.
            final String dashboardType = dashboards.get(selectedPosition).getType() != null ? dashboards.get(selectedPosition)
                    .getType() : "";
            switch (dashboardType) {
                case LIVE_TV:
                    // The live-TV dialog is handed epgManager so it can work with the same EPG
                    // state as the channels screen.
                    channelsDialog = ChannelsDialogFragment.newInstance(epgManager);
                    channelsDialog.show(getSupportFragmentManager(), MENU_CHANNELS_TAG);
                    return true;
                case CONTINUE_WATCHING:
                    continueWatchingDialog = MenuContinueWatchingDialogFragment.newInstance();
                    continueWatchingDialog.show(getSupportFragmentManager(), MENU_CONTINUE_WATCHING_TAG);
                    return true;
                // These entries have no preview dialog, but the down key is still consumed so
                // focus does not leave the menu.
                case MY_WATCHLIST:
                case SEARCH:
                case EXIT:
                case SETTINGS:
                    return true;
                default:
                    // Also reached by MOVIES, SPORT and any unknown or empty type.
                    dashboardDialog = MenuDashboardDialogFragment.newInstance(dashboards.get(selectedPosition));
                    dashboardDialog.show(getSupportFragmentManager(), MENU_DASHBOARD_TAG);
                    return true;
            }
        }
        return null;
    }

    /**
     * Takes ownership of the list passed in and mutates it: search is inserted at index 0, and
     * settings and exit are appended, so every server entry shifts up by one. For example, [HOME,
     * LIVE_TV, MOVIES] becomes [SEARCH, HOME, LIVE_TV, MOVIES, SETTINGS, EXIT], and LIVE_TV at
     * index 2 becomes the focused menu index.
     */
    private void setupMenu(final List<PublicDashboard> dashboards) {
        navigationItems = new ArrayList<>();
        this.dashboards = dashboards;

        PublicDashboard searchDashboard = new PublicDashboard();
        searchDashboard.setType("SEARCH");
        searchDashboard.setTitle(getString(R.string.dialog_search_title));
        this.dashboards.add(0, searchDashboard);

        PublicDashboard settingsDashboard = new PublicDashboard();
        settingsDashboard.setType(SETTINGS);
        settingsDashboard.setTitle(getString(R.string.navigation_drawer_settings));
        // Adding at size() appends, so exit ends up after settings as the last entry.
        this.dashboards.add(this.dashboards.size(), settingsDashboard);

        PublicDashboard exitDashboard = new PublicDashboard();
        exitDashboard.setType(EXIT);
        exitDashboard.setTitle(getString(R.string.dialog_exit_title));
        this.dashboards.add(this.dashboards.size(), exitDashboard);

        // Lets the grid's children take focus first, so the D-pad moves between menu items.
        menuRecyclerView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        menuAdapter = new NavigationDrawerPresenter(this, navigationItems);
        ArrayObjectAdapter rowsAdapter = new ArrayObjectAdapter(menuAdapter);

        // Each LIVE_TV entry records its index as the focused one, so with several the last one
        // wins. The list is complete at this point, so setFocusedMenuIndex already sees the final
        // size when it checks the first and last positions.
        for (PublicDashboard role : this.dashboards) {

            if (role.getType() != null && role.getType().equalsIgnoreCase(LIVE_TV)) {
                setFocusedMenuIndex(this.dashboards.indexOf(role));
            }

            // navigationItems and rowsAdapter are filled in the same order as dashboards, which
            // keeps adapter positions valid as dashboards indices.
            NavigationDrawerItem item = buildNavigationItem(role);
            navigationItems.add(item);
            rowsAdapter.add(item);
        }

        ItemBridgeAdapter itemBridgeAdapter = new ItemBridgeAdapter(rowsAdapter);
        menuRecyclerView.setAdapter(itemBridgeAdapter);

        // The current display metrics are read so the grid can space its items for the screen
        // size.
        DisplayMetrics displayMetric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetric);
        menuRecyclerView.updateItemSpacing(displayMetric);
    }

    private void showBackButton() {
        // Only the text view is null-checked; the icon is assumed to be bound whenever the text
        // is.
        if (backButtonMenu != null) {
            backButtonMenu.setVisibility(View.VISIBLE);
            backButtonMenuIcon.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Shows the channel-change preview over the content only when the channels fragment has no
     * preview of its own. A single toast view is created on first use and stored in epgManager, so
     * later calls reuse it and onMenuKeyPressed can hide it.
     */
    private void showChannelPreview(ChannelsFragment channelsFragment, boolean selectedLive) {

        if (!channelsFragment.isPreviewEnabled()) {
            ChannelChangePreviewToastView playerView = epgManager.getPreviewToast();
            if (playerView == null) {
                playerView = new ChannelChangePreviewToastView(getApplicationContext());
                epgManager.setPreviewToast(playerView);
            }
            playerView.showPreview(contentLayout, selectedLive);
            playerView.show();
        }
    }

    /**
     * Premium prompt used for live TV without an active subscription; the caller supplies the
     * confirm label and action, and cancel only dismisses the dialog.
     */
    private void showPremiumDialog(int buttonTitle, DialogInterface.OnClickListener okButtonHandler) {
        DialogHelper.showTwoButtonDialog(this, false,
                R.string.dialog_premium_content_title,
                R.string.dialog_premium_content_subtitle, buttonTitle, okButtonHandler, R.string.dialog_premium_content_button_cancel,
                (dialog, which) -> dismissPremiumOkDialog(dialog, which));
    }


    /**
     * Any earlier timer is cancelled first so that repeated onStart calls never leave two timers
     * running. The session check is scheduled only when a session token exists, first after 300000
     * ms (five minutes) and then every five minutes. It runs on the Timer's own thread, and
     * refreshSession only enqueues an asynchronous request.
     */
    private void startRefreshTimer() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
        refreshTimer = new Timer();
        if (userSession.getSessionToken() != null) {
            refreshTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    refreshSession();
                }
            }, 300000L, 300000L);
        }
    }

    /**
     * The title comes from the localized titles map keyed by the current language, falling back to
     * getTitle when there is no map or the entry is missing or empty. The icon is chosen by title
     * first (home, then TV shows) and only then by type, with the TV-shows icon as default. For
     * example, an entry titled with the home string but typed MOVIES gets ic_home.
     */
    private NavigationDrawerItem buildNavigationItem(final PublicDashboard publicDashboard) {
        NavigationDrawerItem item = new NavigationDrawerItem();
        String dashboardTitle = "";
        if (publicDashboard.getTitles() != null) {
            dashboardTitle = publicDashboard.getTitles().get(LocaleUtils.getCurrentLanguage());
        }
        if (dashboardTitle == null || dashboardTitle.isEmpty()) {
            dashboardTitle = publicDashboard.getTitle();
        }
        item.setTitle(dashboardTitle);
        String dashboardType = publicDashboard.getType();

        item.setImageUrl(publicDashboard.getIconUrl());

        if (dashboardTitle.equalsIgnoreCase(getString(R.string.navigation_drawer_home))) {
            item.setIconResource(R.drawable.ic_home);
        } else if (dashboardTitle.equalsIgnoreCase(getString(R.string.navigation_drawer_tv_shows))) {
            item.setIconResource(R.drawable.ic_tv_shows);
        } else if (dashboardType != null && dashboardType.equalsIgnoreCase(MOVIES)) {
            item.setIconResource(R.drawable.ic_movies);
        } else if (dashboardType != null && dashboardType.equalsIgnoreCase(SPORT)) {
            item.setIconResource(R.drawable.ic_sports);
        } else if (dashboardType != null && dashboardType.equalsIgnoreCase(LIVE_TV)) {
            item.setIconResource(R.drawable.ic_live_tv);
        } else if (dashboardType != null && dashboardType.equalsIgnoreCase(MY_WATCHLIST)) {
            item.setIconResource(R.drawable.ic_favorite_white);
        } else if (dashboardType != null && dashboardType.equalsIgnoreCase(CONTINUE_WATCHING)) {
            item.setIconResource(R.drawable.ic_watching);
        } else if (dashboardType != null && dashboardType.equalsIgnoreCase(EXIT)) {
            item.setIconResource(R.drawable.ic_power_settings);
        } else if (dashboardType != null && dashboardType.equalsIgnoreCase(SETTINGS)) {
            item.setIconResource(R.drawable.ic_settings);
        } else if (dashboardType != null && dashboardType.equalsIgnoreCase(SEARCH)) {
            item.setIconResource(R.drawable.ic_search);
        } else {
            item.setIconResource(R.drawable.ic_tv_shows);
        }

        return item;
    }


    /**
     * Returns true when it has shown a blocking dialog, and the caller must stop opening the
     * asset. Visibility and rights are read from the asset first and then from its carousel
     * element. For rights, an absent element gives "". A rights value of "PREVIEW" in any case
     * shows the preview dialog even when the subscription is missing, because it is checked first.
     */
    private boolean handleVodAccess(AssetVod selectedAsset) {

        final CarouselElement.VisibilityDetails visibilityDetails = selectedAsset.getVisibilityDetails() != null ? selectedAsset.getVisibilityDetails() : selectedAsset.getCarouselElement() != null ? selectedAsset.getCarouselElement().getVisibilityDetails() : null;
        final String requiredRights = selectedAsset.getRequiredRights() != null ? selectedAsset.getRequiredRights().name() : selectedAsset.getCarouselElement() == null ? "" : selectedAsset.getCarouselElement().getRequiredRights();
        if (requiredRights != null && requiredRights.equalsIgnoreCase("preview")) {
            DialogHelper.showPreviewDialog(this, selectedAsset);
            return true;
        }
        // Only a missing subscription or a suspension for non-payment blocks playback with the
        // premium dialog; any other visibility value lets the asset open.
        if (visibilityDetails != null && (visibilityDetails == CarouselElement.VisibilityDetails.MISSING_SUBSCRIPTION || visibilityDetails == CarouselElement.VisibilityDetails.SUSPENDED_NONPAYMENT)){
            DialogHelper.showThemedDialog(this, false,
                    R.string.dialog_premium_content_title,
                    R.string.dialog_premium_content_subtitle, R.string.dialog_premium_content_button_ok,
                    (dialog, which) -> dismissPremiumDialog(dialog, which));
            return true;
        }
        return false;
    }

    /**
     * Null-safe; each real dismissal also hands focus back to the content and closes the menu
     * through restoreContentFocusAndMenu.
     */
    private void dismissDialog(DialogFragment dialog) {
        if (dialog != null) {
            dialog.dismiss();
            restoreContentFocusAndMenu();
        }
    }

    private void restoreContentFocus() {
        restoreContentFocusAndMenu();

    }

    private static void dismissPremiumDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private static void dismissChangePinDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Confirming that the favourites editor should be left returns to the channel-lists screen;
     * showFragment records its tag.
     */
    private void openChannelListsOnYes(DialogInterface dialog, int which) {
        showFragment(FavoriteChannelListsFragment.newInstance(), "ChannelListsFragment");
    }

    private static void dismissFavoriteDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Confirming that the locked-channels editor should be left returns to settings and clears the
     * header, as the settings branch of onBackPressed does.
     */
    private void openSettingsOnYes(DialogInterface dialog, int which) {
        showFragment(SettingsFragment.newInstance(), "SettingsFragment");
        menuBlackLine.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        menuDashboardTitle.setVisibility(View.GONE);

    }

    /**
     * Opens the login screen and finishes this activity, so back cannot return to the signed-in
     * screens.
     */
    private void logoutAndRestart(DialogInterface dialog, int which) {
        dialog.dismiss();
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    /**
     * Observer of the API client's error count. A null value is ignored, and each value above
     * API_REQUEST_COUNTER shows a dialog whose OK sends the user to login. For example, 4 shows
     * the dialog and 3 does not.
     */
    private void onConnectionError(Integer numberOfErrors) {
        if (numberOfErrors == null) {
            return;
        }
        if (numberOfErrors > API_REQUEST_COUNTER) {
            DialogHelper.showMessageDialog(this, R.string.connection_error, R.string.ok, (dialog,
                                                                                          id) -> logoutAndRestart
                    (dialog, id));
        }
    }

    /**
     * Receives the redirect URL that the registration view model produces after fetchOpenWebLink.
     * A non-empty URL is opened externally, and null or empty shows the generic error.
     */
    private void onLoginStatus(String status) {
        if (!TextUtils.isEmpty(status)) {
            ExternalLinkOpener.open(this, status);
        } else {
            ErrorDialogs.showGenericError(this);
        }
    }

    /**
     * Cancel action of the exit dialog: it closes the menu and, over live TV, keeps the header
     * title hidden.
     */
    private void restoreMenuAfterExit(DialogInterface dialog, int which) {
        restoreContentFocusAndMenu();
        if (currentFragmentTag == "ChannelsFragment") {
            hideMenuTitle();
        }
    }

    private static void dismissPremiumOkDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void openSearch() {
        openSearchWithQuery(null);
    }

    /**
     * Records the search tag before the transaction, because showContentFragment does not record
     * it. The search screen always starts from an empty query, and the header title and back
     * button are hidden because search has neither.
     */
    private void openSearchWithQuery(String searchQuery) {
        currentFragmentTag = "SearchTVFragment";
        showContentFragment(SearchFragment.newInstance(""), currentFragmentTag);
        hideMenuTitle();
        hideBackButton();
    }

    /**
     * Central dispatch for a chosen menu entry, used by both the centre key and onMenuKeyPressed.
     * It first records the position as focused, though search and exit are rejected. It then sets
     * the header and opens the matching screen. The header title is read from navigationItems at
     * the same index, which relies on the alignment that setupMenu establishes.
     */
    private void onMenuItemSelected(final long selectedPosition, final List<PublicDashboard> dashboards) {

        setFocusedMenuIndex(menuAdapter.getSelectedPosition());

        String dashboardType = dashboards.get((int) selectedPosition).getType() != null ? dashboards
                .get((int) selectedPosition).getType() : "";

        // Live TV and settings show no header title; exit and search leave the header as it is;
        // every other entry shows its own title on the black line.
        if (dashboardType.equalsIgnoreCase(LIVE_TV) || dashboardType.equalsIgnoreCase(SETTINGS)) {
            hideMenuTitle();
        } else if (!dashboardType.equalsIgnoreCase(EXIT) && !dashboardType.equalsIgnoreCase
                (SEARCH)) {
            currentTitle = navigationItems.get((int) selectedPosition).getTitle();
            menuBlackLine.setBackgroundColor(getResources().getColor(R.color.black_1));
            menuDashboardTitle.setVisibility(View.VISIBLE);
            menuDashboardTitle.setText(currentTitle);
        }
        if (dashboardType.equalsIgnoreCase(MY_WATCHLIST)) {
            showFragment(MyWatchlistVerticalGridFragment.newInstance(), "MyWatchlistVerticalGridFragment");
        } else if (dashboardType.equalsIgnoreCase(SEARCH)) {
            restoreContentFocusAndMenu();
            openSearch();
        } else if (dashboardType.equalsIgnoreCase(EXIT)) {
            // Confirming exit finishes the activity and ends the whole process with
            // System.exit(0); cancelling puts the menu back through restoreMenuAfterExit.
            DialogHelper.showTwoButtonDialog(this, false, R.string.dialog_exit_title, R.string.dialog_exit_message, R
                    .string.dialog_exit_button_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                    System.exit(0);
                }
            }, R.string.dialog_exit_button_cancel, (dialog, which) -> restoreMenuAfterExit(dialog, which));
        } else if (dashboardType.equalsIgnoreCase(SETTINGS)) {
            showFragment(SettingsFragment.newInstance(), "SettingsFragment");
        } else if (dashboardType.equalsIgnoreCase(CONTINUE_WATCHING)) {
            showFragment(ContinueWatchingGridFragment.newInstance(), "ContinueWatchingVerticalGridFragment");
        } else if (dashboardType.equalsIgnoreCase(LIVE_TV)) {
            // Choosing live TV while the channels screen is already shown only refreshes its EPG
            // instead of stacking a second channels fragment.
            if (currentFragmentTag == "ChannelsFragment") {
                ChannelsFragment livetvFragment = (ChannelsFragment) getCurrentFragment();

                livetvFragment.refreshEpg();
                return;
            }

            // Static flag read by the channels screen; it is set before the fragment is created so
            // the new instance sees it.
            ChannelsFragment.openedFromMenu = true;
            // Only the exact, case-sensitive status "ACTIVE" opens live TV. Otherwise the premium
            // dialog's button asks the view model for a web link for the subscription's product
            // id, and the result arrives in onLoginStatus.
            if (userSession.getSubscriptionStatus().equals("ACTIVE")) {
                showContentFragment(ChannelsFragment.newInstance(), "ChannelsFragment");
            } else {
                showPremiumDialog(R.string.dialog_premium_content_button_open_web, new DialogInterface
                        .OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        viewModel.fetchOpenWebLink(String.valueOf(userSession.getSubscription().getProductId()));
                    }
                });
            }
            return;
        } else {

            // Every remaining type, including MOVIES, SPORT, unknown and empty ones, opens as a
            // generic dashboard.
            openDashboard(dashboards.get((int) selectedPosition));
        }
    }

    private void hideBackButton() {
        if (backButtonMenu != null) {
            backButtonMenu.setVisibility(View.INVISIBLE);
            backButtonMenuIcon.setVisibility(View.INVISIBLE);
        }
    }

    private void hideMenuTitle() {
        menuBlackLine.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        menuDashboardTitle.setVisibility(View.GONE);
    }

    /**
     * Ignores index 0 (search) and the last index (exit), so those entries never count as the
     * shown content. With six entries, 0 and 5 are ignored and 1 to 4, settings included, are
     * stored.
     */
    public void setFocusedMenuIndex(int focusedMenuIndex) {
        if (focusedMenuIndex != 0 && focusedMenuIndex != dashboards.size() - 1) {
            this.focusedMenuIndex = focusedMenuIndex;
        }
    }

    /**
     * Gives focus back to the content, sets the drawer status to 1 and clears the menu selection.
     * The back button's visibility then depends on the content: it is hidden over video, and over
     * live TV it is hidden when the overlay is visible or when the preview is enabled without the
     * overlay. Elsewhere it is shown. The channels cast assumes the fragment is found under its
     * tag.
     */
    public void hideNavigationDrawer() {
        contentLayout.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        drawerLayout.setVisibilityStatus(1);
        navigationDrawer.setVisibility(View.INVISIBLE);
        menuAdapter.clearSelection();
        if (currentFragmentTag == "OpenVideoFragment") {
            backButtonMenu.setVisibility(View.INVISIBLE);
            backButtonMenuIcon.setVisibility(View.INVISIBLE);
        } else if (currentFragmentTag == "ChannelsFragment") {
            ChannelsFragment livetvFragment = (ChannelsFragment) getCurrentFragment();
            if (livetvFragment.isPreviewEnabled() && !livetvFragment.isOverlayVisible()) {
                backButtonMenu.setVisibility(View.INVISIBLE);
                backButtonMenuIcon.setVisibility(View.INVISIBLE);
            }
            if (livetvFragment.isOverlayVisible()) {
                backButtonMenu.setVisibility(View.INVISIBLE);
                backButtonMenuIcon.setVisibility(View.INVISIBLE);
            }
        } else {
            backButtonMenu.setVisibility(View.VISIBLE);
            backButtonMenuIcon.setVisibility(View.VISIBLE);
        }

    }

    public void showNavigationDrawer() {
        // Blocking descendant focus on the content keeps D-pad focus inside the menu while it is
        // open; the back button is hidden because the menu covers it.
        contentLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        drawerLayout.setVisibilityStatus(View.VISIBLE);
        navigationDrawer.setVisibility(View.VISIBLE);
        menuAdapter.restoreFocus();
        backButtonMenu.setVisibility(View.INVISIBLE);
        backButtonMenuIcon.setVisibility(View.INVISIBLE);
    }

    /**
     * Runs in onCreate after AppComponent injection; before that, userSession is not assigned
     * anywhere in this class.
     */
    public void initDrmSessionManager() {

        DrmSessionBuilder builder = new DrmSessionBuilder(getIntent(),
                getApplicationContext());
        builder.setUserSession(userSession);
        drmSessionManager = builder.build();
    }


    /**
     * Entry point for ShowSmallEpgEvent; the preview is told whether the EPG is currently on the
     * live position.
     */
    public void showSmallEpg(ChannelsFragment channelsFragment) {
        showChannelPreview(channelsFragment, channelsFragment.getEpgView().isLive());
    }

    public void openNavigationMenu() {
        // Opens the drawer and lets the drawer itself take focus before its children, while the
        // content stays blocked.
        contentLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        showNavigationDrawer();
        drawerLayout.setVisibilityStatus(View.VISIBLE);
        drawerLayout.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
    }

    /**
     * Shows a long red snackbar over the content. Only the disabled-mobile-data message gets an
     * action, which turns on mobile data playback in the preferences.
     */
    public void showSnackbar(int messageId) {
        Snackbar snackbar = Snackbar.make(contentLayout, messageId, Snackbar.LENGTH_LONG);
        View snackbarView = snackbar.getView();

        snackbarView.setBackgroundColor(ContextCompat.getColor(this, R.color.red_1));

        snackbar.setActionTextColor(Color.WHITE);

        if (messageId == R.string.fragment_open_video_disabled_mobile_data) {
            snackbar.setAction(R.string.fragment_open_video_disabled_mobile_data_action, new View
                    .OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Enable mobile data playback.
                    AppPreferences.setMobileDataEnabled(true);
                }
            });
        }

        snackbar.show();
    }

    /**
     * Closes whichever of the three menu preview dialogs were opened; each one that exists is
     * dismissed and also triggers restoreContentFocusAndMenu.
     */
    public void dismissDialogs() {
        dismissDialog(channelsDialog);
        dismissDialog(continueWatchingDialog);
        dismissDialog(dashboardDialog);
    }

    public TextView getBackButtonView() {
        return backButtonMenu;
    }

    public ImageView getBackButtonIconView() {
        return backButtonMenuIcon;
    }

    /**
     * Looks up the fragment registered under currentFragmentTag; returns null if no fragment with
     * that tag has been added yet.
     */
    public Fragment getCurrentFragment() {
        return getSupportFragmentManager().findFragmentByTag(currentFragmentTag);
    }

    public int getFocusedMenuIndex() {
        return focusedMenuIndex;
    }

    public GridDrawerLayout getNavigationBar() {
        return drawerLayout;
    }

    public NavigationDrawerPresenter getMenuAdapter() {
        return menuAdapter;
    }

    /** The logo at the top of the screen, shown over Live TV when the list chooser has the focus. */
    public View getHeaderView() {
        return menuDashboardLogo;
    }

    /** The line behind the title at the top of the screen. */
    public View getHeaderBackground() {
        return menuBlackLine;
    }

    /**
     * Closes the menu and gives focus back to the content. On live TV with the preview enabled, it
     * also makes the EPG view focusable and focuses its current item so the D-pad lands in the
     * grid.
     */
    public void restoreContentFocusAndMenu() {
        contentLayout.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        hideNavigationDrawer();
        drawerLayout.setVisibilityStatus(1);
        if (currentFragmentTag == "ChannelsFragment") {
            if (((ChannelsFragment) getCurrentFragment()).isPreviewEnabled() && epgManager.getEpgView() != null) {
                epgManager.getEpgView().setFocusable(true);
                epgManager.getEpgView().requestFocus();
                epgManager.getEpgView().focusCurrentItem();
            }
        }
    }

    /**
     * The access check runs on the asset and then on an asset built from the element, and either
     * one can stop the open. The asset is then classified. Catch-up means an asset whose type is
     * not MOVIES, series means any series or season id, and live means an element with a channel
     * id, channel name or programme id. For example, a MOVIES asset with zero ids and no element
     * plays in the video screen, while an asset with seasonId 7 opens the channels screen.
     */
    public void openAsset(final AssetVod selectedAsset, final CarouselElement carouselElement) {
        if (selectedAsset != null && handleVodAccess(selectedAsset)) {
            return;
        }
        if (carouselElement != null && handleVodAccess(new AssetVod(carouselElement))) {
            return;
        }

        boolean isCatchUp = selectedAsset != null && selectedAsset.getAppVideoType() != AssetVod.AppVideoType.MOVIES;
        boolean isSeries = false;
        if (selectedAsset != null &&
                (selectedAsset.getSeriesId() != 0 || (selectedAsset.getSeasonIds() != null && !selectedAsset.getSeasonIds()
                        .isEmpty()) || selectedAsset.getSeasonId() != 0)) {
            isSeries = true;
        }
        boolean isLive = carouselElement != null &&
                (carouselElement.getChannelId() != 0 || (carouselElement.getChannelName() != null && !carouselElement.getChannelName()
                        .isEmpty()) || carouselElement.getProgramId() != 0);

        if (!isCatchUp && !isLive && !isSeries) {
            if (selectedAsset != null) {
                // The catch-up URL is cleared so the asset carries none into the plain video
                // screen.
                selectedAsset.getPlayback().setCatchupUrl(null);
            }
            OpenVideoFragment openVideoFragment = OpenVideoFragment.newInstanceWithElement(selectedAsset,
                    carouselElement, false);
            showContentFragment(openVideoFragment, "OpenVideoFragment");

        } else {

            ChannelsFragment channelsFragment = ChannelsFragment.newInstance();
            // For catch-up and series the asset's own carousel element is handed over; for live,
            // the element that was passed in is used.
            CarouselElement element = isCatchUp || isSeries ? selectedAsset.getCarouselElement() : carouselElement;
            channelsFragment.setCarouselElement(element);

            setFocusedMenuIndex(channelsFragment.getDefaultSpan());
            showContentFragment(channelsFragment, "ChannelsFragment");
        }
    }


    @Override
    public void onTimeChanged(long timeInMillis) {
        updateEpgDate(timeInMillis);
    }

    /**
     * Called when a programme is picked; the item is cast to ChannelSchedule, so every item
     * delivered here must be one. A past programme that is not live plays as catch-up when it has
     * a catch-up URL, and otherwise shows an old-event message. A live or future programme plays
     * as its channel. For example, a show that ended an hour ago with a URL plays as catch-up, and
     * one starting tomorrow tunes to the channel.
     */
    @Override
    public void onItemChanged(PlayableItem item, int channelZapType) {
        AssetVod selectedAsset = new AssetVod(item);
        AbstractInstant now = new DateTime();
        if (!((ChannelSchedule) item).isLive() && !now.isBefore(selectedAsset.getStartTime())) {
            if (!((ChannelSchedule) item).getCatchupUrl().isEmpty()) {
                selectedAsset.setVideoType(TrackingRequest.VideoType.CATCHUP);
                selectedAsset.getPlayback().setCatchupUrl(((ChannelSchedule) item).getCatchupUrl());
                showContentFragment(OpenVideoFragment.newInstanceWithRotation(selectedAsset, true), "OpenVideoFragment");
            } else {
                DialogHelper.showMessageDialog(this, R.string.channel_fragment_old_event_message, R
                        .string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        // After the message is closed, the flag is set to false when the preview
                        // toast is showing, and to true otherwise.
                        if (epgManager.getPreviewToast() != null && epgManager.getPreviewToast().isShown()) {
                            ChannelsFragment.openedFromMenu = false;
                        } else {
                            ChannelsFragment.openedFromMenu = true;
                        }
                    }
                });
            }
        } else {
            selectedAsset.setVideoType(TrackingRequest.VideoType.CHANNEL);
            selectedAsset.setChannelId(item.getChannelId());
            showContentFragment(OpenVideoFragment.newInstanceWithRotation(selectedAsset, true), "OpenVideoFragment");
        }

    }

    /**
     * Same selection path as the centre key in onKeyDown. Reselecting the focused entry only
     * closes the menu, and the last entry (exit) goes straight to dispatch without touching the
     * preview or the EPG.
     */
    public void onMenuKeyPressed() {
        hideNavigationDrawer();
        int selectedPosition = menuAdapter.getSelectedPosition();

        if (getFocusedMenuIndex() == selectedPosition) {
            restoreContentFocusAndMenu();
            return;
        }
        // Index of the last menu entry, which is exit after setupMenu.
        int size = dashboards.size() - 1;
        if (menuAdapter.getSelectedPosition() == size) {
            onMenuItemSelected(selectedPosition, dashboards);
            return;
        }
        // A preview toast left on screen is hidden before the new content opens.
        if (epgManager.getPreviewToast() != null) {

            if (epgManager.getPreviewToast().isShown()) {
                epgManager.getPreviewToast().hide();
            }
        }
        // Any entry other than search (position 0) closes the EPG overlays and resets its
        // selection when leaving live TV, so returning later starts clean.
        if (selectedPosition > 0 && currentFragmentTag == "ChannelsFragment") {
            if (getCurrentFragment() != null && ((ChannelsFragment) getCurrentFragment()).getEpgView() != null) {
                ((ChannelsFragment) getCurrentFragment()).getEpgView().closeOverlays();
                ((ChannelsFragment) getCurrentFragment()).getEpgView().resetSelection();
            }

        }
        onMenuItemSelected(selectedPosition, dashboards);

    }

    /**
     * Receives the tag of the fragment that becomes visible. It first resets shared state: the
     * back text, content focus, the keep-screen-on flag added in onCreate, the logo, and any open
     * menu dialogs. It then records the tag and sets the header for that screen. Tags not listed
     * leave currentFragmentTag unchanged.
     */
    public void onFragmentChanged(String fragmentTag) {

        backButtonMenu.setText(R.string.back_button_menu);
        contentLayout.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        restoreContentFocus();
        menuDashboardLogo.setVisibility(View.GONE);
        dismissDialogs();

        switch (fragmentTag) {
            case "TvShowFragment":
                currentFragmentTag = "TvShowFragment";
                break;
            case "MyWatchlistVerticalGridFragment":
                currentFragmentTag = "MyWatchlistVerticalGridFragment";

                break;
            case "ContinueWatchingFragment":
                currentFragmentTag = "ContinueWatchingFragment";
                break;

            case "ContinueWatchingVerticalGridFragment":
                restoreContentFocusAndMenu();

                currentFragmentTag = "ContinueWatchingVerticalGridFragment";

                break;
            case "LeanbackDashboardFragment":
                restoreContentFocusAndMenu();
                menuDashboardTitle.setVisibility(View.VISIBLE);
                menuDashboardTitle.setText(currentTitle);
                currentFragmentTag = "LeanbackDashboardFragment";

                break;
            case "VerticalGridFragment":

                // The see-more grid shows its own back text and a fixed header title instead of
                // the dashboard title.
                backButtonMenu.setText(R.string.back_button_text);
                menuDashboardTitle.setVisibility(View.VISIBLE);
                menuDashboardTitle.setText(R.string.carousel_view_see_more_text);

                currentFragmentTag = "VerticalGridFragment";

                break;
            case "FaqFragment":

                currentFragmentTag = "FaqFragment";

                break;
            case "TermsAndConditionsFragment":

                currentFragmentTag = "TermsAndConditionsFragment";

                break;
            case "SearchTVFragment":

                restoreContentFocusAndMenu();
                currentFragmentTag = "SearchTVFragment";
                hideMenuTitle();
                hideBackButton();
                break;
            case "SettingsFragment":

                currentFragmentTag = "SettingsFragment";
                menuBlackLine.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                menuDashboardTitle.setVisibility(View.GONE);

                break;
            case "OpenVideoFragment":

                currentFragmentTag = "OpenVideoFragment";
                menuBlackLine.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                menuDashboardTitle.setVisibility(View.GONE);

                break;
            case "ChannelsFragment":
                // The previous tag is kept before it is overwritten so a return to live TV can be
                // told apart from a first arrival.
                String previousFragmentTag = currentFragmentTag;
                currentFragmentTag = "ChannelsFragment";
                // Already on live TV: channel data is refreshed and reloaded. Arriving from
                // elsewhere: the EPG of the fragment now found under the channels tag is
                // refreshed.
                if (previousFragmentTag == "ChannelsFragment") {
                    ChannelRefresher.refresh();

                    epgManager.reloadChannels();
                } else {
                    ChannelsFragment livetvFragment = (ChannelsFragment) getCurrentFragment();

                    livetvFragment.refreshEpg();
                }
                restoreContentFocusAndMenu();

                long timeInMillis = Calendar.getInstance(Locale.getDefault()).getTimeInMillis();
                // Both tags are the same literal here, so a repeated arrival scrolls to now and
                // closes overlays. A first arrival reloads the EPG only when a grid or focused
                // channel already exists.
                if (previousFragmentTag == currentFragmentTag) {
                    (((ChannelsFragment) getCurrentFragment()).getEpgView()).scrollToCurrent();
                    ((ChannelsFragment) getCurrentFragment()).getEpgView().closeOverlays();

                } else if (epgManager.getEpgGrid() != null || epgManager.getFocusedChannel() != null) {
                    epgManager.getEpgLoader().load();
                }
                menuBlackLine.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                menuDashboardTitle.setVisibility(View.GONE);

                break;
            case "EpisodesFragment":

                currentFragmentTag = "EpisodesFragment";

                break;

            case "DashboardFragment":

                currentFragmentTag = "DashboardFragment";
                // On the home dashboard the logo replaces the text title.
                DashboardFragment fragment = (DashboardFragment) getSupportFragmentManager().findFragmentByTag(currentFragmentTag);
                if (fragment.getSelectedTitle().equalsIgnoreCase(getResources().getString(R.string.navigation_drawer_home))) {
                    menuDashboardTitle.setVisibility(View.GONE);
                    menuDashboardLogo.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Every dashboard is shown in a leanback fragment that goes on the back stack under the same
     * tag.
     */
    public void openDashboard(final PublicDashboard selectedDashboard) {
        showFragment(LeanbackDashboardFragment.newInstance(selectedDashboard),
                "LeanbackDashboardFragment");
    }

    /**
     * The checks run in a fixed order, and the first match wins. Grid and search screens pop the
     * stack with EXTRA_BACK_BUTTON set. Settings sub-screens return to settings, and the two
     * channel editors ask for confirmation. Next, the drawer status decides whether the menu opens
     * or closes, except on live TV and video. Video is handled last.
     */
    @Override
    public void onBackPressed() {
        boolean isChannelsFragmentVisible = currentFragmentTag == "ChannelsFragment" || currentFragmentTag == "OpenVideoFragment";
        // Status 1 is the value hideNavigationDrawer sets, so back opens the menu; a VISIBLE
        // status means the menu is open and back closes it.
        boolean isMenuTime = !isChannelsFragmentVisible && drawerLayout.getVisibilityStatus() == 1;
        boolean isMenuKeyPressed = !isChannelsFragmentVisible && drawerLayout.getVisibilityStatus
                () == View.VISIBLE;
        if (currentFragmentTag == "VerticalGridFragment" || currentFragmentTag == "SearchTVFragment") {
            getIntent().putExtra("EXTRA_BACK_BUTTON", true);
            super.onBackPressed();
            return;
        }

        if (currentFragmentTag == "LeanbackDashboardFragment" ||
                currentFragmentTag == "ContinueWatchingVerticalGridFragment" ||
                currentFragmentTag == "SettingsFragment" ||
                currentFragmentTag == "MyWatchlistVerticalGridFragment" ||
                currentFragmentTag == "ChannelsFragment") {
            // The main screens drop the back marker, so later screens see it only after a pop from
            // a grid, search or video.
            getIntent().removeExtra("EXTRA_BACK_BUTTON");
        }
        // Password, PIN and channel-list screens return to settings with the header cleared
        // instead of popping the stack.
        if (currentFragmentTag.equalsIgnoreCase("AddNewPasswordFragment") || currentFragmentTag.equalsIgnoreCase("ChannelListsFragment") || currentFragmentTag.equalsIgnoreCase("ChangePinFragment")) {
            showFragment(SettingsFragment.newInstance(), "SettingsFragment");
            menuBlackLine.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            menuDashboardTitle.setVisibility(View.GONE);
        } else if (currentFragmentTag.equalsIgnoreCase(AddUpdateFavoriteChannelsFragment.TAG)) {

            DialogHelper.showTwoButtonDialog(this, true, R.string.dialog_favorite_list_exit, R
                    .string.dialog_favorite_list_exit_subtitle, R.string.yes,
                    (dialog, which) -> openChannelListsOnYes(dialog, which),
                    R.string.dialog_premium_content_button_cancel, (dialog, which) -> dismissFavoriteDialog(dialog, which));

        } else if (currentFragmentTag.equalsIgnoreCase(EditLockedChannelsFragment.fragmentTag)) {

            DialogHelper.showTwoButtonDialog(this, true, R.string.dialog_favorite_list_exit, R
                    .string.dialog_favorite_list_exit_subtitle, R.string.yes,
                    (dialog, which) -> openSettingsOnYes(dialog, which),
                    R.string.dialog_premium_content_button_cancel, (dialog, which) -> dismissChangePinDialog(dialog, which));
        } else if (isMenuTime) {
            openNavigationMenu();
        } else if (isMenuKeyPressed) {
            restoreContentFocusAndMenu();
        } else if (currentFragmentTag == "OpenVideoFragment") {
            // Marks the pop as a back action unless setOpenVideoBackFlag asked to skip it.
            if (openVideoBackFlag == false) {
                getIntent().putExtra("EXTRA_BACK_BUTTON", true);
            }

            // While the player's bottom controls are visible, back posts ShowPlayerControlsEvent
            // and stays on the video instead of leaving it.
            if (getCurrentFragment() != null
                    && ((OpenVideoFragment) getCurrentFragment()).getVideoPlayerView().getBottomLayout().getVisibility() == View.VISIBLE) {
                EventBus.getDefault().post(new ShowPlayerControlsEvent());


            } else {
                openVideoBackFlag = false;
                super.onBackPressed();
                // After the pop, the header is rebuilt from the last menu title: home shows the
                // logo, and other titles show as text unless they are exit or search. The back
                // button is shown again in every case.
                if (currentTitle != null && currentTitle.equalsIgnoreCase(getResources().getString(R.string.navigation_drawer_home))) {
                    menuDashboardTitle.setVisibility(View.GONE);
                    menuDashboardLogo.setVisibility(View.VISIBLE);
                } else if (currentTitle != null && !currentTitle.equalsIgnoreCase(getResources().getString(R.string.navigation_drawer_exit)) && !currentTitle.equalsIgnoreCase(getResources().getString(R.string.dialog_search_title))) {
                    menuDashboardTitle.setVisibility(View.VISIBLE);
                    menuDashboardTitle.setText(currentTitle);
                    menuDashboardLogo.setVisibility(View.GONE);

                }
                showBackButton();
            }
        }
    }

    //------------------- Activity life cycle ------------------------------//
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters. The network wait and app initialization run first. The locale is
        // applied before setContentView so the layout inflates with the chosen language. Views are
        // bound and fields injected before anything reads apiClient, userSession or epgManager.
        super.onCreate(savedInstanceState);
        NetworkUtils.waitForNetwork(this);

        FirebaseInstallations firebaseInstance = FirebaseInstallations.getInstance();
        // Requests deletion of the Firebase installation on every start; the returned task is not
        // awaited.
        firebaseInstance.delete();

        AppInitializer.init(this);


        // Keeps the screen on from start; onFragmentChanged clears this flag on every screen
        // change.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The saved language wins; without one, the device language is used.
        String currentLang = AppPreferences.getLanguage() == null ? LocaleUtils.getDeviceLanguage(this) : AppPreferences.getLanguage();
        Locale locale = new Locale(currentLang);
        Resources resources = getResources();
        Configuration config = new Configuration(resources.getConfiguration());
        config.locale = locale;
        resources.updateConfiguration(config, resources.getDisplayMetrics());
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        AppComponent.getInstance().inject(this);
        new AppBarLayout.ScrollingViewBehavior();

        apiClient.getErrorCount().observe(this, numberOfErrors -> onConnectionError(numberOfErrors));

        // Initialize main arguments.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {

            // Without a session token, LIVE_TV entries are dropped from the menu, matched
            // case-sensitively here; with one, every entry is kept.
            publicDashboardList = (List<PublicDashboard>) bundle.getSerializable("public_dashboard_list_extra");

            // Live TV is only listed when a session exists.
            List<PublicDashboard> menuItems = new ArrayList<>();


            if (userSession.getSessionToken() == null) {
                for (PublicDashboard role : publicDashboardList) {
                    if (role.getType() != null && role.getType().equals("LIVE_TV")) {
                        continue;
                    }
                    menuItems.add(role);
                }
            } else {
                menuItems.addAll(publicDashboardList);
            }
            // The menu starts closed, with status 1 and no header title.
            setupMenu(menuItems);
            getNavigationBar().setVisibilityStatus(1);
            hideMenuTitle();


            dashboardElements = (List<DashboardElement>) bundle.getSerializable("dashboard_elements_list_extra");
            ChannelsFragment channelsFragment = ChannelsFragment.newInstance();

            // restartWithLanguage sets this extra so that the relaunched activity opens settings
            // instead of live TV.
            if (bundle.getBoolean("change_language_extra")) {
                showFragment(SettingsFragment.newInstance(), "SettingsFragment");
            } else {
                showContentFragment(channelsFragment, "ChannelsFragment");
            }

            // An asset passed in the extras, for example by onOpenAssetEvent through the splash
            // screen, is opened on top of the initial screen.
            if (bundle.containsKey("asset_title_extra")) {
                selectedAsset = (AssetVod) bundle.getSerializable("asset_title_extra");
                selectedCarouselElement = (CarouselElement) bundle.getSerializable("carousel_element_extra");


                openAsset(selectedAsset, selectedCarouselElement);


            }
            if (bundle.containsKey("search_type")) {
                String searchWord = bundle.getString("search_type");
            }
        }

        // The connectivity receiver listens for network changes for the activity's lifetime and is
        // unregistered in onDestroy.
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager
                .CONNECTIVITY_ACTION);
        connectivityReceiver = new ConnectivityReceiver();
        registerReceiver(connectivityReceiver, intentFilter);


        viewModel = ViewModelProviders.of(this).get(RegistrationViewModel.class);
        // Delivers the redirect URL requested from the premium dialog to onLoginStatus.
        viewModel.getRedirectUrl().observe(this, status -> onLoginStatus(status));

        initDrmSessionManager();
        // Channel data is refreshed at start, and any pending EPG item left over from before is
        // discarded.
        ChannelRefresher.refresh();
        if (epgManager.getPendingItem() != null) {
            epgManager.setPendingItem(null);
        }


    }


    /**
     * EventBus registration happens in onResume but is only undone here, so the subscribers keep
     * receiving events while the activity is paused or stopped.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (connectivityReceiver != null) {
            unregisterReceiver(connectivityReceiver);
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * When a video closes, the menu is forced shut with status 1 and focus goes back to the
     * content.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseVideoEvent(CloseVideoEvent event) {
        restoreContentFocus();

        navigationDrawer.setVisibility(View.INVISIBLE);
        drawerLayout.setVisibilityStatus(1);
    }

    /**
     * Every key first stamps the last-key time in epgManager. Search and red keys return early
     * without being posted. While the menu is visible, the down key opens previews, the centre key
     * selects, and other keys are posted as KeyPressEvent. With the menu closed, every other key
     * is posted.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        epgManager.setLastKeyTime(System.currentTimeMillis());

        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            openSearch();
            return true;
        }

        boolean isRedKey = keyCode == KeyEvent.KEYCODE_PROG_RED;
        if (isRedKey) {
            // The red key toggles the menu: status 1 opens it, and any other status closes it.
            if (drawerLayout.getVisibilityStatus() == 1) {
                openNavigationMenu();
            } else {
                restoreContentFocusAndMenu();
            }
            return true;
        }

        if (drawerLayout.getVisibilityStatus() == View.VISIBLE) {
            Boolean menuKeyHandled = handleMenuKey(keyCode);
            if (menuKeyHandled != null) {
                return menuKeyHandled;
            }

            if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {

                hideNavigationDrawer();
                int selectedPosition = menuAdapter.getSelectedPosition();

                // Reselecting the entry already on screen only closes the menu.
                if (getFocusedMenuIndex() == selectedPosition ) {
                    restoreContentFocusAndMenu();
                    return true;
                }
                if (epgManager.getPreviewToast() != null) {

                    if (epgManager.getPreviewToast().isShown()) {
                        epgManager.getPreviewToast().hide();
                    }
                }
                // Position 0 is search, which keeps the EPG state; any other choice made while on
                // live TV closes the overlays and resets the selection first.
                if (selectedPosition > 0 && currentFragmentTag == "ChannelsFragment") {
                    if (getCurrentFragment() != null && ((ChannelsFragment) getCurrentFragment()).getEpgView() != null) {
                        ((ChannelsFragment) getCurrentFragment()).getEpgView().closeOverlays();
                        ((ChannelsFragment) getCurrentFragment()).getEpgView().resetSelection();
                    }

                }
                onMenuItemSelected(selectedPosition, dashboards);

            } else {
                EventBus.getDefault().post(new KeyPressEvent(keyCode));
            }
        } else {
            EventBus.getDefault().post(new KeyPressEvent(keyCode));

        }
        // Digit keys are consumed after being posted, so the framework never handles them. For
        // example, KEYCODE_5 reaches subscribers as a KeyPressEvent and then returns true. Every
        // other key also goes to the default handling.
        if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(FinishRegistrationEvent event) {
        // After registration the app restarts from the splash screen in a new task, and this
        // activity finishes.
        Intent intent = new Intent(this, SplashScreenActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenAssetEvent(OpenAssetEvent event) {
        // The asset and element are put under the same extra keys that onCreate reads, and the
        // flow restarts from the splash screen.
        Intent intent = new Intent(this, SplashScreenActivity.class);
        intent.putExtra("asset_title_extra", event.getAsset());
        intent.putExtra("carousel_element_extra", event.getCarouselElement());
        startActivity(intent);
        finish();
    }


    @Override
    protected void onPause() {
        super.onPause();


        // Released and nulled so that the next onResume acquires a fresh lock.
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }

    }

    @Override
    protected void onResume() {
        // The network wait runs before super.onResume. EventBus registration is guarded because
        // the activity stays registered across pauses.
        NetworkUtils.waitForNetwork(this);
        super.onResume();
        isPaused = false;
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        // The lock has no timeout, so it is held until onPause releases it.
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                "SampleApp::" + TAG);
        wakeLock.acquire();


    }

    @Override
    public boolean onSearchRequested() {
        // Acts only on the search screen. With results, a fresh search screen replaces it; without
        // results, its search bar is shown. It returns true in every case.
        if (currentFragmentTag.equalsIgnoreCase("SearchTVFragment")) {
            if (((SearchFragment) getCurrentFragment()).hasResults()) {
                showContentFragment(SearchFragment.newInstance(""), "SearchTVFragment");
            } else {
                ((SearchFragment) getCurrentFragment()).showSearchBar();
            }
        }
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShouldChangePasswordEvent(ChangePasswordEvent event) {
        startActivity(new Intent(this, ShouldChangePasswordActivity.class));
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowChangeScreenEvent(ChangeScreenEvent event) {
        throw new NullPointerException();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowSmallEpgEvent(ShowSmallEpgEvent event) {
        // Ignored unless live TV is the current fragment.
        if (getCurrentFragment() instanceof ChannelsFragment) showSmallEpg((ChannelsFragment) getCurrentFragment());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowToolbarEvent(ShowToolbarEvent event) {
        showNavigationDrawer();

    }

    @Override
    protected void onStart() {
        super.onStart();
        // The focused menu index comes from a fresh channels fragment's default span, and the
        // refresh timer restarts on every start.
        setFocusedMenuIndex(new ChannelsFragment().getDefaultSpan());
        startRefreshTimer();

    }

    @Override
    protected void onStop() {
        super.onStop();
        // When stopped, the process exits unless the current fragment is a BaseFragment that keeps
        // running in the background, or it is settings. The timer is cancelled only when the
        // process survives.
        boolean isChannelsFragment = getCurrentFragment() != null && getCurrentFragment() instanceof BaseFragment && ((BaseFragment) getCurrentFragment()).keepsRunningInBackground();
        boolean isSettings = getCurrentFragment() != null && getCurrentFragment().getTag().equals("SettingsFragment");
        if (!isChannelsFragment && !isSettings) {
            System.exit(0);
        }
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
    }

    //------------------- Fragment transactions ------------------------------//

    public void showFragment(final Fragment fragment, String fragmentTag) {
        // The three channel-editing tags also clear the header. Every call replaces the content,
        // pushes a back-stack entry under the tag and records it as currentFragmentTag.
        if (fragmentTag.equalsIgnoreCase("ChannelListsFragment")) {
            currentFragmentTag = "ChannelListsFragment";
            menuBlackLine.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            menuDashboardTitle.setVisibility(View.GONE);
        }
        if (fragmentTag.equalsIgnoreCase(AddUpdateFavoriteChannelsFragment.TAG)) {
            currentFragmentTag = AddUpdateFavoriteChannelsFragment.TAG;
            menuBlackLine.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            menuDashboardTitle.setVisibility(View.GONE);
        }
        if (fragmentTag.equalsIgnoreCase(EditLockedChannelsFragment.fragmentTag)) {
            currentFragmentTag = EditLockedChannelsFragment.fragmentTag;
            menuBlackLine.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            menuDashboardTitle.setVisibility(View.GONE);
        }
        final FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content_container, fragment, fragmentTag);
        transaction.addToBackStack(fragmentTag);
        // The tag is recorded before commit, but the transaction runs asynchronously, so
        // getCurrentFragment can return null until the fragment manager executes it.
        currentFragmentTag = fragmentTag;
        transaction.commit();
    }

    public void showContentFragment(final BaseFragment fragment, String fragmentTag) {
        // Password and PIN screens are both recorded as AddNewPasswordFragment. For other tags,
        // currentFragmentTag is not changed here, and onFragmentChanged is where this class
        // records them.
        if (fragmentTag.equalsIgnoreCase("AddNewPasswordFragment") || fragmentTag.equalsIgnoreCase("ChangePinFragment")) {
            currentFragmentTag = "AddNewPasswordFragment";
            menuBlackLine.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            menuDashboardTitle.setVisibility(View.GONE);
        }
        final FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content_container, fragment, fragmentTag);

        // The entry is pushed when the fragment asks for it or the stack does not hold exactly one
        // entry. For example, with an empty stack the first screen is pushed, and with one entry a
        // fragment that does not ask for it replaces the content without a push.
        if (fragment.addsToBackStack() || getSupportFragmentManager().getBackStackEntryCount() != 1) {
            transaction.addToBackStack(fragmentTag);
        }
        transaction.commit();

    }

    /**
     * Relaunches with the activity's own intent plus change_language_extra and no transition
     * animation, so onCreate applies the new language and opens settings.
     */
    public void restartWithLanguage() {
        Intent intent = getIntent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("change_language_extra", true);
        startActivity(intent);
        overridePendingTransition(0, 0);
        finish();
    }


    public void refreshSession() {
        // An asynchronous session check. A 200 leaves the session alone, any other code (for
        // example 401) re-logs in through requestRetrier, and a network failure is ignored.
        apiClient.create(ApiService.class).checkSession().enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {

                int code = response.code();
                if (code != 200) {

                    // The starter counter defaults to 1 when none is stored; a stored value must
                    // parse as an integer.
                    int starterCounter = 1;
                    if (AppPreferences.getStarterCounter() != null) {
                        starterCounter = Integer.parseInt(AppPreferences.getStarterCounter());
                    }
                    String userSession = AppPreferences.getUserSession();
                    requestRetrier.retry(starterCounter, userSession, new Consumer<Response>() {
                        @Override
                        public void accept(Response rec) {
                            String sessionCode = NetworkUtils.getSessionCode(rec.headers());
                            // The qualified field is needed because the local userSession string
                            // shadows it; the new token is taken from the response headers.
                            MainActivity.this.userSession.setSessionToken(sessionCode);

                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {

                            // A retry failure is only logged, and only when it carries a message.
                            if (throwable != null && throwable.getMessage() != null) {
                                AppLog.logMessage(TAG,
                                        throwable.getMessage());

                            }
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                // request failed.
            }
        });

    }


    /**
     * Set by callers before back is pressed on the video screen; true keeps onBackPressed from
     * adding EXTRA_BACK_BUTTON.
     */
    public void setOpenVideoBackFlag(boolean flag) {
        openVideoBackFlag = flag;

    }
}
