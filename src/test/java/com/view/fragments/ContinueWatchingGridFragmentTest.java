package com.view.fragments;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;

import androidx.fragment.app.DialogFragment;

import com.network.requests.TrackingRequest;
import com.toddnet.tv.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import api.ApiClient;
import service.ApiService;
import stub.MiddlewareStandIn;

/** Continue watching: what the server holds as half watched, in the grid and in the strip under the menu. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-television")
public class ContinueWatchingGridFragmentTest {
    private MiddlewareStandIn server;
    private MenuUser user;

    @Before
    public void watchHalfAFilm() throws Exception {
        server = MiddlewareStandIn.start();
        ApiService api = new ApiClient().create(ApiService.class);
        api.loginAmbUser(1, "anna@tvplay.example", "anna-secret").execute();
        api.sendTracking(new TrackingRequest(TrackingRequest.EventType.STOP, 101, 2940, TrackingRequest.VideoType.VOD)).execute();
        user = MenuUser.start("anna@tvplay.example", "anna-secret");
    }

    @After
    public void stopServer() throws Exception {
        ApiClient.cookie = null;
        server.stop();
    }

    @Test
    public void gridShowsTheHalfWatchedFilmWithItsProgress() throws Exception {
        user.choose("Continue watching");
        View title = MenuUser.until(() -> user.texts().contains("Harbour Lights") ? user.shown("Harbour Lights") : null);
        View card = title;
        while (card.findViewById(R.id.continue_watching_progress) == null) card = (View) card.getParent();
        assertEquals(50, ((ProgressBar) card.findViewById(R.id.continue_watching_progress)).getProgress());
    }

    @Test
    public void stripUnderTheMenuEntryListsTheHalfWatchedFilm() throws Exception {
        user.choose("Continue watching", KeyEvent.KEYCODE_DPAD_DOWN);
        DialogFragment strip = (DialogFragment) user.main.getSupportFragmentManager().findFragmentByTag("menu_continue_watching_fragment");
        MenuUser.until(() -> MenuUser.texts(strip.getDialog().getWindow().getDecorView()).contains("Harbour Lights") ? true : null);
    }
}
