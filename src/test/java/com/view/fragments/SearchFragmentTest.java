package com.view.fragments;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.leanback.widget.ImageCardView;

import com.toddnet.tv.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;

import api.ApiClient;
import stub.MiddlewareStandIn;

/** Search: typing a query on the on-screen keyboard shows the server's results by category. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-television")
public class SearchFragmentTest {
    private MiddlewareStandIn server;
    private MenuUser user;

    @Before
    public void openSearch() throws Exception {
        server = MiddlewareStandIn.start();
        user = MenuUser.start("anna@tvplay.example", "anna-secret");
        user.choose(user.main.getString(R.string.dialog_search_title));
    }

    @After
    public void stopServer() throws Exception {
        ApiClient.cookie = null;
        server.stop();
    }

    @Test
    public void queryShowsResultsByCategoryAndTheChosenCategorysCards() throws Exception {
        user.type("lighthouse");
        List<String> menu = List.of("Channels ( 0 )", "Live TV ( 0 )", "Movies ( 0 )", "TV series ( 1 )");
        MenuUser.until(() -> Collections.indexOfSubList(user.texts(), menu) >= 0 ? menu : null);

        View series = user.shown("TV series ( 1 )");
        while (!(series instanceof ImageCardView)) series = (View) series.getParent();
        series.requestFocus();
        MenuUser.idle();
        List<String> shown = user.texts();
        assertEquals(List.of("The Lighthouse Keepers", "Premium"), shown.subList(shown.size() - 2, shown.size()));
    }

    @Test
    public void queryMatchingNothingSaysNoResults() throws Exception {
        user.type("zzz");
        String none = user.main.getString(R.string.no_search_results, "zzz");
        MenuUser.until(() -> user.texts().contains(none) ? none : null);
    }
}
