/*
 * Checks the strip tagged menu_dashboard_fragment that opens on DPAD_DOWN on the Movies entry. It
 * must list the first carousel's films, or show the empty-state message once the server is gone.
 */
package com.view.fragments;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;

import androidx.fragment.app.DialogFragment;

import com.toddnet.tv.R;

import org.junit.Test;

import java.util.List;

/** The strip under a dashboard's menu entry: the dashboard's first carousel. */
public class MenuDashboardDialogFragmentTest extends MainScreen {

    @Test
    public void downOnMoviesShowsItsFirstCarouselsFilms() throws Exception {
        start();
        // Down on the entry, not OK, is the key these tests expect to open the strip.
        choose("Movies", KeyEvent.KEYCODE_DPAD_DOWN);
        DialogFragment strip = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("menu_dashboard_fragment");
        // Waits for the last film, so all four cards are bound before the texts are read.
        List<String> shown = until(() -> {
            List<String> texts = texts(strip.getDialog().getWindow().getDecorView());
            return texts.contains("Paper Kites") ? texts : null;
        });
        // The titles sit at every other index of the strip's texts: 1, 3, 5 and 7.
        assertEquals(List.of("Harbour Lights", "The Long Road", "Quiet Valley", "Paper Kites"),
                List.of(shown.get(1), shown.get(3), shown.get(5), shown.get(7)));
    }

    @Test
    public void stripOfADashboardThatCannotBeLoadedSaysItIsEmpty() throws Exception {
        start();
        server.stop();
        choose("Movies", KeyEvent.KEYCODE_DPAD_DOWN);
        DialogFragment strip = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("menu_dashboard_fragment");
        String empty = main.getString(R.string.empty_state_message);
        until(() -> texts(strip.getDialog().getWindow().getDecorView()).contains(empty) ? true : null);
    }
}
