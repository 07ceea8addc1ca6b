/*
 * Records a stopped playback of VOD 101 on the server before the main screen starts. It then finds
 * that item in the grid, with its progress bar, and in the strip opened from the menu entry.
 */
package com.view.fragments;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;

import androidx.fragment.app.DialogFragment;

import com.network.requests.TrackingRequest;
import com.toddnet.tv.R;

import org.junit.Before;
import org.junit.Test;

/** Continue watching: what the server holds as half watched, in the grid and in the strip under the menu. */
public class ContinueWatchingGridFragmentTest extends MainScreen {

    @Before
    public void watchHalfAFilm() throws Exception {
        // A STOP event at position 2940 for VOD 101 is what the grid must show as 50 percent
        // progress.
        api.sendTracking(new TrackingRequest(TrackingRequest.EventType.STOP, 101, 2940, TrackingRequest.VideoType.VOD)).execute();
        start();
    }

    @Test
    public void gridShowsTheHalfWatchedFilmWithItsProgress() throws Exception {
        choose("Continue watching");
        View card = until(() -> texts().contains("Harbour Lights") ? shown("Harbour Lights") : null);
        while (card.findViewById(R.id.continue_watching_progress) == null) card = (View) card.getParent();
        assertEquals(50, ((ProgressBar) card.findViewById(R.id.continue_watching_progress)).getProgress());
    }

    @Test
    public void stripUnderTheMenuEntryListsTheHalfWatchedFilm() throws Exception {
        // DPAD_DOWN on the menu entry opens the strip as a dialog fragment, found by its tag. Its
        // texts are read from the dialog's own window, not from the activity's.
        choose("Continue watching", KeyEvent.KEYCODE_DPAD_DOWN);
        DialogFragment strip = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("menu_continue_watching_fragment");
        until(() -> texts(strip.getDialog().getWindow().getDecorView()).contains("Harbour Lights") ? true : null);
    }
}
