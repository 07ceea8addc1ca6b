package com.view.fragments;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.leanback.widget.d_2;
import androidx.leanback.widget.g1_2;
import androidx.leanback.widget.j0_2;
import androidx.leanback.widget.j_2;
import androidx.leanback.widget.k0_2;
import androidx.leanback.widget.m_2;
import androidx.leanback.widget.n_2;
import androidx.leanback.widget.t0_2;
import androidx.leanback.widget.x0_2;
import androidx.lifecycle.p_2;
import androidx.lifecycle.x_2;

import api.ApiClient;

import bus.AppComponent;

import com.model.AssetVod;
import com.model.AssetVodGroup;
import com.model.MediaItemDetails;
import com.toddnet.tv.R;
import com.view.activities.MainActivity;

import app.config.ApiUrls;

import app.helpers.ImageLoader;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import app.tv.presenters.CardPresenter;
import app.tv.presenters.MediaDetailsDescriptionPresenter;

import app.viewmodel.VodAssetsViewModel;

public class MediaItemDetailsFragment extends androidx.leanback.app.g_2 {

    private Drawable backgroundDrawable;
    private DisplayMetrics displayMetrics;
    private final Handler handler = new Handler();
    private m_2 detailsOverviewRow;
    private d_2 rowsAdapter;
    private MediaItemDetails mediaItemDetails;
    private VodAssetsViewModel viewModel;
    ApiClient retrofit;

    private Timer timer;
    private Context context;

    private final p_2<List<AssetVodGroup>> listObserver = this::addSeasonRows;

    private void setupDetails() {
        j_2 selector = new j_2();
        setupPresenters(selector);

        List<Integer> seasonsId = mediaItemDetails.getSeasonIds();
        if (mediaItemDetails.getSeasonIds() != null) {
            viewModel.loadAssets(seasonsId);
        }
        y2(rowsAdapter);
    }

    private void addSeasonRows(List<AssetVodGroup> assetVods) {
        if (assetVods != null) {
            for (AssetVodGroup vodGroup : assetVods) {
                d_2 listRowAdapter = new d_2(new CardPresenter(D()));

                androidx.leanback.widget.a0_2 header = new androidx.leanback.widget.a0_2(
                        assetVods.indexOf(vodGroup),
                        context.getResources().getString(R.string.fragment_media_item_details_season) + " " + vodGroup.getCount());

                for (final AssetVod asset : vodGroup.getVodAssets()) {
                    listRowAdapter.r(asset);
                }
                rowsAdapter.r(new j0_2(header, listRowAdapter));
            }
        }
    }

    public static MediaItemDetailsFragment newInstance(MediaItemDetails mediaItemDetails) {
        MediaItemDetailsFragment fragment = new MediaItemDetailsFragment();
        Bundle args = new Bundle();
        args.putSerializable("MEDIA_ITEM_DETAILS", mediaItemDetails);
        fragment.L1(args);
        return fragment;
    }

    private void openVideo(AssetVod assetInfo) {
        OpenVideoFragment fr = OpenVideoFragment.newInstanceWithElement(assetInfo, null, false);
        ((MainActivity) D()).showContentFragment(fr, "OpenVideoFragment");
    }

    private final class ItemSelectedListener implements t0_2 {
        @Override
        public void h(x0_2.a_2 itemViewHolder, Object item,
                      g1_2.b_2 rowViewHolder, androidx.leanback.widget.d1_2 row) {
            if (item instanceof AssetVod) {
                scheduleTitleUpdate(((AssetVod) item).getPosterUrl());
            }
        }
    }

    private void setupBackground() {
        androidx.leanback.app.b_2.f(w());

        backgroundDrawable = x.a_2.f(
                w(),
                R.drawable.default_background);
        i0().setBackground(backgroundDrawable);

        displayMetrics = new DisplayMetrics();
        w().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
    }

    private void setupPresenters(j_2 selector) {
        n_2 detailsPresenter =
                new n_2(new MediaDetailsDescriptionPresenter());
        detailsPresenter.R(x.a_2.d(w(),
                R.color.media_item_details_background));
        detailsPresenter.S(true);

        selector.c(m_2.class, detailsPresenter);

        selector.c(j0_2.class, new k0_2());
        rowsAdapter = new d_2(selector);

        Resources res = w().getResources();

        detailsOverviewRow = new m_2(mediaItemDetails);
        detailsOverviewRow.m(res.getDrawable(R.drawable.ic_logo_home));

        // Action buttons: trailer, rent, buy
        d_2 buttonGroup = new d_2();
        buttonGroup.r(new androidx.leanback.widget.b_2(1L, X().getString(R.string.watch_trailer_1),
                X().getString(R.string.watch_trailer_2)));
        buttonGroup.r(new androidx.leanback.widget.b_2(2L, X().getString(R.string.rent_1),
                X().getString(R.string.rent_2)));
        buttonGroup.r(new androidx.leanback.widget.b_2(3L, X().getString(R.string.buy_1),
                X().getString(R.string.buy_2)));
        detailsOverviewRow.l(buttonGroup);

        rowsAdapter.r(detailsOverviewRow);
    }

    // Loads the backdrop after a short delay, replacing any pending load
    private void scheduleTitleUpdate(String posterUrl) {
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();

        DelayedTitleTask delayedTitleTask = new DelayedTitleTask(posterUrl);
        timer.schedule(delayedTitleTask, 300);
    }

    private class DelayedTitleTask extends TimerTask {

        private String title;

        public DelayedTitleTask(String title) {
            this.title = title;
        }

        @Override
        public void run() {

            handler.post(new Runnable() {
                @Override
                public void run() {
                    loadBackdrop(ApiUrls.baseUrl + title);
                }
            });
        }
    }

    @Override
    public void D0(Bundle savedInstanceState) {
        Log.i("MediaItemDetailsFragment", "onCreate");
        super.D0(savedInstanceState);
    }

    @Override
    public void I0() {
        super.I0();
        if (timer != null) {
            Log.d("MediaItemDetailsFragment", "onDestroy: " + timer.toString());
            timer.cancel();
        }
    }

    protected void loadBackdrop(String url) {
        ImageLoader.loadBackground(url, displayMetrics.widthPixels,
                displayMetrics.heightPixels, i0());
        timer.cancel();
    }

    protected androidx.leanback.widget.s0_2 createItemClickListener() {
        return new androidx.leanback.widget.s0_2() {
            @Override
            public void n(x0_2.a_2 itemViewHolder, Object item,
                          g1_2.b_2 rowViewHolder, androidx.leanback.widget.d1_2 row) {
                timer.cancel();
                if (item instanceof AssetVod) {
                    openVideo((AssetVod) item);
                }
            }
        };
    }

    @Override
    public void x0(Bundle savedInstanceState) {
        super.x0(savedInstanceState);
        AppComponent.getInstance().inject(this);
        context = w().getApplicationContext();
        viewModel = x_2.a(this).a(VodAssetsViewModel.class);

        viewModel.getAssetGroups().g(this, listObserver);
        setupBackground();
        if (B() != null) {
            mediaItemDetails = (MediaItemDetails) B().getSerializable("MEDIA_ITEM_DETAILS");
            setupDetails();
            A2(new ItemSelectedListener());
            z2(createItemClickListener());
            scheduleTitleUpdate(mediaItemDetails.getPosterUrl());
        }
    }
}
