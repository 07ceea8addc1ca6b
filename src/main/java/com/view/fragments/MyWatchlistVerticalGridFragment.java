package com.view.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.app.m_2;
import androidx.leanback.widget.d1_2;
import androidx.leanback.widget.d_2;
import androidx.leanback.widget.g1_2;
import androidx.leanback.widget.s0_2;
import androidx.leanback.widget.w1_2;
import androidx.leanback.widget.x0_2;
import androidx.lifecycle.p_2;
import androidx.lifecycle.x_2;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import api.ApiClient;

import bus.AppComponent;

import com.model.AssetVod;
import com.model.DashboardElement;
import com.view.activities.MainActivity;
import com.obrora.EmptyStateView;

import events.AssetListState;

import java.util.ArrayList;
import java.util.List;

import app.tv.presenters.CardPresenter;

import app.viewmodel.VodListViewModel;

public class MyWatchlistVerticalGridFragment extends m_2
        implements s0_2,
        androidx.loader.app.a_2.a_3<List<AssetVod>> {

    ApiClient presenter;
    private Unbinder unbinder;
    private VodListViewModel viewModel;
    private List<AssetVod> vods = new ArrayList<>();
    private d_2 rowsAdapter;

    public MyWatchlistVerticalGridFragment() {
    }

    public static MyWatchlistVerticalGridFragment newInstance() {
        MyWatchlistVerticalGridFragment fragment = new MyWatchlistVerticalGridFragment();
        fragment.L1(new Bundle());
        return fragment;
    }

    private int calculateCardWidth(DashboardElement.ContentSize contentType, ViewGroup container) {
        CardPresenter cardPresenter = new CardPresenter(D());
        int scaledItemGap = 20;
        int width = cardPresenter.mainImageWidthFor(contentType) + scaledItemGap;
        return Math.abs(container.getWidth() / width);
    }

    private void onContentChanged(AssetListState contentState) {
        j2().b();
        if (contentState != null) {
            AssetListState.AssetListSuccess state = (AssetListState.AssetListSuccess) contentState;
            if (state.getAssets().size() > 0) {
                rowsAdapter.t();
                addVods(state.getAssets() != null, state.getAssets());
                vods = state.getAssets();
            }
        }

        i0().requestFocus();
    }

    private void onEmptyChanged(Boolean empty) {
        j2().b();
        if (empty == Boolean.TRUE) {
            d_2 rowsAdapter = new d_2(new EmptyStatePresenter());
            rowsAdapter.r(new Object());
            r2(rowsAdapter);
        }
    }

    private p_2<Boolean> emptyObserver = (Boolean empty) -> onEmptyChanged(empty);
    private p_2<AssetListState> contentObserver = (AssetListState contentState) -> onContentChanged(contentState);

    private void observeViewModel() {
        viewModel.refresh();
        viewModel.getAssetsState().g(this, contentObserver);
        viewModel.getEmptyState().g(this, emptyObserver);
    }

    private void setupRows(ViewGroup container) {
        w1_2 gridPresenter = new w1_2();
        gridPresenter.x(calculateCardWidth(
                DashboardElement.ContentSize.LARGE, container)
        );
        t2(gridPresenter);
    }

    class EmptyStatePresenter extends x0_2 {
        class EmptyStateViewHolder extends x0_2.a_2 {
            public EmptyStateViewHolder(View view) {
                super(view);
            }
        }

        @Override
        public x0_2.a_2 e(ViewGroup parent) {
            androidx.leanback.widget.f_2 personRootView =
                    new androidx.leanback.widget.f_2(MyWatchlistVerticalGridFragment.this.D());
            EmptyStateView view = new EmptyStateView(MyWatchlistVerticalGridFragment.this.D());
            personRootView.addView(view);

            personRootView.setFocusable(true);
            personRootView.setFocusableInTouchMode(true);

            return new EmptyStateViewHolder(personRootView);
        }

        @Override
        public void c(x0_2.a_2 viewHolder, Object item) {
        }

        @Override
        public void f(x0_2.a_2 viewHolder) {
        }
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
    public void A0(Context context) {
        AppComponent.getInstance().inject(this);
        super.A0(context);
    }

    @Override
    public void D0(Bundle savedInstanceState) {
        super.D0(savedInstanceState);
        androidx.loader.app.a_2.b(this).c(0, null, this);
    }

    @Override
    public void n(x0_2.a_2 itemViewHolder, Object o, g1_2.b_2 rowViewHolder, d1_2 row) {
        if (o instanceof AssetVod) {
            MyWatchlistDialogFragment fragment = MyWatchlistDialogFragment.newInstance((AssetVod) o);
            fragment.k2(((MainActivity) D()).t(), "my_watch_fragment_dialog");
        }
    }

    @Override
    public View H0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        unbinder = ButterKnife.c(this, container);
        setupRows(container);
        return super.H0(inflater, container, savedInstanceState);
    }

    @Override
    public void K0() {
        super.K0();
        unbinder.a();
    }

    @Override
    public void Y0() {
        super.Y0();
        if (w() != null) {
            ((MainActivity) w()).onFragmentChanged("MyWatchlistVerticalGridFragment");
        }
        i0().requestFocus();
    }

    @Override
    public void c1(View view, Bundle savedInstanceState) {
        super.c1(view, savedInstanceState);
        rowsAdapter = new d_2(new CardPresenter(D(), true));
        r2(rowsAdapter);
        u2(this);
    }

    @Override
    public void x0(Bundle savedInstanceState) {
        super.x0(savedInstanceState);
        viewModel = x_2.a(this).a(VodListViewModel.class);
        j2().a();
        j2().d();
        Intent intent = w().getIntent();
        Bundle activityBundle = intent.getExtras();
        if (B() != null) {
            if (activityBundle != null && activityBundle.containsKey("EXTRA_BACK_BUTTON")) {
                activityBundle.remove("EXTRA_BACK_BUTTON");
                addVods(vods.size() != 0, vods);
            } else {
                observeViewModel();
            }
        }
    }

    private void addVods(boolean hasItems, List<AssetVod> vods) {
        j2().b();
        if (hasItems) {
            for (AssetVod vod : vods) {
                vod.setContentSize(DashboardElement.ContentSize.LARGE);
                rowsAdapter.r(vod);
            }
        }
    }
}
