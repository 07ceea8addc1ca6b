/*
 * Before each test, starts a MiddlewareStandIn server, signs in to reach MainActivity and moves it
 * to Live TV, then drives the screen with remote keys through press. The static ApiClient.cookie
 * holds the session used both by the app and by the test's own API calls, so it is cleared after
 * each test before the server stops. The tests cover the red-key menu, the search key, the
 * subscription dialog for Live TV, and refreshSession getting back a session that was logged out
 * on the server.
 */
package com.view.activities;

import static com.view.fragments.ChannelsFragmentTest.liveTv;
import static com.view.fragments.ChannelsFragmentTest.signedIn;
import static com.view.fragments.ChannelsFragmentTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;

import com.toddnet.tv.R;
import com.view.fragments.ChannelsFragment;
import com.view.fragments.LeanbackDashboardFragment;
import com.view.fragments.SearchFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import api.ApiClient;
import service.ApiService;
import stub.MiddlewareStandIn;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MiddlewareStandIn server;
    private MainActivity main;

    @Before
    public void startOnLiveTv() throws Exception {
        server = MiddlewareStandIn.start();
        main = signedIn("anna@tvplay.example", "anna-secret");
        liveTv(main);
    }

    @After
    public void stopServer() throws Exception {
        ApiClient.cookie = null;
        server.stop();
    }

    /** A remote key as the window delivers it: to the focused view, then the activity; arrows not used move the focus. */
    private void press(int keyCode) throws InterruptedException {
        // The result of the down event tells whether a view or the activity used the key; only
        // unused arrows go on to the focus move below.
        boolean used = main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        View focused = main.getWindow().getDecorView().findFocus();
        // Only left and right map to a focus direction; any other key gives 0 and never moves
        // focus here.
        int direction = keyCode == KeyEvent.KEYCODE_DPAD_LEFT ? View.FOCUS_LEFT : keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ? View.FOCUS_RIGHT : 0;
        // Focus moves only when some view has focus and has a neighbour in that direction;
        // otherwise the press changes nothing more.
        if (!used && direction != 0 && focused != null && focused.focusSearch(direction) != null) {
            focused.focusSearch(direction).requestFocus(direction);
        }
        until(() -> false);
    }

    private int menuVisibility() {
        // Closed may be GONE or INVISIBLE, so the tests check only that the drawer is not VISIBLE.
        return main.findViewById(R.id.navigation_drawer).getVisibility();
    }

    @Test
    public void theRedKeyOpensAndClosesTheMenuAndOkOpensTheFocusedItem() throws Exception {
        press(KeyEvent.KEYCODE_PROG_RED);
        assertEquals(View.VISIBLE, menuVisibility());
        press(KeyEvent.KEYCODE_PROG_RED);
        assertNotEquals(View.VISIBLE, menuVisibility());

        // Red opens the menu, left moves focus from where it opens, and OK opens the focused
        // entry: the dashboard, titled Home, with the menu closed again.
        press(KeyEvent.KEYCODE_PROG_RED);
        press(KeyEvent.KEYCODE_DPAD_LEFT);
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(main.getCurrentFragment() instanceof LeanbackDashboardFragment);
        assertEquals("Home", ((android.widget.TextView) main.findViewById(R.id.menu_dashboard_title)).getText().toString());
        assertNotEquals(View.VISIBLE, menuVisibility());
    }

    @Test
    public void theSearchKeyOpensSearch() throws Exception {
        press(KeyEvent.KEYCODE_SEARCH);
        assertTrue(main.getCurrentFragment() instanceof SearchFragment);
    }

    @Test
    public void liveTvFromTheMenuAsksAnUnpaidCustomerToSubscribe() throws Exception {
        // Goes to Home first, as in the menu test, then reopens the menu and moves right twice
        // before OK. The premium dialog shows, and the current fragment is still the dashboard, so
        // the screen did not change.
        press(KeyEvent.KEYCODE_PROG_RED);
        press(KeyEvent.KEYCODE_DPAD_LEFT);
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        press(KeyEvent.KEYCODE_PROG_RED);
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        press(KeyEvent.KEYCODE_DPAD_CENTER);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(main.getString(R.string.dialog_premium_content_title), shadowOf(dialog).getTitle().toString());
        assertTrue(main.getCurrentFragment() instanceof LeanbackDashboardFragment);
    }

    @Test
    public void theKeepAliveRestoresALapsedSessionFromTheStoredOne() throws Exception {
        // Logging out through the API ends the session the cookie names, so checkSession answers
        // 401.
        new ApiClient().create(ApiService.class).logout().execute();
        assertEquals(401, new ApiClient().create(ApiService.class).checkSession().execute().code());

        // The lapsed token is kept so the wait below can tell when the activity holds a different
        // one.
        String lapsed = ApiClient.cookie;
        main.refreshSession();
        // Polls until the activity's token changes, then checks that the new session is valid
        // (200) and matches ApiClient.cookie.
        until(() -> !lapsed.equals(main.userSession.getSessionToken()));
        assertEquals(200, new ApiClient().create(ApiService.class).checkSession().execute().code());
        assertEquals(ApiClient.cookie, main.userSession.getSessionToken());
    }
}
