/*
 * Loads a dashboard's element list and then each element's carousel over the network, and
 * publishes the results through LiveData fields that a screen observes. loadDashboard shows a
 * usable cached list at once and then still refetches. loadCarousels fills each element's carousel
 * and counts the callbacks. When the last one answers, it stores the list in a static cache shared
 * by all instances, provided the first carousel has content, and publishes the list unless the
 * load is silent. loadVodAsset and loadVodAssets fetch one VOD asset or a page of assets for an
 * element and publish them on their own LiveData. The profileId chosen in the constructor goes
 * into the dashboard and carousel URLs.
 */
package app.viewmodel;

import android.app.Application;

import com.model.AssetVod;
import com.model.Carousel;
import com.model.CarouselElement;
import com.model.DashboardElement;
import com.model.PublicDashboard;
import com.model.VodAssetsUrl;
import com.dorraro.AppDatabase;

import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.List;

import javax.inject.Inject;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;
import api.ApiClient;
import app.helpers.LocaleUtils;
import app.helpers.UserSession;
import bus.AppComponent;
import events.DashboardState;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import service.ApiService;

public class DashboardViewModel extends AndroidViewModel {
    @Inject
    AppDatabase database;

    @Inject
    UserSession preferences;

    @Inject
    ApiClient apiClient;

    /**
     * Holds the session profile's id, or the locale's country index when there is no profile. It
     * is fixed at construction, so a later profile change is not seen by this instance.
     */
    private int profileId;
    private MutableLiveData<DashboardState> dashboardState;
    private MutableLiveData<Boolean> emptyState;
    private MutableLiveData<List<CarouselElement>> carouselsState;
    private MutableLiveData<AssetVod> vodState;
    /**
     * Being static, it outlives any one instance and is shared by all of them. As a Hashtable it
     * finds entries through PublicDashboard's equals and hashCode, and it rejects null keys and
     * values.
     */
    static Dictionary<PublicDashboard, List<DashboardElement>> dashboardCache = new Hashtable<>();

    public DashboardViewModel(Application application) {
        super(application);
        // Injection has to come before the preferences read below, because preferences is null
        // until it runs.
        AppComponent.getInstance().inject(this);

        this.dashboardState = new MutableLiveData<>();
        this.emptyState = new MutableLiveData<>();
        this.carouselsState = new MutableLiveData<>();
        this.vodState = new MutableLiveData<>();

        this.profileId = 0;

        if (preferences.getProfile() != null) {
            this.profileId = preferences.getProfile().getId();
        } else {
            this.profileId = LocaleUtils.getCountryIndex(this.getApplication());
        }
    }

    /**
     * silent is true when loadDashboard has already published cached data, so this pass only
     * refreshes the cache. A null list returns without publishing anything.
     */
    private void loadCarousels(PublicDashboard dashboard, final List<DashboardElement> elements, boolean silent) {
        if (elements == null) {
            return;
        }

        // counted per load, so that a new load does not mix with one still answering
        final int[] completedCount = {0};
        final int[] pendingVodCount = {0};

        for (final DashboardElement dashboardElement : elements) {
            // Each carousel URL carries the profile id and also gets detailed=true appended.
            String url = ApiClient.buildDetailsUrl(dashboardElement.getDetailsUrl(), profileId);
            url += "&detailed=true";

            ApiService apiService = apiClient.create(ApiService.class);
            apiService.getDashboardCarousel(url).enqueue(new Callback<Carousel>() {
                @Override
                public void onResponse(Call<Carousel> call, Response<Carousel> response) {
                    if (response.body() != null) {
                        List<CarouselElement> carouselElements = response.body().getContent();

                        // Examples: content [VOD_CATEGORY] gives true, while [VOD_CATEGORY, X] and
                        // [] give false. The size check runs first, so get(0) is never reached on
                        // an empty list.
                        boolean singleVodCategory = response.body().getContent().size() != 0 &&
                                response.body().getContent().get(0).getType() == CarouselElement.Type.VOD_CATEGORY &&
                                response.body().getContent().size() == 1;

                        if (singleVodCategory) {
                            // Content is stored in both branches. A lone VOD category also needs
                            // its assets, so the completion target is raised by one before the
                            // extra request is sent.
                            dashboardElement.getCarousel().setContent(carouselElements);
                            pendingVodCount[0]++;
                            // Only page 0, with ten STB assets, is requested here; loadVodAssets
                            // asks for twenty.
                            apiClient.create(ApiService.class).getVodAssets(ApiClient.buildUrl(response.body().getContent().get(0).getVodAssetsUrl() + "&page=0&size=10&deviceType=STB")).enqueue(new Callback<VodAssetsUrl>() {
                                @Override
                                public void onResponse(Call<VodAssetsUrl> call, Response<VodAssetsUrl> response) {
                                    if (response.body() != null && response.body().getContent() != null) {
                                        // An answer without content leaves the carousel's assets
                                        // unchanged, but it still counts as finished.
                                        dashboardElement.getCarousel().setContentAssets(response.body().getContent());
                                    }

                                    onCarouselDone();
                                }

                                @Override
                                public void onFailure(Call<VodAssetsUrl> call, Throwable t) {
                                    onCarouselDone();
                                }
                            });
                        } else {
                            dashboardElement.getCarousel().setContent(carouselElements);
                        }
                    }

                    // Runs for every carousel answer, including those with no body and those that
                    // started a VOD request. Together with onFailure, each element therefore adds
                    // one count.
                    onCarouselDone();
                }

                @Override
                public void onFailure(Call<Carousel> call, Throwable t) {
                    onCarouselDone();
                }

                // Finished when every carousel and every extra VOD category request has answered
                private void onCarouselDone() {
                    completedCount[0]++;

                    // Example: four elements, one of them a single VOD category, give a target of
                    // 4 + 1 = 5 callbacks.
                    if (completedCount[0] == elements.size() + pendingVodCount[0]) {
                        if (elements.size() > 0) {
                            DashboardElement dashboardElement = elements.get(0);

                            // Only a list whose first carousel has content is cached, which
                            // matches the check loadDashboard makes before serving from the cache.
                            if (dashboardElement != null &&
                                    dashboardElement.getCarousel() != null &&
                                    dashboardElement.getCarousel().getContent() != null) {
                                dashboardCache.put(dashboard, elements);
                            }
                        }

                        if (!silent) {
                            // The whole list is published, including carousels whose requests
                            // failed and so kept their earlier content.
                            dashboardState.setValue(new DashboardState.DashboardSuccess(elements));
                        }
                    }
                }
            });
        }
    }

    /**
     * A null dashboard or a null details URL shows the empty state, and nothing is fetched.
     */
    public void loadDashboard(PublicDashboard dashboard) {
        if (dashboard == null || dashboard.getDetailsUrl() == null) {
            emptyState.setValue(true);
            return;
        }

        List<DashboardElement> elements = dashboardCache.get(dashboard);

        boolean cached = false;

        // A cached list is used only when its first element's carousel has content. It is then
        // published at once, and the network pass below runs silent.
        if (elements != null && elements.size() > 0) {
            DashboardElement dashboardElement = elements.get(0);

            if (dashboardElement != null &&
                    dashboardElement.getCarousel() != null &&
                    dashboardElement.getCarousel().getContent() != null) {
                dashboardState.setValue(new DashboardState.DashboardSuccess(elements));

                cached = true;
            }
        }

        final boolean finalCached = cached;

        ApiService apiService = apiClient.create(ApiService.class);
        apiService.getDashboardElements(ApiClient.buildDetailsUrl(dashboard.getDetailsUrl(), profileId)).enqueue(new Callback<List<DashboardElement>>() {
            @Override
            public void onResponse(Call<List<DashboardElement>> call, Response<List<DashboardElement>> response) {
                // An empty or missing element list shows the empty state, even when cached data is
                // already on screen.
                if (response.body() != null && response.body().size() > 0) {
                    final List<DashboardElement> elements = response.body();
                    loadCarousels(dashboard, elements, finalCached);
                } else {
                    emptyState.setValue(true);
                }
            }

            @Override
            public void onFailure(Call<List<DashboardElement>> call, Throwable t) {
                // A failed request leaves cached data on screen instead of replacing it with the
                // empty state.
                if (!finalCached) {
                    emptyState.setValue(true);
                }
            }
        });
    }

    public MutableLiveData<DashboardState> getDashboardState() {
        return dashboardState;
    }

    public MutableLiveData<Boolean> getEmptyState() {
        return emptyState;
    }

    public MutableLiveData<List<CarouselElement>> getCarouselsState() {
        return carouselsState;
    }

    public MutableLiveData<AssetVod> getVodState() {
        return vodState;
    }

    /**
     * Fetches one asset and rebuilds its carousel element. The element is tagged with the
     * dashboard element's content size and with the caller's url, without the paging suffix added
     * here, and the asset is published on vodState.
     */
    public void loadVodAsset(String url, final DashboardElement dashboardElement) {
        apiClient.create(ApiService.class).getVodAsset(ApiClient.buildUrl(url + "&page=0&size=20&deviceType=STB")).enqueue(new Callback<AssetVod>() {
            @Override
            public void onResponse(Call<AssetVod> call, Response<AssetVod> response) {
                if (response.body() != null) {
                    AssetVod coverAsset = response.body();
                    coverAsset.resetCarouselElement(coverAsset);
                    CarouselElement coverElement = coverAsset.getCarouselElement();
                    coverElement.setDashboardType(dashboardElement.getContentSize());
                    coverElement.setVodAssetsUrl(url);
                    vodState.setValue(coverAsset);
                }
            }

            // A failure publishes nothing, so observers get no new value.
            @Override
            public void onFailure(Call<AssetVod> call, Throwable t) {
            }
        });
    }

    /**
     * Wraps each returned asset in a new CarouselElement, tagged the same way as in loadVodAsset,
     * and publishes the list on carouselsState.
     */
    public void loadVodAssets(String url, final DashboardElement dashboardElement) {
        apiClient.create(ApiService.class).getVodAssets(ApiClient.buildUrl(url + "&page=0&size=20&deviceType=STB")).enqueue(new Callback<VodAssetsUrl>() {
            @Override
            public void onResponse(Call<VodAssetsUrl> call, Response<VodAssetsUrl> response) {
                if (response.body() != null && response.body().getContent() != null) {
                    List<CarouselElement> assets = new ArrayList<>();

                    for (AssetVod asset : response.body().getContent()) {
                        CarouselElement coverElement = new CarouselElement(asset);
                        coverElement.setDashboardType(dashboardElement.getContentSize());
                        coverElement.setVodAssetsUrl(url);
                        assets.add(coverElement);
                    }

                    // If the content list is empty, an empty list is still published.
                    carouselsState.setValue(assets);
                }
            }

            @Override
            public void onFailure(Call<VodAssetsUrl> call, Throwable t) {
            }
        });
    }
}
