/*
 * Shows a details page for one MediaItemDetails: an overview row with three action buttons, one
 * card row per season, and a backdrop image that follows the selected card. onActivityCreated
 * drives the setup. It subscribes listObserver to the view model, prepares the background and
 * screen size, and reads the item from the arguments. It then builds the rows adapter, requests
 * the season assets and starts a backdrop load for the item's own poster. Season groups arrive
 * later through the observer and are appended as ListRows. Backdrop loads go through a Timer so
 * quick selection changes replace one another, and clicks and onDestroy cancel any pending timer.
 */
package com.view.fragments;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.RowPresenter;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ClassPresenterSelector;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.DetailsOverviewRow;
import androidx.leanback.widget.DetailsOverviewRowPresenter;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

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

public class MediaItemDetailsFragment extends androidx.leanback.app.DetailsSupportFragment {

    private Drawable backgroundDrawable;
    private DisplayMetrics displayMetrics;
    /**
     * Created with the fragment, so timer tasks can post UI work back to the thread that built it.
     */
    private final Handler handler = new Handler();
    private DetailsOverviewRow detailsOverviewRow;
    private ArrayObjectAdapter rowsAdapter;
    private MediaItemDetails mediaItemDetails;
    private VodAssetsViewModel viewModel;
    ApiClient retrofit;

    /**
     * The single pending backdrop timer. It is replaced on each schedule and cancelled after a
     * load, on a click and in onDestroy.
     */
    private Timer timer;
    private Context context;

    /**
     * Bound to addSeasonRows. LiveData delivers to it only once the fragment is started, which is
     * after setupDetails has created rowsAdapter.
     */
    private final Observer<List<AssetVodGroup>> listObserver = this::addSeasonRows;

    /**
     * setupPresenters must run first because it creates rowsAdapter. Season assets are requested
     * only when the item has season ids; otherwise only the overview row is shown.
     */
    private void setupDetails() {
        ClassPresenterSelector selector = new ClassPresenterSelector();
        setupPresenters(selector);

        List<Integer> seasonsId = mediaItemDetails.getSeasonIds();
        if (mediaItemDetails.getSeasonIds() != null) {
            viewModel.loadAssets(seasonsId);
        }
        setAdapter(rowsAdapter);
    }

    /**
     * Each group becomes a ListRow whose header id is the group's index in the list and whose
     * title is the season string followed by the group's count. Rows go after the overview row,
     * and a null list adds nothing.
     */
    private void addSeasonRows(List<AssetVodGroup> assetVods) {
        if (assetVods != null) {
            for (AssetVodGroup vodGroup : assetVods) {
                ArrayObjectAdapter listRowAdapter = new ArrayObjectAdapter(new CardPresenter(requireActivity()));

                androidx.leanback.widget.HeaderItem header = new androidx.leanback.widget.HeaderItem(
                        assetVods.indexOf(vodGroup),
                        context.getResources().getString(R.string.fragment_media_item_details_season) + " " + vodGroup.getCount());

                for (final AssetVod asset : vodGroup.getVodAssets()) {
                    listRowAdapter.add(asset);
                }
                rowsAdapter.add(new ListRow(header, listRowAdapter));
            }
        }
    }

    public static MediaItemDetailsFragment newInstance(MediaItemDetails mediaItemDetails) {
        MediaItemDetailsFragment fragment = new MediaItemDetailsFragment();
        Bundle args = new Bundle();
        args.putSerializable("MEDIA_ITEM_DETAILS", mediaItemDetails);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Replaces the shown content with an OpenVideoFragment for the asset, so the host must be a
     * MainActivity.
     */
    private void openVideo(AssetVod assetInfo) {
        OpenVideoFragment fr = OpenVideoFragment.newInstanceWithElement(assetInfo, null, false);
        ((MainActivity) requireActivity()).showContentFragment(fr, "OpenVideoFragment");
    }

    private final class ItemSelectedListener implements OnItemViewSelectedListener {
        @Override
        public void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item,
                      RowPresenter.ViewHolder rowViewHolder, androidx.leanback.widget.Row row) {
            // Only AssetVod cards change the backdrop; selecting the overview row or its actions
            // leaves it as it is.
            if (item instanceof AssetVod) {
                scheduleBackdropLoad(((AssetVod) item).getPosterUrl());
            }
        }
    }

    /**
     * Sets the default background drawable on the view and fills displayMetrics with the screen
     * size, which loadBackdrop needs. It must therefore run before any backdrop load is scheduled.
     */
    private void setupBackground() {
        androidx.leanback.app.BackgroundManager.getInstance(getActivity());

        backgroundDrawable = androidx.core.content.ContextCompat.getDrawable(
                getActivity(),
                R.drawable.default_background);
        getView().setBackground(backgroundDrawable);

        displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
    }

    /**
     * The selector maps DetailsOverviewRow to a large details presenter and ListRow to a plain row
     * presenter, so one rowsAdapter can hold both kinds. The overview row is added first, so it
     * stays at the top.
     */
    private void setupPresenters(ClassPresenterSelector selector) {
        DetailsOverviewRowPresenter detailsPresenter =
                new DetailsOverviewRowPresenter(new MediaDetailsDescriptionPresenter());
        detailsPresenter.setBackgroundColor(androidx.core.content.ContextCompat.getColor(getActivity(),
                R.color.media_item_details_background));
        detailsPresenter.setStyleLarge(true);

        selector.addClassPresenter(DetailsOverviewRow.class, detailsPresenter);

        selector.addClassPresenter(ListRow.class, new ListRowPresenter());
        rowsAdapter = new ArrayObjectAdapter(selector);

        Resources res = getActivity().getResources();

        detailsOverviewRow = new DetailsOverviewRow(mediaItemDetails);
        detailsOverviewRow.setImageDrawable(res.getDrawable(R.drawable.ic_logo_home));

        // Action buttons: trailer, rent, buy
        ArrayObjectAdapter buttonGroup = new ArrayObjectAdapter();
        // The buttons carry the ids 1, 2 and 3, and each shows two lines of text.
        buttonGroup.add(new androidx.leanback.widget.Action(1L, getResources().getString(R.string.watch_trailer_1),
                getResources().getString(R.string.watch_trailer_2)));
        buttonGroup.add(new androidx.leanback.widget.Action(2L, getResources().getString(R.string.rent_1),
                getResources().getString(R.string.rent_2)));
        buttonGroup.add(new androidx.leanback.widget.Action(3L, getResources().getString(R.string.buy_1),
                getResources().getString(R.string.buy_2)));
        detailsOverviewRow.setActionsAdapter(buttonGroup);

        rowsAdapter.add(detailsOverviewRow);
    }

    // Loads the backdrop after a short delay, replacing any pending load
    private void scheduleBackdropLoad(String posterUrl) {
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();

        DelayedBackdropTask delayedBackdropTask = new DelayedBackdropTask(posterUrl);
        // The delay is 300 ms, counted from the latest selection.
        timer.schedule(delayedBackdropTask, 300);
    }

    private class DelayedBackdropTask extends TimerTask {

        private String posterUrl;

        public DelayedBackdropTask(String posterUrl) {
            this.posterUrl = posterUrl;
        }

        @Override
        public void run() {

            // A TimerTask runs on the timer's own thread, so the load is posted to handler to run
            // on the fragment's thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // posterUrl is relative and is appended to ApiUrls.apiBaseUrl.
                    loadBackdrop(ApiUrls.apiBaseUrl + posterUrl);
                }
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i("MediaItemDetailsFragment", "onCreate");
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            Log.d("MediaItemDetailsFragment", "onDestroy: " + timer.toString());
            timer.cancel();
        }
    }

    protected void loadBackdrop(String url) {
        // Crops the image to the screen size stored by setupBackground and applies it to the
        // fragment's view. The timer is then cancelled, which ends its thread.
        ImageLoader.loadCroppedBackground(url, displayMetrics.widthPixels,
                displayMetrics.heightPixels, getView());
        timer.cancel();
    }

    protected androidx.leanback.widget.OnItemViewClickedListener createItemClickListener() {
        return new androidx.leanback.widget.OnItemViewClickedListener() {
            @Override
            public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item,
                          RowPresenter.ViewHolder rowViewHolder, androidx.leanback.widget.Row row) {
                // Cancels any pending backdrop load before the clicked card opens its video.
                timer.cancel();
                if (item instanceof AssetVod) {
                    openVideo((AssetVod) item);
                }
            }
        };
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        AppComponent.getInstance().inject(this);
        // Season header labels read their string from this application context.
        context = getActivity().getApplicationContext();
        viewModel = ViewModelProviders.of(this).get(VodAssetsViewModel.class);

        viewModel.getVods().observe(this, listObserver);
        setupBackground();
        if (getArguments() != null) {
            mediaItemDetails = (MediaItemDetails) getArguments().getSerializable("MEDIA_ITEM_DETAILS");
            setupDetails();
            setOnItemViewSelectedListener(new ItemSelectedListener());
            setOnItemViewClickedListener(createItemClickListener());
            // Shows the item's own poster as the backdrop until a card is selected.
            scheduleBackdropLoad(mediaItemDetails.getPosterUrl());
        }
    }
}
