/*
 * Holds the asset set by setAsset, runs network and watchlist work for it, and reports each result
 * through its own LiveData for the view to observe. Favorites use the local watchlist table when
 * the session has no token, and the favorite endpoints when it has one. The next-episode lookup is
 * a chain of calls: loadEpisodePage, then loadNextVod, then either loadPlayableVod directly or
 * loadNextEpisode and loadVodFromUrl first, ending in vodLiveData. Carousel loaders fill
 * carouselLiveData, the season pagers fill seasonTvShowLiveData, and the redirect and schedule
 * calls each have their own stream. All callbacks run on Retrofit's callback thread and use
 * setValue.
 */
package app.viewmodel;

import android.app.Application;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import api.ApiClient;
import app.helpers.LocaleUtils;
import app.helpers.UserSession;
import bus.AppComponent;
import com.model.Asset;
import com.model.AssetMovie;
import com.model.AssetTitle;
import com.model.AssetVod;
import com.model.CarouselElement;
import com.model.VodAssetsUrl;
import com.model.epg.ChannelSchedule;
import com.network.requests.AssetIdRequest;
import com.network.responses.EpgResponse;
import com.network.responses.RedirectTokenResponse;
import com.dorraro.AppDatabase;

import events.EpisodeList;
import events.FavoriteState;
import events.VodResult;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import service.ApiService;

import entity.AssetReference;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

public class VodDetailViewModel extends AndroidViewModel {
    /**
     * Local copy of the current asset's favorite flag. toggleFavorite flips it before any request
     * is made, and refreshFavoriteState recomputes it from stored data.
     */
    private boolean favorite;
    private MutableLiveData<FavoriteState> favoriteLiveData;
    /**
     * Receives the next episode to play, or a VodResult wrapping null when loadNextEpisode finds
     * no later season.
     */
    private MutableLiveData<VodResult> vodLiveData;
    private MutableLiveData<EpisodeList> seasonTvShowLiveData;
    private MutableLiveData<String> redirectUrlLiveData;
    /**
     * Exposed as getSelectedVod. It is filled by the two id loaders and the two carousel loaders,
     * so the last response to arrive wins.
     */
    private MutableLiveData<AssetVod> carouselLiveData;
    private MutableLiveData<List<ChannelSchedule>> epgLiveData;

    @Inject
    UserSession session;
    @Inject
    AppDatabase database;
    @Inject
    ApiClient api;

    /**
     * Must be set before the favorite, episode, season and redirect methods run, because they
     * dereference it. Callbacks read this field when the response arrives, not when the request
     * was made.
     */
    private AssetVod asset;

    public void setAsset(AssetVod asset){
        this.asset = asset;
    }

    /**
     * Returns the first watchlist row for the id. It returns null when the DAO gives null or an
     * empty list. Only the token-less favorite paths use it.
     */
    private AssetReference findStored(int id) {
        List<AssetReference> storedAssets = database.getWatchlistDao().getByAssetId(id);
        if(storedAssets != null && storedAssets.size() > 0){
            return storedAssets.get(0);
        }
        return null;
    }

    public VodDetailViewModel(@NonNull Application application) {
        super(application);

        // Injection has to come before the session check below, which would otherwise read a field
        // that is not set yet.
        AppComponent.get().inject(this);

        favoriteLiveData = new MutableLiveData<>();
        vodLiveData = new MutableLiveData<>();
        seasonTvShowLiveData = new MutableLiveData<>();
        redirectUrlLiveData = new MutableLiveData<>();
        carouselLiveData = new MutableLiveData<>();
        epgLiveData = new MutableLiveData<>();

        // A present profile is refreshed. Otherwise only the country index lookup runs, and its
        // return value is discarded.
        if(session.getProfile() != null){
            session.getProfile().refresh();
        }
        else{
            LocaleUtils.getCountryIndex(getApplication());
        }
    }

    

    public MutableLiveData<FavoriteState> getFavoriteState() {
        return favoriteLiveData;
    }

    public MutableLiveData<AssetVod> getSelectedVod() {
        return carouselLiveData;
    }

    public MutableLiveData<List<ChannelSchedule>> getChannelSchedules() {
        return epgLiveData;
    }

    public MutableLiveData<VodResult> getVodState() {
        return vodLiveData;
    }

    public MutableLiveData<String> getRedirectUrl() {
        return redirectUrlLiveData;
    }

    public MutableLiveData<EpisodeList> getSeasonEpisodes() {
        return seasonTvShowLiveData;
    }

    /**
     * Without a token, the local row is deleted and the change is posted at once. With a token,
     * the state is posted from onResponse, which Retrofit also calls for HTTP error statuses. A
     * transport failure posts nothing, and favorite keeps its flipped value.
     */
    private void removeFavorite() {
        if(session.getToken() == null){
            database.getWatchlistDao().deleteById(asset.getId());
            // The second argument is true on every add and remove path, and false only in
            // refreshFavoriteState.
            favoriteLiveData.setValue(new FavoriteState(favorite, true));
        }
        else {
            Call<Void> call = api.create(ApiService.class).deleteFavorite(String.valueOf(asset.getId()));
            call.enqueue(new Callback<Void>() {
                @Override
                public void onResponse(Call<Void> call, Response<Void> response) {
                    favoriteLiveData.setValue(new FavoriteState(favorite, true));
                }

                @Override
                public void onFailure(Call<Void> call, Throwable t) {

                }
            });
        }
    }

    /**
     * In the token-less path, a row is inserted only if none exists for the id. When a row is
     * already stored, nothing is inserted and nothing is posted.
     */
    private void addFavorite() {
        if(session.getToken() == null){
            if(findStored(asset.getId()) == null) {
                database.getWatchlistDao().insert(new AssetReference(asset.getId()));
                favoriteLiveData.setValue(new FavoriteState(favorite, true));
            }
        }
        else {
            Call<Void> call = api.create(ApiService.class).addFavorite(new AssetIdRequest(String.valueOf(asset.getId())));
            call.enqueue(new Callback<Void>() {
                @Override
                public void onResponse(Call<Void> call, Response<Void> response) {
                    favoriteLiveData.setValue(new FavoriteState(favorite, true));
                }

                @Override
                public void onFailure(Call<Void> call, Throwable t) {

                }
            });
        }
    }

    /**
     * The flag is flipped before dispatching, so the new value decides the action. For example,
     * false becomes true and calls addFavorite. Each helper then posts that new value.
     */
    public void toggleFavorite() {
        favorite = !favorite;
        if(favorite)
            addFavorite();
        else
            removeFavorite();
    }

    /**
     * The watchlist table is consulted only without a token. With a token, only asset.isFavorite()
     * decides. For example, a token-less user with a stored row gets true even if the asset says
     * false.
     */
    public void refreshFavoriteState() {
        AssetReference stored = null;
        if(session.getToken() == null){
            stored = findStored(asset.getId());
        }

        if(stored != null || asset.isFavorite()) {
            favorite = true;
        }
        else {
            favorite = false;
        }

        favoriteLiveData.setValue(new FavoriteState(favorite, false));
    }

    /**
     * Uses the authenticated endpoint. A null body, such as one from an error status, posts
     * nothing.
     */
    public void loadVodById(int id){
        ApiService apiService = api.create(ApiService.class);
        Call<AssetVod> call = apiService.getVod(id);
        call.enqueue(new Callback<AssetVod>() {
            @Override
            public void onResponse(Call<AssetVod> call, Response<AssetVod> response) {
                AssetVod asset = response.body();
                if(asset != null) {
                    carouselLiveData.setValue(asset);
                }
            }

            @Override
            public void onFailure(Call<AssetVod> call, Throwable t) {

            }
        });
    }

    /**
     * Same as loadVodById, but through the public endpoint for sessions that are not logged in.
     */
    public void loadPublicVodById(int id){
        ApiService apiService = api.create(ApiService.class);
        Call<AssetVod> call = apiService.getPublicVod(id);
        call.enqueue(new Callback<AssetVod>() {
            @Override
            public void onResponse(Call<AssetVod> call, Response<AssetVod> response) {
                AssetVod asset = response.body();
                if(asset != null) {
                    carouselLiveData.setValue(asset);
                }
            }

            @Override
            public void onFailure(Call<AssetVod> call, Throwable t) {

            }
        });
    }


    /**
     * The url is the 20-item page that loadEpisodePage expects to hold the season's last episode.
     * If the current asset is that last item, the next episode belongs to the following season.
     * Otherwise the page is scanned for the current asset.
     */
    private void loadNextVod(String url){
        api.create(ApiService.class).getVodAssets(ApiClient.encodeUrl(url)).enqueue(new Callback<VodAssetsUrl>() {
            @Override
            public void onResponse(Call<VodAssetsUrl> call, Response<VodAssetsUrl> response) {
                // An empty or null page ends the chain silently.
                if(response.body() != null && response.body().getContent().size()>0) {
                    int episodeId = response.body().getContent().get(response.body().getContent().size()-1).getId();
                    // current episode is the last of the page: continue with the next season
                    if(asset.getId() == episodeId){
                        loadNextEpisode(response);
                    }
                    else {
                        // The last item's id has already been compared and differs from the
                        // asset's id. So a match at index i means i is below size - 1, and get(i +
                        // 1) stays in range.
                        for(int i=0;i<response.body().getContent().size();i++) {
                            AssetVod episode = response.body().getContent().get(i);
                            if(asset.getId() == episode.getId()){
                                AssetVod nextEpisode = response.body().getContent().get(i + 1);
                                loadPlayableVod(nextEpisode);
                                return;
                            }
                        }
                        // current episode lies on an earlier page: the next one alone (pages of one, its index is the current number)
                        loadVodFromUrl(url.replaceFirst("&size=20&page=\\d+", "&size=1&page=" + asset.getMetadata().getEpisodeNumber()));
                    }
                }
            }

            @Override
            public void onFailure(Call<VodAssetsUrl> call, Throwable t) {

            }
        });
    }

    /**
     * Follows the last episode's season URL to an Asset that lists the show's season ids in order.
     * It finds the current season and loads the first episode of the following season. It posts
     * VodResult(null) when the current season is last or is not listed.
     */
    private void loadNextEpisode(Response<VodAssetsUrl> response) {
        AssetVod episode = response.body().getContent().get(response.body().getContent().size() - 1);
        if(episode != null){
            ApiService apiService = api.create(ApiService.class);
            apiService.getSeasonAssets(ApiClient.encodeUrl(episode.getMetadata().getTvSeasonUrl())).enqueue(new Callback<Asset>() {
                @Override
                public void onResponse(Call<Asset> call, Response<Asset> response) {
                    if(response.body() != null && response.body().getSeasonIds() != null){
                        for(int i=0;i<response.body().getSeasonIds().size();i++){
                            // The season id is read from the field asset, not from the episode
                            // found on the page.
                            if(asset.getMetadata().getTvSeasonId() == response.body().getSeasonIds().get(i)){
                                if(response.body().getSeasonIds().size()>i+1){
                                    int nextId = response.body().getSeasonIds().get(i+1);
                                    // No size or page parameter is given, so loadVodFromUrl takes
                                    // the first item of the endpoint's default page.
                                    String contentUrl = session.isLoggedIn() ? "/sb/asset/search?f_metadata.tvSeasonId="+nextId+"&contentType=EPISODE&deviceType=STB" :
                                            "/sb/public/asset/search?f_metadata.tvSeasonId=" + nextId+"&contentType=EPISODE&deviceType=STB";
                                    loadVodFromUrl(contentUrl);
                                }
                                else {
                                    vodLiveData.setValue(new VodResult(null));
                                }
                                return;
                            }
                            else if(i == response.body().getSeasonIds().size() - 1) {
                                vodLiveData.setValue(new VodResult(null));
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<Asset> call, Throwable t) {

                }
            });
        }
    }

    /**
     * Takes only the first item of the result and refetches it through loadPlayableVod. An empty
     * result posts nothing.
     */
    private void loadVodFromUrl(String contentUrl) {
        api.create(ApiService.class).getVodAssets(ApiClient.encodeUrl(contentUrl)).enqueue(new Callback<VodAssetsUrl>() {
            @Override
            public void onResponse(Call<VodAssetsUrl> call, Response<VodAssetsUrl> response) {
                if(response.body() != null && response.body().getContent() != null && response.body().getContent().size()>0){
                    loadPlayableVod(response.body().getContent().get(0));
                }
            }

            @Override
            public void onFailure(Call<VodAssetsUrl> call, Throwable t) {

            }
        });
    }

    /**
     * The parameter shadows the field asset, so only its id is used here. The full asset is
     * refetched through the authenticated or public endpoint, chosen by isLoggedIn, and posted as
     * a VodResult.
     */
    private void loadPlayableVod(AssetVod asset) {
        if(session.isLoggedIn()) {

            api.create(ApiService.class).getVod(asset.getId()).enqueue(new Callback<AssetVod>() {
                @Override
                public void onResponse(Call<AssetVod> call, Response<AssetVod> response) {
                    if (response.body() != null) {
                        vodLiveData.setValue(new VodResult(response.body()));
                    }
                }

                @Override
                public void onFailure(Call<AssetVod> call, Throwable t) {

                }
            });
        }
        else {
            api.create(ApiService.class).getPublicVod(asset.getId()).enqueue(new Callback<AssetVod>() {
                @Override
                public void onResponse(Call<AssetVod> call, Response<AssetVod> response) {
                    if (response.body() != null) {
                        vodLiveData.setValue(new VodResult(response.body()));
                    }
                }

                @Override
                public void onFailure(Call<AssetVod> call, Throwable t) {

                }
            });
        }
    }

    /**
     * For example, an episodeCount of 45 gives (45 - 1) / 20 = 2, and page 2 holds items 40 to 44.
     * A count of 0 gives -1 / 20, which truncates to 0 in Java.
     */
    public void loadEpisodePage() {
        // page of 20 that holds the last episode of the season
        int lastPage = (asset.getMetadata().getEpisodeCount() - 1) / 20;
        // This method picks the endpoint with isLoggedIn. The season pagers below use getToken()
        // == null instead.
        String url = session.isLoggedIn() ? "/sb/asset/search?f_metadata.tvSeasonId="+asset.getMetadata().getTvSeasonId()+"&size=20&page="+
                lastPage+"&contentType=EPISODE&deviceType=STB" :
                "/sb/public/asset/search?f_metadata.tvSeasonId="+asset.getMetadata().getTvSeasonId()+"&size=20&page="+
                lastPage+"&contentType=EPISODE&deviceType=STB";
        // A tvSeasonId of 0 makes the method return without a request, even though the url is
        // already built.
        if(asset.getMetadata().getTvSeasonId() != 0) {
            loadNextVod(url);
        }
    }

    /**
     * Loads the first asset from the element's details URL. An asset that already has a movie
     * content URL is posted as is. Otherwise it is refetched by id through loadVodById or
     * loadPublicVodById, so its result reaches carouselLiveData one request later.
     */
    public void loadCarouselAsset(CarouselElement element){
        api.create(ApiService.class).getVodAssets(ApiClient.encodeUrl(element.getDetailsUrl())).enqueue(new Callback<VodAssetsUrl>() {
            @Override
            public void onResponse(Call<VodAssetsUrl> call, Response<VodAssetsUrl> response) {
                if(response.body() != null && response.body().getContent() != null && response.body().getContent().size()>0){
                    AssetVod vod = response.body().getContent().get(0);
                    if(vod != null){
                        // without a content URL the full asset is fetched first
                        if(vod.getMovie().getContentUrl() != null){
                            carouselLiveData.setValue(vod);
                        }
                        else if(session.isLoggedIn()){
                            loadVodById(vod.getId());
                        }
                        else {
                            loadPublicVodById(vod.getId());
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<VodAssetsUrl> call, Throwable t) {

            }
        });
    }

    /**
     * Details URLs containing "channel" or "epg" are treated as EPG events. All others are fetched
     * directly as a VOD. The EPG branch passes the URL without ApiClient.encodeUrl, unlike the VOD
     * branch.
     */
    public void loadCarouselContent(CarouselElement element){
        if(!element.getDetailsUrl().contains("channel") && !element.getDetailsUrl().contains("epg")) {
            ApiService apiService = api.create(ApiService.class);
            Call<AssetVod> call = apiService.getVodByUrl(ApiClient.encodeUrl(element.getDetailsUrl()));
            call.enqueue(new Callback<AssetVod>() {
                @Override
                public void onResponse(Call<AssetVod> call, Response<AssetVod> response) {
                    AssetVod asset = response.body();
                    if (asset != null) {
                        carouselLiveData.setValue(asset);
                    }
                }

                @Override
                public void onFailure(Call<AssetVod> call, Throwable t) {

                }
            });
        }
        else {
            ApiService apiService = api.create(ApiService.class);
            Call<EpgResponse> call = apiService.getEpgEvent(element.getDetailsUrl());
            call.enqueue(new Callback<EpgResponse>() {
                @Override
                public void onResponse(Call<EpgResponse> call, Response<EpgResponse> response) {
                    EpgResponse asset = response.body();
                    if (asset != null) {
                        // Builds an AssetVod by hand from the EPG event. The event's start and end
                        // times go into the licensing window fields, and the catch-up URL becomes
                        // the content URL.
                        AssetVod vod = new AssetVod();
                        vod.setId(asset.getId());
                        AssetTitle title = new AssetTitle();
                        title.setTitle(asset.getTitle());
                        title.setLicensingWindowStart(asset.getStartTime());
                        title.setLicensingWindowEnd(asset.getEndTime());
                        vod.setTitle(title);
                        AssetMovie movie = new AssetMovie();
                        movie.setContentUrl(asset.getCuTvUrl());
                        // The element's own HLS URL takes precedence. Only when it is absent does
                        // the catch-up URL double as the HLS URL.
                        if(element.getHlsUrl() != null){
                            movie.setHlsUrl(element.getHlsUrl());
                        }
                        else {
                            movie.setHlsUrl(asset.getCuTvUrl());
                        }
                        vod.setMovie(movie);
                        vod.setChannelId(asset.getChannelId());
                        carouselLiveData.setValue(vod);
                    }
                }

                @Override
                public void onFailure(Call<EpgResponse> call, Throwable t) {

                }
            });
        }
    }

    /**
     * Uses pages of 10 and takes the season id from lastElement rather than from the field asset.
     * An empty page posts nothing, so observers keep the previous list.
     */
    public void loadEpisodesPage(int page, AssetVod lastElement) {
        if(session.getProfile() != null){
            session.getProfile().refresh();
        }
        // Without a token, the public search endpoint is used. Unlike loadSeasonPage, this URL
        // carries no deviceType.
        String loadUrl = session.getToken() == null ? "/sb/public/asset/search?f_metadata.tvSeasonId=" + lastElement.getMetadata().getTvSeasonId() + "&page=" + page + "&size=10" :
                "/sb/asset/search?f_metadata.tvSeasonId=" + lastElement.getMetadata().getTvSeasonId()+"&page=" +page+ "&size=10";
        api.create(ApiService.class).getVodAssets(ApiClient.encodeUrl(loadUrl)).enqueue(new Callback<VodAssetsUrl>() {
            @Override
            public void onResponse(Call<VodAssetsUrl> call, Response<VodAssetsUrl> response) {
                if(response.body() != null && response.body().getContent() != null && response.body().getContent().size()>0){
                    seasonTvShowLiveData.setValue(new EpisodeList(response.body().getContent()));
                }
            }

            @Override
            public void onFailure(Call<VodAssetsUrl> call, Throwable t) {

            }
        });
    }

    /**
     * Same paging as loadEpisodesPage, but with pages of 20, the season of the field asset, and
     * deviceType=STB.
     */
    public void loadSeasonPage(int currentPage) {
        if(session.getProfile() != null){
            session.getProfile().refresh();
        }
        String loadUrl = session.getToken() == null ? "/sb/public/asset/search?f_metadata.tvSeasonId=" + asset.getMetadata().getTvSeasonId() + "&page=" + currentPage + "&size=20&deviceType=STB" :
                "/sb/asset/search?f_metadata.tvSeasonId=" + asset.getMetadata().getTvSeasonId()+"&page=" +currentPage+ "&size=20&deviceType=STB";
        api.create(ApiService.class).getVodAssets(ApiClient.encodeUrl(loadUrl)).enqueue(new Callback<VodAssetsUrl>() {
            @Override
            public void onResponse(Call<VodAssetsUrl> call, Response<VodAssetsUrl> response) {
                if(response.body() != null && response.body().getContent() != null && response.body().getContent().size()>0){
                    seasonTvShowLiveData.setValue(new EpisodeList(response.body().getContent()));
                }
            }

            @Override
            public void onFailure(Call<VodAssetsUrl> call, Throwable t) {

            }
        });
    }

    /**
     * Calls session.getProfile().getId() without a null check, so a profile must exist before this
     * runs. The country code from LocaleUtils is sent with the asset and profile ids.
     */
    public void fetchRedirectUrl() {
        api.create(ApiService.class).getRedirectToken(asset.getId(), session.getProfile().getId(),
                LocaleUtils.getCountryCode(getApplication())).enqueue(new Callback<RedirectTokenResponse>() {
            @Override
            public void onResponse(Call<RedirectTokenResponse> call, Response<RedirectTokenResponse> response) {
                // The empty string is the default: a response without a body or landing URL still
                // posts "", while a transport failure posts nothing.
                String url = "";
                // A non-empty token adds a fixed redirectPage parameter and the token to the
                // landing URL. A missing or empty token posts the landing URL alone.
                if(response.body() != null && response.body().getJToken() != null &&!response.body().getJToken().isEmpty() && response.body().getLandingUrl() != null){
                    url = response.body().getLandingUrl()+"&redirectPage=https%3A%2F%2Fportal.example" +
                            "&token="+ response.body().getJToken();
                }
                else if(response.body() != null && response.body().getLandingUrl() != null){
                    url = response.body().getLandingUrl();
                }
                redirectUrlLiveData.setValue(url);
            }

            @Override
            public void onFailure(Call<RedirectTokenResponse> call, Throwable t) {

            }
        });
    }

    /**
     * Requests the channel's schedule for the window from now to one minute later. Both bounds are
     * formatted with the device's default locale and time zone.
     */
    public void loadChannelSchedule(int channelId) {

        // Both Date values come from one Calendar: reference is read first, and then the same
        // instance is moved forward by one minute.
        Calendar later = Calendar.getInstance();
        Date reference = later.getTime();
        later.add(Calendar.MINUTE, 1);
        Date referenceLater = later.getTime();
        SimpleDateFormat format;
        // Only API levels above 23 use the XXX pattern, which older Android SimpleDateFormat does
        // not support. ZZZZZ is the pattern used there for the offset on older releases.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.M){
            format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.getDefault());
        }
        else{
            format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ", Locale.getDefault());
        }
        String time = format.format(reference);
        String referTime = format.format(referenceLater);
       api.create(ApiService.class).getChannelSchedules(time, referTime, String.valueOf(channelId)).enqueue(new Callback<ArrayList<ChannelSchedule>>() {
           @Override
           public void onResponse(Call<ArrayList<ChannelSchedule>> call, Response<ArrayList<ChannelSchedule>> response) {
               // An empty list body is still posted. Only a null body is skipped.
               if(response.body() != null){
                   epgLiveData.setValue(response.body());
               }
           }

           @Override
           public void onFailure(Call<ArrayList<ChannelSchedule>> call, Throwable t) {

           }
       });
    }
}
