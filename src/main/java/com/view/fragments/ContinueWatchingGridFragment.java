package com.view.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.app.m_2;
import androidx.leanback.widget.d_2;
import androidx.leanback.widget.g1_2;
import androidx.leanback.widget.s0_2;
import androidx.leanback.widget.w1_2;
import androidx.leanback.widget.x0_2;
import androidx.lifecycle.x_2;
import androidx.loader.app.a_2;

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

public class ContinueWatchingGridFragment extends m_2 implements s0_2, a_2.a_3<List<AssetVod>> {
    private d_2 adapter;
    private AssetVodListViewModel viewModel;
    private List<AssetVod> assetVods = new ArrayList<>();
    private Unbinder unbinder;

    ApiClient retrofit;

    public static ContinueWatchingGridFragment newInstance() {
        ContinueWatchingGridFragment carouselFragment = new ContinueWatchingGridFragment();
        Bundle args = new Bundle();
        carouselFragment.L1(args);
        return carouselFragment;
    }

    @Override
    public void A0(Context context) {
        AppComponent.getInstance().inject(this);
        super.A0(context);
    }

    @Override
    public void D0(Bundle savedInstanceState) {
        super.D0(savedInstanceState);
        a_2.b(this).c(0, null, this);
    }

    @Override
    public void n(x0_2.a_2 itemViewHolder, Object item, g1_2.b_2 rowViewHolder, androidx.leanback.widget.d1_2 row) {
        if (item instanceof AssetVod) {
            ((MainActivity) D()).openDetails((AssetVod) item, null);
        }
    }

    @Override
    public View H0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        unbinder = ButterKnife.c(this, container);
        setupGrid(container);
        return super.H0(inflater, container, savedInstanceState);
    }

    @Override
    public void K0() {
        super.K0();
        unbinder.a();
    }

    @Override
    public y0.a_2<List<AssetVod>> o(int id, Bundle args) {
        return new y0.a_2<>(D());
    }

    @Override
    public void e(y0.a_2<List<AssetVod>> loader, List<AssetVod> data) {
    }

    @Override
    public void g(y0.a_2<List<AssetVod>> loader) {
    }

    @Override
    public void x0(Bundle savedInstanceState) {
        super.x0(savedInstanceState);

        viewModel = x_2.a(this).a(AssetVodListViewModel.class);
        j2().a();
        j2().d();

        Bundle extras = w().getIntent().getExtras();
        if (B() != null) {
            if (extras != null && extras.containsKey("EXTRA_BACK_BUTTON")) {
                extras.remove("EXTRA_BACK_BUTTON");
                populateRows(assetVods.size() != 0, assetVods);
            } else {
                observeData();
            }
        }
    }

    private void observeData() {
        viewModel.loadVods();
        viewModel.getVodListLive().g(this, this::onDataLoaded);
    }

    private void onDataLoaded(List<AssetVod> assetVodList) {
        adapter.t();
        populateRows(assetVodList != null, assetVodList);
        assetVods = assetVodList;
        i0().requestFocus();
    }

    private void populateRows(boolean isContent, List<AssetVod> assetVodList) {
        j2().b();

        if (isContent) {
            for (AssetVod asset : assetVodList) {
                asset.setContentSize(DashboardElement.ContentSize.LARGE);
                adapter.r(asset);
            }
        }
    }

    private int calculateColumns(DashboardElement.ContentSize contentSize, ViewGroup container) {
        CardPresenter gridPresenter = new CardPresenter(D());
        final int sidePaddings = 20;
        int cardItemStartEndPadding = sidePaddings + gridPresenter.mainImageWidthFor(
                contentSize);
        return Math.abs(container.getWidth() / cardItemStartEndPadding);
    }

    private void setupGrid(ViewGroup container) {
        w1_2 gridPresenter = new w1_2();
        gridPresenter.x(calculateColumns(DashboardElement.ContentSize.LARGE, container));
        t2(gridPresenter);
    }

    @Override
    public void Y0() {
        super.Y0();
        if (w() != null) {
            ((MainActivity) w()).onFragmentChanged("ContinueWatchingVerticalGridFragment");
        }
        i0().requestFocus();
    }

    @Override
    public void c1(View view, Bundle view_state) {
        super.c1(view, view_state);

        CardPresenter cardPresenter = new CardPresenter(D());
        adapter = new d_2(cardPresenter);

        r2(adapter);

        u2(this);
    }
}
