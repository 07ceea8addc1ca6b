/*
 * Fetches the user's favorite channel lists from the API and exposes them and a loading flag as
 * LiveData for a screen to observe.
 */
package app.viewmodel;

import android.app.Application;
import android.os.Build;

import api.ApiClient;
import bus.AppComponent;
import com.model.FavoriteChannelList;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import service.ApiService;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import javax.inject.Inject;

public class FavoriteChannelsViewModel extends AndroidViewModel {

    @Inject
    ApiClient apiService;
    private MutableLiveData<ArrayList<FavoriteChannelList>> favoriteChannelsLive;
    private MutableLiveData<Boolean> loadingLive;

    public FavoriteChannelsViewModel(Application app) {
        super(app);
        AppComponent.getInstance().inject(this);
        favoriteChannelsLive = new MutableLiveData<>();
        loadingLive = new MutableLiveData<>();

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.getDefault());
        } else {
            new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ", Locale.getDefault());
        }
    }


    public void loadFavoriteChannels() {
        // Loading is set before the request and cleared in both callbacks, so it ends on success,
        // on an empty body and on failure.
        loadingLive.setValue(Boolean.TRUE);

        Call<ArrayList<FavoriteChannelList>> call = apiService.create(ApiService.class).getFavoriteChannels();
        call.enqueue(new Callback<ArrayList<FavoriteChannelList>>() {
            @Override
            public void onResponse(Call<ArrayList<FavoriteChannelList>> call, Response<ArrayList<FavoriteChannelList>> response) {
                // A null body leaves the last posted list unchanged.
                if (response.body() != null) {
                    favoriteChannelsLive.setValue(response.body());
                }
                loadingLive.setValue(Boolean.FALSE);
            }
            @Override
            public void onFailure(Call <ArrayList<FavoriteChannelList>> call, Throwable t) {
                // On failure the previous favorites value stays as it was.
                loadingLive.setValue(Boolean.FALSE);
            }
        });
    }


    public MutableLiveData<Boolean> getLoading() {
        return loadingLive;
    }
    public MutableLiveData<ArrayList<FavoriteChannelList>> getFavoriteChannels() {
        return favoriteChannelsLive;
    }
}
