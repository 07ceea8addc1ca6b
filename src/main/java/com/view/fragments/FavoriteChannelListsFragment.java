package com.view.fragments;

import android.os.Bundle;

import androidx.leanback.app.m_2;
import androidx.leanback.widget.d1_2;
import androidx.leanback.widget.d_2;
import androidx.leanback.widget.g1_2;
import androidx.leanback.widget.w1_2;
import androidx.leanback.widget.x0_2;
import androidx.lifecycle.x_2;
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

public class FavoriteChannelListsFragment extends m_2
        implements FavoriteChannelListAdapter.OnChannelListSelectedListener {

    private AccountViewModel viewModel;
    private FavoriteChannelsViewModel channelListsViewModel;
    private d_2 rowsAdapter;

    public static FavoriteChannelListsFragment newInstance() {
        return new FavoriteChannelListsFragment();
    }

    @Override
    public void D0(Bundle savedInstanceState) {
        super.D0(savedInstanceState);

        c2(d0(R.string.favorite_channel_lists));
        viewModel = x_2.a(this).a(AccountViewModel.class);
        AppComponent.getInstance().inject(this);

        w1_2 gridPresenter = new w1_2();
        gridPresenter.x(4);
        t2(gridPresenter);
        rowsAdapter = new d_2(new FavoriteChannelPresenter(D1()));
        rowsAdapter.r(new Object());
        r2(rowsAdapter);
        FavoriteChannelListsFragment fragment = this;

        u2((x0_2.a_2 itemViewHolder, Object item, g1_2.b_2 rowViewHolder, d1_2 row) ->
                fragment.onChannelItemClicked(itemViewHolder, item, rowViewHolder, row)
        );

        v2((x0_2.a_2 itemViewHolder, Object item, g1_2.b_2 rowViewHolder, d1_2 row) ->
                onChannelItemSelected(itemViewHolder, item, rowViewHolder, row)
        );
    }

    private void onChannelItemClicked(x0_2.a_2 itemViewHolder, Object item, g1_2.b_2 rowViewHolder, d1_2 row) {
        if (item instanceof FavoriteChannelList) {
            FavoriteChannelList channelList = (FavoriteChannelList) item;
            onListSelected(channelList);
        } else {
            openNewChannelList();
        }
    }

    private static void onChannelItemSelected(x0_2.a_2 itemViewHolder, Object item, g1_2.b_2 rowViewHolder, d1_2 row) {
    }

    private void populateChannelLists(ArrayList lists) {
        rowsAdapter = new d_2(new FavoriteChannelPresenter(D1()));
        rowsAdapter.r(new Object());

        for (int index = 0; index < lists.size(); index++) {
            FavoriteChannelList channelList = (FavoriteChannelList) lists.get(index);
            rowsAdapter.r(channelList);
        }
        r2(rowsAdapter);
    }

    public void openNewChannelList() {
        ((MainActivity) w()).showFragment(
                AddUpdateFavoriteChannelsFragment.newInstance(new FavoriteChannelList(null, null, null)),
                AddUpdateFavoriteChannelsFragment.TAG
        );
    }

    @Override
    public void onListSelected(FavoriteChannelList channelList) {
        ((MainActivity) w()).showFragment(
                AddUpdateFavoriteChannelsFragment.newInstance(channelList),
                AddUpdateFavoriteChannelsFragment.TAG
        );
    }

    @Override
    public void x0(Bundle savedInstanceState) {
        super.x0(savedInstanceState);
        FavoriteChannelListsFragment fragment = this;

        viewModel.getLoading().g(
                this,
                (Boolean loading) -> fragment.onLoadingChanged(loading)
        );
        viewModel.getPasswordChanged().g(
                this,
                (Boolean error) -> onErrorChanged(error)
        );

        channelListsViewModel = x_2.a(this).a(FavoriteChannelsViewModel.class);
        new LinearLayoutManager(w(), 1, false);

        channelListsViewModel
                .getFavoriteChannels()
                .g(this, (ArrayList channelList) -> fragment.populateChannelLists(channelList));
        channelListsViewModel.loadFavoriteChannels();

        channelListsViewModel
                .getLoading()
                .g(this, (Boolean refresh) -> fragment.onRefreshChanged(refresh));
    }

    private static void onErrorChanged(Boolean error) {
    }

    private void onLoadingChanged(Boolean loading) {
        setLoadingState(loading == Boolean.TRUE);
    }

    private void onRefreshChanged(Boolean refresh) {
        setLoadingState(refresh);
    }

    private void setLoadingState(boolean loading) {
    }
}
