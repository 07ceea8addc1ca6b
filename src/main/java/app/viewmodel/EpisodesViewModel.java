/*
 * Fetches one page of ten STB VOD assets for either an asset or a TV season and publishes it as a
 * PagedAssetsState on pagesState. The two public methods differ only in where they take the assets
 * URL from, and both hand it to loadPage. Failures and empty bodies publish nothing.
 */
package app.viewmodel;

import android.app.Application;

import com.model.Asset;
import com.model.AssetTvSeason;
import com.model.VodAssetsUrl;

import javax.inject.Inject;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;
import api.ApiClient;
import bus.AppComponent;
import events.PagedAssetsState;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import service.ApiService;

public class EpisodesViewModel extends AndroidViewModel {
    @Inject
    ApiClient apiClient;

    private MutableLiveData<PagedAssetsState> pagesState;

    public EpisodesViewModel(Application application) {
        super(application);
        AppComponent.getInstance().inject(this);

        this.pagesState = new MutableLiveData<>();
    }

    public void loadAssetPage(Asset asset, int page) {
        loadPage(asset.getVodAssetsUrl(), page);
    }

    public void loadSeasonPage(AssetTvSeason season, int page) {
        loadPage(season.getVodAssetsUrl(), page);
    }

    private void loadPage(String assetsUrl, int page) {
        // The caller chooses the page. Example: page 2 appends &page=2&size=10&deviceType=STB
        // before buildUrl.
        apiClient.create(ApiService.class).getVodAssets(ApiClient.buildUrl(assetsUrl + "&page=" + page + "&size=10&deviceType=STB")).enqueue(new Callback<VodAssetsUrl>() {
            @Override
            public void onResponse(Call<VodAssetsUrl> call, Response<VodAssetsUrl> response) {
                if (response.body() != null && response.body().getContent() != null) {
                    // Pages from both methods land on the same LiveData in the order their answers
                    // arrive, with no tag saying which asset or season they belong to.
                    pagesState.setValue(new PagedAssetsState(response.body()));
                }
            }

            @Override
            public void onFailure(Call<VodAssetsUrl> call, Throwable t) {
            }
        });
    }

    public MutableLiveData<PagedAssetsState> getPagesState() {
        return pagesState;
    }
}
