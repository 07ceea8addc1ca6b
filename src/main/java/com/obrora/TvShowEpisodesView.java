/*
 * Shows a TV show's episodes in a horizontal carousel with one tab per season. setup(AssetVod)
 * fetches the show, adds one placeholder tab per season URL and fetches every season in parallel.
 * Once each season request has either succeeded or removed a placeholder, it sorts the seasons by
 * number and replaces the placeholders in order. Selecting a tab loads page 0 of that season and
 * resets paging, and scrolling near the end fetches further pages. setup(String) hides the tabs
 * and loads one flat list; after detach tabLayout is null, which the season callbacks use to drop
 * late results.
 */
package com.obrora;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import api.ApiClient;

import app.tv.ui.EpisodeCarousel;

import bus.AppComponent;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.tabs.TabLayout;
import com.model.Asset;
import com.model.AssetTvSeason;
import com.model.AssetVod;
import com.model.VodAssetsUrl;
import com.toddnet.tv.R;
import com.view.activities.MainActivity;
import com.view.fragments.EpisodesFragment;

import events.RefreshEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import service.ApiService;

import app.helpers.LocaleUtils;
import app.helpers.UserSession;

public class TvShowEpisodesView
    extends
    LinearLayout {

  @Inject
  ApiClient apiClient;
  @Inject
  UserSession session;

  @BindView(R.id.recycler_view)
  RecyclerView recyclerView;

  @BindView(R.id.tab_layout_episodes)
  TabLayout tabLayout;


  private EpisodeCarousel episodesAdapter;
  /**
   * Seasons keyed by tab position; addSeasonTabs fills the map, and tab selection and paging read
   * it.
   */
  private Map<Integer, AssetTvSeason> seasons;

  private Asset asset;
  /**
   * Paging state for the selected season; each tab selection resets it.
   */
  private int page;
  private boolean endReached;
  private boolean loading;
  private int regionId;

  private int selectedTab;

  public TvShowEpisodesView(Context context) {
    super(context);
    initView();
  }

  /**
   * Each season takes its index in the sorted list as its position, then the placeholder at that
   * position is removed and a titled tab is inserted in its place. For example, seasons numbered
   * 3, 1, 2 arrive sorted as 1, 2, 3 and take positions 0, 1, 2. The title comes from the entry
   * for the device country code, then from the season's own title, then falls back to an empty
   * string.
   */
  private void addSeasonTabs(List<AssetTvSeason> sortedSeasons, TabLayout tabLayout) {

    for (int i = 0; i < sortedSeasons.size(); i++) {
      AssetTvSeason season = sortedSeasons.get(i);
      season.setPosition(i);
      seasons.put(season.getPosition(), season);
      tabLayout.removeTabAt(season.getPosition());
      if (season.getTitles() != null
          && season.getTitles().get(LocaleUtils.getCountryCode(getContext()))!= null
      ) {
        String title = season.getTitles().get(LocaleUtils.getCountryCode(getContext()))
            .getTitle();
        tabLayout.addTab(this
            .tabLayout.newTab().setText(title), season.getPosition());
      } else {
        String title = season.getTitle() != null ? season.getTitle().getTitle() : "";
        tabLayout.addTab(this.tabLayout.newTab().setText(title), season.getPosition());
      }
    }
  }

  private void loadMoreEpisodes() {

    if (seasons.get(selectedTab) != null) {
      // Tab selection already fetched page 0, so the first increment asks for page 1.
      page++;
      apiClient.create(ApiService.class).
          getEpisodes(ApiClient.buildUrl(seasons.get(selectedTab).getVodAssetsUrl()
              + "&page=" + page + "&size=20&deviceType=STB"))
          .enqueue(new Callback<VodAssetsUrl>() {
            @Override
            public void onResponse(Call<VodAssetsUrl> call, Response<VodAssetsUrl> response) {
              if (response.body() != null) {
                List<AssetVod> content = response.body().getContent();
                if (content.size() > 0) {
                  episodesAdapter.addItems(content);
                } else {
                  // An empty page ends paging for this season until another tab is selected.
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
    }
  }

  private void showEpisodes(VodAssetsUrl vodAssets) {
    // Error responses have no body
    if (vodAssets == null) {
      return;
    }

    // Replaces the list and scrolls back to the start; RefreshEvent is posted only when there is
    // at least one episode.
    episodesAdapter.setEpisodes(vodAssets.getContent());
    recyclerView.scrollToPosition(0);
    if (episodesAdapter.getItemCount() > 0) {
      org.greenrobot.eventbus.EventBus.getDefault().post(new RefreshEvent());
    }
  }

  private void initView() {
    inflate(getContext(), R.layout.tv_show_episodes_view, this);
    ButterKnife.bind(this);
    AppComponent.getInstance().inject(this);
    seasons = new HashMap<>();
    LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
    recyclerView.setLayoutManager(layoutManager);

    episodesAdapter = new EpisodeCarousel(getContext());
    recyclerView.setAdapter(episodesAdapter);
    recyclerView.setFocusable(true);

    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

        if (!loading && !endReached) {
          int visibleItemCount = layoutManager.getChildCount();
          int totalItemCount = layoutManager.getItemCount();
          int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
          if (firstVisibleItemPosition + visibleItemCount + 5 >= totalItemCount) {
            // Pages hold 20 items, so a full list is a multiple of 10. With 20 items, first
            // visible 12 and 4 children, 12+4+5=21 >= 20 and 20 % 10 == 0, so page 1 is requested.
            // A short last page, such as 27 items in total, fails this test and stops the
            // requests.
            if (totalItemCount % 10 == 0) {
              loading = true;
              loadMoreEpisodes();
            }
          }
        }
      }
    });
  }

  private void setupTabListener() {
    tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
      @Override
      public void onTabReselected(TabLayout.Tab tab) {
      }

      @Override
      public void onTabUnselected(TabLayout.Tab tab) {

      }

      @Override
      public void onTabSelected(TabLayout.Tab tab) {

        // Placeholder tabs that have no season yet are ignored.
        if (seasons.get(tab.getPosition()) != null) {
          page = 0;
          endReached = false;
          loading = false;
          selectedTab = tab.getPosition();
          apiClient.create(ApiService.class).
              getEpisodes(ApiClient.buildUrl(seasons.get(tab.getPosition()).getVodAssetsUrl()
                  + "&page=0&size=20&deviceType=STB"))
              .enqueue(new Callback<VodAssetsUrl>() {
                @Override
                public void onResponse(Call<VodAssetsUrl> call, Response<VodAssetsUrl> response) {
                  showEpisodes(response.body());
                }

                @Override
                public void onFailure(Call<VodAssetsUrl> call, Throwable t) {

                }
              });
        }
      }
    });
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // Nulling tabLayout marks the view as detached; the show and season callbacks check it before
    // touching the tabs.
    tabLayout = null;
  }

  @OnClick(R.id.show_all)
  public void onSeeMoreClicked() {
    if (asset != null && seasons != null) {
      // The cast holds because initView creates seasons as a HashMap.
      EpisodesFragment fragment = EpisodesFragment.newInstance(asset, (HashMap) seasons);
      ((MainActivity) getContext()).showContentFragment(fragment, "EpisodesFragment");
    }
  }

  public void setup(AssetVod asset) {

    // The region id comes from the session region when there is one, otherwise from the locale's
    // country index. It is used for the show URL and for every season URL.
    regionId = 0;
    if (session.getRegion() != null) {
      regionId = session.getRegion().getId();
    } else {
      regionId = LocaleUtils.getCountryIndex(getContext());
    }
    apiClient.create(ApiService.class).getAsset(
        ApiClient.buildRegionUrl(asset.getMetadata().getTvShowUrl(), regionId))
        .enqueue(new Callback<Asset>() {
          @Override
          public void onResponse(Call<Asset> call, Response<Asset> response) {
            // Skips the response once the view has been detached.
            if (tabLayout != null) {
              TvShowEpisodesView.this.asset = response.body();
              if (response.body() != null
                  && response.body().getTvSeasonUrls() != null) {
                int nr_seasons = response.body().getTvSeasonUrls().size();

                // One placeholder per season URL makes the tab count equal to the number of
                // seasons still expected, which the season callbacks compare against.
                for (int i = 0; i < nr_seasons; i++) { //add empty tabs
                  tabLayout.addTab(tabLayout.newTab());
                }

                List<AssetTvSeason> seasonList = new ArrayList<>();
                for (String seasonUrl : response.body().getTvSeasonUrls()) {
                  apiClient.create(ApiService.class).
                      getTvSeason(ApiClient.buildRegionUrl(seasonUrl, regionId))
                      .enqueue(new Callback<AssetTvSeason>() {

                        private int compareSeasons(AssetTvSeason s1, AssetTvSeason s2) {
                          return Integer.compare(s1.getSeasonNumber(), s2.getSeasonNumber());
                        }

                        @Override
                        public void onResponse(Call<AssetTvSeason> call, Response<AssetTvSeason> response) {

                          AssetTvSeason season = response.body();
                          if (TvShowEpisodesView.this.tabLayout != null && season != null) {
                            // Logged-in users search the private endpoint and others the public
                            // one, both filtered by the season id.
                            if (session.getLoginToken() != null) {
                              season.setVodAssetsUrl("/sb/asset/search?f_metadata.tvSeasonId=" + season.getId());
                            } else {
                              season.setVodAssetsUrl("/sb/public/asset/search?f_metadata.tvSeasonId=" + season.getId());
                            }
                            seasonList.add(season);
                            // Completion test: the tabs are built once the list has one season per
                            // remaining tab. For example, three URLs give three tabs; if one
                            // fails, its tab is removed, so the two successes finish at size 2 ==
                            // 2.
                            if (seasonList.size() == TvShowEpisodesView.this.tabLayout.getTabCount()) {
                              Collections.sort(seasonList, (season1, season2) ->
                                  compareSeasons(season1, season2));
                              addSeasonTabs(seasonList, tabLayout);
                            }
                          } else if (TvShowEpisodesView.this.tabLayout != null) {
                            // A null body is treated as a failure, so the placeholder count still
                            // shrinks.
                            onFailure(call, null);
                          }
                        }

                        @Override
                        public void onFailure(Call<AssetTvSeason> call, Throwable t) {
                          if (TvShowEpisodesView.this.tabLayout != null) { // a season that fails gets no tab
                            // Drops the last placeholder. addSeasonTabs later replaces every
                            // remaining placeholder by position, so which one is removed does not
                            // change the result.
                            tabLayout.removeTabAt(tabLayout.getTabCount() - 1);
                            // This may be the last outstanding request, so the same completion
                            // test runs here.
                            if (seasonList.size() == tabLayout.getTabCount()) {
                              Collections.sort(seasonList, (season1, season2) ->
                                  compareSeasons(season1, season2));
                              addSeasonTabs(seasonList, tabLayout);
                            }
                          }
                        }
                      });
                }
                // Registered while the season requests may still be pending; the listener skips
                // tabs that have no season.
                setupTabListener();
              }
            }
          }

          @Override
          public void onFailure(Call<Asset> call, Throwable t) {

          }
        });
  }

  public void setup(String vodAssetsUrl) {
    // This mode has no seasons, so the tabs are hidden and loadMoreEpisodes finds no season to
    // page through.
    tabLayout.setVisibility(View.GONE);
    apiClient.create(ApiService.class).
        getEpisodes(ApiClient.buildUrl(vodAssetsUrl))
        .enqueue(new Callback<VodAssetsUrl>() {
          @Override
          public void onResponse(Call<VodAssetsUrl> call, Response<VodAssetsUrl> response) {
            showEpisodes(response.body());
          }

          @Override
          public void onFailure(Call<VodAssetsUrl> call, Throwable t) {
          }
        });
  }
}
