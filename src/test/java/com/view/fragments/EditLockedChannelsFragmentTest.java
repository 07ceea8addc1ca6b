/*
 * Checks that the locked-channels editor saves the channels a user clicks to the parental lock
 * store and then returns to settings. Each test starts its own test server, signs in and opens
 * live TV so the main screen is ready. It then shows the editor over it and clicks rows by their
 * text. The store is read back through ChangePinViewModel. The second test rebuilds the editor
 * from its arguments alone, after clearing its static list fields.
 */
package com.view.fragments;

import static com.view.fragments.ChannelsFragmentTest.liveTv;
import static com.view.fragments.ChannelsFragmentTest.signedIn;
import static com.view.fragments.FavoriteChannelListsFragmentTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.model.FavoriteChannelList;
import com.toddnet.tv.R;
import com.view.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;

import api.ApiClient;
import app.viewmodel.ChangePinViewModel;
import stub.MiddlewareStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp")
public class EditLockedChannelsFragmentTest {
    @Test
    public void savedLockedChannelsAreKeptForTheParentalLock() throws Exception {
        MiddlewareStandIn server = MiddlewareStandIn.start();
        try {
            MainActivity main = signedIn("anna@tvplay.example", "anna-secret");
            liveTv(main);
            main.showFragment(EditLockedChannelsFragment.newInstance(new FavoriteChannelList("-1", "Locked channels", new ArrayList<>())), EditLockedChannelsFragment.fragmentTag);
            ChannelsFragmentTest.until(() -> false);
            click(main, "Arena Sport");
            click(main, "Cinema One");
            click(main, main.getString(R.string.save));

            // The ids come back in the order the rows were clicked, 4 then 2, not sorted.
            assertEquals(Arrays.asList(4, 2), new ChangePinViewModel(main.getApplication()).loadLockedChannels(main).getChannelIds());
            assertTrue(main.getCurrentFragment() instanceof SettingsFragment);
        } finally {
            // With no @After method, the cleanup sits in finally, so a failed assert still stops
            // the server and drops the session.
            ApiClient.cookie = null;
            server.stop();
        }
    }

    @Test
    public void aScreenRebuiltByTheSystemSavesItsLockedChannels() throws Exception {
        MiddlewareStandIn server = MiddlewareStandIn.start();
        try {
            MainActivity main = signedIn("anna@tvplay.example", "anna-secret");
            liveTv(main);
            Bundle saved = EditLockedChannelsFragment.newInstance(new FavoriteChannelList("-1", "Locked channels", new ArrayList<>())).getArguments();
            for (Field f : EditLockedChannelsFragment.class.getDeclaredFields()) { // the app's process was ended: what it held is gone
                if (Modifier.isStatic(f.getModifiers()) && f.getType() == FavoriteChannelList.class) {
                    f.setAccessible(true);
                    // Every static field of type FavoriteChannelList is set to null, so only the
                    // arguments Bundle can supply the list.
                    f.set(null, null);
                }
            }
            // Built with the no-argument constructor and given only the saved arguments, as the
            // system does when it restores a fragment.
            Fragment rebuilt = new EditLockedChannelsFragment();
            rebuilt.setArguments(saved);
            main.showFragment(rebuilt, EditLockedChannelsFragment.fragmentTag);
            ChannelsFragmentTest.until(() -> false);
            click(main, "Arena Sport");
            click(main, main.getString(R.string.save));

            assertEquals(Arrays.asList(4), new ChangePinViewModel(main.getApplication()).loadLockedChannels(main).getChannelIds());
            assertTrue(main.getCurrentFragment() instanceof SettingsFragment);
        } finally {
            ApiClient.cookie = null;
            server.stop();
        }
    }
}
