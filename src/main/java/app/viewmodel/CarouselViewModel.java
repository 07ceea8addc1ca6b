/*
 * Resolves a carousel element into a CarouselItem for display and loads the rating of a VOD's TV
 * season. The region id is chosen once in the constructor and passed with each details URL built
 * through ApiClient.buildUrl. Each result is delivered asynchronously: items go through
 * carouselItemLive, and the rating is kept in a field that callers read through getRating.
 */
package app.viewmodel;

import android.app.Application;

import api.ApiClient;
import app.helpers.LocaleUtils;
import app.helpers.UserSession;
import com.model.Asset;
import com.model.AssetTvSeason;
import com.model.AssetVod;
import com.model.CarouselElement;
import events.CarouselItem;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import service.ApiService;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.AndroidViewModel;

import bus.AppComponent;

import javax.inject.Inject;

public class CarouselViewModel extends AndroidViewModel {

    @Inject
    ApiClient apiService;

    @Inject
    UserSession preferences;

    private MutableLiveData<CarouselItem> carouselItemLive;
    /**
     * Stays null until a loadVodRating response with a body arrives, so getRating can return null
     * or a rating for an earlier VOD.
     */
    private AssetTvSeason.Rating rating;
    private int regionId;

    public CarouselViewModel(Application application) {
        super(application);
        AppComponent.getInstance().inject(this);
        carouselItemLive = new MutableLiveData<>();
        regionId = 0;

        // A stored region takes precedence; otherwise the region comes from LocaleUtils based on
        // the application's locale.
        if (preferences.getRegion() != null) {
            regionId = preferences.getRegion().getId();
        } else {
            regionId = LocaleUtils.getCountryIndex(getApplication());
        }
    }

    public MutableLiveData<CarouselItem> getCarouselItemLive() {
        return carouselItemLive;
    }

    public AssetTvSeason.Rating getRating() {
        return rating;
    }

    public void loadCarouselElement(CarouselElement carouselElement) {

        // VOD elements are posted only when the response has a body; failures and empty bodies
        // post nothing.
        if (carouselElement.getType() == CarouselElement.Type.VOD_ASSET) {
            apiService.create(ApiService.class)
                    .getAssetVod(ApiClient.buildUrl(carouselElement.getDetailsUrl(), regionId))
                    .enqueue(new Callback<AssetVod>() {
                        @Override
                        public void onResponse(Call<AssetVod> call, Response<AssetVod> response) {
                            AssetVod vod = response.body();
                            if (vod != null) {
                                carouselItemLive.setValue(new CarouselItem.Vod(vod));
                            }
                        }
                        @Override
                        public void onFailure(Call<AssetVod> call, Throwable t) {
                        }
                    });
        } else if (carouselElement.getType() == CarouselElement.Type.TV_SERIES) {
            // TV series elements are posted at once with a null payload and no request.
            carouselItemLive.setValue(new CarouselItem.TvSeries(null));
        } else {
            apiService.create(ApiService.class)
                    .getAsset(ApiClient.buildUrl(carouselElement.getDetailsUrl(), regionId))
                    .enqueue(
                            new Callback<Asset>() {
                                @Override
                                public void onResponse(Call<Asset> call, Response<Asset> response) {
                                    Asset asset = response.body();
                                    // Unlike the VOD branch, this posts even when the body is
                                    // null.
                                    carouselItemLive.setValue(new CarouselItem.Asset(asset));
                                }

                                @Override
                                public void onFailure(Call<Asset> call, Throwable t) {
                                }
                            });
        }
    }

    /**
     * Needs vod metadata with a TV season URL. The result is only stored in the rating field, with
     * nothing posted to observers.
     */
    public void loadVodRating(AssetVod vod) {
        String ratingUrl = vod.getMetadata().getTvSeasonUrl();
        apiService.create(ApiService.class)
                .getAssetTvSeason(ApiClient.buildUrl(ratingUrl, regionId))
                .enqueue(new Callback<AssetTvSeason>() {
                    @Override
                    public void onResponse(Call<AssetTvSeason> call, Response<AssetTvSeason> response) {
                        if (response.body() != null) {
                            rating = response.body().getRating();
                        }
                    }

                    @Override
                    public void onFailure(Call<AssetTvSeason> call, Throwable t) {

                    }
                });
    }
}
