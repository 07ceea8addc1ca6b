/*
 * Shows the user's favorite channel lists in a four-column leanback grid whose first cell is a
 * placeholder object. Clicking a cell opens an add/update screen for it. onCreate builds the grid
 * with only the placeholder, so the screen works before any data arrives. onActivityCreated then
 * observes FavoriteChannelsViewModel, and each emitted list rebuilds the adapter as the
 * placeholder followed by every list. Both click paths go through MainActivity.showFragment, so
 * the host activity must be a MainActivity.
 */
package com.view.fragments;

import android.os.Bundle;

import androidx.leanback.app.VerticalGridSupportFragment;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.RowPresenter;
import androidx.leanback.widget.VerticalGridPresenter;
import androidx.leanback.widget.Presenter;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.tv.presenters.FavoriteChannelPresenter;

import app.tv.ui.FavoriteChannelListAdapter;

import app.viewmodel.AccountViewModel;
import app.viewmodel.FavoriteChannelsViewModel;

import bus.AppComponent;

import com.model.FavoriteChannelList;
import com.toddnet.tv.R;
import com.view.activities.MainActivity;

import java.util.ArrayList;

public class FavoriteChannelListsFragment extends VerticalGridSupportFragment
        implements FavoriteChannelListAdapter.OnChannelListSelectedListener {

    private AccountViewModel viewModel;
    private FavoriteChannelsViewModel channelListsViewModel;
    private ArrayObjectAdapter rowsAdapter;

    public static FavoriteChannelListsFragment newInstance() {
        return new FavoriteChannelListsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(getString(R.string.favorite_channel_lists));
        viewModel = ViewModelProviders.of(this).get(AccountViewModel.class);
        AppComponent.getInstance().inject(this);

        VerticalGridPresenter gridPresenter = new VerticalGridPresenter();
        gridPresenter.setNumberOfColumns(4);
        setGridPresenter(gridPresenter);
        rowsAdapter = new ArrayObjectAdapter(new FavoriteChannelPresenter(requireContext()));
        // The bare Object is the "new list" cell. onChannelItemClicked treats any item that is not
        // a FavoriteChannelList as a request to create one, and populateChannelLists puts it back
        // at index 0 on every rebuild.
        rowsAdapter.add(new Object());
        setAdapter(rowsAdapter);

        setOnItemViewClickedListener((Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) ->
                onChannelItemClicked(itemViewHolder, item, rowViewHolder, row)
        );

        setOnItemViewSelectedListener((Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) ->
                onChannelItemSelected(itemViewHolder, item, rowViewHolder, row)
        );
    }

    private void onChannelItemClicked(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
        // Any other item, the placeholder included, falls through to openNewChannelList.
        if (item instanceof FavoriteChannelList) {
            FavoriteChannelList channelList = (FavoriteChannelList) item;
            onListSelected(channelList);
        } else {
            openNewChannelList();
        }
    }

    private static void onChannelItemSelected(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
    }

    /**
     * Builds a new adapter instead of clearing the old one, so each emission replaces the whole
     * grid. Every element is cast to FavoriteChannelList, and any other type throws
     * ClassCastException. For example, two lists give three cells: the placeholder, then the two
     * lists in order; an empty list leaves only the placeholder.
     */
    private void populateChannelLists(ArrayList lists) {
        rowsAdapter = new ArrayObjectAdapter(new FavoriteChannelPresenter(requireContext()));
        rowsAdapter.add(new Object());

        for (int index = 0; index < lists.size(); index++) {
            FavoriteChannelList channelList = (FavoriteChannelList) lists.get(index);
            rowsAdapter.add(channelList);
        }
        setAdapter(rowsAdapter);
    }

    /**
     * Passes a FavoriteChannelList built from three nulls as the blank list to edit. The cast
     * throws if the host is not a MainActivity.
     */
    public void openNewChannelList() {
        ((MainActivity) getActivity()).showFragment(
                AddUpdateFavoriteChannelsFragment.newInstance(new FavoriteChannelList(null, null, null)),
                AddUpdateFavoriteChannelsFragment.TAG
        );
    }

    @Override
    public void onListSelected(FavoriteChannelList channelList) {
        ((MainActivity) getActivity()).showFragment(
                AddUpdateFavoriteChannelsFragment.newInstance(channelList),
                AddUpdateFavoriteChannelsFragment.TAG
        );
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Both account observers use this fragment as lifecycle owner, so they stop receiving
        // updates when it is destroyed.
        viewModel.getLoading().observe(
                this,
                (Boolean loading) -> onLoadingChanged(loading)
        );
        viewModel.getPasswordChanged().observe(
                this,
                (Boolean error) -> onErrorChanged(error)
        );

        channelListsViewModel = ViewModelProviders.of(this).get(FavoriteChannelsViewModel.class);
        new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);

        // The observer is attached before loadFavoriteChannels is called, so whatever that call
        // posts is routed to populateChannelLists.
        channelListsViewModel
                .getFavoriteChannels()
                .observe(this, (ArrayList channelList) -> populateChannelLists(channelList));
        channelListsViewModel.loadFavoriteChannels();

        channelListsViewModel
                .getLoading()
                .observe(this, (Boolean refresh) -> onRefreshChanged(refresh));
    }

    private static void onErrorChanged(Boolean error) {
    }

    private void onLoadingChanged(Boolean loading) {
        // Comparing with Boolean.TRUE maps a null value to false instead of unboxing it.
        setLoadingState(loading == Boolean.TRUE);
    }

    private void onRefreshChanged(Boolean refresh) {
        // Unlike onLoadingChanged, refresh is unboxed directly here, so this path expects a
        // non-null value.
        setLoadingState(refresh);
    }

    private void setLoadingState(boolean loading) {
    }
}
