/*
 * Sends one search term to the server as four parallel requests and collects the answers into one
 * LiveData list, with one entry per category. Entries appear in the order the answers arrive. Each
 * callback passes its items to finish. finish compares the generation number captured when the
 * search started with the current one, so only the newest search that has not been cleared reaches
 * observers. Title suggestions use the same scheme with their own counter and their own LiveData.
 * searchUrl builds every request URL from the session's login state at the moment of the request,
 * and the constructor fills the injected fields through AppComponent.
 */
package app.viewmodel;

import android.app.Application;
import android.net.Uri;
import android.text.TextUtils;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.dorraro.AppDatabase;
import com.model.AssetVod;
import com.model.Search;
import com.model.VodAssetsUrl;
import com.model.epg.ChannelSchedule;
import com.network.responses.SearchedEpgResponse;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import api.ApiClient;
import app.helpers.LocaleUtils;
import app.helpers.UserSession;
import bus.AppComponent;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import service.ApiService;

/**
 * Runs one search per category (channels, EPG events, movies, TV series) and the title suggestions.
 * Answers of an earlier query are dropped once a newer query has started.
 */
public class SearchViewModel extends AndroidViewModel {
    private static final int PAGE_SIZE = 20;
    /**
     * The movies search is asked for this many items; repeated titles collapse, so fewer
     * suggestions can appear.
     */
    private static final int SUGGESTION_COUNT = 5;

    @Inject
    public ApiClient apiClient;

    @Inject
    public AppDatabase database;

    @Inject
    public UserSession preferences;

    /**
     * After each accepted answer this receives a fresh copy of results, so observers never hold
     * the list that later answers go on changing.
     */
    private final MutableLiveData<List<SearchResult>> searchResults = new MutableLiveData<>();
    private final MutableLiveData<List<String>> suggestions = new MutableLiveData<>();
    private final MutableLiveData<Boolean> noResults = new MutableLiveData<>();
    private final List<SearchResult> results = new ArrayList<>();
    /**
     * search and clearResults both increment this. A callback whose captured number differs
     * belongs to an older request, and finish ignores it.
     */
    private int searchGeneration;
    private int suggestionGeneration;

    public SearchViewModel(Application application) {
        super(application);
        AppComponent.getInstance().inject(this);
    }

    public LiveData<List<SearchResult>> getSearchResults() {
        return searchResults;
    }

    public LiveData<List<String>> getSuggestions() {
        return suggestions;
    }

    public LiveData<Boolean> getNoResults() {
        return noResults;
    }

    /**
     * Incrementing here also discards answers still in flight, so a late response cannot refill a
     * cleared screen. The LiveData keeps its last value; only the internal list is emptied.
     */
    public void clearResults() {
        searchGeneration++;
        results.clear();
    }

    public void loadSuggestions(String query) {
        // This is taken before the empty check, so an empty query also makes any suggestion
        // request still in flight stale.
        final int generation = ++suggestionGeneration;
        if (TextUtils.isEmpty(query)) {
            suggestions.postValue(new ArrayList<>());
            return;
        }
        String url = searchUrl("asset/search", query, new Search(Search.SearchCarouselType.MOVIES), 0, SUGGESTION_COUNT);
        apiClient.create(ApiService.class).getVodAssets(ApiClient.formatUrl(url)).enqueue(new Callback<VodAssetsUrl>() {
            @Override
            public void onResponse(Call<VodAssetsUrl> call, Response<VodAssetsUrl> response) {
                List<String> titles = new ArrayList<>();
                if (response.body() != null && response.body().getContent() != null) {
                    for (AssetVod asset : response.body().getContent()) {
                        // The nested title object's text is preferred, with the asset name as
                        // fallback. Assets with neither are skipped, and a title already in the
                        // list is not added again.
                        String title = asset.getTitle() != null ? asset.getTitle().getTitle() : asset.getName();
                        if (title != null && !titles.contains(title)) {
                            titles.add(title);
                        }
                    }
                }
                // Going through postSuggestions stops an answer for an older query from replacing
                // the suggestions of a newer one.
                postSuggestions(generation, titles);
            }

            @Override
            public void onFailure(Call<VodAssetsUrl> call, Throwable t) {
                postSuggestions(generation, new ArrayList<>());
            }
        });
    }

    public void search(String term, int page) {
        final int generation = ++searchGeneration;
        results.clear();
        // An empty term empties the internal list but posts nothing, so observers keep the last
        // value they received.
        if (TextUtils.isEmpty(term)) {
            return;
        }
        // The four requests finish independently, so categories land in results in the order their
        // answers arrive, not in this call order.
        searchVods(SearchResult.Type.CHANNELS, Search.SearchCarouselType.CHANNELS, term, page, generation);
        searchEpg(term, page, generation);
        searchVods(SearchResult.Type.MOVIES, Search.SearchCarouselType.MOVIES, term, page, generation);
        searchVods(SearchResult.Type.TV_SERIES, Search.SearchCarouselType.TV_SHOWS, term, page, generation);
    }

    private void searchVods(SearchResult.Type type, Search.SearchCarouselType carouselType, String term, int page, int generation) {
        final String url = searchUrl("asset/search", term, new Search(carouselType), page, PAGE_SIZE);
        // The path is chosen now, from the login state at request time. For example, a signed-in
        // user and a TV series with id 42 get /sb/tvSeries/42.
        final String detailPath = basePath() + (type == SearchResult.Type.TV_SERIES ? "tvSeries/" : "asset/");
        apiClient.create(ApiService.class).getVodAssets(ApiClient.formatUrl(url)).enqueue(new Callback<VodAssetsUrl>() {
            @Override
            public void onResponse(Call<VodAssetsUrl> call, Response<VodAssetsUrl> response) {
                List<AssetVod> items = new ArrayList<>();
                if (response.body() != null && response.body().getContent() != null) {
                    for (AssetVod asset : response.body().getContent()) {
                        asset.setDetailURL(detailPath + asset.getId());
                        asset.setSearchMoreUrl(url);
                        asset.resetCarouselElement(asset);
                        items.add(asset);
                    }
                }
                finish(generation, type, items);
            }

            @Override
            public void onFailure(Call<VodAssetsUrl> call, Throwable t) {
                // A failed request still reports an empty category, so that category gets an
                // answer like the others.
                finish(generation, type, new ArrayList<>());
            }
        });
    }

    private void searchEpg(String term, int page, int generation) {
        final String url = searchUrl("epg/search", term, new Search(Search.SearchCarouselType.EPG_EVENTS), page, PAGE_SIZE);
        // When the session holds no tenant, the locale's country index is used instead.
        final int tenantId = preferences.getTenant() != null
                ? preferences.getTenant().getId() : LocaleUtils.getCountryIndex(getApplication());
        apiClient.create(ApiService.class).getSearchedEpg(url).enqueue(new Callback<SearchedEpgResponse>() {
            @Override
            public void onResponse(Call<SearchedEpgResponse> call, Response<SearchedEpgResponse> response) {
                List<AssetVod> items = new ArrayList<>();
                if (response.body() != null && response.body().getContent() != null) {
                    for (ChannelSchedule schedule : response.body().getContent()) {
                        // For example, an event with id 7 and tenant 3 gets
                        // sb/epg/7?tenantId=3&deviceType=STB&mdwVer=3.0, which has no leading
                        // slash, unlike basePath.
                        schedule.setDetailUrl("sb/epg/" + schedule.getId() + "?tenantId=" + tenantId + "&deviceType=STB&mdwVer=3.0");
                        AssetVod asset = new AssetVod(schedule);
                        asset.setSearchMoreUrl(url);
                        items.add(asset);
                    }
                }
                finish(generation, SearchResult.Type.EPG_EVENTS, items);
            }

            @Override
            public void onFailure(Call<SearchedEpgResponse> call, Throwable t) {
                finish(generation, SearchResult.Type.EPG_EVENTS, new ArrayList<>());
            }
        });
    }

    private void finish(int generation, SearchResult.Type type, List<AssetVod> items) {
        if (generation != searchGeneration) {
            return;
        }
        // Every accepted list, empty or not, goes through AssetVod.addSeeMoreElement before it is
        // stored.
        AssetVod.addSeeMoreElement(items);
        results.add(new SearchResult(type, items));
        searchResults.setValue(new ArrayList<>(results));
        // This is tested after that call, on whatever the list then holds. Any one empty category
        // sets the flag, whatever the other categories contain.
        if (items.isEmpty()) {
            noResults.setValue(true);
        }
    }

    private void postSuggestions(int generation, List<String> titles) {
        if (generation == suggestionGeneration) {
            suggestions.setValue(titles);
        }
    }

    private String basePath() {
        return preferences.isLoggedIn() ? "/sb/" : "/sb/public/";
    }

    private String searchUrl(String path, String term, Search search, int page, int size) {
        // For example, a signed-out user searching star wars on page 0 gets
        // /sb/public/asset/search?q=star%20wars, then the Search filters, then
        // &page=0&size=20&deviceType=STB.
        String url = basePath() + path + "?q=" + Uri.encode(term);
        // Each filter is appended only when the Search built from the carousel type sets it.
        if (search.assetTypes != null) {
            url += "&assetTypes=" + search.assetTypes;
        }
        if (search.contentType != null) {
            url += "&contentType=" + search.contentType.name();
        }
        return url + "&page=" + page + "&size=" + size + "&deviceType=STB";
    }
}
