/*
 * Base for main-screen tests under Robolectric on a 1280×720 landscape TV configuration. Before
 * each test, signIn starts a fresh MiddlewareStandIn, logs Anna in and stores the resulting cookie
 * as the auto-provision token; start then runs the splash screen and builds MainActivity from the
 * intent it started. The remote-key helpers (key, choose, type) and the view-tree searches (texts,
 * shown, click, parent) all rest on find. They are followed by idle, or wrapped in until, so that
 * work posted to the main looper has run before the test looks. ApiClient.cookie is static and
 * shared, so stopServer clears it.
 */
package com.view.fragments;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.model.NavigationDrawerItem;
import com.obrora.KeyButton;
import com.toddnet.tv.R;
import com.view.activities.MainActivity;
import com.view.activities.SplashScreenActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import api.ApiClient;
import app.helpers.AppPreferences;
import service.ApiService;
import stub.MiddlewareStandIn;

/** Anna on the main screen of a TV: her stored login, the server stand-in, the remote's keys and the on-screen keyboard. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-television")
abstract class MainScreen {
    static final String ANNA = "anna@tvplay.example";
    MiddlewareStandIn server;
    ApiService api;
    /**
     * Null until start runs; every helper that reads views needs it set.
     */
    MainActivity main;

    @Before
    public void signIn() throws Exception {
        server = MiddlewareStandIn.start();
        api = new ApiClient().create(ApiService.class);
        // The response body is ignored; only what the call leaves behind matters to the next line.
        api.loginAmbUser(1, ANNA, "anna-secret").execute();
        // Reads the static ApiClient.cookie after the login call and stores it as the
        // auto-provision token, the stored login the app starts with.
        AppPreferences.setAutoProvisionToken(ApiClient.cookie);
    }

    @After
    public void stopServer() throws Exception {
        // ApiClient.cookie is static, so it is cleared before the next test signs in afresh.
        ApiClient.cookie = null;
        server.stop();
    }

    /** The splash screen, then the main screen it starts. */
    void start() throws Exception {
        // setup runs the splash activity through create, start and resume; Robolectric only
        // records the activity it launches and does not start it.
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        // until idles and polls for up to about 10 s until the splash screen has asked to start an
        // activity, and that intent is what MainActivity is built with.
        main = Robolectric.buildActivity(MainActivity.class,
                until(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity())).setup().get();
    }

    /** Red key opens the menu; on the entry, OK (or another key). */
    void choose(String title, int... key) {
        // Opens the menu first, so its recycler view and adapter can be read.
        key(KeyEvent.KEYCODE_PROG_RED);
        RecyclerView menu = main.findViewById(R.id.menu_recycler_view);
        ItemBridgeAdapter entries = (ItemBridgeAdapter) menu.getAdapter();
        // Binds each position to a throwaway holder of view type 0 just to read its
        // NavigationDrawerItem; there is no break, so with duplicate titles the last match is
        // selected, and with no match the selection is left as it was.
        for (int i = 0; i < entries.getItemCount(); i++) {
            ItemBridgeAdapter.ViewHolder entry = (ItemBridgeAdapter.ViewHolder) entries.createViewHolder(menu, 0);
            entries.bindViewHolder(entry, i);
            if (((NavigationDrawerItem) entry.getItem()).getTitle().equals(title)) main.getMenuAdapter().setSelectedPosition(i);
        }
        // Only the first of the given keys is pressed; with none, DPAD_CENTER stands for OK.
        key(key.length > 0 ? key[0] : KeyEvent.KEYCODE_DPAD_CENTER);
    }

    void key(int code) {
        // Calls the activity's handler directly rather than dispatching through the window, then
        // idles so whatever the key posted has run.
        main.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
        idle();
    }

    void type(String text) {
        // Each character is clicked on the first shown KeyButton whose getTypeText equals it, e.g.
        // "a1" clicks the "a" key and then the "1" key; a character with no shown key makes find
        // return null and the call on it fails.
        for (char c : text.toCharArray()) {
            ((KeyButton) find(main.getWindow().getDecorView(), v -> v instanceof KeyButton && v.isShown()
                    && String.valueOf(c).equals(((KeyButton) v).getTypeText()))).performClick();
            idle();
        }
    }

    Fragment current() {
        return main.getCurrentFragment();
    }

    /** The texts shown, in layout order. */
    List<String> texts() {
        return texts(main.getWindow().getDecorView());
    }

    /**
     * Walks the whole visible tree with a predicate that never matches, so find collects texts as
     * a side effect; empty TextViews are left out and hidden subtrees are never entered.
     */
    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        find(v, t -> {
            if (t instanceof TextView && ((TextView) t).length() > 0) out.add(((TextView) t).getText().toString());
            return false;
        });
        return out;
    }

    View shown(String text) {
        // contentEquals compares the whole text, so "Fog" does not match a view showing "Fog 2";
        // on failure the message lists every text shown.
        View v = find(main.getWindow().getDecorView(), t -> t instanceof TextView && text.contentEquals(((TextView) t).getText()));
        if (v == null) throw new AssertionError("not shown: " + text + " in " + texts());
        return v;
    }

    /** OK on the item that shows this text. */
    void click(String text) {
        // From the matching TextView, climbs to the nearest view, itself included, that has a
        // click listener, and clicks that.
        View v = shown(text);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        idle();
    }

    /** OK on the card a grid shows at this position (moved to first). */
    static void click(RecyclerView grid, int position) {
        // Scrolling only requests a layout; moving the looper 100 ms forward lets the grid lay
        // out, so a holder exists for the position.
        grid.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Descends through first children to the first view with a click listener, the reverse
        // direction of click(String).
        View v = grid.findViewHolderForAdapterPosition(position).itemView;
        while (!v.hasOnClickListeners()) v = ((ViewGroup) v).getChildAt(0);
        v.performClick();
        idle();
    }

    /**
     * Nearest view of the given type, starting with v itself and moving up through its parents.
     */
    static <V extends View> V parent(View v, Class<V> type) {
        while (!type.isInstance(v)) v = (View) v.getParent();
        return type.cast(v);
    }

    /**
     * Depth-first, parent before children, returning the first match; any view that is not VISIBLE
     * (INVISIBLE or GONE) is skipped with its whole subtree, so hidden screens never match.
     */
    private static View find(View v, java.util.function.Predicate<View> wanted) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (wanted.test(v)) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), wanted);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Runs every task already due on the main looper without moving its clock forward.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits (bounded) for the network's answers: the first value that is not null. */
    static <T> T until(Supplier<T> value) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            idle();
            T v = value.get();
            if (v != null) return v;
            Thread.sleep(50);
        }
        throw new AssertionError("nothing came");
    }
}
