package com.view.fragments;

import static com.view.fragments.ChannelsFragmentTest.liveTv;
import static com.view.fragments.ChannelsFragmentTest.signedIn;
import static com.view.fragments.FavoriteChannelListsFragmentTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.model.FavoriteChannelList;
import com.toddnet.tv.R;
import com.view.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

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

            assertEquals(Arrays.asList(4, 2), new ChangePinViewModel(main.getApplication()).loadLockedChannels(main).getChannelIds());
            assertTrue(main.getCurrentFragment() instanceof SettingsFragment);
        } finally {
            ApiClient.cookie = null;
            server.stop();
        }
    }
}
