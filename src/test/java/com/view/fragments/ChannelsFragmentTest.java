/*
 * Runs the live TV screen end to end under Robolectric, against a test server that each test
 * starts fresh and stops afterwards. signedIn logs in through the API, stores the cookie in the
 * app's preferences and drives the splash screen on into MainActivity. liveTv then waits for the
 * EPG to load and focuses it. Tests press remote keys through key(), which calls
 * MainActivity.onKeyDown and then waits, and they read the playing stream from the player's URI
 * path. Helpers are static so that the other screen tests can reuse them.
 */
package com.view.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.model.FavoriteChannelList;
import com.model.epg.Channel;
import com.model.epg.ChannelSchedule;
import com.toddnet.tv.R;

import com.view.activities.MainActivity;
import com.view.activities.SplashScreenActivity;

import org.joda.time.DateTimeZone;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import api.ApiClient;
import app.helpers.AppPreferences;
import app.viewmodel.ChangePinViewModel;
import service.ApiService;
import stub.MiddlewareStandIn;

@RunWith(RobolectricTestRunner.class)
public class ChannelsFragmentTest {
    private MiddlewareStandIn server;

    @Before
    public void startServer() throws Exception {
        server = MiddlewareStandIn.start();
    }

    @After
    public void stopServer() throws Exception {
        // The static cookie is cleared so that the next test does not start with this test's
        // session.
        ApiClient.cookie = null;
        server.stop();
    }

    /**
     * Returns a MainActivity that is already past the splash screen and signed in as the given
     * account. The splash activity is polled for up to 200 rounds of 50 ms, about ten seconds,
     * until it starts its next activity, and that intent is used to build MainActivity.
     */
    public static MainActivity signedIn(String login, String password) throws Exception {
        // The first argument is 1 for logins starting with the prefix checked here and 2 for any
        // other. The call runs synchronously, and the session it leaves in ApiClient.cookie is
        // stored on the next line.
        new ApiClient().create(ApiService.class).loginAmbUser(login.startsWith("anna") ? 1 : 2, login, password).execute();
        AppPreferences.setAutoProvisionToken(ApiClient.cookie);
        // Both static fields are set before any activity is built, so the new screens read these
        // values.
        MainActivity.currentFragmentTag = "";
        ChannelsFragment.eventPreviewEnabled = true;
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        Intent next = null;
        for (int i = 0; i < 200 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            Thread.sleep(50);
        }
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    /**
     * Polls the condition for at most 200 rounds of 50 ms, running the main looper between checks.
     * When time runs out it returns quietly, so the caller's later asserts are what fail. Called
     * with () -> false, it is a fixed wait of about ten seconds of real time.
     */
    public static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // One more idle after the loop lets work posted during the last round run before the
        // caller continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void key(MainActivity main, int keyCode) throws InterruptedException {
        // The event goes straight to the activity's key handler rather than through view dispatch.
        // The fixed wait that follows lets the screen react before the next assert.
        main.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        until(() -> false);
    }

    /**
     * Expects live TV to be the current fragment already. A pending schedule being set is waited
     * for as the sign that the EPG has loaded.
     */
    public static ChannelsFragment liveTv(MainActivity main) throws InterruptedException {
        ChannelsFragment live = (ChannelsFragment) main.getCurrentFragment();
        until(() -> live.epgManager.getPendingSchedule() != null);
        until(() -> false);
        live.getEpgView().requestFocus(); // the user moves into the grid
        shadowOf(Looper.getMainLooper()).idle();
        return live;
    }

    /**
     * Returns the path of the URI the player was given, or null before any URI was set; tests
     * compare it with the server's stream paths.
     */
    private static String playing(ChannelsFragment live) {
        Uri uri = live.videoPlayerView.getVideoPlayer().getUri();
        return uri == null ? null : uri.getPath();
    }

    @Test
    public void liveTvShowsTheEpgAndPlaysWhatIsOnAirOnTheFirstChannel() throws Exception {
        ChannelsFragment live = liveTv(signedIn("anna@tvplay.example", "anna-secret"));
        assertEquals(Arrays.asList("Nordic News", "Cinema One", "Kids Planet", "Arena Sport"), channelNames(live));
        ChannelSchedule onAir = live.epgManager.getPendingSchedule();
        assertTrue(onAir.isLive());
        // Channel 1 comes first, so its on-air event is what plays, and its title is what the
        // event panel shows.
        assertEquals(1, onAir.getChannelId());
        assertEquals(onAir.getTitle(), ((TextView) live.eventData.findViewById(R.id.titleText)).getText().toString());
        assertEquals("/sb/stream/live/1/index.m3u8", playing(live));
    }

    @Test
    public void aLiveEventOverMidnightShowsItsLengthAndHowFarItHasGoneOnTheSeekBar() throws Exception {
        // slot is 1,800,000 ms, so start is now rounded down to the half hour; at 10:20 UTC, start
        // is 10:00.
        long now = System.currentTimeMillis(), slot = 30 * 60000L, start = now / slot * slot; // what channel 1 has on air
        DateTimeZone zone = DateTimeZone.getDefault();
        // The offset puts local midnight halfway between start and now, inside the running event.
        // With start 10:00 and now 10:20 UTC, the midpoint is 36,600,000 ms into the UTC day, the
        // offset is minus 10 h 10 min, and 10:10 UTC reads as 00:00. The remainder is always below
        // 86,400,000, so the int cast cannot overflow.
        DateTimeZone.setDefault(DateTimeZone.forOffsetMillis((int) -((start + now) / 2 % 86400000L))); // midnight falls within it
        try {
            ChannelsFragment live = liveTv(signedIn("anna@tvplay.example", "anna-secret"));
            SeekBar seekBar = live.videoPlayerView.getVideoSeekBar();
            // The max is in seconds: 1,800 for the whole 30-minute event, so its length is not cut
            // at midnight.
            assertEquals(30 * 60, seekBar.getMax());
            assertTrue(seekBar.getProgress() > 0);
        } finally {
            // The default zone is process-wide, so it is restored even when an assert fails.
            DateTimeZone.setDefault(zone);
        }
    }

    @Test
    public void aPaidChannelGivesAnUnpaidCustomerThePaywall() throws Exception {
        MainActivity main = signedIn("anna@tvplay.example", "anna-secret");
        ChannelsFragment live = liveTv(main);
        // One step down moves the selection from channel 1 to channel 2, which this account has
        // not paid for.
        key(main, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(2, live.epgManager.getSelectedSchedule().getChannelId());
        key(main, KeyEvent.KEYCODE_DPAD_CENTER);
        assertDialog(main, R.string.dialog_premium_content_title);
        // The refused channel must not replace what was already playing.
        assertEquals("/sb/stream/live/1/index.m3u8", playing(live));
    }

    @Test
    public void aLockedChannelPlaysOnlyAfterTheRightParentalPin() throws Exception {
        MainActivity main = signedIn("anna@tvplay.example", "anna-secret");
        // The locked list, holding only channel 3, is saved before live TV opens, so the screen
        // starts with it.
        new ChangePinViewModel(main.getApplication()).saveLockedChannels(main, new FavoriteChannelList("locked", "locked", new ArrayList<>(Arrays.asList(3))));
        ChannelsFragment live = liveTv(main);
        key(main, KeyEvent.KEYCODE_DPAD_DOWN);
        key(main, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(3, live.epgManager.getSelectedSchedule().getChannelId());
        // Selecting the locked channel only shows the PIN entry view; nothing new plays yet.
        assertEquals(View.VISIBLE, live.videoPlayerView.findViewById(R.id.enter_pin_view).getVisibility());

        // A wrong PIN leaves a toast and must not start channel 3. 1234 is the PIN that unlocks it
        // here, after which the entry view is gone.
        enterPin(main, "9999");
        assertEquals(main.getString(R.string.pin_dialog_wrong_pin), ShadowToast.getTextOfLatestToast());
        assertNotEquals("/sb/stream/live/3/index.m3u8", playing(live));

        enterPin(main, "1234");
        assertEquals("/sb/stream/live/3/index.m3u8", playing(live));
        assertEquals(View.GONE, live.videoPlayerView.findViewById(R.id.enter_pin_view).getVisibility());
    }

    @Test
    public void aPastEventPlaysItsCatchUpOrIsRefusedWithoutOne() throws Exception {
        MainActivity main = signedIn("anna@tvplay.example", "anna-secret");
        ChannelsFragment live = liveTv(main);
        // Left from channel 1's on-air event selects the event before it, which has already ended.
        key(main, KeyEvent.KEYCODE_DPAD_LEFT);
        ChannelSchedule past = live.epgManager.getSelectedSchedule();
        assertTrue(past.getEndTimeMillis() < System.currentTimeMillis());
        key(main, KeyEvent.KEYCODE_DPAD_CENTER);
        // A past event with catch-up plays from a path built from its event id.
        assertEquals("/sb/stream/catchup/" + past.getId() + "/index.m3u8", playing(live));

        // Two steps down and one left reach a past event on channel 3. OK there gives the
        // old-event message dialog instead of a stream.
        key(main, KeyEvent.KEYCODE_DPAD_DOWN);
        key(main, KeyEvent.KEYCODE_DPAD_DOWN);
        key(main, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(3, live.epgManager.getSelectedSchedule().getChannelId());
        assertTrue(live.epgManager.getSelectedSchedule().getEndTimeMillis() < System.currentTimeMillis());
        key(main, KeyEvent.KEYCODE_DPAD_CENTER);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(main.getString(R.string.channel_fragment_old_event_message), shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void aChannelNumberTypedOnTheRemotePlaysThatChannelAfterThePause() throws Exception {
        MainActivity main = signedIn("anna@tvplay.example", "anna-secret");
        ChannelsFragment live = liveTv(main);
        assertEquals("/sb/stream/live/1/index.m3u8", playing(live));
        // A digit key does not switch at once; after three seconds of looper time the typed number
        // has been played.
        key(main, KeyEvent.KEYCODE_3);
        assertEquals("/sb/stream/live/1/index.m3u8", playing(live));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("/sb/stream/live/3/index.m3u8", playing(live));
        assertEquals(3, live.epgManager.getPendingSchedule().getChannelId());
    }

    @Test
    public void aChannelKeyZapFromFullScreenPlaysOnAfterTheSmallEpgTimer() throws Exception {
        server.setSubscription("marco@tvplay.example", 10);
        MainActivity main = signedIn("marco@tvplay.example", "marco-secret");
        ChannelsFragment live = liveTv(main);
        // OK on the playing channel goes to full screen before the channel key is pressed.
        key(main, KeyEvent.KEYCODE_DPAD_CENTER);
        // Channel down from channel 1 lands on channel 2 straight away.
        key(main, KeyEvent.KEYCODE_CHANNEL_DOWN);
        assertEquals("/sb/stream/live/2/index.m3u8", playing(live));
        OpenVideoFragmentTest.play(() -> live.videoPlayerView.isPlaying());
        // Six seconds of looper time outlast the small EPG's timer. After that the activity must
        // still be open and still on channel 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertFalse(main.isFinishing());
        assertEquals("/sb/stream/live/2/index.m3u8", playing(live));
    }

    @Test
    public void aChannelNumberTypedJustBeforeLeavingLiveTvIsDroppedWithoutACrash() throws Exception {
        MainActivity main = signedIn("anna@tvplay.example", "anna-secret");
        liveTv(main);
        key(main, KeyEvent.KEYCODE_3);
        // The search key leaves live TV while the typed number is still pending, so its timer runs
        // after the screen is gone.
        key(main, KeyEvent.KEYCODE_SEARCH);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(main.getCurrentFragment() instanceof SearchFragment);
    }

    @Test
    public void thePlayPauseKeyPausesAndThenResumesLiveTv() throws Exception {
        MainActivity main = signedIn("anna@tvplay.example", "anna-secret");
        ChannelsFragment live = liveTv(main);
        OpenVideoFragmentTest.play(() -> live.videoPlayerView.isPlaying());
        key(main, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertFalse(live.videoPlayerView.isPlaying());
        key(main, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        OpenVideoFragmentTest.play(() -> live.videoPlayerView.isPlaying());
    }

    @Test
    public void aFavouriteListNarrowsTheEpgToItsChannelsAndAllChannelsBringsThemBack() throws Exception {
        // Logging in directly first gives the next call a session, so the "Kids" list holding only
        // channel 3 exists on the server before the app loads.
        new ApiClient().create(ApiService.class).loginAmbUser(1, "anna@tvplay.example", "anna-secret").execute();
        new ApiClient().create(ApiService.class).createFavoriteList(new FavoriteChannelList(null, "Kids", new ArrayList<>(Arrays.asList(3)))).execute();
        MainActivity main = signedIn("anna@tvplay.example", "anna-secret");
        ChannelsFragment live = liveTv(main);
        key(main, KeyEvent.KEYCODE_DPAD_UP);

        chooseList(live, "Kids");
        assertEquals(Arrays.asList("Kids Planet"), channelNames(live));
        // Narrowing the EPG to one channel also plays that channel.
        assertEquals("/sb/stream/live/3/index.m3u8", playing(live));

        chooseList(live, main.getString(R.string.all_channels));
        assertEquals(4, channelNames(live).size());
    }

    /**
     * Waits until the chooser shows the list's name, then clicks the text's parent view and waits
     * a fixed time.
     */
    private static void chooseList(ChannelsFragment live, String name) throws InterruptedException {
        until(() -> FavoriteChannelListsFragmentTest.find(live.channelListChooser, name) != null);
        ((View) FavoriteChannelListsFragmentTest.find(live.channelListChooser, name).getParent()).performClick();
        until(() -> false);
    }

    /**
     * Returns the channel names in the EPG grid's order.
     */
    private static List<String> channelNames(ChannelsFragment live) {
        List<String> names = new ArrayList<>();
        for (Channel channel : live.epgManager.getEpgGrid().getChannels()) {
            names.add(channel.getName());
        }
        return names;
    }

    /**
     * Opens the PIN dialog with OK on the selected channel and types the PIN into the dialog's
     * view, which must be an EditText. It then confirms with the positive button.
     */
    static void enterPin(MainActivity main, String pin) throws InterruptedException {
        key(main, KeyEvent.KEYCODE_DPAD_CENTER);
        AlertDialog dialog = assertDialog(main, R.string.pin_dialog_title);
        ((EditText) shadowOf(dialog).getView()).setText(pin);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> false);
    }

    /**
     * Fails unless the latest dialog is showing with the given title. Returns that dialog so the
     * caller can type into it or click it.
     */
    private static AlertDialog assertDialog(MainActivity main, int title) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(main.getString(title), shadowOf(dialog).getTitle().toString());
        return dialog;
    }
}
