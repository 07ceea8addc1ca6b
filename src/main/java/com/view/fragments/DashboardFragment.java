/*
 * Builds a vertical dashboard by adding views to mainLayout: top blocks, carousels and banners,
 * chosen for each element by its content size. The arguments pick one of two modes. With a
 * PublicDashboard, the title is resolved in onCreateView, DashboardViewModel loads the dashboard
 * in onActivityCreated, and the success observer adds the elements. Without one, a ready element
 * list is added directly in onCreateView. A separate empty-state observer can replace the whole
 * layout with an empty-state view.
 */
package com.view.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.model.CarouselElement;
import com.model.DashboardElement;
import com.model.PublicDashboard;
import com.toddnet.tv.R;
import com.view.activities.MainActivity;
import com.obrora.BannerView;
import com.obrora.CarouselView;
import com.obrora.EmptyStateLayout;
import com.obrora.TopBlockView;

import events.DashboardState;

import java.util.List;

import app.helpers.LocaleUtils;
import app.helpers.DensityUtils;
import app.viewmodel.DashboardViewModel;

public class DashboardFragment extends BaseFragment {

    /**
     * Filled from the arguments only when no PublicDashboard was passed.
     */
    private List<DashboardElement> elements;
    private Unbinder unbinder;
    /**
     * When this is non-null, the fragment gets its content through the view model.
     */
    private PublicDashboard dashboard;
    private String selectedTitle;

    @BindView(R.id.main_layout)
    LinearLayout mainLayout;
    private BannerView bannerView;

    private Observer<DashboardState> dashboardObserver = state -> onDashboardChanged(state);
    private Observer<Boolean> emptyStateObserver = state -> onEmptyStateChanged(state);

    /**
     * Uses only the first content item. The banner view is added to mainLayout even when that item
     * or its image URL is null; it then has no image or external URL.
     */
    private void addBanner(DashboardElement dashboardElement) {
        bannerView = new BannerView(getContext());
        CarouselElement elem = dashboardElement.getCarousel().getContent().get(0);

        if (elem != null && elem.getImageUrl() != null) {
            bannerView.loadImage(elem.getImageUrl());
            String bannerUrl;
            // replace removes every occurrence of the marker, so details?&vf=dash becomes details;
            // URLs without the marker pass through unchanged.
            if (elem.getDetailsUrl().contains("?&vf=dash"))
                bannerUrl = elem.getDetailsUrl().replace("?&vf=dash", "");
            else
                bannerUrl = elem.getDetailsUrl();
            bannerView.setBannerExternalUrl(bannerUrl);
            bannerView.setFocusableInTouchMode(true);
        }

        mainLayout.addView(bannerView);

    }

    private void addCarousel(DashboardElement dashboardElement) {
        CarouselView carouselView = new CarouselView(getContext());
        // The carousel's titles map entry for the current country code wins; if the map or that
        // entry is null, the plain title is used.
        if(dashboardElement.getCarousel().getTitles() != null && dashboardElement.getCarousel().getTitles().get(LocaleUtils.getCurrentCountryCode()) != null) {
            String title = dashboardElement.getCarousel().getTitles().get(LocaleUtils.getCurrentCountryCode());
            carouselView.setTitle(title);
        } else {
            carouselView.setTitle(dashboardElement.getCarousel().getTitle());
        }
        carouselView.setContentSize(dashboardElement);
        carouselView.setElements(dashboardElement.getCarousel().getContent(), false);
        carouselView.setDashboardElement(dashboardElement);
        // See more is hidden when the tag equals HIDE_SHOW_MORE in any letter case, or when the
        // plain title contains the localized live TV string.
        boolean hide_show_more = false;
        if(dashboardElement.getCarouselTag() != null){
            hide_show_more = dashboardElement.getCarouselTag().equalsIgnoreCase("HIDE_SHOW_MORE");
        }

        if (dashboardElement.getCarousel().getTitle().contains(getString(R.string.title_live_tv)) || hide_show_more)
            carouselView.hideSeeMore();

        mainLayout.addView(carouselView);
    }

    private void addTopBlock(DashboardElement dashboardElement) {
        // An empty content list adds nothing.
        if (dashboardElement.getCarousel().getContent().size() > 0) {
            TopBlockView topBlockView = new TopBlockView(getContext());
            topBlockView.setMovies(dashboardElement.getCarousel().getContent());
            topBlockView.setDashboardElement(dashboardElement);
            mainLayout.addView(topBlockView);
        }

    }

    /**
     * Removes every view already in mainLayout, carousels included, and shows one empty-state view
     * whose top and side margins come from dimension resources.
     */
    private void addEmptyWatchlistState() {
        mainLayout.removeAllViews();
        EmptyStateLayout emptyStateView = new EmptyStateLayout(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int topMargin = getResources().getDimensionPixelSize(R.dimen.watchlist_empty_state_margin_top);
        int leftRightMargin = getResources().getDimensionPixelSize(R.dimen.watchlist_empty_state_margin_left_right);
        layoutParams.setMargins(leftRightMargin, topMargin, leftRightMargin , 0);
        emptyStateView.setLayoutParams(layoutParams);
        mainLayout.addView(emptyStateView);
    }

    /**
     * Elements with null or empty content are skipped. The rest are sent by content size:
     * TOP_BLOCK to a top block, SMALL, MEDIUM and LARGE to a carousel, and BANNER to a banner.
     * Other sizes add nothing. Views are appended in list order.
     */
    private void addElements(List<DashboardElement> dashboardElements) {
        for (DashboardElement dashboardElement : dashboardElements) {
            if (dashboardElement.getCarousel().getContent() != null && dashboardElement.getCarousel().getContent().size() > 0) {

                if (dashboardElement.getContentSize() == DashboardElement.ContentSize.TOP_BLOCK) {
                    addTopBlock(dashboardElement);
                    continue;
                }

                if (dashboardElement.getContentSize() == DashboardElement.ContentSize.SMALL ||
                        dashboardElement.getContentSize() == DashboardElement.ContentSize.MEDIUM ||
                        dashboardElement.getContentSize() == DashboardElement.ContentSize.LARGE) {
                    LinearLayout.LayoutParams separatorLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) DensityUtils.dpToPx(1, mainLayout.getContext()));
                    View separatorView = new View(mainLayout.getContext());
                    separatorView.setBackgroundColor(getResources().getColor(R.color.carousel_separator_background));

                    addCarousel(dashboardElement);
                    continue;
                }

                if (dashboardElement.getContentSize() == DashboardElement.ContentSize.BANNER) {
                    addBanner(dashboardElement);
                }

            }
        }
    }

    /**
     * Only a success state adds views, appending to whatever is already in mainLayout.
     * applyViewSetup runs again afterwards so the new children are covered.
     */
    private void onDashboardChanged(DashboardState state) {
        if (state instanceof DashboardState.DashboardSuccess){
            addElements(((DashboardState.DashboardSuccess)state).getElements());
            applyViewSetup(mainLayout);
        }
    }

    private void onEmptyStateChanged(Boolean isEmpty) {
        // Only TRUE acts; FALSE or null leaves the current views in place.
        if(isEmpty == Boolean.TRUE){
            addEmptyWatchlistState();
        }
    }

    /**
     * Prefers the dashboard's title for the current country code. It falls back to the plain title
     * when the map is null or empty or has no entry for that code.
     */
    private void resolveSelectedTitle(){
        selectedTitle = null;
        if(dashboard.getTitles() != null && dashboard.getTitles().size() > 0){
            selectedTitle = dashboard.getTitles().get(LocaleUtils.getCurrentCountryCode());
        }

        if(selectedTitle == null) {
            selectedTitle = dashboard.getTitle();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Read here, before onCreateView, which depends on either dashboard or elements being set.
        Bundle arguments = getArguments();
        if(arguments != null) {
            dashboard = (PublicDashboard) arguments.getSerializable("public_dashboard_extra");

            if(dashboard == null) {
                elements = (List<DashboardElement>) arguments.getSerializable("dashboard_elements_list_extra");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dashboard, container, false);

        unbinder = ButterKnife.bind(this, view);

        // In PublicDashboard mode the views come later from the observer; in list mode they are
        // added now.
        if(dashboard != null) {
            resolveSelectedTitle();
        } else {
            addElements(elements);
        }

        applyViewSetup(view);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The name is reported only while the fragment is attached to an activity.
        if(getActivity() != null)
            ((MainActivity)getActivity()).onFragmentChanged(DashboardFragment.class.getSimpleName());
    }

    @Override
    public boolean isFullScreen() {
        return true;
    }

    /**
     * Null until onCreateView runs in PublicDashboard mode, and it stays null in list mode.
     */
    public String getSelectedTitle() {
        return selectedTitle;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        DashboardViewModel viewModel = ViewModelProviders.of(this).get(DashboardViewModel.class);

        viewModel.getDashboardState().observe(this, dashboardObserver);
        viewModel.getEmptyState().observe(this, emptyStateObserver);

        // Only PublicDashboard mode requests a load; in list mode the observers are registered but
        // nothing is fetched here.
        if(dashboard != null)
            viewModel.loadDashboard(dashboard);
    }
}
