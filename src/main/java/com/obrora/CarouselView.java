/*
 * Shows one titled, horizontally scrolling row of carousel items that pages in more items as the
 * user nears the end. setContentSize creates the adapter, so it has to run before setElements or
 * any scrolling. setElements fills the row and may expand a single category into its first 20
 * assets. loadNextPage then appends further pages of 20 from one of three endpoints. The loading
 * and endReached flags are shared between the scroll listener and the asynchronous callbacks, so
 * that only one request runs at a time and paging stops after an empty page.
 */
package com.obrora;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.model.AssetVod;
import com.model.Carousel;
import com.model.CarouselElement;
import com.model.DashboardElement;
import com.model.SearchedVideoContentInfo;
import com.model.VodAssetsUrl;
import com.toddnet.tv.R;
import com.view.activities.MainActivity;
import com.view.fragments.MovieListFragment;

import java.util.ArrayList;
import java.util.List;

import animation.FocusAnimator;

import api.ApiClient;

import app.tv.ui.CarouselAdapter;
import app.tv.ui.LargeCarousel;
import app.tv.ui.MediumCarousel;
import app.tv.ui.MenuCarousel;
import app.tv.ui.SmallCarousel;

import app.helpers.DisplayUtils;
import app.helpers.LocaleUtils;
import app.helpers.UserSession;
import app.helpers.AppLog;

import bus.AppComponent;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import service.ApiService;

public class CarouselView extends LinearLayout {

    public static final String TAG = CarouselView.class.getSimpleName();
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.carousel_divider)
    View carouselDivider;
    @BindView(R.id.carousel_title)
    TextView titleTextView;
    @BindView(R.id.carousel_title_layout)
    View titleLayout;
    @BindView(R.id.carousel_see_more)
    TextView seeMore;
    /**
     * Set by AppComponent injection in init, together with serviceFactory. Both are read from then
     * on for tenant, login state and API calls.
     */
    UserSession session;
    ApiClient serviceFactory;
    /**
     * Number of the last page requested. It starts at 0, which setElements' own request covers,
     * and is advanced before each next-page request.
     */
    private int page;
    private CarouselAdapter adapter;
    private DashboardElement dashboardElement;
    /**
     * The one category or TV series element found in setElements. When set, paging reads that
     * element's assets instead of the dashboard element's URL.
     */
    private CarouselElement selectedElement;
    /**
     * Tenant used in public, not-logged-in detail URLs. It comes from the session when one is
     * present and otherwise from the device locale.
     */
    private int tenantId;
    private String title;
    private boolean showTitleCount;
    /**
     * Set once a page comes back with no items. No further pages are requested after that.
     */
    private boolean endReached;
    /**
     * True while a next-page request is in flight. Every callback path that completes a request
     * resets it.
     */
    private boolean loading;

    public CarouselView(Context context) {
        super(context);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.carousel_view, this);
        // Injection must come before the session read below.
        AppComponent.getInstance().inject(this);
        // Binding has to happen before seeMore, titleLayout and recyclerView are touched.
        ButterKnife.bind(this);

        seeMore.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                new FocusAnimator(getContext()).animateFocus(hasFocus, v);
            }
        });
        if (session.getTenant() != null) {
            tenantId = session.getTenant().getId();
        } else {
            tenantId = LocaleUtils.getCountryIndex(getContext());
        }
        // Before API 23 the see-more compound drawables are tinted by hand with the accent colour.
        if (Build.VERSION.SDK_INT < 23) {
            for (Drawable drawable : seeMore.getCompoundDrawablesRelative()) {
                if (drawable != null)
                    drawable.setColorFilter(new
                            PorterDuffColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_IN));
            }
        }

        adjustTitleMargins();

        // Items scroll horizontally and are not reversed.
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (loading)
                    return;

                if (endReached)
                    return;

                // For example, with the first visible position 2, 5 visible and 20 loaded items, 2
                // + 5 + 20 = 27 is at least 20, and 20 is a multiple of 20, so a load starts. With
                // 23 items the last page was short, so nothing is requested.
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();

                // load the next page when close to the end of a full page
                if (layoutManager.findFirstVisibleItemPosition() + visibleItemCount + 20 >= totalItemCount && totalItemCount % 20 == 0) {
                    // Set before the call so that further scroll events return early until a
                    // callback clears it.
                    loading = true;
                    loadNextPage();
                }
            }
        });
    }

    /**
     * On tablets only, sets the title's top margin to 1/18 of screen height and its bottom margin
     * to 1/36. A 1080-pixel screen gives 60 and 30.
     */
    private void adjustTitleMargins() {
        if (getResources().getBoolean(R.bool.isTablet)) {
            int screenHeight = DisplayUtils.getScreenHeight();
            MarginLayoutParams layoutParams = (MarginLayoutParams) titleLayout.getLayoutParams();
            layoutParams.setMargins(layoutParams.leftMargin, screenHeight / 18, layoutParams.rightMargin, screenHeight / 36);
        }
    }

    /**
     * Fetches the next page of 20 items and appends it to the adapter. A selected category takes
     * precedence over the dashboard element.
     */
    private void loadNextPage() {
        if (selectedElement != null) {
            // Advanced before the request, so the first call asks for page 1, following the page 0
            // loaded in setElements. A failed call or null body does not roll it back, so the next
            // attempt asks for the following page.
            page++;
            serviceFactory.createService(ApiService.class)
                    .getAssets(ApiClient.encodeUrl(selectedElement.getContentUrl() + "&page=" + page + "&size=20&detailed=true"))
                    .enqueue(new Callback<VodAssetsUrl>() {
                        @Override
                        public void onResponse(Call<VodAssetsUrl> call, Response<VodAssetsUrl> response) {
                            if (response.body() != null) {
                                List<AssetVod> assets = response.body().getContent();
                                // Each asset becomes a VOD_ASSET element. Its details path uses
                                // the public variant when the user is logged out.
                                if (assets.size() > 0) {
                                    List<CarouselElement> carouselElements = new ArrayList<>();
                                    for (AssetVod assetVod : assets) {
                                        CarouselElement element = new CarouselElement();
                                        element.setTitle(assetVod.getTitle().getTitle());
                                        element.setSubTitle(assetVod.getTitle().getSummaryShort());
                                        element.setImageUrl(assetVod.getPosterUrl());
                                        element.setType(CarouselElement.Type.VOD_ASSET);
                                        if (session.isLoggedIn()) {
                                            element.setDetailsUrl("/sb/asset/" + assetVod.getId());
                                        } else {
                                            element.setDetailsUrl("/sb/public/asset/" + assetVod.getId());
                                        }
                                        carouselElements.add(element);
                                    }
                                    adapter.addItems(carouselElements);
                                    // The count shown is the adapter's whole item count, not just
                                    // this page.
                                    if (showTitleCount) {
                                        updateTitleCount(adapter.getItemCount());
                                    }
                                } else {
                                    // An empty page ends paging for this carousel.
                                    endReached = true;
                                }
                            }
                            loading = false;
                        }

                        @Override
                        public void onFailure(Call<VodAssetsUrl> call, Throwable t) {
                            loading = false;
                        }
                    });
        } else if (dashboardElement != null) {
            String detailsUrl = null;
            // Page-numbered URLs get "page=0" replaced with the next page number, for example
            // page=1 on the first call. Otherwise the URL is sent to the carousel endpoint with
            // page and size appended.
            if (dashboardElement.getDetailsUrl().indexOf("page=0") > 0) {
                detailsUrl = dashboardElement.getDetailsUrl().replace("page=0", "page=" + (page + 1));
            }
            page++;
            if (detailsUrl != null) {
                serviceFactory.createService(ApiService.class).searchContent(detailsUrl + "&detailed=true")
                        .enqueue(new Callback<SearchedVideoContentInfo>() {
                            @Override
                            public void onResponse(Call<SearchedVideoContentInfo> call, Response<SearchedVideoContentInfo> response) {
                                // A null body ends this request without marking the end, so a
                                // later scroll can try again.
                                if (response.body() == null) {
                                    loading = false;
                                    return;
                                }

                                List<CarouselElement> carouselElementResults = response.body().getCarouselElementsContent();
                                for (CarouselElement element : carouselElementResults) {
                                    String placeholderUrl;
                                    // Items in the row titled with the localised TV shows string
                                    // get series detail URLs. All other items get asset detail
                                    // URLs. Logged-in users, detected by an access token, use the
                                    // session tenant id, and anonymous ones use tenantId.
                                    if (dashboardElement.getCarousel().getTitle().equals(getContext().getString(R.string.navigation_drawer_tv_shows))) {
                                        if (session.getAccessToken() != null) {
                                            placeholderUrl = "/sb/tvSeries/" + element.getId() + "?tenantId=" + session.getTenant().getId() + "&deviceType=STB&mdwVer=3.0&detailed=true";
                                        } else {
                                            placeholderUrl = "/sb/public/tvSeries/" + element.getId() + "?tenantId=" + tenantId + "&deviceType=STB&mdwVer=3.0&detailed=true";
                                        }
                                    } else {
                                        if (session.getAccessToken() != null) {
                                            placeholderUrl = "sb/asset/" + element.getId() + "?tenantId=" + session.getTenant().getId() + "&deviceType=STB&mdwVer=3.0";
                                        } else {
                                            placeholderUrl = "sb/public/asset/" + element.getId() + "?tenantId=" + tenantId + "&deviceType=STB&mdwVer=3.0";
                                        }
                                    }
                                    // Items reached through a URL mentioning TV_SERIES are marked
                                    // playable.
                                    if (dashboardElement.getDetailsUrl().contains("TV_SERIES")) {
                                        element.setPlayStatus(AssetVod.PlayStatus.OK);
                                    }
                                    element.setDetailsUrl(placeholderUrl);
                                }
                                List<CarouselElement> itemList = new ArrayList<>();
                                itemList.addAll(carouselElementResults);

                                // Same end-of-list rule as the asset branch: an empty result sets
                                // endReached.
                                if (itemList.size() > 0) {
                                    adapter.addItems(itemList);

                                    if (showTitleCount) {
                                        updateTitleCount(adapter.getItemCount());
                                    }
                                } else {
                                    endReached = true;
                                }
                                loading = false;
                            }

                            @Override
                            public void onFailure(Call<SearchedVideoContentInfo> call, Throwable t) {
                                loading = false;
                            }
                        });
            } else {
                // page has already been advanced, so this asks for page 1 on the first call.
                serviceFactory.createService(ApiService.class).getCarousel(dashboardElement.getDetailsUrl() + "&page=" + page + "&size=20&detailed=true")
                        .enqueue(new Callback<Carousel>() {
                            @Override
                            public void onResponse(Call<Carousel> call, Response<Carousel> response) {
                                if (response.body() != null) {
                                    List<CarouselElement> results = response.body().getContent();
                                    if (results.size() > 0) {
                                        adapter.addItems(results);
                                        if (showTitleCount) {
                                            updateTitleCount(adapter.getItemCount());
                                        }
                                    } else {
                                        endReached = true;
                                    }
                                }

                                // Reset whether or not a body arrived, so scrolling can trigger
                                // another request.
                                loading = false;

                            }

                            @Override
                            public void onFailure(Call<Carousel> call, Throwable t) {
                                loading = false;
                            }
                        });
            }
        }
    }

    /**
     * Shows the exact count up to 19 and caps it as "(20+)" from 20 on. For example, 7 gives
     * "Title (7)", 45 gives "Title (20+)", and 0 shows just the title. The count is appended to
     * the title field, so setTitle needs to run first.
     */
    @SuppressLint("SetTextI18n")
    private void updateTitleCount(int count) {
        String suffix = count > 0 ? " (" + count + ")" : "";
        if (count >= 20) {
            titleTextView.setText(title + " (20+)");
        } else {
            titleTextView.setText(title + suffix);
        }
    }

    public DashboardElement getDashboardElement() {
        return dashboardElement;
    }

    public void hideSeeMore() {
        seeMore.setVisibility(GONE);
    }

    /**
     * The elements list is copied, so the list passed in is left unchanged. The adapter must
     * already exist from setContentSize.
     */
    public void setElements(final List<CarouselElement> elements, boolean showTitle) {
        final List<CarouselElement> itemList = new ArrayList<>(elements);
        this.showTitleCount = showTitle;
        if (showTitle) {
            // Counts every element passed in, including a category that is replaced below by its
            // assets.
            updateTitleCount(itemList.size());
        }
        List<CarouselElement> carouselElementList = new ArrayList<>();
        for (final CarouselElement carouselElement : elements) {
            // Each category or TV series element gets an asynchronous one-item request whose first
            // asset is stored on the element. Nothing waits for these requests, and failures are
            // ignored.
            if (carouselElement.getType() == CarouselElement.Type.VOD_CATEGORY
                    || carouselElement.getType() == CarouselElement.Type.TV_SERIES) {
                carouselElementList.add(carouselElement);
                serviceFactory.createService(ApiService.class).getAssets(ApiClient.encodeUrl(carouselElement.getContentUrl() + "&size=1&deviceType=STB"))
                        .enqueue(new Callback<VodAssetsUrl>() {
                            @Override
                            public void onResponse(Call<VodAssetsUrl> call, Response<VodAssetsUrl> response) {
                                if (response.body() != null && response.body().getContent() != null && response.body().getContent().size() > 0) {
                                    carouselElement.setFirstElementInCategoryOrTvShow(response.body().getContent().get(0));
                                }
                            }

                            @Override
                            public void onFailure(Call<VodAssetsUrl> call, Throwable t) {
                            }
                        });
            }
        }

        // With exactly one category or series, that element is dropped from the copy and replaced
        // by its first 20 assets. The adapter is filled only when that response arrives. With none
        // or several, the elements go into the adapter unchanged and at once.
        if (carouselElementList.size() == 1) {
            this.selectedElement = carouselElementList.get(0);
            itemList.remove(selectedElement);

            serviceFactory.createService(ApiService.class).getAssets(ApiClient.encodeUrl(selectedElement.getContentUrl() + "&page=0&size=20&deviceType=STB"))
                    .enqueue(new Callback<VodAssetsUrl>() {
                        @Override
                        public void onResponse(Call<VodAssetsUrl> call, Response<VodAssetsUrl> response) {
                            if (response.body() != null && response.body().getContent() != null) {
                                for (AssetVod asset : response.body().getContent()) {
                                    CarouselElement element = new CarouselElement();
                                    element.setTitle(asset.getTitle().getTitle());
                                    element.setSubTitle(asset.getTitle().getSummaryShort());
                                    element.setImageUrl(asset.getPosterUrl());
                                    element.setType(CarouselElement.Type.VOD_ASSET);
                                    // Logged-out users get the public asset details path.
                                    if (!session.isLoggedIn()) {
                                        element.setDetailsUrl("/sb/public/asset/" + asset.getId());
                                    } else {
                                        element.setDetailsUrl("/sb/asset/" + asset.getId());
                                    }
                                    itemList.add(element);
                                }
                                // Replaces the adapter's items with the remaining elements
                                // followed by the fetched assets.
                                adapter.setItems(itemList);
                            }
                        }

                        @Override
                        public void onFailure(Call<VodAssetsUrl> call, Throwable t) {
                            AppLog.logException(TAG, "Getting Url for Asset failed.", t);
                        }
                    });
        } else {
            adapter.setItems(elements);
        }
    }

    /**
     * Requires the context to be a MainActivity, because of the casts. Opens the full movie list
     * for this carousel's title and dashboard element after closing open dialogs.
     */
    @OnClick(R.id.carousel_see_more)
    public void onSeeMoreClick() {
        ((MainActivity) getContext()).dismissDialogs();
        if (selectedElement != null) {
            ((MainActivity) getContext()).showContentFragment(MovieListFragment.newInstance(this.title, this.dashboardElement), "MovieListFragment");
        } else {
            ((MainActivity) getContext()).showContentFragment(MovieListFragment.newInstance(this.title, this.dashboardElement), "MovieListFragment");
        }
    }

    /**
     * Creates the adapter for the element's size and attaches it. The element passed here is given
     * to the adapter but not stored in this view. A size outside these four cases leaves the
     * previous adapter in place.
     */
    public void setContentSize(DashboardElement dashboardElement) {

        switch (dashboardElement.getContentSize()) {
            case MEDIUM:
                adapter = new MediumCarousel(getContext());
                adapter.setDashboardElement(dashboardElement);
                recyclerView.setAdapter(adapter);
                break;
            case SMALL:
                adapter = new SmallCarousel(getContext());
                adapter.setDashboardElement(dashboardElement);
                recyclerView.setAdapter(adapter);
                break;
            case LARGE:
                adapter = new LargeCarousel(getContext());
                adapter.setDashboardElement(dashboardElement);
                recyclerView.setAdapter(adapter);
                break;
            case MENU:
                // Menu rows hide the divider and use the adapter's simple loader.
                carouselDivider.setVisibility(GONE);
                adapter = new MenuCarousel(getContext());
                adapter.setUseSimpleLoader(true);
                adapter.setDashboardElement(dashboardElement);
                recyclerView.setAdapter(adapter);
                break;
        }

    }

    /**
     * Read by loadNextPage and onSeeMoreClick. It is separate from the element passed to
     * setContentSize.
     */
    public void setDashboardElement(DashboardElement dashboardElement) {
        this.dashboardElement = dashboardElement;
    }

    /**
     * Also kept in a field so updateTitleCount can append counts to it later.
     */
    public void setTitle(String title) {
        this.title = title;
        titleTextView.setText(title);
    }

}
