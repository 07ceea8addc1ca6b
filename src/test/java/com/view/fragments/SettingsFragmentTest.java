package com.view.fragments;

import static com.view.fragments.AccountSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ObjectAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.toddnet.tv.R;
import com.view.activities.LoginActivity;
import com.view.activities.MainActivity;
import com.view.activities.SplashScreenActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import api.ApiClient;
import stub.MiddlewareStandIn;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {
    private static final String ANNA = "anna@tvplay.example";
    private MiddlewareStandIn server;
    private MainActivity main;

    @Before
    public void openSettings() throws Exception {
        server = MiddlewareStandIn.start();
        main = signedIn(ANNA, "anna-secret");
        RecyclerView menu = main.findViewById(R.id.menu_recycler_view);
        choose(main, menu.getAdapter().getItemCount() - 2);
    }

    @After
    public void stopServer() throws Exception {
        ApiClient.cookie = null;
        server.stop();
    }

    /** Clicks the n-th entry of the "Profile" row. */
    private void clickProfileEntry(int n) throws InterruptedException {
        SettingsFragment settings = until(() -> (SettingsFragment) main.getSupportFragmentManager().findFragmentByTag("SettingsFragment"));
        ObjectAdapter rows = settings.getAdapter();
        for (int i = 0; i < rows.size(); i++) {
            ListRow row = (ListRow) rows.get(i);
            if (row.getHeaderItem() != null && main.getString(R.string.fragment_settings_section_profile).equals(row.getHeaderItem().getName())) {
                settings.getOnItemViewClickedListener().onItemClicked(null, row.getAdapter().get(n), null, row);
                idle();
                return;
            }
        }
        throw new AssertionError("no profile row");
    }

    private void changePin(String oldPin, String newPin) {
        type(main, R.id.oldPin, oldPin);
        type(main, R.id.pin, newPin);
        type(main, R.id.repeatePin, newPin);
        ((EditText) main.findViewById(R.id.repeatePin)).onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    @Test
    public void changingThePinNeedsTheOldPin() throws Exception {
        clickProfileEntry(2);
        until(() -> main.findViewById(R.id.repeatePin));
        changePin("0000", "5678");
        AlertDialog refused = dialog();
        assertEquals(main.getString(R.string.fragment_login_wrong_pin), message(refused));
        assertEquals("1234", server.user(ANNA).get("pin").getAsString());
        refused.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();

        changePin("1234", "5678");
        assertEquals(main.getString(R.string.fragment_change_pin_success_message), message(dialog()));
        assertEquals("5678", server.user(ANNA).get("pin").getAsString());
    }

    @Test
    public void logOutEndsTheSession() throws Exception {
        clickProfileEntry(4);
        AlertDialog confirm = dialog();
        assertEquals(main.getString(R.string.logout_confirmation), message(confirm));
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        Intent splash = nextStarted();
        assertEquals(SplashScreenActivity.class.getName(), splash.getComponent().getClassName());
        assertTrue(main.isFinishing());
        Robolectric.buildActivity(SplashScreenActivity.class, splash).setup();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
