package com.view.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.toddnet.tv.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import api.ApiClient;
import stub.MiddlewareStandIn;

/** The menu's dashboards: rows of cards from the server's carousels, and what a click on a card opens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-television")
public class LeanbackDashboardFragmentTest {
    private MiddlewareStandIn server;
    private MenuUser user;

    @Before
    public void openHome() throws Exception {
        server = MiddlewareStandIn.start();
        user = MenuUser.start("anna@tvplay.example", "anna-secret").choose("Home");
        LeanbackDashboardFragment home = (LeanbackDashboardFragment) user.current();
        MenuUser.until(() -> home.getAdapter());
    }

    @After
    public void stopServer() throws Exception {
        ApiClient.cookie = null;
        server.stop();
    }

    @Test
    public void homeShowsARowOfCardsPerCarousel() {
        List<String> shown = user.texts();
        int films = shown.indexOf("Films");
        assertTrue(shown.toString(), films >= 0);
        assertEquals(List.of("Harbour Lights", "The Long Road", "Premium", "Quiet Valley", "Premium", "Paper Kites"), shown.subList(films + 1, films + 7));
    }

    @Test
    public void premiumCardGivesTheUnpaidCustomerThePaywallAndAFreeCardOpens() {
        user.click("The Long Road");
        AlertDialog paywall = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(paywall != null && paywall.isShowing());
        assertEquals(user.main.getString(R.string.dialog_premium_content_title), shadowOf(paywall).getTitle().toString());
        paywall.dismiss();

        user.click("Harbour Lights");
        assertTrue(String.valueOf(user.current()), user.current() instanceof OpenVideoFragment);
    }
}
