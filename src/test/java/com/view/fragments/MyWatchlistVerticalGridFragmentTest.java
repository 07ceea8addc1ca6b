/*
 * Seeds Anna's watchlist through the API, opens it from the menu and deletes one film in its item
 * dialog. It then checks both the server and the grid.
 */
package com.view.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.network.requests.AssetIdRequest;
import com.toddnet.tv.R;

import org.junit.Test;

import java.util.Set;

/** My watchlist: the grid of what the server holds, and its item dialog's delete. */
public class MyWatchlistVerticalGridFragmentTest extends MainScreen {

    @Test
    public void deleteInTheItemDialogTakesItOffTheServersWatchlist() throws Exception {
        // Added before start, so the grid's first load already holds both films.
        api.addFavorite(new AssetIdRequest("101")).execute();
        api.addFavorite(new AssetIdRequest("104")).execute();
        start();
        choose("My watchlist");
        until(() -> texts().contains("Harbour Lights") ? true : null);
        assertTrue(texts().toString(), texts().contains("Paper Kites"));

        // Clicking the card opens the dialog tagged my_watch_fragment_dialog.
        click("Harbour Lights");
        ((MyWatchlistDialogFragment) main.getSupportFragmentManager().findFragmentByTag("my_watch_fragment_dialog"))
                .getView().findViewById(R.id.delete_card_view).performClick();

        // The delete reaches the server asynchronously, so the test waits until one id is left.
        until(() -> server.watchlist(ANNA).size() == 1 ? true : null);
        assertEquals(Set.of(104), server.watchlist(ANNA));
        // The grid must then drop Harbour Lights and keep Paper Kites.
        until(() -> texts().contains("Paper Kites") && !texts().contains("Harbour Lights") ? true : null);
    }
}
