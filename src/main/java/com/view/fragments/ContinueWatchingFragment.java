/*
 * Shows a grid of AssetVod items supplied by AssetVodListViewModel, with a progress bar that
 * follows the view model's loading flag. onCreateView binds the views and builds the grid.
 * onActivityCreated then gets the view model, observes its item list and loading state, and either
 * starts a first load or refreshes the selected item. Every scroll is reported to the view model,
 * and the column count is recomputed when the orientation changes.
 */
package com.view.fragments;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.model.AssetVod;
import com.toddnet.tv.R;
import com.view.activities.MainActivity;

import java.util.List;

import app.tv.ui.ContinueWatchingCarousel;
import app.tv.ui.VodCarouselAdapter;

import app.viewmodel.AssetVodListViewModel;

public class ContinueWatchingFragment extends BaseFragment {
    @Override
    public boolean isFullScreen() {
        return true;
    }
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    @BindView(R.id.progress_bar)
    ProgressBar loadingView;

    private VodCarouselAdapter adapter;
    private GridLayoutManager layoutManager;
    private AssetVodListViewModel viewModel;
    private Unbinder unbinder;

    /**
     * Relies on setupRecyclerView having already created adapter.
     */
    private void submitItems(List<AssetVod> items) {
        adapter.setItems(items);
    }

    /**
     * Columns come from the isTablet resource and the orientation: tablets get 3 in portrait and 5
     * in landscape, other devices 2 and 3.
     */
    private int getColumnCount(boolean isPortrait){
        return getResources().getBoolean(R.bool.isTablet) ? (isPortrait? 3 :5 ): (isPortrait? 2 :3);
    }

    /**
     * A null list is ignored, so the grid keeps what it last showed.
     */
    private void handleItems(List<AssetVod> list) {
        if(list != null){
            submitItems(list);
        }
    }

    /**
     * A null value counts as not loading, so the bar is hidden.
     */
    private void onLoadingChanged(Boolean loading) {
        setLoadingVisible(loading == Boolean.TRUE);
    }

    private void setLoadingVisible(boolean visible) {

        if (visible) {
            loadingView.setVisibility(View.VISIBLE);
        } else {
            loadingView.setVisibility(View.GONE);
        }
    }

    private void setupRecyclerView(){

        // The first column count follows the orientation at creation time; onConfigurationChanged
        // swaps in a new manager later.
        layoutManager = new GridLayoutManager(getActivity(), getColumnCount(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT));
        recyclerView.setLayoutManager(layoutManager);

        adapter = new ContinueWatchingCarousel(getContext());
        recyclerView.setAdapter(adapter);

        // The layoutManager field is read when each scroll event arrives, so after a rotation the
        // counts come from the replacement manager.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

                viewModel.onScrolled(visibleItemCount, totalItemCount, firstVisibleItemPosition);
            }
        });
        recyclerView.setNestedScrollingEnabled(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_continue_watching, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Must run after ButterKnife.bind, because it uses recyclerView.
        setupRecyclerView();
        applyViewSetup(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Reports this fragment's simple class name to the host; the cast requires the host to be a
     * MainActivity.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity)getActivity()).onFragmentChanged(ContinueWatchingFragment.class.getSimpleName());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only the layout manager is rebuilt with the new column count; the adapter and its items
        // stay attached.
        layoutManager = new GridLayoutManager(getActivity(), getColumnCount(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT));
        recyclerView.setLayoutManager(layoutManager);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The view model is scoped to this fragment, so after the view is recreated it may already
        // hold items.
        viewModel = ViewModelProviders.of(this).get(AssetVodListViewModel.class);

        viewModel.getVodListLive().observe(this, list -> handleItems(list));
        viewModel.getLoadingLive().observe(this, state -> onLoadingChanged(state));

        // An empty displayed list starts a fresh load; otherwise the existing items stay and only
        // the selected item is refreshed.
        if(viewModel.getDisplayedVods().size() == 0){
            viewModel.loadVods();
        } else {
            viewModel.refreshSelectedVod();
        }
    }
}
