/*
 * Opens Home from the menu and checks its rows of carousel cards, the paywall, and the player
 * screen reached by clicking cards. The @Before step waits until the dashboard fragment has an
 * adapter, so each test starts with its rows built.
 */
package com.view.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.toddnet.tv.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/** The menu's dashboards: rows of cards from the server's carousels, and what a click on a card opens. */
public class LeanbackDashboardFragmentTest extends MainScreen {

    @Before
    public void openHome() throws Exception {
        start();
        choose("Home");
        until(() -> ((LeanbackDashboardFragment) current()).getAdapter());
    }

    @Test
    public void homeShowsARowOfCardsPerCarousel() {
        List<String> shown = texts();
        int films = shown.indexOf("Films");
        // These are the six texts after the "Films" heading, where "Premium" follows two of the
        // titles in the order texts() returns.
        assertEquals(List.of("Harbour Lights", "The Long Road", "Premium", "Quiet Valley", "Premium", "Paper Kites"), shown.subList(films + 1, films + 7));
    }

    @Test
    public void premiumCardGivesTheUnpaidCustomerThePaywallAndAFreeCardOpens() {
        click("The Long Road");
        AlertDialog paywall = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(paywall.isShowing());
        assertEquals(main.getString(R.string.dialog_premium_content_title), shadowOf(paywall).getTitle().toString());
        // The dialog is dismissed so that the next click reaches the row beneath it.
        paywall.dismiss();

        click("Harbour Lights");
        // If the check fails, the current fragment's toString is shown as the message.
        assertTrue(String.valueOf(current()), current() instanceof OpenVideoFragment);
    }
}
