/*
 * Starts SplashScreenActivity with a stored auto-provision token and checks which screen it
 * starts: MainActivity for a session the server accepts, LoginActivity for an unknown token or for
 * the disabled user's session. startedFrom and menuTitles are shared helpers, also used by
 * StartApp, that wait for the next started activity and read the main menu's titles. Each test
 * runs against a newly started MiddlewareStandIn server, and the static ApiClient.cookie is
 * cleared after each one.
 */
package com.view.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.model.NavigationDrawerItem;
import com.toddnet.tv.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import api.ApiClient;
import app.helpers.AppPreferences;
import service.ApiService;
import stub.MiddlewareStandIn;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {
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
    public void storedLoginOpensTheMainMenu() throws Exception {
        // a returning user: the session of an earlier sign-in is stored
        new ApiClient().create(ApiService.class).loginAmbUser(1, "anna@tvplay.example", "anna-secret").execute();
        // The cookie set by the login above becomes the token the app finds stored when it starts.
        AppPreferences.setAutoProvisionToken(ApiClient.cookie);

        Intent next = startedFrom(SplashScreenActivity.class, null);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // MainActivity is built from the splash screen's own intent, as the app would start it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        List<String> menu = menuTitles(main);
        // Search comes first, settings and exit come last, and the five content entries sit
        // between them in this order.
        assertEquals(main.getString(R.string.dialog_search_title), menu.get(0));
        assertEquals(main.getString(R.string.navigation_drawer_settings), menu.get(menu.size() - 2));
        assertEquals(main.getString(R.string.dialog_exit_title), menu.get(menu.size() - 1));
        assertEquals(Arrays.asList("Home", "Movies", "Live TV", "My watchlist", "Continue watching"), menu.subList(1, menu.size() - 2));
    }

    @Test
    public void refusedStoredLoginOpensTheLoginScreen() throws Exception {
        // A token the server does not accept leads to the login screen.
        AppPreferences.setAutoProvisionToken("SESSION=expired");
        Intent next = startedFrom(SplashScreenActivity.class, null);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void storedLoginOfADisabledUserOpensTheLoginScreen() throws Exception {
        // The login call runs for this user as well, yet the stored session still leads to the
        // login screen.
        new ApiClient().create(ApiService.class).loginAmbUser(1, "olga@tvplay.example", "olga-secret").execute();
        AppPreferences.setAutoProvisionToken(ApiClient.cookie);
        Intent next = startedFrom(SplashScreenActivity.class, null);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    /**
     * Polls up to 200 times, idling the main looper and then sleeping 50 ms, so it waits about 10
     * s at most for a screen to be started. It returns the first started intent, else it fails.
     */
    static Intent startedFrom(Class<? extends android.app.Activity> activity, Intent intent) throws InterruptedException {
        // setup takes the activity through create, start and resume, so the splash screen's
        // startup work begins here.
        Robolectric.buildActivity(activity, intent).setup();
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no screen was started");
    }

    static List<String> menuTitles(MainActivity main) {
        // Each item is bound into its own holder, so every title is read, including items the grid
        // has not laid out.
        RecyclerView grid = main.findViewById(R.id.menu_recycler_view);
        ItemBridgeAdapter adapter = (ItemBridgeAdapter) grid.getAdapter();
        assertNotNull(adapter);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Each holder is created with the item's own view type, so items of different types
            // each get a matching holder.
            ItemBridgeAdapter.ViewHolder holder = (ItemBridgeAdapter.ViewHolder) adapter.createViewHolder(grid, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            titles.add(((NavigationDrawerItem) holder.getItem()).getTitle());
        }
        return titles;
    }
}
