/*
 * Each test starts MiddlewareStandIn, signs Anna in through the AccountSteps helpers and opens the
 * settings screen from the side menu. It then clicks an entry chosen by row title and position,
 * acts on the dialog or form this opens, and checks both what the app shows and what the server
 * store now holds. The server and the static ApiClient cookie are set before each test and cleared
 * after it.
 */
package com.view.fragments;

import static com.view.fragments.AccountSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ObjectAdapter;
import androidx.leanback.widget.Presenter;
import androidx.recyclerview.widget.RecyclerView;

import com.toddnet.tv.R;
import com.view.activities.LoginActivity;
import com.view.activities.MainActivity;
import com.view.activities.SplashScreenActivity;
import com.view.activities.WebActivity;

import java.util.Locale;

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
        // Settings is taken to be the second-to-last entry of the side menu, so its index is
        // counted back from the adapter's item count.
        choose(main, menu.getAdapter().getItemCount() - 2);
    }

    @After
    public void stopServer() throws Exception {
        ApiClient.cookie = null;
        server.stop();
    }

    /** Clicks the n-th entry of the row with this title. */
    private void clickEntry(int rowTitle, int n) throws InterruptedException {
        SettingsFragment settings = until(() -> (SettingsFragment) main.getSupportFragmentManager().findFragmentByTag("SettingsFragment"));
        ObjectAdapter rows = settings.getAdapter();
        for (int i = 0; i < rows.size(); i++) {
            ListRow row = (ListRow) rows.get(i);
            // Rows are matched by their header text against the string resource, and rows without
            // a header are skipped. n counts within the matching row's own adapter.
            if (row.getHeaderItem() != null && main.getString(rowTitle).equals(row.getHeaderItem().getName())) {
                Object item = row.getAdapter().get(n);
                Presenter presenter = row.getAdapter().getPresenter(item);
                // A view holder is created inside a throwaway FrameLayout and bound to the item.
                // The click listener then gets what a real click would pass, without the row being
                // laid out, and the row view holder is passed as null.
                Presenter.ViewHolder holder = presenter.onCreateViewHolder(new FrameLayout(main));
                presenter.onBindViewHolder(holder, item);
                settings.getOnItemViewClickedListener().onItemClicked(holder, item, null, row);
                idle();
                return;
            }
        }
        // Reached only when no row carries the title, so a renamed or removed section fails here
        // instead of clicking another entry.
        throw new AssertionError("no such row");
    }

    private void changePin(String oldPin, String newPin) {
        // The fields are the old PIN, the new one and its repetition. The done action sent from
        // the last field submits the form.
        type(main, R.id.oldPin, oldPin);
        type(main, R.id.pin, newPin);
        type(main, R.id.repeatePin, newPin);
        ((EditText) main.findViewById(R.id.repeatePin)).onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    @Test
    public void changingOrRemovingThePinNeedsTheOldPin() throws Exception {
        clickEntry(R.string.fragment_settings_section_profile, 2);
        until(() -> main.findViewById(R.id.repeatePin));
        changePin("0000", "5678");
        // A wrong old PIN must be refused. The store holds 1234 for Anna, as the assertion below
        // shows.
        answered(main, R.string.fragment_login_wrong_pin);
        click(main, R.id.custom_button); // remove the PIN
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        answered(main, R.string.fragment_delete_pin_error);
        // Neither the failed change nor the refused removal may have touched the stored PIN.
        assertEquals("1234", server.user(ANNA).get("pin").getAsString());

        changePin("1234", "5678");
        answered(main, R.string.fragment_change_pin_success_message);
        assertEquals("5678", server.user(ANNA).get("pin").getAsString());
    }

    @Test
    public void logOutEndsTheSession() throws Exception {
        clickEntry(R.string.fragment_settings_section_profile, 4);
        AlertDialog confirm = dialog();
        assertEquals(main.getString(R.string.logout_confirmation), message(confirm));
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // Confirming must start the splash screen and finish the main activity. Running that
        // splash intent must then lead to the login screen, which shows the session did not
        // survive.
        Intent splash = nextStarted();
        assertEquals(SplashScreenActivity.class.getName(), splash.getComponent().getClassName());
        assertTrue(main.isFinishing());
        Robolectric.buildActivity(SplashScreenActivity.class, splash).setup();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void passwordIsChangedWithTheOldOne() throws Exception {
        clickEntry(R.string.fragment_settings_section_profile, 0);
        until(() -> main.findViewById(R.id.oldPassword));
        type(main, R.id.oldPassword, "anna-secret");
        type(main, R.id.password, "anna-new-secret");
        type(main, R.id.repeatePassword, "anna-new-secret");
        click(main, R.id.continue_button);
        assertEquals(main.getString(R.string.fragment_add_new_password_success_message), message(dialog()));
        assertEquals("anna-new-secret", server.user(ANNA).get("password").getAsString());
        // The new password must not be found in the stored settings, checked with the registration
        // test's helper.
        assertFalse(RegistrationFragmentTest.storedSettingsHold("anna-new-secret"));
    }

    @Test
    public void interfaceLanguageIsKeptByTheServer() throws Exception {
        clickEntry(R.string.fragment_settings_section_app_settings, 2);
        AlertDialog languages = dialog();
        // Item 1 of the language list is expected to be English. The server must record EN, and
        // the default locale must turn to en.
        shadowOf(languages).clickOnItem(1);
        until(() -> "EN".equals(server.user(ANNA).get("language").getAsString()) ? true : null);
        assertEquals("en", Locale.getDefault().getLanguage());
    }

    @Test
    public void termsOpenTheirPage() throws Exception {
        clickEntry(R.string.fragment_settings_section_info, 0);
        Intent web = nextStarted();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://tvplay.example/en/terms.html", web.getStringExtra(WebActivity.EXTRA_WEB_URL));
    }

    @Test
    public void subscriptionIsListedOnceOnComingBackToTheSettings() throws Exception {
        server.setSubscription(ANNA, 10);
        // The fragment is shown anew only after the subscription above exists, so its subscription
        // row is built with it.
        main.showFragment(SettingsFragment.newInstance(), "SettingsFragment"); // opened anew, as after a PIN change
        idle();
        ObjectAdapter subscriptions = ((ListRow) ((SettingsFragment) main.getCurrentFragment()).getAdapter().get(0)).getAdapter();
        // More than one entry means the subscription has arrived. Exactly two are expected, the
        // second being the product's text.
        until(() -> subscriptions.size() > 1 ? true : null);

        choose(main, 0); // search
        main.onBackPressed();
        until(() -> main.getCurrentFragment() instanceof SettingsFragment ? true : null);
        // The adapter captured before leaving must still hold exactly two entries after search and
        // back, so returning must not append the subscription again.
        assertEquals(2, subscriptions.size());
        assertEquals("All channels, catch-up and films", subscriptions.get(1));
    }
}
