/*
 * Renders a dashboard as leanback browse rows with the headers column disabled, and routes each
 * card click to a screen or action. onActivityCreated reads the PublicDashboard argument, shows a
 * progress bar and asks DashboardViewModel to load it. If the activity intent carries
 * EXTRA_BACK_BUTTON, it consumes the extra and skips both the load and the listener setup. A
 * successful dashboard state replaces dashboardElements and rebuilds every row: banner elements
 * become header-less rows, all others become titled card rows. Clicks store the clicked asset's
 * dashboard id in selectedRow, which the carousel observer reads later when the view model answers
 * a category request.
 */
package com.view.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import androidx.activity.OnBackPressedCallback;
import androidx.leanback.app.BrowseSupportFragment;
import androidx.leanback.widget.BrowseFrameLayout;
import androidx.leanback.widget.TitleView;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.RowPresenter;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import app.helpers.DialogHelper;
import app.helpers.LocaleUtils;
import app.helpers.SessionStoreBinder;

import app.tv.presenters.BannerCardPresenter;
import app.tv.presenters.CardPresenter;

import app.tv.ui.VodRowAdapter;

import app.viewmodel.DashboardViewModel;

import com.model.AssetVod;
import com.model.CarouselElement;
import com.model.DashboardElement;
import com.model.MediaItemDetails;
import com.model.PublicDashboard;
import com.toddnet.tv.R;
import com.view.activities.MainActivity;

import events.DashboardState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;

public class LeanbackDashboardFragment extends BrowseSupportFragment {
    /**
     * ItemClickListener indexes this list with AssetVod.getDashboardId(), and populateRows hands
     * each row adapter its element's index. The list must therefore keep the order the rows were
     * built from.
     */
    private List<DashboardElement> dashboardElements = new ArrayList<>();
    private Timer refreshTimer;

    private Context appContext;
    private DisplayMetrics displayMetrics;
    private PublicDashboard publicDashboard;
    /**
     * Written on each click and read later by openCategory, the series request and
     * carouselObserver, so an asynchronous reply is tied to the row clicked last.
     */
    private int selectedRow;
    private DashboardViewModel dashboardViewModel;
    private Observer<DashboardState> dashboardObserver = (DashboardState state) -> onDashboardChanged(state);

    private Observer<Boolean> premiumObserver = (Boolean state) -> onAvailabilityChanged(state);

    private Observer<List<CarouselElement>> carouselObserver;

    private Observer<AssetVod> vodObserver;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        appContext = context;
        // The callback is tied to this fragment's lifecycle and created enabled, so it takes over
        // back presses while the fragment is at least started.
        requireActivity().getOnBackPressedDispatcher().addCallback(this, backCallback);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Leanback's HEADERS_DISABLED hides the side headers column; only the rows are shown.
        setHeadersState(HEADERS_DISABLED);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (refreshTimer != null) {
            Log.d("LeanbackDashboardFragment", "onDestroy: " + refreshTimer.toString());
            refreshTimer.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null) {
            ((MainActivity) getActivity()).onFragmentChanged("LeanbackDashboardFragment");
        }
        // Moves D-pad focus back into this fragment's view each time it resumes.
        getView().requestFocus();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        view.setPadding(0, 0, 0, 0);
        // Relies on the leanback browse layout: the root is a FrameLayout, its first child a
        // BrowseFrameLayout, and that view's third child the TitleView. A different layout would
        // fail these casts with ClassCastException. The search orb is hidden before the superclass
        // finishes view setup.
        FrameLayout mBrowseFrame = (FrameLayout) view;
        BrowseFrameLayout mBrowseFrames = (BrowseFrameLayout) mBrowseFrame.getChildAt(0);
        TitleView titleView = (TitleView) mBrowseFrames.getChildAt(2);
        titleView.getSearchAffordanceView().setVisibility(View.GONE);

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.i("LeanbackDashboardFragment", "onCreate");
        super.onActivityCreated(savedInstanceState);
        // Replaces the context stored in onAttach with the application context, which the card
        // presenters and VodRowAdapter receive.
        appContext = getActivity().getApplicationContext();
        dashboardViewModel = ViewModelProviders.of(this).get(DashboardViewModel.class);
        // carouselObserver and vodObserver are assigned in the constructor, so both are non-null
        // by this point.
        dashboardViewModel.getCarouselsState().observe(this, carouselObserver);
        dashboardViewModel.getVodState().observe(this, vodObserver);

        setupDisplay();

        Intent intent = getActivity().getIntent();
        Bundle activityBundle = intent.getExtras();
        // Without arguments nothing is loaded, but the click listeners are still installed below.
        if (getArguments() != null) {
            publicDashboard = (PublicDashboard) getArguments().getSerializable("public_dashboard_extra");
            // Removing the extra lets the next creation load normally. Returning here also skips
            // setupAdapter, so no click or selection listener is set on this pass.
            if (activityBundle != null && activityBundle.containsKey("EXTRA_BACK_BUTTON")) {
                intent.removeExtra("EXTRA_BACK_BUTTON");
                return;
            }
            getProgressBarManager().enableProgressBar();
            getProgressBarManager().show();
            observeDashboard(dashboardViewModel);
        }
        setupAdapter();
    }

    private void setupDisplay() {
        androidx.leanback.app.BackgroundManager.getInstance(getActivity());
        androidx.core.content.ContextCompat.getDrawable(getActivity(), R.drawable.default_background);
        displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
    }

    private void setupAdapter() {
        setOnItemViewClickedListener(new ItemClickListener());
        setOnItemViewSelectedListener(new EmptyItemListener());
    }

    private void onDashboardChanged(DashboardState state) {
        // Only a success state hides the progress bar and rebuilds rows; any other state just
        // refocuses the view.
        if (state instanceof DashboardState.DashboardSuccess) {
            getProgressBarManager().hide();
            dashboardElements = ((DashboardState.DashboardSuccess) state).getElements();
            populateRows(dashboardElements);
        }
        getView().requestFocus();
    }

    private void observeDashboard(DashboardViewModel viewModel) {
        viewModel.getDashboardState().observe(this, dashboardObserver);
        viewModel.getEmptyState().observe(this, premiumObserver);
        // With a null dashboard the observers are registered but no load is requested.
        if (publicDashboard != null) {
            viewModel.loadDashboard(publicDashboard);
        }
    }

    private void populateRows(List<DashboardElement> dashboardElements) {
        List<CarouselElement> carousels = new ArrayList<>();
        // A fresh adapter is built on every success, so the previous rows are replaced rather than
        // merged.
        ArrayObjectAdapter mRowsAdapter = new ArrayObjectAdapter(new ListRowPresenter());
        for (int index = 0; index < dashboardElements.size(); index++) {
            if (index != 0) {
                Collections.shuffle(carousels);
            }

            // The content size picks the row type: BANNER gets a banner card presenter and no
            // header, any other size gets a titled card row.
            if (dashboardElements.get(index).getContentSize().equals(DashboardElement.ContentSize.BANNER)) {
                addBannerRow(dashboardElements, mRowsAdapter, index);
            } else {
                addCarouselRow(dashboardElements, mRowsAdapter, index);
            }
        }
        setAdapter(mRowsAdapter);
    }

    /**
     * Adds banner carousels to shelves adapter
     */
    private void addBannerRow(List<DashboardElement> dashboardElements, ArrayObjectAdapter mRowsAdapter, int index) {
        VodRowAdapter listRowPresenter = new VodRowAdapter(new BannerCardPresenter(appContext));
        listRowPresenter.populate(dashboardElements.get(index), appContext, index);
        ListRow row = new ListRow(listRowPresenter);
        mRowsAdapter.add(row);
    }

    /**
     * Adds carousel rows to shelves adapter
     */
    private void addCarouselRow(List<DashboardElement> dashboardElements, ArrayObjectAdapter mRowsAdapter, int index) {
        VodRowAdapter listRowPresenter = new VodRowAdapter(new CardPresenter(appContext));
        listRowPresenter.populate(dashboardElements.get(index), appContext, index);
        HeaderItem header;

        // The header prefers the title for the current country code and falls back to the
        // carousel's plain title. For example, when the titles map is null, or has no entry for
        // the current code, getTitle() is used.
        if (dashboardElements.get(index).getCarousel().getTitles() != null && dashboardElements.get(index).getCarousel().getTitles().get(LocaleUtils.getCurrentCountryCode()) != null) {
            header = new HeaderItem(index, dashboardElements.get(index).getCarousel().getTitles().get(LocaleUtils.getCurrentCountryCode()));
        } else {
            header = new HeaderItem(index, dashboardElements.get(index).getCarousel().getTitle());
        }
        // A carousel with no items adds no row, so adapter positions can fall behind
        // dashboardElements indexes; the header id still keeps the element index.
        if (listRowPresenter.size() > 0) {
            mRowsAdapter.add(new ListRow(header, listRowPresenter));
        }
    }

    private static void onAvailabilityChanged(Boolean state) {
    }

    private final class ItemClickListener implements OnItemViewClickedListener {
        @Override
        public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
            if (item instanceof AssetVod) {
                AssetVod vod = (AssetVod) item;
                // The checks are tried in this order: see-more, series, category, banner, then
                // play. For example, a see-more tile inside a banner row opens the carousel, not
                // the browser.
                boolean isSeeMore = vod.getCarouselElement() != null ?
                        vod.getCarouselElement().isSeeMore() : false;

                boolean isCategory = vod.getCarouselElement() != null && vod.getCarouselElement().getType() ==
                        CarouselElement.Type.VOD_CATEGORY;

                selectedRow = vod.getDashboardId();
                // getDashboardId must be a valid index into dashboardElements; otherwise this line
                // throws IndexOutOfBoundsException.
                boolean isBanner = dashboardElements.get(selectedRow).getContentSize() == DashboardElement.ContentSize.BANNER;
                boolean isSeries = vod.getCarouselElement() != null && vod.getCarouselElement().getType() == CarouselElement.Type.TV_SERIES;
                if (isSeeMore) {
                    openCarousel(dashboardElements.get(selectedRow));
                } else if (isSeries) {
                    // The answer to this request arrives through vodObserver, which opens the
                    // media details screen.
                    dashboardViewModel.loadVodAsset(vod.getDetailURL(), dashboardElements.get(selectedRow));
                } else if (isCategory) {
                    openCategory(vod);
                } else if (isBanner) {
                    openExternalBrowser(vod);
                } else {
                    if (handleRestrictedVod(vod)) return;
                    playVod(vod);
                }
            }
        }
    }

    private boolean handleRestrictedVod(AssetVod vod) {
        // A missing carousel element gives null details and empty rights, so neither dialog is
        // shown and the asset plays. Rights equal to "preview" in any letter case show the premium
        // dialog. MISSING_SUBSCRIPTION shows the themed dialog. Returning true tells the caller
        // not to play.
        CarouselElement.VisibilityDetails visibilityDetails = vod.getCarouselElement() == null ? null : vod.getCarouselElement().getVisibilityDetails();
        String rights = vod.getCarouselElement() == null ? "" : vod.getCarouselElement().getVisibilityRights();

        if (rights != null && rights.equalsIgnoreCase("preview")) {
            DialogHelper.showPremiumContentDialog(getActivity(), vod);
            return true;
        }

        if (visibilityDetails != null && visibilityDetails == CarouselElement.VisibilityDetails.MISSING_SUBSCRIPTION) {
            DialogHelper.showThemedDialog(
                 getActivity(),
                    false,
                    R.string.dialog_premium_content_title,
                    R.string.dialog_premium_content_subtitle,
                    R.string.dialog_premium_content_button_ok,
                    (DialogInterface dialog, int which) -> dismissDialog(dialog, which)
            );
            return true;
        }
        return false;
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void openCategory(AssetVod vod) {
        // The carousel element is non-null here because isCategory already required it. The result
        // reaches carouselObserver, which opens the grid.
        dashboardViewModel.loadVodAssets(vod.getCarouselElement().getVodAssetsUrl(), dashboardElements.get(selectedRow));
    }

    public static LeanbackDashboardFragment newInstance(PublicDashboard publicDashboard) {
        LeanbackDashboardFragment leanbackDashboardFragment = new LeanbackDashboardFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("public_dashboard_extra", publicDashboard);
        leanbackDashboardFragment.setArguments(bundle);
        return leanbackDashboardFragment;
    }

    private void openExternalBrowser(AssetVod vod) {
        // MainActivity.isPaused is set before the custom tab opens. Any exception while parsing or
        // launching, for example when no browser can handle the tab, shows the missing-browser
        // message instead.
        MainActivity.isPaused = true;
        androidx.browser.customtabs.CustomTabsIntent customTabsIntent = new androidx.browser.customtabs.CustomTabsIntent.Builder().build();
        try {
            customTabsIntent.launchUrl(getContext(), Uri.parse(vod.getCarouselElement().getDetailsUrl()));
        } catch (Exception e) {
            SessionStoreBinder.showMessage(getContext(), getString(R.string.missing_browser_component));
        }
    }

    /**
     * Hands MainActivity the clicked item's carousel element, with null as the first argument.
     */
    private void playVod(AssetVod vod) {
        ((MainActivity) getContext()).openAsset(null, vod.getCarouselElement());
    }

    private void openCarousel(DashboardElement dashboardElement) {
        ((MainActivity) getContext()).dismissDialogs();
        // Copies the carousel content without its see-more tiles and tags every element, see-more
        // included, with the dashboard's content size in place. For example, content [A, B,
        // SeeMore] opens a grid of [A, B].
        ArrayList<CarouselElement> carouselElements = new ArrayList<>();
        for (CarouselElement carouselElement : dashboardElement.getCarousel().getContent()) {
            carouselElement.setDashboardType(dashboardElement.getContentSize());
            if (!carouselElement.isSeeMore()) {
                carouselElements.add(carouselElement);
            }
        }
        ((MainActivity) getContext())
                .showFragment(
                        CarouselGridFragment.newCarouselInstance(carouselElements, dashboardElement),
                        "VerticalGridFragment"
                );
    }

    private void openMediaDetails(AssetVod vod) {
        // Wraps the asset in MediaItemDetails and shows the details fragment through MainActivity.
        MediaItemDetails mediaItemDetails = new MediaItemDetails(vod);
        ((MainActivity) getContext()).showFragment(
                MediaItemDetailsFragment.newInstance(mediaItemDetails),
                "MediaItemDetailsFragment"
        );
    }

    public LeanbackDashboardFragment() {
        new Handler();
        // This observer reads selectedRow when the reply arrives, not when the request was sent.
        // It also casts the posted list to ArrayList, which fails for any other List type.
        carouselObserver = new Observer<List<CarouselElement>>() {
            @Override
            public void onChanged(List<CarouselElement> carouselElements) {
                ((MainActivity) getContext()).showFragment(
                        CarouselGridFragment.newCarouselInstance((ArrayList<CarouselElement>) carouselElements, dashboardElements.get(selectedRow)),
                        "VerticalGridFragment"
                );
            }
        };

        vodObserver = new Observer<AssetVod>() {
            @Override
            public void onChanged(AssetVod vod) {
                // A null asset is ignored, so no details screen opens.
                if (vod != null) {
                    openMediaDetails(vod);
                }
            }
        };
    }

    /**
     * Created enabled with an empty body, so pressing back does nothing while this fragment's
     * lifecycle keeps the callback registered.
     */
    OnBackPressedCallback backCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            //Back button listener, disabling back button
        }
    };

    private final class EmptyItemListener implements OnItemViewSelectedListener {
        public EmptyItemListener() {
        }

        @Override
        public void onItemSelected(Presenter.ViewHolder paramViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
            if (item instanceof AssetVod) {
            }
        }
    }
}
