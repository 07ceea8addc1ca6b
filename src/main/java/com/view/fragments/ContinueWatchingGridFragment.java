/*
 * Shows the continue-watching list as a grid of large cards, and a click opens the card's asset.
 * The view model loads the list, and its LiveData feeds onDataLoaded, which replaces the adapter
 * contents. When the activity intent carries EXTRA_BACK_BUTTON, the extra is consumed and the grid
 * is refilled from the list kept from the last load instead. The adapter is created in
 * onViewCreated, which runs before onActivityCreated, so it exists when either path fills it.
 */
package com.view.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.app.VerticalGridSupportFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.RowPresenter;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.VerticalGridPresenter;
import androidx.leanback.widget.Presenter;
import androidx.lifecycle.ViewModelProviders;
import androidx.loader.app.LoaderManager;

import api.ApiClient;

import bus.AppComponent;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.model.AssetVod;
import com.model.DashboardElement;
import com.view.activities.MainActivity;

import java.util.ArrayList;
import java.util.List;

import app.tv.presenters.CardPresenter;

import app.viewmodel.AssetVodListViewModel;

public class ContinueWatchingGridFragment extends VerticalGridSupportFragment implements OnItemViewClickedListener, LoaderManager.LoaderCallbacks<List<AssetVod>> {
    private ArrayObjectAdapter adapter;
    private AssetVodListViewModel viewModel;
    /**
     * Last list delivered by the view model. It is reused when the fragment returns with the
     * back-button extra.
     */
    private List<AssetVod> assetVods = new ArrayList<>();
    private Unbinder unbinder;

    ApiClient retrofit;

    public static ContinueWatchingGridFragment newInstance() {
        ContinueWatchingGridFragment carouselFragment = new ContinueWatchingGridFragment();
        Bundle args = new Bundle();
        carouselFragment.setArguments(args);
        return carouselFragment;
    }

    @Override
    public void onAttach(Context context) {
        AppComponent.getInstance().inject(this);
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The loader returns an empty Loader and its callbacks do nothing, so no data arrives
        // through it.
        LoaderManager.getInstance(this).initLoader(0, null, this);
    }

    @Override
    public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, androidx.leanback.widget.Row row) {
        // Opens the clicked asset itself and passes no carousel element.
        if (item instanceof AssetVod) {
            ((MainActivity) getContext()).openAsset((AssetVod) item, null);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        unbinder = ButterKnife.bind(this, container);
        setupGrid(container);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public androidx.loader.content.Loader<List<AssetVod>> onCreateLoader(int id, Bundle args) {
        return new androidx.loader.content.Loader<>(getContext());
    }

    @Override
    public void onLoadFinished(androidx.loader.content.Loader<List<AssetVod>> loader, List<AssetVod> data) {
    }

    @Override
    public void onLoaderReset(androidx.loader.content.Loader<List<AssetVod>> loader) {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        viewModel = ViewModelProviders.of(this).get(AssetVodListViewModel.class);
        // The progress bar stays visible until populateRows hides it, on either path below.
        getProgressBarManager().enableProgressBar();
        getProgressBarManager().show();

        Bundle extras = getActivity().getIntent().getExtras();
        // newInstance always sets an arguments Bundle, so instances made through it pass this
        // check.
        if (getArguments() != null) {
            if (extras != null && extras.containsKey("EXTRA_BACK_BUTTON")) {
                // Removing the extra makes it apply only once, so a later recreation observes the
                // view model again.
                getActivity().getIntent().removeExtra("EXTRA_BACK_BUTTON");
                populateRows(assetVods.size() != 0, assetVods);
            } else {
                observeData();
            }
        }
    }

    /**
     * Starts the load, then observes. onDataLoaded runs for each value the LiveData emits while
     * this fragment's lifecycle is active.
     */
    private void observeData() {
        viewModel.loadVods();
        viewModel.getVodListLive().observe(this, this::onDataLoaded);
    }

    private void onDataLoaded(List<AssetVod> assetVodList) {
        // Clearing first makes each emission replace the grid rather than add to it. A null list
        // leaves the grid empty.
        adapter.clear();
        populateRows(assetVodList != null, assetVodList);
        assetVods = assetVodList;
        getView().requestFocus();
    }

    private void populateRows(boolean isContent, List<AssetVod> assetVodList) {
        getProgressBarManager().hide();

        if (isContent) {
            for (AssetVod asset : assetVodList) {
                // Every card is forced to LARGE so it matches the column count chosen in
                // setupGrid.
                asset.setContentSize(DashboardElement.ContentSize.LARGE);
                adapter.add(asset);
            }
        }
    }

    /**
     * Divides the width by 20 plus the card image width, e.g. 1920 / (20 + 300) = 6 columns. A
     * zero or missing container width falls back to the screen width.
     */
    private int calculateColumns(DashboardElement.ContentSize contentSize, ViewGroup container) {
        CardPresenter gridPresenter = new CardPresenter(getContext());
        final int sidePaddings = 20;
        int cardItemStartEndPadding = sidePaddings + gridPresenter.mainImageWidthFor(
                contentSize);
        return Math.abs((container != null && container.getWidth() > 0 ? container.getWidth() : getResources().getDisplayMetrics().widthPixels) / cardItemStartEndPadding);
    }

    private void setupGrid(ViewGroup container) {
        VerticalGridPresenter gridPresenter = new VerticalGridPresenter();
        // Columns are sized for LARGE cards, matching populateRows.
        gridPresenter.setNumberOfColumns(calculateColumns(DashboardElement.ContentSize.LARGE, container));
        setGridPresenter(gridPresenter);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null) {
            ((MainActivity) getActivity()).onFragmentChanged("ContinueWatchingVerticalGridFragment");
        }
        getView().requestFocus();
    }

    @Override
    public void onViewCreated(View view, Bundle view_state) {
        super.onViewCreated(view, view_state);

        CardPresenter cardPresenter = new CardPresenter(getContext());
        adapter = new ArrayObjectAdapter(cardPresenter);

        setAdapter(adapter);

        setOnItemViewClickedListener(this);
    }
}
