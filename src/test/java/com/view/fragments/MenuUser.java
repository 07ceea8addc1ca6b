package com.view.fragments;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import api.ApiClient;
import app.helpers.AppPreferences;
import service.ApiService;

/** A user of the main screen: signs in through the splash screen, picks menu entries with the remote. */
final class MenuUser {
    final MainActivity main;

    private MenuUser(MainActivity main) {
        this.main = main;
    }

    /** Signs in (login null: no stored login), starts the splash screen and the main screen it leads to. */
    static MenuUser start(String login, String password) throws Exception {
        if (login != null) {
            new ApiClient().create(ApiService.class).loginAmbUser(1, login, password).execute();
            AppPreferences.setAutoProvisionToken(ApiClient.cookie);
        }
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        Intent next = until(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        return new MenuUser(Robolectric.buildActivity(MainActivity.class, next).setup().get());
    }

    /** Opens the menu with the red key, moves to the entry and presses OK (or another key). */
    MenuUser choose(String title) {
        return choose(title, KeyEvent.KEYCODE_DPAD_CENTER);
    }

    MenuUser choose(String title, int keyCode) {
        key(KeyEvent.KEYCODE_PROG_RED);
        main.getMenuAdapter().setSelectedPosition(indexOf(title));
        key(keyCode);
        return this;
    }

    private int indexOf(String title) {
        RecyclerView grid = main.findViewById(R.id.menu_recycler_view);
        ItemBridgeAdapter adapter = (ItemBridgeAdapter) grid.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            ItemBridgeAdapter.ViewHolder holder = (ItemBridgeAdapter.ViewHolder) adapter.createViewHolder(grid, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            if (((NavigationDrawerItem) holder.getItem()).getTitle().equals(title)) return i;
        }
        throw new AssertionError("no menu entry " + title);
    }

    void key(int code) {
        main.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types on the on-screen keyboard. */
    void type(String text) {
        for (char c : text.toCharArray()) {
            KeyButton key = key(main.getWindow().getDecorView(), String.valueOf(c));
            if (key == null) throw new AssertionError("no key for " + c);
            key.performClick();
            idle();
        }
    }

    private static KeyButton key(View view, String typed) {
        if (view instanceof KeyButton && view.isShown() && typed.equals(((KeyButton) view).getTypeText())) return (KeyButton) view;
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            KeyButton found = key(((ViewGroup) view).getChildAt(i), typed);
            if (found != null) return found;
        }
        return null;
    }

    /** The texts the user sees on the screen, in layout order. */
    List<String> texts() {
        return texts(main.getWindow().getDecorView());
    }

    static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        texts(root, out);
        return out;
    }

    private static void texts(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
    }

    /** Clicks (OK on the remote) the shown item that carries this text. */
    void click(String text) {
        View v = shown(text);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        idle();
    }

    /** Clicks the card a grid shows at this position. */
    static void click(RecyclerView grid, int position) {
        grid.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        View v = grid.findViewHolderForAdapterPosition(position).itemView;
        while (!v.hasOnClickListeners()) v = ((ViewGroup) v).getChildAt(0);
        v.performClick();
        idle();
    }

    /** The last shown view with this text. */
    View shown(String text) {
        View v = find(main.getWindow().getDecorView(), text);
        if (v == null) throw new AssertionError("not shown: " + text + " in " + texts());
        return v;
    }

    private static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    Fragment current() {
        return main.getCurrentFragment();
    }

    /** Waits (bounded) for the network answers, returning the first non-null value. */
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
