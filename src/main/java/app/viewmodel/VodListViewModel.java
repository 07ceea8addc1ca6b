/*
 * Supplies a VOD list in two modes, chosen by refresh. With an access token it pages through
 * assets from the server. Without one it rebuilds the list from watchlist references in the local
 * database and fetches each asset separately. Paging keeps pageNumber, which refresh resets and
 * each loadNextPage call advances. The reference mode collects answers in a TreeMap and publishes
 * once all have answered. Results go to assetsState, and emptyState signals an empty watchlist or
 * an empty page.
 */
package app.viewmodel;

import android.app.Application;

import com.model.AssetVod;
import com.dorraro.AppDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.inject.Inject;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;
import api.ApiClient;
import app.helpers.UserSession;
import bus.AppComponent;
import entity.AssetReference;
import events.AssetListState;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import service.ApiService;

public class VodListViewModel extends AndroidViewModel {
    @Inject
    AppDatabase database;

    @Inject
    UserSession preferences;

    @Inject
    ApiClient apiClient;

    private MutableLiveData<Boolean> loadingState;
    private MutableLiveData<Boolean> emptyState;
    private MutableLiveData<Boolean> authState;
    private MutableLiveData<AssetListState> assetsState;

    private boolean endReached;
    /**
     * The page the next loadNextPage asks for. It starts at zero and is advanced as soon as a
     * request is sent, not when it answers.
     */
    private int pageNumber;
    private boolean loading;

    /**
     * Keyed by reference id in a TreeMap, so the published list follows ascending reference id,
     * not the order in which answers arrive. It is rebuilt on each loadAllAssets call.
     */
    private Map<Integer, AssetVod> assetsById;
    /**
     * Counts answered requests, failures included, for the current loadAllAssets pass.
     */
    private int loadedCount;

    public VodListViewModel(Application application) {
        super(application);
        AppComponent.getInstance().inject(this);

        this.loadingState = new MutableLiveData<>();
        this.emptyState = new MutableLiveData<>();
        this.assetsState = new MutableLiveData<>();
        this.authState = new MutableLiveData<>();

        // authState is set only when a token exists at construction; otherwise it holds no value.
        if (preferences.getAccessToken() != null) {
            this.authState.setValue(true);
        }
    }

    private void loadAllAssets() {
        assetsById = new TreeMap<>();
        loadedCount = 0;

        // Read synchronously from the watchlist table on the calling thread.
        List<AssetReference> references = database.getWatchlistDao().getAll();

        if (references.isEmpty()) {
            emptyState.setValue(true);
            return;
        }

        for (AssetReference reference : references) {
            ApiService apiService;
            // The token is checked for each reference: with one, the authenticated endpoint is
            // used, and without one the public endpoint. Both branches record results the same
            // way.
            if (preferences.getAccessToken() != null) {
                apiService = apiClient.create(ApiService.class);
                apiService.getAsset(reference.getAssetId()).enqueue(new Callback<AssetVod>() {
                    @Override
                    public void onResponse(Call<AssetVod> call, Response<AssetVod> response) {
                        if (response.body() != null) {
                            // A missing body is skipped but still counted, so one bad asset does
                            // not stop the list from being published.
                            assetsById.put(reference.getId(), response.body());
                        }
                        onAssetLoaded(references.size());
                    }

                    @Override
                    public void onFailure(Call<AssetVod> call, Throwable t) {
                        onAssetLoaded(references.size());
                    }
                });
            } else {
                apiService = apiClient.create(ApiService.class);
                apiService.getAssetByIdPublic(reference.getAssetId()).enqueue(new Callback<AssetVod>() {
                    @Override
                    public void onResponse(Call<AssetVod> call, Response<AssetVod> response) {
                        if (response.body() != null) {
                            assetsById.put(reference.getId(), response.body());
                        }
                        onAssetLoaded(references.size());
                    }

                    @Override
                    public void onFailure(Call<AssetVod> call, Throwable t) {
                        onAssetLoaded(references.size());
                    }
                });
            }
        }
    }

    // Publishes the list once every reference has answered, successfully or not
    private void onAssetLoaded(int expectedCount) {
        loadedCount++;

        // Example: with three references where one request fails, a list of two assets is
        // published after the third callback.
        if (loadedCount == expectedCount) {
            assetsState.setValue(new AssetListState.AssetListSuccess(new ArrayList<AssetVod>(assetsById.values())));
        }
    }

    public void loadNextPage() {
        loadingState.setValue(true);

        ApiService apiService = apiClient.create(ApiService.class);
        apiService.getAssetsPage(pageNumber).enqueue(new Callback<List<AssetVod>>() {
            @Override
            public void onResponse(Call<List<AssetVod>> call, Response<List<AssetVod>> response) {
                loadingState.setValue(false);

                if (response.body() != null) {
                    if (response.body().size() > 0) {
                        // Each non-empty page replaces the previous value; nothing here merges
                        // pages.
                        assetsState.setValue(new AssetListState.AssetListSuccess(response.body()));
                    } else {
                        // An empty page marks the end and shows the empty state. A null body
                        // changes neither.
                        endReached = true;
                        emptyState.setValue(true);
                    }
                }

                loading = false;
            }

            @Override
            public void onFailure(Call<List<AssetVod>> call, Throwable t) {
                loadingState.setValue(false);
                loading = false;
            }
        });
        // Advanced right after sending, so a second call made before the first answers asks for
        // the following page.
        pageNumber++;
    }

    /**
     * With a token, paging restarts from page zero; without one, the whole watchlist is reloaded.
     */
    public void refresh() {
        if (preferences.getAccessToken() != null) {
            pageNumber = 0;
            loadNextPage();
        } else {
            loadAllAssets();
        }
    }

    public MutableLiveData<Boolean> getEmptyState() {
        return emptyState;
    }

    public MutableLiveData<AssetListState> getAssetsState() {
        return assetsState;
    }
}
