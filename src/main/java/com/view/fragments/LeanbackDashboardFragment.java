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

import androidx.activity.b_2;
import androidx.leanback.app.f_2;
import androidx.leanback.widget.BrowseFrameLayout;
import androidx.leanback.widget.TitleView;
import androidx.leanback.widget.a0_2;
import androidx.leanback.widget.d1_2;
import androidx.leanback.widget.d_2;
import androidx.leanback.widget.g1_2;
import androidx.leanback.widget.j0_2;
import androidx.leanback.widget.k0_2;
import androidx.leanback.widget.s0_2;
import androidx.leanback.widget.t0_2;
import androidx.leanback.widget.x0_2;
import androidx.lifecycle.p_2;
import androidx.lifecycle.x_2;

import app.helpers.DialogHelper;
import app.helpers.LocaleUtils;
import app.helpers.SessionStoreBinder;

import app.tv.presenters.BannerCardPresenter;
import app.tv.presenters.CardPresenter;

import ui.VodRowPresenter;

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

public class LeanbackDashboardFragment extends f_2 {
    private List<DashboardElement> dashboardElements = new ArrayList<>();
    private Timer refreshTimer;

    private Context appContext;
    private DisplayMetrics displayMetrics;
    private PublicDashboard publicDashboard;
    private int selectedRow;
    private DashboardViewModel dashboardViewModel;
    private p_2<DashboardState> dashboardObserver = (DashboardState state) -> onDashboardChanged(state);

    private p_2<Boolean> premiumObserver = (Boolean state) -> onAvailabilityChanged(state);

    private p_2<List<CarouselElement>> carouselObserver;

    private p_2<AssetVod> vodObserver;

    @Override
    public void A0(Context context) {
        super.A0(context);
        appContext = context;
        C1().b().a(this, backCallback);
    }


    @Override
    public void D0(Bundle savedInstanceState) {
        super.D0(savedInstanceState);
        K2(3);
    }

    @Override
    public void I0() {
        super.I0();
        if (refreshTimer != null) {
            Log.d("LeanbackDashboardFragment", "onDestroy: " + refreshTimer.toString());
            refreshTimer.cancel();
        }
    }

    @Override
    public void Y0() {
        super.Y0();
        if (w() != null) {
            ((MainActivity) w()).onFragmentChanged("LeanbackDashboardFragment");
        }
        i0().requestFocus();
    }

    @Override
    public void c1(View view, Bundle savedInstanceState) {
        view.setPadding(0, 0, 0, 0);
        FrameLayout mBrowseFrame = (FrameLayout) view;
        BrowseFrameLayout mBrowseFrames = (BrowseFrameLayout) mBrowseFrame.getChildAt(0);
        TitleView titleView = (TitleView) mBrowseFrames.getChildAt(2);
        titleView.getSearchAffordanceView().setVisibility(View.GONE);

        super.c1(view, savedInstanceState);
    }

    @Override
    public void x0(Bundle savedInstanceState) {
        Log.i("LeanbackDashboardFragment", "onCreate");
        super.x0(savedInstanceState);
        appContext = w().getApplicationContext();
        dashboardViewModel = x_2.a(this).a(DashboardViewModel.class);
        dashboardViewModel.getCarouselElements().g(this, carouselObserver);
        dashboardViewModel.getVodDetails().g(this, vodObserver);

        setupDisplay();

        Intent intent = w().getIntent();
        Bundle activityBundle = intent.getExtras();
        if (B() != null) {
            publicDashboard = (PublicDashboard) B().getSerializable("public_dashboard_extra");
            if (activityBundle != null && activityBundle.containsKey("EXTRA_BACK_BUTTON")) {
                activityBundle.remove("EXTRA_BACK_BUTTON");
                return;
            }
            j2().a();
            j2().d();
            observeDashboard(dashboardViewModel);
        }
        setupAdapter();
    }

    private void setupDisplay() {
        androidx.leanback.app.b_2.f(w());
        x.a_2.f(w(), R.drawable.default_background);
        displayMetrics = new DisplayMetrics();
        w().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
    }

    private void setupAdapter() {
        O2(new ItemClickListener());
        P2(new EmptyItemListener());
    }

    private void onDashboardChanged(DashboardState state) {
        if (state instanceof DashboardState.DashboardSuccess) {
            j2().b();
            dashboardElements = ((DashboardState.DashboardSuccess) state).getElements();
            populateRows(dashboardElements);
        }
        i0().requestFocus();
    }

    private void observeDashboard(DashboardViewModel viewModel) {
        viewModel.getDashboardState().g(this, dashboardObserver);
        viewModel.getEmptyState().g(this, premiumObserver);
        if (publicDashboard != null) {
            viewModel.loadDashboard(publicDashboard);
        }
    }

    private void populateRows(List<DashboardElement> dashboardElements) {
        List<CarouselElement> carousels = new ArrayList<>();
        d_2 mRowsAdapter = new d_2(new k0_2());
        for (int index = 0; index < dashboardElements.size(); index++) {
            if (index != 0) {
                Collections.shuffle(carousels);
            }

            if (dashboardElements.get(index).getContentSize().equals(DashboardElement.ContentSize.BANNER)) {
                addBannerRow(dashboardElements, mRowsAdapter, index);
            } else {
                addCarouselRow(dashboardElements, mRowsAdapter, index);
            }
        }
        G2(mRowsAdapter);
    }

    /**
     * Adds banner carousels to shelves adapter
     */
    private void addBannerRow(List<DashboardElement> dashboardElements, d_2 mRowsAdapter, int index) {
        VodRowPresenter listRowPresenter = new VodRowPresenter(new BannerCardPresenter(appContext));
        listRowPresenter.populate(dashboardElements.get(index), appContext, index);
        j0_2 row = new j0_2(listRowPresenter);
        mRowsAdapter.r(row);
    }

    /**
     * Adds carousel rows to shelves adapter
     */
    private void addCarouselRow(List<DashboardElement> dashboardElements, d_2 mRowsAdapter, int index) {
        VodRowPresenter listRowPresenter = new VodRowPresenter(new CardPresenter(appContext));
        listRowPresenter.populate(dashboardElements.get(index), appContext, index);
        a0_2 header;

        if (dashboardElements.get(index).getCarousel().getLocalizedTitles() != null && dashboardElements.get(index).getCarousel().getLocalizedTitles().get(LocaleUtils.getCurrentCountryCode()) != null) {
            header = new a0_2(index, (String) dashboardElements.get(index).getCarousel().getLocalizedTitles().get(LocaleUtils.getCurrentCountryCode()));
        } else {
            header = new a0_2(index, dashboardElements.get(index).getCarousel().getTitle());
        }
        if (listRowPresenter.o() > 0) {
            mRowsAdapter.r(new j0_2(header, listRowPresenter));
        }
    }

    private static void onAvailabilityChanged(Boolean state) {
    }

    private final class ItemClickListener implements s0_2 {
        @Override
        public void n(x0_2.a_2 itemViewHolder, Object item, g1_2.b_2 rowViewHolder, d1_2 row) {
            if (item instanceof AssetVod) {
                AssetVod vod = (AssetVod) item;
                boolean isSeeMore = vod.getCarouselElement() != null ?
                        vod.getCarouselElement().isSeeMore() : false;

                boolean isCategory = vod.getCarouselElement().getType() ==
                        CarouselElement.Type.VOD_CATEGORY;

                selectedRow = vod.getDashboardId();
                boolean isBanner = dashboardElements.get(selectedRow).getContentSize() == DashboardElement.ContentSize.BANNER;
                boolean isSeries = vod.getCarouselElement().getType() == CarouselElement.Type.TV_SERIES;
                if (isSeeMore) {
                    openCarousel(dashboardElements.get(selectedRow));
                } else if (isSeries) {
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
        CarouselElement.VisibilityDetails visibilityDetails = vod.getCarouselElement().getVisibilityDetails();
        String rights = vod.getCarouselElement() == null ? "" : vod.getCarouselElement().getVisibilityRights();

        if (rights != null && rights.equalsIgnoreCase("preview")) {
            DialogHelper.showPremiumContentDialog(w(), vod);
            return true;
        }

        if (visibilityDetails != null && visibilityDetails == CarouselElement.VisibilityDetails.MISSING_SUBSCRIPTION) {
            DialogHelper.showThemedDialog(
                 w(),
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
        dashboardViewModel.loadVodAssets(vod.getCarouselElement().getVodAssetsUrl(), dashboardElements.get(selectedRow));
    }

    public static LeanbackDashboardFragment newInstance(PublicDashboard publicDashboard) {
        LeanbackDashboardFragment leanbackDashboardFragment = new LeanbackDashboardFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("public_dashboard_extra", publicDashboard);
        leanbackDashboardFragment.L1(bundle);
        return leanbackDashboardFragment;
    }

    private void openExternalBrowser(AssetVod vod) {
        MainActivity.isPaused = true;
        o.b_2 intentBuilder = new o.b_2.a_2().a();
        try {
            intentBuilder.a(D(), Uri.parse(vod.getCarouselElement().getDetailsUrl()));
        } catch (Exception e) {
            SessionStoreBinder.showMessage(D(), d0(R.string.missing_browser_component));
        }
    }

    private void playVod(AssetVod vod) {
        ((MainActivity) D()).playContent(null, vod.getCarouselElement());
    }

    private void openCarousel(DashboardElement dashboardElement) {
        ((MainActivity) D()).prepareNavigation();
        ArrayList<CarouselElement> carouselElements = new ArrayList<>();
        for (CarouselElement carouselElement : dashboardElement.getCarousel().getElements()) {
            carouselElement.setDashboardType(dashboardElement.getContentSize());
            if (!carouselElement.isSeeMore()) {
                carouselElements.add(carouselElement);
            }
        }
        ((MainActivity) D())
                .showFragment(
                        CarouselGridFragment.newCarouselInstance(carouselElements, dashboardElement),
                        "VerticalGridFragment"
                );
    }

    private void openMediaDetails(AssetVod vod) {
        MediaItemDetails mediaItemDetails = new MediaItemDetails(vod);
        ((MainActivity) D()).showFragment(
                MediaItemDetailsFragment.newInstance(mediaItemDetails),
                "MediaItemDetailsFragment"
        );
    }

    public LeanbackDashboardFragment() {
        new Handler();
        carouselObserver = new p_2<List<CarouselElement>>() {
            @Override
            public void a(List<CarouselElement> carouselElements) {
                ((MainActivity) D()).showFragment(
                        CarouselGridFragment.newCarouselInstance((ArrayList<CarouselElement>) carouselElements, dashboardElements.get(selectedRow)),
                        "VerticalGridFragment"
                );
            }
        };

        vodObserver = new p_2<AssetVod>() {
            @Override
            public void a(AssetVod vod) {
                if (vod != null) {
                    openMediaDetails(vod);
                }
            }
        };
    }

    b_2 backCallback = new b_2(true) {
        @Override
        public void b() {
            //Back button listener, disabling back button
        }
    };

    private final class EmptyItemListener implements t0_2 {
        public EmptyItemListener() {
        }

        @Override
        public void h(x0_2.a_2 paramViewHolder, Object item, g1_2.b_2 rowViewHolder, d1_2 row) {
            if (item instanceof AssetVod) {
            }
        }
    }
}
