/*
 * Opens the series screen for series 200 on a fresh test server and checks its season tabs. The
 * series and each of its seasons are first fetched through the API and passed to
 * EpisodesFragment.newInstance. The seasons are keyed 0, 1 and so on, in the order of the series'
 * season URLs.
 */
package com.view.fragments;

import static com.view.fragments.OpenVideoFragmentTest.await;
import static com.view.fragments.OpenVideoFragmentTest.titles;
import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.model.Asset;
import com.model.AssetTvSeason;
import com.toddnet.tv.R;
import com.view.activities.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;

import api.ApiClient;
import service.ApiService;
import stub.MiddlewareStandIn;

/** The series screen: an "All" tab and one tab per season, each listing its episodes. */
@RunWith(RobolectricTestRunner.class)
public class EpisodesFragmentTest {
    private MiddlewareStandIn server;

    @After
    public void stopServer() throws Exception {
        ApiClient.cookie = null;
        server.stop();
    }

    @Test
    public void seasonTabsListTheirEpisodes() throws Exception {
        // The server is started inside the test rather than in a @Before method, and the @After
        // method stops it.
        server = MiddlewareStandIn.start();
        MainActivity main = OpenVideoFragmentTest.mainScreenOf("anna@tvplay.example", "anna-secret");
        ApiService api = new ApiClient().create(ApiService.class);
        Asset series = api.getAsset("/sb/tvSeries/200").execute().body();
        HashMap<Integer, AssetTvSeason> seasons = new HashMap<>();
        for (String url : series.getTvSeasonUrls()) {
            seasons.put(seasons.size(), api.getTvSeason(url).execute().body());
        }
        EpisodesFragment f = EpisodesFragment.newInstance(series, seasons);
        main.showContentFragment(f, "EpisodesFragment");
        // Five items in the recycler view is taken as the sign that the screen is built and its
        // first tab listed.
        await(() -> f.getView() != null && ((RecyclerView) f.requireView().findViewById(R.id.recycler_view)).getAdapter().getItemCount() == 5);
        TabLayout tabs = f.requireView().findViewById(R.id.tab_layout_episodes);
        // Index 2 is the second season's tab, the one after "All" and the first season.
        assertEquals(3, tabs.getTabCount());
        assertEquals("The Lighthouse Keepers - Season 2", tabs.getTabAt(2).getText().toString());

        tabs.getTabAt(2).select();
        RecyclerView episodes = f.requireView().findViewById(R.id.recycler_view);
        // Selecting the tab swaps the contents of the same RecyclerView, so its count drops to
        // that season's two episodes.
        await(() -> episodes.getAdapter().getItemCount() == 2);
        assertEquals(Arrays.asList("Return", "Fog"), titles(episodes));
    }
}
