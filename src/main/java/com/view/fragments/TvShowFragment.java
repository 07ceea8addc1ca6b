package com.view.fragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.model.Asset;
import com.model.AssetTitle;
import com.model.AssetVod;
import com.model.CarouselElement;
import com.toddnet.tv.R;
import com.view.activities.MainActivity;
import com.obrora.TvShowEpisodesView;

import events.CarouselItem;

import events.RefreshEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.config.ApiUrls;
import app.helpers.ImageLoader;
import app.helpers.LocaleUtils;
import app.viewmodel.CarouselViewModel;

public class TvShowFragment extends BaseFragment {

    @BindView
    ImageView movieImage;
    @BindView
    TextView movieTitle;
    @BindView
    TextView movieSubtitle;
    @BindView
    TextView summaryText;
    @BindView
    LinearLayout mainLayout;
    @BindView
    View loadingView;

    private AssetVod assetVod;
    private CarouselElement carouselElement;
    private CarouselViewModel viewModel;
    private Unbinder unbinder;
    private TvShowEpisodesView episodesView;

    private Observer<CarouselItem> assetObserver = new Observer<CarouselItem>() {
        @Override
        public void onChanged(CarouselItem event) {
            if (event instanceof CarouselItem.Vod) {
                assetVod = ((CarouselItem.Vod) event).getAssetVod();
                movieTitle.setText(assetVod.getAssetTitle().getTitle());
                movieSubtitle.setText(assetVod.getAssetTitle().getSubtitle());
                summaryText.setText(assetVod.getAssetTitle().getSummary());
                updateEpisodes();
            } else if (event instanceof CarouselItem.TvSeries) {
                if (carouselElement.getTitles() != null
                        && carouselElement.getTitles().get(LocaleUtils.getCurrentCountryCode()) != null) {
                    movieTitle.setText(carouselElement.getTitles().get(LocaleUtils.getCurrentCountryCode()));
                } else {
                    movieTitle.setText(carouselElement.getTitle());
                }

                updateEpisodes();
            } else {
                Asset asset = ((CarouselItem.Asset) event).getAsset();
                if (asset.getTitles() != null
                        && asset.getTitles().get(LocaleUtils.getCurrentCountryCode()) != null) {
                    movieTitle.setText(asset.getTitles().get(LocaleUtils.getCurrentCountryCode()).getTitle());
                    summaryText.setText(asset.getTitles().get(LocaleUtils.getCurrentCountryCode()).getSummary());
                } else {
                    movieTitle.setText(asset.getTitle());
                }
            }
        }
    };

    private void updateEpisodes() {
        if (carouselElement != null && carouselElement.getSeries() != null) {
            episodesView = new TvShowEpisodesView(getContext());
            episodesView.setup(carouselElement.getSeries());
        } else {
            if (assetVod != null) {
                episodesView = new TvShowEpisodesView(getContext());
                episodesView.setup(assetVod);
                viewModel.loadEpisodes(assetVod);
            }
        }
    }

    private void loadFromAssetVod() {
        movieTitle.setText(assetVod.getAssetTitle().getTitle());
        summaryText.setText(assetVod.getAssetTitle().getSummary());
        updateEpisodes();
    }

    private void loadPoster(String thumbnailUrl) {
        ImageLoader.loadImageInto(thumbnailUrl, 400, 225, loadingView).B0(movieImage);
    }

    private void showReadMoreDialog() {
        if (assetVod != null) {
            Dialog dialog = new Dialog(getContext());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_read_more);
            ScrollView scrollView = dialog.findViewById(R.id.scroll_view);
            TextView title = dialog.findViewById(com.gemius.sdk.R.id.title);
            TextView subtitle = dialog.findViewById(R.id.subtitle);
            TextView summary = dialog.findViewById(R.id.summary);
            TextView close = dialog.findViewById(R.id.close_button);
            AppCompatImageView rating = dialog.findViewById(R.id.rating_image_view);
            title.setText(movieTitle.getText().toString());
            subtitle.setText(movieSubtitle.getText().toString());
            summary.setText(assetVod.getAssetTitle().getDescription());
            if (viewModel.getRatings() != null) {
                rating.setImageResource(assetVod.getAssetTitle().getRating() == AssetTitle.Rating.R ?
                        R.drawable.ic_18_plus : R.drawable.ic_rating_unknown);
            }
            close.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            scrollView.getViewTreeObserver()
                    .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override public void onGlobalLayout() {
                    if (scrollView.canScrollVertically(-1) ||
                            scrollView.canScrollVertically(1)) {
                        close.setPadding((int) getResources().getDimension(
                                R.dimen.dialog_read_more_close_padding),
                                (int) getResources().getDimension(R.dimen.dialog_read_more_close_padding),
                                (int) getResources().getDimension(R.dimen.dialog_read_more_close_padding),
                                (int) getResources().getDimension(R.dimen.dialog_read_more_close_padding) * 2);
                    }
                }
            });
            dialog.show();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getArguments() != null) {
            carouselElement =
                    (CarouselElement) getArguments()
                            .getSerializable("carousel_element_extra");
            if (carouselElement == null) {
                assetVod =
                        (AssetVod) getArguments().getSerializable("asset_vod_extra");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tv_show, container, false);
        unbinder = ButterKnife.bind(this, view);
        applyViewSetup(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity)getActivity()).onFragmentChanged("TvShowFragment");
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Subscribe
    public void onEpisodesFetched(RefreshEvent refreshEvent) {
        mainLayout.addView(episodesView);
    }

    @OnClick
    public void onNavigationClicked() {
        getActivity().t().U0();
    }

    @OnClick
    public void onPlayMovieClicked() {
        if (assetVod != null) {
            ((MainActivity)getActivity()).showContentFragment(
                    OpenVideoFragment.newInstanceForVod(assetVod), "OpenVideoFragment");
        }
    }

    @OnClick
    public void onReadMoreClicked() {
        showReadMoreDialog();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        viewModel = ViewModelProviders.of(this).get(CarouselViewModel.class);
        viewModel.getCarouselItemLive().observe(this, assetObserver);
        if (carouselElement != null) {
            loadPoster(ApiUrls.apiBaseUrl + carouselElement.getImagePath());
            viewModel.loadCarouselElement(carouselElement);
        } else {
            loadPoster(ApiUrls.apiBaseUrl + assetVod.getImagePath());
            loadFromAssetVod();
        }
    }

    @Override
    public boolean isFullScreen() {
        return true;
    }
}
