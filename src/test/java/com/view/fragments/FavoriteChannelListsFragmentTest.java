/*
 * Creates and deletes favourite channel lists through the list screen and checks the result on the
 * test server, not only on screen. Before each test a server is started, the account is signed in
 * and live TV is opened; showLists then puts the list screen on top. click() finds a shown text,
 * climbs to its first clickable ancestor, and then focuses and clicks it, with fixed waits between
 * the steps. EditLockedChannelsFragmentTest and ChannelsFragmentTest reuse click and find.
 */
package com.view.fragments;

import static com.view.fragments.ChannelsFragmentTest.liveTv;
import static com.view.fragments.ChannelsFragmentTest.signedIn;
import static com.view.fragments.ChannelsFragmentTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.model.FavoriteChannelList;
import com.toddnet.tv.R;
import com.view.activities.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import api.ApiClient;
import service.ApiService;
import stub.MiddlewareStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp")
public class FavoriteChannelListsFragmentTest {
    private static final String ANNA = "anna@tvplay.example";
    private MiddlewareStandIn server;
    private MainActivity main;

    @Before
    public void openChannelLists() throws Exception {
        server = MiddlewareStandIn.start();
        main = signedIn(ANNA, "anna-secret");
        liveTv(main);
    }

    @After
    public void stopServer() throws Exception {
        ApiClient.cookie = null;
        server.stop();
    }

    private void showLists() throws InterruptedException {
        main.showFragment(FavoriteChannelListsFragment.newInstance(), "ChannelListsFragment");
        until(() -> false);
    }

    @Test
    public void aNewListIsHeldByTheServer() throws Exception {
        showLists();
        click(main.getString(R.string.add_new_favorite_channel_list));
        ((EditText) main.findViewById(R.id.et_name)).setText("Evening");
        click("Kids Planet");
        click("Nordic News");
        click(main.getString(R.string.save));
        until(() -> !server.favouriteLists(ANNA).isEmpty());

        FavoriteChannelList saved = server.favouriteLists(ANNA).get(0);
        assertEquals("Evening", saved.getName());
        // Channel ids keep the click order: Kids Planet is 3 and Nordic News is 1.
        assertEquals(Arrays.asList(3, 1), saved.getChannelIds());
        // After saving, the screen must also list the new name and stay on the list screen.
        until(() -> find(main.findViewById(R.id.content_container), "Evening") != null);
        assertTrue(main.getCurrentFragment() instanceof FavoriteChannelListsFragment);
    }

    @Test
    public void aDeletedListIsGoneFromTheServer() throws Exception {
        // The session from the @Before sign-in lets this call create the list directly on the
        // server before the screen loads.
        new ApiClient().create(ApiService.class).createFavoriteList(new FavoriteChannelList(null, "Sport", new ArrayList<>(Arrays.asList(4)))).execute();
        showLists();
        click("Sport");
        click(main.getString(R.string.delete));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // OK on the confirmation dialog sends the delete, and the wait lasts until the server's
        // side is empty.
        until(() -> server.favouriteLists(ANNA).isEmpty());

        assertEquals(0, server.favouriteLists(ANNA).size());
        until(() -> main.getCurrentFragment() instanceof FavoriteChannelListsFragment);
        assertNull(find(main.findViewById(R.id.content_container), "Sport"));
    }

    /** Focuses and clicks the item showing the text, as the remote's OK key does. */
    private void click(String text) throws InterruptedException {
        click(main, text);
    }

    static void click(MainActivity main, String text) throws InterruptedException {
        View view = find(main.findViewById(R.id.content_container), text);
        // Text views are usually not clickable themselves, so the nearest clickable ancestor, such
        // as a list row, receives the focus and the click.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        // Focus is set first, as the remote would move it there, and each step is followed by a
        // fixed wait.
        view.requestFocus();
        until(() -> false);
        view.performClick();
        until(() -> false);
    }

    /**
     * Searches depth-first in child order. Returns the first shown TextView whose text equals the
     * given string character for character, or null when no view matches.
     */
    static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
