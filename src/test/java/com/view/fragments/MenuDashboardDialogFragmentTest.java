package com.view.fragments;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;

import androidx.fragment.app.DialogFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import api.ApiClient;
import stub.MiddlewareStandIn;

/** The strip under a dashboard's menu entry: the dashboard's first carousel. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-television")
public class MenuDashboardDialogFragmentTest {
    private MiddlewareStandIn server;

    @Before
    public void startServer() throws Exception {
        server = MiddlewareStandIn.start();
    }

    @After
    public void stopServer() throws Exception {
        ApiClient.cookie = null;
        server.stop();
    }

    @Test
    public void downOnMoviesShowsItsFirstCarouselsFilms() throws Exception {
        MenuUser user = MenuUser.start("anna@tvplay.example", "anna-secret").choose("Movies", KeyEvent.KEYCODE_DPAD_DOWN);
        DialogFragment strip = (DialogFragment) user.main.getSupportFragmentManager().findFragmentByTag("menu_dashboard_fragment");
        List<String> shown = MenuUser.until(() -> {
            List<String> texts = MenuUser.texts(strip.getDialog().getWindow().getDecorView());
            return texts.contains("Paper Kites") ? texts : null;
        });
        assertEquals(List.of("Harbour Lights", "The Long Road", "Quiet Valley", "Paper Kites"),
                List.of(shown.get(1), shown.get(3), shown.get(5), shown.get(7)));
    }
}
