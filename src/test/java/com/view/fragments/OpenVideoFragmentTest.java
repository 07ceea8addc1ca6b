package com.view.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.model.AssetVod;
import com.model.CarouselElement;
import com.network.requests.TrackingRequest;
import com.player.CustomVideoView;
import com.toddnet.tv.R;
import com.view.activities.MainActivity;
import com.view.activities.SplashScreenActivity;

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
import service.ApiService;
import stub.MiddlewareStandIn;

/** The video screen, opened from the "Films" carousel the way CarouselAdapter opens it. */
@RunWith(RobolectricTestRunner.class)
public class OpenVideoFragmentTest {
    private static final String ANNA = "anna@tvplay.example";
    private MiddlewareStandIn server;
    private MainActivity main;

    @Before
    public void signedIn() throws Exception {
        server = MiddlewareStandIn.start();
        main = mainScreenOf(ANNA, "anna-secret");
    }

    /** The main screen as the splash screen opens it for a returning user. */
    static MainActivity mainScreenOf(String login, String password) throws Exception {
        // Logs in and stores the cookie as the auto-provision token, so the splash screen starts
        // as it would for a returning user.
        new ApiClient().create(ApiService.class).loginAmbUser(1, login, password).execute();
        AppPreferences.setAutoProvisionToken(ApiClient.cookie);
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        Intent next = null;
        // Polls up to 200 times, about 10 s, for the intent the splash screen started; if none
        // comes, next is still null when it is passed on.
        for (int i = 0; i < 200 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            Thread.sleep(50);
        }
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    @After
    public void stopServer() throws Exception {
        // ApiClient.cookie is static and would carry Anna's login into the next test.
        ApiClient.cookie = null;
        server.stop();
    }

    private OpenVideoFragment openFilm(int id) throws Exception {
        // Looks the film up in carousel 12 and builds the fragment the way the carousel does; an
        // id not in the carousel fails with "no film".
        for (CarouselElement e : new ApiClient().create(ApiService.class).getCarousel("/sb/carousel/12").execute().body().getContent()) {
            if (e.getId() == id) {
                OpenVideoFragment fragment = OpenVideoFragment.newInstanceFromCarousel(e);
                main.showContentFragment(fragment, "OpenVideoFragment");
                return fragment;
            }
        }
        throw new AssertionError("no film " + id);
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before each round, so one that already holds returns at once;
        // otherwise up to 200 rounds of idle and a 50 ms sleep, about 10 s, and the final assert
        // fails if it still does not hold.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static String text(OpenVideoFragment f, int id) {
        // requireView throws if the fragment has no view yet, so callers check getView first.
        return ((TextView) f.requireView().findViewById(id)).getText().toString();
    }

    @Test
    public void openedFilmShowsItsDetails() throws Exception {
        OpenVideoFragment f = openFilm(101);
        // Only the title is awaited; once it is shown, the other detail fields are read without
        // waiting.
        await(() -> f.getView() != null && text(f, R.id.movie_title).equals("Harbour Lights"));
        assertEquals("A fisherman's daughter keeps the harbour through the storms.", text(f, R.id.movie_short_description));
        assertEquals("1h 38min 00sec", text(f, R.id.movie_duration));
    }

    @Test
    public void watchlistToggleIsHeldByTheServer() throws Exception {
        OpenVideoFragment f = openFilm(104);
        await(() -> f.getView() != null && text(f, R.id.movie_title).equals("Paper Kites"));
        // The same container is clicked twice: the first click adds film 104, the second removes
        // it, and each is checked on the server's watchlist for Anna.
        f.requireView().findViewById(R.id.add_to_watchlist_description_container).performClick();
        await(() -> server.watchlist(ANNA).contains(104));
        f.requireView().findViewById(R.id.add_to_watchlist_description_container).performClick();
        await(() -> server.watchlist(ANNA).isEmpty());
    }

    @Test
    public void paidFilmShowsThePaywallUntilTheCustomerPays() throws Exception {
        // Without a subscription, film 103 brings up the paywall dialog.
        openFilm(103);
        await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog paywall = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.dialog_premium_content_title), shadowOf(paywall).getTitle().toString());
        ((AlertDialog) paywall).getButton(DialogInterface.BUTTON_NEUTRAL).performClick(); // to the shop's landing page
        // Runs what the neutral button posted, so the started intent has been recorded.
        shadowOf(Looper.getMainLooper()).idle();
        Intent shop = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, shop.getAction());
        assertTrue(shop.getDataString().startsWith(server.url() + "/sb/public/landing/asset/103"));
        // Dismissed by hand, so the next opening starts without it.
        paywall.dismiss();

        server.setSubscription(ANNA, 10);
        OpenVideoFragment paid = openFilm(103);
        // Playing means the player got a URI; its path must be the film's HLS stream.
        await(() -> paid.getView() != null && paid.getVideoPlayerView().getVideoPlayer().getUri() != null);
        assertTrue(paid.getVideoPlayerView().getVideoPlayer().getUri().toString().endsWith("/sb/stream/vod/103/index.m3u8"));
        // No new dialog came: the latest one is still the dismissed paywall.
        assertEquals(paywall, ShadowDialog.getLatestDialog());
    }

    @Test
    public void ageRestrictedFilmAsksFirst() throws Exception {
        // Subscribed, so only the age check stands between Anna and film 102.
        server.setSubscription(ANNA, 10);
        OpenVideoFragment refused = openFilm(102);
        await(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.dialog_age_restricted_content_title), shadowOf(ask).getTitle().toString());
        // The negative button refuses, and the refused fragment's player must then have no URI.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, refused.getVideoPlayerView().getVideoPlayer().getUri());

        // Opened again, the wait is for a dialog other than the refused one; its positive button
        // must then let the stream start.
        OpenVideoFragment accepted = openFilm(102);
        await(() -> ShadowDialog.getLatestDialog() != ask);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> accepted.getVideoPlayerView().getVideoPlayer().getUri() != null);
        assertEquals("The Long Road", text(accepted, R.id.movie_title));
    }

    @Test
    public void playedFilmIsKeptForContinueWatching() throws Exception {
        openFilm(101);
        await(() -> server.bookmarks(ANNA).containsKey(101));
    }

    @Test
    public void thePlayPauseKeyPausesAndThenResumesAnEpisode() throws Exception {
        // Needs a subscription, and uses the first episode of carousel 13's first series.
        server.setSubscription(ANNA, 10);
        ApiService api = new ApiClient().create(ApiService.class);
        String episodes = api.getCarousel("/sb/carousel/13").execute().body().getContent().get(0).getContentUrl();
        // size=1 asks for the first episode only; the whole URL is encoded before it goes to
        // getAssets.
        String first = ApiClient.encodeUrl(episodes + "&size=1&deviceType=STB");
        int arrival = api.getAssets(first).execute().body().getContent().get(0).getId();
        // Sets a bookmark at 60 for the episode before it is opened.
        api.sendTracking(new TrackingRequest(TrackingRequest.EventType.STOP, arrival, 60, TrackingRequest.VideoType.VOD)).execute();
        // The asset is fetched again after the tracking call, and the fragment is built from that
        // copy.
        OpenVideoFragment f = OpenVideoFragment.newInstanceForVod(api.getAssets(first).execute().body().getContent().get(0));
        main.showContentFragment(f, "OpenVideoFragment");
        await(() -> f.getView() != null);
        // play moves the looper clock on until the player reports playing.
        play(() -> f.getVideoPlayerView().isPlaying());
        // The first press must pause at once: isPlaying is false after a single idle.
        main.onKeyDown(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(f.getVideoPlayerView().isPlaying());
        main.onKeyDown(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));
        // The second press must bring playback back within play's wait.
        play(() -> f.getVideoPlayerView().isPlaying());
    }

    @Test
    public void seriesEpisodeListsItsSeasonToWatchNext() throws Exception {
        server.setSubscription(ANNA, 10);
        ApiService api = new ApiClient().create(ApiService.class);
        CarouselElement series = api.getCarousel("/sb/carousel/13").execute().body().getContent().get(0);
        // as CarouselView and CarouselAdapter open a series: its first episode
        AssetVod first = api.getAssets(ApiClient.encodeUrl(series.getContentUrl() + "&size=1&deviceType=STB")).execute().body().getContent().get(0);
        OpenVideoFragment f = OpenVideoFragment.newInstanceForVod(first);
        main.showContentFragment(f, "OpenVideoFragment");
        // Waits until the watch-next list has an adapter, as well as until the fragment has a
        // view.
        await(() -> f.getView() != null && ((RecyclerView) f.requireView().findViewById(R.id.recycler_view_watch_next)).getAdapter() != null);
        RecyclerView watchNext = f.requireView().findViewById(R.id.recycler_view_watch_next);
        assertEquals("Arrival", text(f, R.id.movie_title));
        // The list holds the whole season, the opened episode included, in order.
        assertEquals(Arrays.asList("Arrival", "The Storm", "Signals"), titles(watchNext));
    }

    @Test
    public void episodePlaysFromItsBookmarkToItsEndAndTheNextEpisodeStarts() throws Exception {
        server.setSubscription(ANNA, 10);
        ApiService api = new ApiClient().create(ApiService.class);
        String episodes = api.getCarousel("/sb/carousel/13").execute().body().getContent().get(0).getContentUrl();
        String first = ApiClient.encodeUrl(episodes + "&size=1&deviceType=STB");
        int arrival = api.getAssets(first).execute().body().getContent().get(0).getId();
        api.sendTracking(new TrackingRequest(TrackingRequest.EventType.STOP, arrival, 2696, TrackingRequest.VideoType.VOD)).execute(); // watched up to 4 s before its end
        OpenVideoFragment f = OpenVideoFragment.newInstanceForVod(api.getAssets(first).execute().body().getContent().get(0));
        main.showContentFragment(f, "OpenVideoFragment");
        await(() -> f.getView() != null);
        CustomVideoView player = f.getVideoPlayerView().getVideoPlayer();
        View loading = f.getVideoPlayerView().findViewById(R.id.progress_bar);
        // The progress bar going away marks the end of loading; positions are in milliseconds, so
        // the 2696 s bookmark means at least 2696000.
        play(() -> loading.getVisibility() == View.GONE);
        assertTrue(player.getCurrentPosition() >= 2696000);
        // Only about 4 s remain from there, and play's 400 rounds of 50 ms, 20 s of looper time,
        // let the episode end and the fragment switch titles.
        play(() -> text(f, R.id.movie_title).equals("The Storm")); // the end: the next episode of the season
        // The new stream's path must name the id right after arrival.
        assertTrue(player.getUri().getPath().endsWith("/vod/" + (arrival + 1) + "/index.m3u8"));
    }

    @Test
    public void aFilmWhoseStreamIsGoneIsReportedNotEndlesslyRestarted() throws Exception {
        server.withdrawStream(101);
        openFilm(101);
        // The first toast must say that the content is not available.
        play(() -> ShadowToast.shownToastCount() > 0);
        assertEquals(main.getString(R.string.msg_content_not_available), ShadowToast.getTextOfLatestToast());
        for (int i = 0; i < 400 && ShadowToast.shownToastCount() <= 2; i++) { // one restart at most, then no more
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        // More than two toasts would mean the stream was restarted more than once.
        assertTrue(ShadowToast.shownToastCount() <= 2);
    }

    /** Waits while the player's clock runs on. */
    static void play(BooleanSupplier condition) throws InterruptedException {
        // Unlike await, each round moves the main looper's clock 50 ms forward, so player timers
        // and position updates advance: 400 rounds give 20 s of looper time, with a 20 ms real
        // sleep each so other threads can work.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The titles of the items of a list, as its adapter shows them. */
    static List<String> titles(RecyclerView list) {
        // Each position is bound into a fresh holder of its own view type, so items that are not
        // laid out on screen are read too; every item layout must hold a movie_title TextView.
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(i));
            ((RecyclerView.Adapter) list.getAdapter()).bindViewHolder(holder, i);
            titles.add(((TextView) holder.itemView.findViewById(R.id.movie_title)).getText().toString());
        }
        return titles;
    }
}
