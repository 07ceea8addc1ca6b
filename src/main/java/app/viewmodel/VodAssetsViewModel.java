/*
 * Loads video-on-demand assets for a list of ids by sending one request per id in parallel and
 * collecting each non-empty answer as a numbered group. Once every request has answered, success
 * or failure, it publishes the whole collection to vods. An empty or null body sets emptyState to
 * true instead of adding a group. loadedCount is the shared counter that decides when the batch is
 * complete.
 */
package app.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.model.AssetVod;
import com.model.AssetVodGroup;
import com.dorraro.AppDatabase;

import api.ApiClient;
import service.ApiService;
import bus.AppComponent;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VodAssetsViewModel extends AndroidViewModel {

    AppDatabase database;
    ApiClient api;

    private MutableLiveData<Boolean> emptyState;
    private MutableLiveData<List<AssetVodGroup>> vods;

    private int loadedCount;

    public VodAssetsViewModel(Application application) {
        super(application);
        AppComponent.getInstance().injectVodAssets(this);


        this.emptyState = new MutableLiveData<>();
        this.vods = new MutableLiveData<>();
    }

    /**
     * An empty ids list sends no request, so vods is not published.
     */
    public void loadAssets(List<Integer> ids) {
        List<AssetVodGroup> results = new ArrayList<>();
        loadedCount = 0;
        for (Integer id : ids) {
            Call<List<AssetVod>> call = api.create(ApiService.class).getAssetVods(id);
            call.enqueue(new Callback<List<AssetVod>>() {
                @Override
                public void onResponse(Call<List<AssetVod>> call, Response<List<AssetVod>> response) {
                    if (response.body() != null
                            && response.body().size() > 0) {
                        // The group number is the id's 1-based position in ids, so the second id
                        // gives 2.
                        results.add(new AssetVodGroup(ids.indexOf(id) + 1, response.body()));
                    } else {
                        emptyState.setValue(true);
                    }
                    onResponseHandled();
                }
                @Override
                public void onFailure(Call<List<AssetVod>> call, Throwable t) {
                    onResponseHandled();
                }

                // Publishes the collected groups once every requested id has answered
                private void onResponseHandled() {
                    loadedCount++;
                    // Failures also count toward the total, so one failing request still lets the
                    // others publish.
                    if (loadedCount == ids.size()) {
                        Collections.sort(results, (a, b) -> a.getCount() - b.getCount()); // answers come in any order
                        vods.setValue(results);
                    }

                }
            });
        }
    }

    public MutableLiveData<List<AssetVodGroup>> getVods() {
        return vods;
    }
}
