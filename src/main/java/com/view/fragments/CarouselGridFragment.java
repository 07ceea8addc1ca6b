/*
 * Shows a paged grid of cards for either a dashboard carousel or a set of search results, and
 * fetches more pages of 20 as the user nears the end. The fragment is built by one of two factory
 * methods; onCreate reads their arguments and picks one of three sources: a VOD category, a search
 * (EPG or VOD), or a plain carousel. onCreateLoader sends the first request, and onItemSelected
 * asks for the next page once the selection comes within 20 cards of the end. Each response
 * appends AssetVod cards to both assetVods and the grid adapter. Every loader shares the page,
 * pageLoading, reachedEnd and isDestroyed flags, which hold back selection-driven requests while
 * one is pending, after the last page, or once the fragment has stopped.
 */
package com.view.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.app.VerticalGridSupportFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.RowPresenter;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.VerticalGridPresenter;
import androidx.leanback.widget.Presenter;
import androidx.loader.app.LoaderManager;

import api.ApiClient;

import bus.AppComponent;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.model.AssetVod;
import com.model.Carousel;
import com.model.CarouselElement;
import com.model.DashboardElement;
import com.model.VodAssetsUrl;
import com.model.epg.ChannelSchedule;
import com.model.epg.PlayableItem;
import com.network.responses.SearchedEpgResponse;
import com.toddnet.tv.R;
import com.view.activities.MainActivity;

import app.helpers.AppLog;
import app.helpers.DialogHelper;
import app.helpers.LocaleUtils;
import app.helpers.UserSession;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.tv.presenters.CardPresenter;

import retrofit2.Response;

import service.ApiService;

public class CarouselGridFragment extends VerticalGridSupportFragment implements OnItemViewClickedListener, LoaderManager.LoaderCallbacks<List<CarouselElement>>, OnItemViewSelectedListener {
    private DashboardElement dashboardElement;
    private boolean isVodCategory;
    private DashboardElement.ContentSize contentSize;
    /**
     * Elements passed in by newCarouselInstance. onViewCreated uses them to build the first grid.
     * The first element also gives contentSize and, for VOD categories, the URL of later pages.
     */
    private ArrayList<CarouselElement> carouselElements;
    /**
     * Every card shown so far, in grid order. It is kept across view recreation so onViewCreated
     * can refill a new adapter, and its first card supplies the search URLs.
     */
    private ArrayList<AssetVod> assetVods;
    private ArrayObjectAdapter adapter;
    private Unbinder unbinder;
    /**
     * Number of the last page requested. Each loader increments it before building its URL, so the
     * first request asks for page 1.
     */
    private int page = 0;
    private boolean isSearch = false;
    /**
     * Set by onStop and onDestroyView and cleared by onViewCreated and onResume. While it is true,
     * the loaders return without sending a request.
     */
    private boolean isDestroyed = false;
    /**
     * Set once a non-empty page holds a count not divisible by 20. After that, onItemSelected
     * stops paging.
     */
    private boolean reachedEnd = false;
    /**
     * True from the moment a request is sent until its callback runs, whether it succeeds or
     * fails.
     */
    private boolean pageLoading = false;

    /**
     * Filled by CarouselGridFragmentInjector during the injection in onAttach.
     */
    ApiClient retrofit;
    UserSession configStore;

    /**
     * Both values are stored in the arguments Bundle as Serializable, so onCreate can read them
     * back after recreation. The list must not be empty, because onCreate reads its first element.
     */
    public static CarouselGridFragment newCarouselInstance(ArrayList<CarouselElement> carouselElements, DashboardElement dashboardElement) {
        CarouselGridFragment carouselFragment = new CarouselGridFragment();
        Bundle args = new Bundle();
        args.putSerializable("carousel_elements_extra", carouselElements);
        args.putSerializable("dashboard_element_extra", dashboardElement);
        carouselFragment.setArguments(args);
        return carouselFragment;
    }

    /**
     * The list is cast to Serializable here and back to ArrayList in onCreate, so it must be an
     * ArrayList. It must also be non-empty, because loadSearchPage reads its first card.
     */
    public static CarouselGridFragment newSearchInstance(List<AssetVod> assetVods) {
        CarouselGridFragment carouselFragment = new CarouselGridFragment();
        Bundle args = new Bundle();
        args.putSerializable("SEARCH_ASSET_VODS_EXTRA", (Serializable) assetVods);
        carouselFragment.setArguments(args);
        return carouselFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Injection runs before onCreate, so retrofit and configStore are set when the first page
        // is requested.
        AppComponent.getInstance().inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        assetVods = new ArrayList<>();

        if (args != null && args.containsKey("carousel_elements_extra")) {
            carouselElements = (ArrayList<CarouselElement>) args.getSerializable("carousel_elements_extra");
            // A carousel instance takes its card size from the first element's dashboard type.
            contentSize = carouselElements.get(0).getDashboardType();
            dashboardElement = (DashboardElement) args.getSerializable("dashboard_element_extra");
        }

        // Search results always use LARGE cards and replace the empty list created above.
        if (args != null && args.containsKey("SEARCH_ASSET_VODS_EXTRA")) {
            assetVods = (ArrayList<AssetVod>) args.getSerializable("SEARCH_ASSET_VODS_EXTRA");
            isSearch = true;
            contentSize = DashboardElement.ContentSize.LARGE;
        }

        // Only carousel instances can be VOD categories. Search instances have no
        // dashboardElement, so this stays false for them.
        isVodCategory = dashboardElement != null
                && dashboardElement.getCarousel().getContent().get(0).getType() == CarouselElement.Type.VOD_CATEGORY;
        // The loader only serves as a hook: initLoader calls onCreateLoader, and that method sends
        // the first page request.
        LoaderManager.getInstance(this).initLoader(0, null, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        unbinder = ButterKnife.bind(this, container);
        VerticalGridPresenter gridPresenter = new VerticalGridPresenter();
        // The column count depends on contentSize, so onCreate must already have set it.
        gridPresenter.setNumberOfColumns(calculateColumns(contentSize, container));
        setGridPresenter(gridPresenter);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Blocks new page requests while the view is gone. A response already in flight still
        // appends to assetVods and to the old adapter.
        isDestroyed = true;
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * A card whose carousel element has visibility rights equal to preview, ignoring case, gets a
     * premium-content dialog that its OK button closes. Any other card is opened through
     * MainActivity with its carousel element. This includes a card without an element, whose
     * rights count as empty.
     */
    @Override
    public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, androidx.leanback.widget.Row row) {
        if (item instanceof AssetVod) {
            String visibilityRights;
            if (((AssetVod) item).getCarouselElement() == null) {
                visibilityRights = "";
            } else {
                visibilityRights = ((AssetVod) item).getCarouselElement().getVisibilityRights();
            }
            if (visibilityRights != null && (visibilityRights.equalsIgnoreCase("preview"))) {
                DialogHelper.showThemedDialog(getActivity(), false,
                        R.string.dialog_premium_content_title,
                        R.string.dialog_premium_content_subtitle,
                        R.string.dialog_premium_content_button_ok,
                        CarouselGridFragment::dismissDialog);
            } else {
                ((MainActivity) getContext()).openAsset(null, ((AssetVod) item).getCarouselElement());
            }
        }
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Chooses the first-page loader in the same order as onItemSelected: VOD category, then
     * search, then plain carousel. The returned Loader carries no data, so onLoadFinished and
     * onLoaderReset have nothing to do.
     */
    @Override
    public androidx.loader.content.Loader<List<CarouselElement>> onCreateLoader(int id, Bundle args) {
        if (isVodCategory) {
            loadVodPage();
        } else if (isSearch) {
            loadSearchPage();
        } else {
            loadCarouselPage();
        }
        return new androidx.loader.content.Loader<>(getContext());
    }

    @Override
    public void onLoadFinished(androidx.loader.content.Loader<List<CarouselElement>> loader, List<CarouselElement> data) {
    }

    @Override
    public void onLoaderReset(androidx.loader.content.Loader<List<CarouselElement>> loader) {
    }

    /**
     * Divides the available width by one card's image width plus 20 of padding, rounding down. For
     * example, a 1920-pixel width and a 300-pixel image give 1920 / 320 = 6 columns.
     */
    private int calculateColumns(DashboardElement.ContentSize contentSize, ViewGroup container) {
        CardPresenter gridPresenter = new CardPresenter(getContext());
        final int sidePaddings = 20;
        int cardItemStartEndPadding = sidePaddings + gridPresenter.mainImageWidthFor(
                contentSize);

        // A null container, or one whose width is still zero, falls back to the screen width in
        // pixels.
        return Math.abs((container != null && container.getWidth() > 0 ? container.getWidth() : getResources().getDisplayMetrics().widthPixels) / cardItemStartEndPadding);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Allows paging again when the fragment returns after onStop.
        isDestroyed = false;
        if (getActivity() != null) {
            ((MainActivity) getActivity()).onFragmentChanged("VerticalGridFragment");
        }
        getView().requestFocus();
    }

    /**
     * Requests the next 20 detailed elements of the carousel and wraps each one in an AssetVod
     * with the fragment's card size. The details URL is joined with &, so it must already carry a
     * query string.
     */
    private void loadCarouselPage() {
        if (isDestroyed) {
            return;
        }
        page++;
        pageLoading = true;
        retrofit.create(ApiService.class)
            .getCarousel(dashboardElement.getDetailsUrl() + "&page=" + page + "&size=20&detailed=true")
            .enqueue(new retrofit2.Callback<Carousel>() {
                @Override
                public void onResponse(retrofit2.Call<Carousel> call, Response<Carousel> response) {
                    pageLoading = false;
                    if (response.body() != null) {
                        List<CarouselElement> carouselElements = response.body().getContent();
                        if (carouselElements.size() > 0) {
                            for (CarouselElement carouselElement : carouselElements) {
                                AssetVod assetVod = new AssetVod(carouselElement);
                                assetVod.setContentSize(contentSize);
                                assetVods.add(assetVod);
                                adapter.add(assetVod);
                            }

                            // Any count that is not a multiple of 20, such as a page of 7, marks
                            // the end of the results. A page of exactly 20 leaves paging open, and
                            // an empty page changes nothing.
                            if (response.body().getContent().size() % 20 != 0) {
                                reachedEnd = true;
                            }
                        }

                    }
                }

                @Override
                public void onFailure(retrofit2.Call<Carousel> call, Throwable t) {
                    pageLoading = false;
                    AppLog.logException("VerticalGridFragment", "Could NOT get Carousel Elements.", t);
                }
            });
    }

    /**
     * Returns the tenant id from the session when a tenant is set, and otherwise the country index
     * from LocaleUtils.
     */
    private int getTenantId() {
        if (configStore.getTenant() != null) {
            return configStore.getTenant().getId();
        } else {
            return LocaleUtils.getCountryIndex(getContext());
        }
    }

    /**
     * Fetches the next page of EPG search results from the search URL held by the first card.
     */
    private void loadEpgSearchPage() {
        if (isDestroyed) {
            return;
        }
        page++;
        pageLoading = true;

        String epgSearchMoreUrl = assetVods.get(0).getSearchMoreUrl();
        // Each page=0 in the stored URL becomes the current page, so the second request asks for
        // page=2. The URL must contain page=0 for paging to advance.
        epgSearchMoreUrl = epgSearchMoreUrl.replace("page=0", "page=" + page);
        // Read once here and captured by the callback, so every result in this page gets the same
        // tenant id.
        int tenantId = getTenantId();

        // The rewritten URL is stored on each new card. Later pages still read the first card's
        // URL, which keeps page=0.
        final String searchMoreUrl = epgSearchMoreUrl;
        retrofit.create(ApiService.class)
            .getSearchedEpg(epgSearchMoreUrl)
            .enqueue(new retrofit2.Callback<SearchedEpgResponse>() {
                @Override
                public void onResponse(retrofit2.Call<SearchedEpgResponse> call, Response<SearchedEpgResponse> response) {
                    pageLoading = false;
                    if (response.body() != null) {
                        List<ChannelSchedule> channelSchedules = response.body().getContent();
                        if (channelSchedules != null && channelSchedules.size() > 0) {
                            for (PlayableItem playableItem : channelSchedules) {
                                // Each schedule gets a detail URL under sb/epg/, which is the
                                // marker loadSearchPage uses to recognise EPG results.
                                playableItem.setDetailUrl("sb/epg/" + playableItem.getId() + "?tenantId=" + tenantId + "&deviceType=STB&mdwVer=3.0");
                                AssetVod assetVod = new AssetVod(playableItem);
                                assetVod.setSearchMoreUrl(searchMoreUrl);
                                assetVods.add(assetVod);
                                adapter.add(assetVod);
                            }

                            // Uses the same end-of-results rule as the carousel loader.
                            if (response.body().getContent().size() % 20 != 0) {
                                reachedEnd = true;
                            }
                        }
                    }
                }

                @Override
                public void onFailure(retrofit2.Call<SearchedEpgResponse> call, Throwable t) {
                    pageLoading = false;

                }
            });
    }

    /**
     * Decides the kind of search from the first card alone. A detail URL containing sb/epg/ means
     * EPG results, and any other URL means VOD results.
     */
    private void loadSearchPage() {
        String detailUrl = assetVods.get(0).getDetailURL();
        if (detailUrl.contains("sb/epg/")) {
            loadEpgSearchPage();
        } else {
            loadVodUrlPage();
        }
    }

    private void loadVodUrlPage() {
        if (isDestroyed) {
            return;
        }
        page++;
        pageLoading = true;

        // Applies the same page=0 rewrite as the EPG search, then passes the URL through
        // ApiClient.formatUrl before the request.
        String searchMoreUrl = assetVods.get(0).getSearchMoreUrl();
        searchMoreUrl = searchMoreUrl.replace("page=0", "page=" + page);

        retrofit.create(ApiService.class)
            .getVodAssets(ApiClient.formatUrl(searchMoreUrl))
            .enqueue(new retrofit2.Callback<VodAssetsUrl>() {
                @Override
                public void onResponse(retrofit2.Call<VodAssetsUrl> call, Response<VodAssetsUrl> response) {
                    pageLoading = false;
                    if (response.body() != null && response.body().getContent() != null && response.body().getContent().size() > 0) {
                        for (AssetVod assetVod : response.body().getContent()) {
                           assetVod.resetCarouselElement(assetVod);
                            assetVod.setContentSize(contentSize);
                            assetVods.add(assetVod);
                            adapter.add(assetVod);
                        }

                        if (response.body().getContent().size() % 20 != 0) {
                            reachedEnd = true;
                        }
                    }
                }

                @Override
                public void onFailure(retrofit2.Call<VodAssetsUrl> call, Throwable t) {
                    pageLoading = false;
                    AppLog.logException("VerticalGridFragment", "Could NOT get Carousel Elements.", t);
                }
            });
    }

    /**
     * Pages through a VOD category using the first carousel element's VOD assets URL, 20 cards per
     * page, with deviceType=STB appended. That URL also needs an existing query string.
     */
    private void loadVodPage() {
        if (isDestroyed) {
            return;
        }
        page++;
        pageLoading = true;

        retrofit.create(ApiService.class)
            .getVodAssets(ApiClient.formatUrl(carouselElements.get(0).getVodAssetsUrl() + "&page=" + page + "&size=20&deviceType=STB"))
            .enqueue(new retrofit2.Callback<VodAssetsUrl>() {
                @Override
                public void onResponse(retrofit2.Call<VodAssetsUrl> call, Response<VodAssetsUrl> response) {
                    pageLoading = false;
                    if (response.body() != null && response.body().getContent() != null && response.body().getContent().size() > 0) {
                        for (AssetVod assetVod : response.body().getContent()) {
                            assetVod.resetCarouselElement(assetVod);
                            assetVod.setContentSize(contentSize);
                            assetVods.add(assetVod);
                            adapter.add(assetVod);
                        }

                        if (response.body().getContent().size() % 20 != 0) {
                            reachedEnd = true;
                        }
                    }
                }

                @Override
                public void onFailure(retrofit2.Call<VodAssetsUrl> call, Throwable t) {
                    pageLoading = false;
                    AppLog.logException("VerticalGridFragment", "Could NOT get Carousel Elements.", t);
                }
            });
    }

    @Override
    public void onViewCreated(View view, Bundle view_state) {
        super.onViewCreated(view, view_state);
        isDestroyed = false;

        CardPresenter cardPresenter = new CardPresenter(getContext());

        adapter = new ArrayObjectAdapter(cardPresenter);

        // A search instance, or a view rebuilt after earlier pages loaded, already has cards in
        // assetVods. Otherwise the grid is built from the carousel elements, and each card keeps
        // its own dashboard type as its size.
        if (assetVods.size() > 0) {
            adapter.addAll(0, assetVods);
        } else {
            for (CarouselElement carouselElement : carouselElements) {
                AssetVod assetVod = new AssetVod(carouselElement);
                assetVod.setContentSize(carouselElement.getDashboardType());
                assetVods.add(assetVod);
                adapter.add(assetVod);
            }
        }

        setAdapter(adapter);
        setOnItemViewClickedListener(this);
        setOnItemViewSelectedListener(this);
    }

    @Override
    public void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, androidx.leanback.widget.Row row) {
        // No prefetch once the last page has arrived or while a request is pending.
        if (reachedEnd || pageLoading) {
            return;
        }
        if (item instanceof AssetVod) {
            int i = adapter.indexOf(item);
            // Prefetches when fewer than 20 cards remain from the selected one to the end. With 40
            // cards, index 21 gives 40 - 21 = 19 and starts the next page, while index 20 gives 20
            // and does not.
            if (adapter.size() - i < 20) {
                if (isVodCategory) {
                    loadVodPage();
                } else if (isSearch) {
                    loadSearchPage();
                } else {
                    loadCarouselPage();
                }
            }
        }
    }

    @Override
    public void onStop() {
        // Blocks new page requests until onResume or a new view clears the flag.
        isDestroyed = true;
        super.onStop();
    }
}
