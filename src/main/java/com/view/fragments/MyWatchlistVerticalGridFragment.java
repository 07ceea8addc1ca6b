/*
 * Shows the watchlist as a vertical grid of large cards, and shows a single empty-state card when
 * the view model reports no assets. onCreateView sets the column count from the container width.
 * onViewCreated installs a fresh card adapter and registers this fragment as the click listener.
 * onActivityCreated either refills from the in-memory vods list, when the activity intent carries
 * EXTRA_BACK_BUTTON, or asks VodListViewModel to refresh and observes its asset and empty states.
 * Clicking an asset opens a dialog fragment for it.
 */
package com.view.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.app.VerticalGridSupportFragment;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.RowPresenter;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.VerticalGridPresenter;
import androidx.leanback.widget.Presenter;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import api.ApiClient;

import bus.AppComponent;

import com.model.AssetVod;
import com.model.DashboardElement;
import com.view.activities.MainActivity;
import com.obrora.EmptyStateLayout;

import events.AssetListState;

import java.util.ArrayList;
import java.util.List;

import app.tv.presenters.CardPresenter;

import app.viewmodel.VodListViewModel;

public class MyWatchlistVerticalGridFragment extends VerticalGridSupportFragment
        implements OnItemViewClickedListener,
        androidx.loader.app.LoaderManager.LoaderCallbacks<List<AssetVod>> {

    /**
     * Package-visible so MyWatchlistFragmentInjector can assign it.
     */
    ApiClient apiClient;
    private Unbinder unbinder;
    private VodListViewModel viewModel;
    private List<AssetVod> vods = new ArrayList<>();
    private ArrayObjectAdapter rowsAdapter;

    public MyWatchlistVerticalGridFragment() {
    }

    public static MyWatchlistVerticalGridFragment newInstance() {
        MyWatchlistVerticalGridFragment fragment = new MyWatchlistVerticalGridFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    /**
     * Returns a column count, not a width. Available width is divided by the LARGE image width
     * plus a 20 px gap, and the screen width is used when the container is null or not yet laid
     * out. For example, 1920 px and a 280 px image give 1920 / 300 = 6 columns, with integer
     * division truncating the remainder.
     */
    private int calculateCardWidth(DashboardElement.ContentSize contentType, ViewGroup container) {
        CardPresenter cardPresenter = new CardPresenter(getContext());
        int scaledItemGap = 20;
        int width = cardPresenter.mainImageWidthFor(contentType) + scaledItemGap;
        return Math.abs((container != null && container.getWidth() > 0 ? container.getWidth() : getResources().getDisplayMetrics().widthPixels) / width);
    }

    private void onContentChanged(AssetListState contentState) {
        getProgressBarManager().hide();
        if (contentState != null) {
            // Any non-null state is assumed to be AssetListSuccess; another subclass would throw
            // ClassCastException.
            AssetListState.AssetListSuccess state = (AssetListState.AssetListSuccess) contentState;
            // An empty asset list leaves the current cards in place; the empty state is handled by
            // onEmptyChanged.
            if (state.getAssets().size() > 0) {
                rowsAdapter.clear();
                // Reattaching rowsAdapter undoes an empty-state adapter that onEmptyChanged may
                // have installed.
                setAdapter(rowsAdapter);
                addVods(state.getAssets() != null, state.getAssets());
                // Kept so a later back-navigation pass can refill the grid without a refresh.
                vods = state.getAssets();
            }
        }

        getView().requestFocus();
    }

    private void onEmptyChanged(Boolean empty) {
        getProgressBarManager().hide();
        // Null or false leaves the grid unchanged.
        if (empty == Boolean.TRUE) {
            // This local adapter shadows the field, so rowsAdapter stays intact for
            // onContentChanged to restore.
            ArrayObjectAdapter rowsAdapter = new ArrayObjectAdapter(new EmptyStatePresenter());
            rowsAdapter.add(new Object());
            setAdapter(rowsAdapter);
        }
    }

    private Observer<Boolean> emptyObserver = (Boolean empty) -> onEmptyChanged(empty);
    private Observer<AssetListState> contentObserver = (AssetListState contentState) -> onContentChanged(contentState);

    private void observeViewModel() {
        // refresh runs before the observers are attached. LiveData delivers its latest value when
        // an observer becomes active, so the result still reaches onContentChanged and
        // onEmptyChanged.
        viewModel.refresh();
        viewModel.getAssetsState().observe(this, contentObserver);
        viewModel.getEmptyState().observe(this, emptyObserver);
    }

    private void setupRows(ViewGroup container) {
        VerticalGridPresenter gridPresenter = new VerticalGridPresenter();
        gridPresenter.setNumberOfColumns(calculateCardWidth(
                DashboardElement.ContentSize.LARGE, container)
        );
        setGridPresenter(gridPresenter);
    }

    class EmptyStatePresenter extends Presenter {
        class EmptyStateViewHolder extends Presenter.ViewHolder {
            public EmptyStateViewHolder(View view) {
                super(view);
            }
        }

        @Override
        public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
            androidx.leanback.widget.BaseCardView personRootView =
                    new androidx.leanback.widget.BaseCardView(MyWatchlistVerticalGridFragment.this.getContext());
            // The empty-state card wraps EmptyStateLayout in a BaseCardView and is made focusable,
            // so D-pad focus has a target when there are no assets.
            EmptyStateLayout view = new EmptyStateLayout(MyWatchlistVerticalGridFragment.this.getContext());
            personRootView.addView(view);

            personRootView.setFocusable(true);
            personRootView.setFocusableInTouchMode(true);

            return new EmptyStateViewHolder(personRootView);
        }

        @Override
        public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        }

        @Override
        public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
        }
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
    public void onAttach(Context context) {
        // Injection runs before super.onAttach, which fills apiClient early.
        AppComponent.getInstance().inject(this);
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        androidx.loader.app.LoaderManager.getInstance(this).initLoader(0, null, this);
    }

    @Override
    public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object o, RowPresenter.ViewHolder rowViewHolder, Row row) {
        if (o instanceof AssetVod) {
            MyWatchlistDialogFragment fragment = MyWatchlistDialogFragment.newInstance((AssetVod) o);
            // The dialog is shown on MainActivity's fragment manager, so the host context must be
            // a MainActivity.
            fragment.show(((MainActivity) getContext()).getSupportFragmentManager(), "my_watch_fragment_dialog");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The binding is released in onDestroyView.
        unbinder = ButterKnife.bind(this, container);
        // The grid presenter must be set before super.onCreateView builds the grid that uses it.
        setupRows(container);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null) {
            ((MainActivity) getActivity()).onFragmentChanged("MyWatchlistVerticalGridFragment");
        }
        getView().requestFocus();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A new adapter is made on each view creation, so cards from an earlier view are not
        // carried over.
        rowsAdapter = new ArrayObjectAdapter(new CardPresenter(getContext(), true));
        setAdapter(rowsAdapter);
        setOnItemViewClickedListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        viewModel = ViewModelProviders.of(this).get(VodListViewModel.class);
        getProgressBarManager().enableProgressBar();
        getProgressBarManager().show();
        Intent intent = getActivity().getIntent();
        Bundle activityBundle = intent.getExtras();
        if (getArguments() != null) {
            // Consuming the extra makes the next creation refresh normally. With an empty vods
            // list, addVods only hides the progress bar.
            if (activityBundle != null && activityBundle.containsKey("EXTRA_BACK_BUTTON")) {
                intent.removeExtra("EXTRA_BACK_BUTTON");
                addVods(vods.size() != 0, vods);
            } else {
                observeViewModel();
            }
        }
    }

    /**
     * Always hides the progress bar. Then it appends without clearing, after setting each asset's
     * content size to LARGE on the object itself.
     */
    private void addVods(boolean hasItems, List<AssetVod> vods) {
        getProgressBarManager().hide();
        if (hasItems) {
            for (AssetVod vod : vods) {
                vod.setContentSize(DashboardElement.ContentSize.LARGE);
                rowsAdapter.add(vod);
            }
        }
    }
}
