package com.view.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.network.requests.ProvisionRequest;
import com.toddnet.tv.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Set;

import api.ApiClient;
import service.ApiService;
import stub.MiddlewareStandIn;

/** My watchlist: the grid of what the server holds, and its dialog's delete. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-television")
public class MyWatchlistVerticalGridFragmentTest {
    private MiddlewareStandIn server;
    private MenuUser user;

    @Before
    public void openWatchlist() throws Exception {
        server = MiddlewareStandIn.start();
        ApiService api = new ApiClient().create(ApiService.class);
        api.loginAmbUser(1, "anna@tvplay.example", "anna-secret").execute();
        api.addFavorite(new ProvisionRequest("101")).execute();
        api.addFavorite(new ProvisionRequest("104")).execute();
        user = MenuUser.start("anna@tvplay.example", "anna-secret").choose("My watchlist");
    }

    @After
    public void stopServer() throws Exception {
        ApiClient.cookie = null;
        server.stop();
    }

    @Test
    public void deleteInTheItemDialogTakesItOffTheServersWatchlist() throws Exception {
        MenuUser.until(() -> user.texts().contains("Harbour Lights") ? true : null);
        assertTrue(user.texts().toString(), user.texts().contains("Paper Kites"));

        user.click("Harbour Lights");
        MyWatchlistDialogFragment dialog = (MyWatchlistDialogFragment) user.main.getSupportFragmentManager().findFragmentByTag("my_watch_fragment_dialog");
        dialog.getView().findViewById(R.id.delete_card_view).performClick();

        MenuUser.until(() -> server.watchlist("anna@tvplay.example").size() == 1 ? true : null);
        assertEquals(Set.of(104), server.watchlist("anna@tvplay.example"));
        MenuUser.until(() -> user.texts().contains("Paper Kites") && !user.texts().contains("Harbour Lights") ? true : null);
    }
}
