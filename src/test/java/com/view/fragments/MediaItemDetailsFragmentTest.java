package com.view.fragments;

import static com.view.fragments.OpenVideoFragmentTest.await;
import static org.junit.Assert.assertEquals;

import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ObjectAdapter;

import com.model.AssetVod;
import com.model.MediaItemDetails;
import com.view.activities.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import api.ApiClient;
import service.ApiService;
import stub.MiddlewareStandIn;

/** The leanback details screen of a series: an overview row, then one row of episodes per season. */
@RunWith(RobolectricTestRunner.class)
public class MediaItemDetailsFragmentTest {
    private MiddlewareStandIn server;

    @After
    public void stopServer() throws Exception {
        ApiClient.cookie = null;
        server.stop();
    }

    @Test
    public void seriesDetailsShowOneRowPerSeason() throws Exception {
        server = MiddlewareStandIn.start();
        // Also stores Anna's token and builds MainActivity from the splash screen's intent.
        MainActivity main = OpenVideoFragmentTest.mainScreenOf("anna@tvplay.example", "anna-secret");
        // The series is loaded through the same API the app uses, so the fragment gets the
        // server's own asset.
        AssetVod series = new ApiClient().create(ApiService.class).getVod(200).execute().body();
        MediaItemDetailsFragment f = MediaItemDetailsFragment.newInstance(new MediaItemDetails(series));
        main.showFragment(f, "MediaItemDetailsFragment");
        // Three rows are expected: the overview row at index 0, then the two seasons.
        await(() -> f.getAdapter() != null && f.getAdapter().size() == 3);
        List<String> rows = new ArrayList<>();
        // Starts at 1 to skip the overview row.
        for (int i = 1; i < 3; i++) {
            ListRow row = (ListRow) f.getAdapter().get(i);
            ObjectAdapter episodes = row.getAdapter();
            List<String> titles = new ArrayList<>();
            for (int j = 0; j < episodes.size(); j++) titles.add(((AssetVod) episodes.get(j)).getTitle().getTitle());
            // Each row becomes "header: [titles]" through List.toString, e.g. "Season 2: [Return,
            // Fog]".
            rows.add(row.getHeaderItem().getName() + ": " + titles);
        }
        assertEquals(Arrays.asList("Season 1: [Arrival, The Storm, Signals]", "Season 2: [Return, Fog]"), rows);
    }
}
