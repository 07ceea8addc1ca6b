/*
 * Loads the VOD assets to show in a list and publishes them through LiveData. With a session token
 * it fetches pages from the API as the user scrolls. Without one it makes one request per locally
 * stored continue-watching entry. In both paths each asset gets its watched and total seconds set
 * before it is posted, and it is collected into displayedVods. The viewModel registers with the
 * default EventBus in its constructor and unregisters in onCleared. PlaybackStateEvent records the
 * selected asset id, and refreshSelectedVod later re-fetches that asset and replaces it in the
 * list.
 */
package app.viewmodel;

import android.app.Application;

import api.ApiClient;
import app.helpers.UserSession;
import com.model.AssetVod;
import com.dorraro.AppDatabase;
import events.PlaybackStateEvent;
import entity.ContinueWatchingEntry;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import service.ApiService;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import bus.AppComponent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.inject.Inject;

public class AssetVodListViewModel extends AndroidViewModel {

    @Inject
    ApiClient apiService;

    @Inject
    AppDatabase database;

    @Inject
    UserSession preferences;

    private MutableLiveData<List<AssetVod>> vodListLive;
    private MutableLiveData<Integer> selectedIndexLive;
    private MutableLiveData<Boolean> loadingLive;
    private int pageNumber;
    /**
     * Built up across every page and refresh, keyed by asset id. It is a LinkedHashMap, so its
     * values keep first-insertion order, and a later put for an existing key replaces the value
     * without moving it.
     */
    private Map<Integer, AssetVod> displayedVods;
    private MutableLiveData<Boolean> emptyListLive;
    /**
     * Set while a page request is in flight. onScrolled checks it so that scrolling does not start
     * a second overlapping page load.
     */
    private boolean loadingPage;
    /**
     * Set once a page comes back empty. After that onScrolled stops paging unless pageNumber is 0.
     */
    private boolean lastPageReached;
    /**
     * Stays 0 until a PlaybackStateEvent arrives, and refreshSelectedVod does nothing while it is
     * 0.
     */
    private int selectedVodId;
    /**
     * Keyed by the continue-watching entry id rather than the asset id. As a TreeMap it posts
     * assets in ascending entry-id order, whatever order the responses arrive in.
     */
    private Map<Integer, AssetVod> vodsById;
    /**
     * Counts finished requests, successes and failures alike, for the current loadVodsIndividually
     * run.
     */
    private int pendingRequests;

    public AssetVodListViewModel(Application application) {
        super(application);
        // Registering here means onCleared must unregister, or the bus keeps a reference to this
        // viewModel.
        EventBus.getDefault().register(this);
        AppComponent.getInstance().inject(this);
        vodListLive = new MutableLiveData<>();
        selectedIndexLive = new MutableLiveData<>();
        loadingLive = new MutableLiveData<>();
        displayedVods = new LinkedHashMap<>();
        emptyListLive = new MutableLiveData<>();
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(PlaybackStateEvent event) {
        selectedVodId = event.getVodId();
    }


    /**
     * Paging starts again from page 0 only when a token is present; otherwise the list is rebuilt
     * from the local database.
     */
    public void loadVods() {
        if (preferences.getToken() != null) {
            pageNumber = 0;
            loadNextPage();
        } else {
            loadVodsIndividually();
        }
    }

    private void loadNextPage() {
        loadingLive.setValue(Boolean.TRUE);
        loadingPage = true;

        // The request uses the page number as it is now; the increment after enqueue runs before
        // any response comes back.
        apiService.create(ApiService.class).getAssetVods(pageNumber).enqueue(new Callback<List<AssetVod>>() {
            @Override
            public void onResponse(Call<List<AssetVod>> call, Response<List<AssetVod>> response) {

                loadingLive.setValue(Boolean.FALSE);

                if (response.body() != null) {
                    if (response.body().size() > 0) {

                        // An asset with no bookmark gets 0 watched seconds.
                        for (AssetVod vod : response.body()) {
                            int watchedSeconds = 0;
                            if (vod.getBookmark() != null) {
                                if (vod.getBookmark().getSeconds() != 0) {
                                    watchedSeconds = vod.getBookmark().getSeconds();
                                }
                            }
                            vod.setWatchedSeconds(watchedSeconds);
                            displayedVods.put(vod.getId(), vod);

                            // duration comes as "hours:minutes:seconds"
                            String duration = vod.getTitle().getDuration();


                            // A duration such as "1:30:15" gives 3600*1 + 30*60 + 15 = 5415
                            // seconds. A value with fewer than three parts or non-numeric parts
                            // throws, and the exception is swallowed, so that asset's total
                            // seconds are not set.
                            try {
                                int hours = Integer.parseInt(duration.split(":")[0]);
                                int minutes = Integer.parseInt(duration.split(":")[1]);
                                int seconds = Integer.parseInt(duration.split(":")[2]);
                                int total = (60 * 60 * hours) + (minutes * 60) + seconds;
                                vod.setTotalSeconds(total);

                            } catch (Exception e) {

                            }
                        }
                        // Only this page's items are posted, while displayedVods holds every page
                        // loaded so far.
                        vodListLive.setValue(response.body());
                    } else {
                        // An empty page ends paging and signals the empty state. A null body
                        // changes neither flag.
                        lastPageReached = true;
                        emptyListLive.setValue(Boolean.TRUE);
                    }
                }
                loadingPage = false;

            }

            @Override
            public void onFailure(Call<List<AssetVod>> call, Throwable t) {
                loadingLive.setValue(Boolean.FALSE);
                loadingPage = false;
            }
        });
        pageNumber++;
    }

    public MutableLiveData<Boolean> getEmptyListLive() {
        return emptyListLive;
    }

    public MutableLiveData<Boolean> getLoadingLive() {
        return loadingLive;
    }

    public MutableLiveData<List<AssetVod>> getVodListLive() {
        return vodListLive;
    }

    public Map<Integer, AssetVod> getDisplayedVods() {
        return displayedVods;
    }

    public void onScrolled(int visibleItemCount, int totalItemCount, int pastVisibleItems) {
        // Returns early while a page is loading or after the last page, except when pageNumber is
        // 0.
        if ((loadingPage || lastPageReached) && pageNumber != 0) {
            return;
        }
        // Loads once the user is within 5 items of the end and the item count is a multiple of 20.
        // For example, past 25 + visible 10 + 5 = 40 against a total of 40 passes, and 40 % 20 ==
        // 0 triggers a load; a total of 45 does not.
        if ((pastVisibleItems + visibleItemCount + 5) >= totalItemCount) {
            int entries = totalItemCount % 20;
            if (entries == 0) {
                loadNextPage();
            }
        }
    }

    public void refreshSelectedVod() {
        if (selectedVodId != 0) {
            apiService.create(ApiService.class).getVodAsset(selectedVodId).enqueue(new Callback<AssetVod>() {
                @Override
                public void onResponse(Call<AssetVod> call, Response<AssetVod> response) {
                    AssetVod vod = response.body();
                    if (vod != null && vod.getBookmark() != null) {
                        vod.setWatchedSeconds(vod.getBookmark().getSeconds());
                        // The refetched asset keeps the total seconds already worked out for the
                        // displayed entry when there is one, and only falls back to the response's
                        // own value otherwise.
                        int totalSeconds = displayedVods.containsKey(vod.getId()) ? displayedVods.get(vod.getId()).getTotalSeconds() : vod.getTotalSeconds();
                        vod.setTotalSeconds(totalSeconds);
                        // Because displayedVods is a LinkedHashMap, replacing an existing key
                        // keeps the asset at its place in the posted list.
                        displayedVods.put(selectedVodId, vod);

                        List<AssetVod> list = new ArrayList<>(displayedVods.values());
                        vodListLive.setValue(list);
                        selectedIndexLive.setValue(list.indexOf(response.body()));
                    } else {
                        // When the body is null or has no bookmark, the entry is dropped from the
                        // list and the shortened list is posted.
                        displayedVods.remove(selectedVodId);
                        List<AssetVod> list = new ArrayList<>(displayedVods.values());
                        vodListLive.setValue(list);
                        selectedIndexLive.setValue(list.indexOf(response.body()));
                    }
                }

                @Override
                public void onFailure(Call<AssetVod> call, Throwable t) {

                }
            });
        }
    }

    private void loadVodsIndividually() {
        vodsById = new TreeMap<>();
        pendingRequests = 0;
        // The DAO is called on the calling thread. With no stored entries no request is made, and
        // vodListLive is not set.
        List<ContinueWatchingEntry> list = database.getContinueWatchingDao().getAll();

        for (ContinueWatchingEntry entry : list) {
            Call<AssetVod> call;
            if (preferences.getToken() != null) {
                call = apiService.create(ApiService.class).getVodAsset(entry.getAssetId());
            } else {
                call = apiService.create(ApiService.class).getPublicVodAsset(entry.getAssetId());
            }

            call.enqueue(new Callback<AssetVod>() {
                @Override
                public void onResponse(Call<AssetVod> call, Response<AssetVod> response) {
                    AssetVod vod = response.body();
                    if (vod != null) {
                        vod.setWatchedSeconds(entry.getWatchedSeconds());
                        vod.setTotalSeconds(entry.getTotalSeconds());
                        vodsById.put(entry.getId(), vod);
                        displayedVods.put(vod.getId(), vod);
                    }

                    onRequestDone();
                }

                @Override
                public void onFailure(Call<AssetVod> call, Throwable t) {
                    onRequestDone();
                }


                private void onRequestDone() {
                    pendingRequests++;
                    // The list is posted once, when the last of the requests (success or failure)
                    // has finished.
                    if (pendingRequests == list.size()) {
                        vodListLive.setValue(new ArrayList<>(vodsById.values()));
                    }
                }
            });
        }
    }
}
