package com.view.fragments;

import static com.view.fragments.AccountSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import com.google.gson.JsonObject;
import com.toddnet.tv.R;
import com.view.activities.RegistrationActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import api.ApiClient;
import stub.MiddlewareStandIn;

@RunWith(RobolectricTestRunner.class)
public class RegistrationFragmentTest {
    private MiddlewareStandIn server;
    private RegistrationActivity registration;

    @Before
    public void openRegistration() throws Exception {
        server = MiddlewareStandIn.start();
        // Built directly through setup, with no sign-in first.
        registration = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
    }

    @After
    public void stopServer() throws Exception {
        ApiClient.cookie = null;
        server.stop();
    }

    /** Fills the account form and presses "create account"; the terms are ticked only when asked. */
    private void fillAccountForm(String email, boolean acceptTerms) {
        // The same password goes into both fields, so only the terms box decides whether the form
        // goes through.
        type(registration, R.id.email, email);
        type(registration, R.id.password, "lena-secret");
        type(registration, R.id.repeatePassword, "lena-secret");
        ((CheckBox) registration.findViewById(R.id.checkbox_terms_and_conditions)).setChecked(acceptTerms);
        // The checkbox is set either way, so a second call can tick it after a first call left it
        // unticked.
        click(registration, R.id.create_account_button);
    }

    @Test
    public void ownAccountNeedsTheTermsAndIsThenCreated() throws Exception {
        // With the terms unticked, the error layout shows and no dialog appears.
        fillAccountForm("lena@tvplay.example", false);
        assertEquals(View.VISIBLE, registration.findViewById(R.id.terms_and_conditions_error_layout).getVisibility());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Ticked on the same form, the account is created and the success message answered.
        fillAccountForm("lena@tvplay.example", true);
        answered(registration, R.string.fragment_registration_form_success_message);
        assertEquals("lena-secret", server.user("lena@tvplay.example").get("password").getAsString());
        // The contact-data step must follow before the stored settings are checked.
        until(() -> registration.findViewById(R.id.contact_data_skip_button));
        // The password must not be among the values kept in the shared preferences.
        assertFalse(storedSettingsHold("lena-secret"));
    }

    /**
     * containsValue compares whole values with equals, so a value that merely contains the text
     * does not count; only the file named shared_prefs is searched.
     */
    static boolean storedSettingsHold(String text) {
        return RuntimeEnvironment.getApplication().getSharedPreferences("shared_prefs", Context.MODE_PRIVATE).getAll().containsValue(text);
    }

    @Test
    public void tvPlayHomeOnATvWithoutABrowserSaysSo() {
        // With checkActivities on, Robolectric throws ActivityNotFoundException for an intent that
        // no activity resolves, as on a TV without a browser.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(registration, R.id.tvplay_home_layout);
        assertEquals(registration.getString(R.string.missing_browser_component), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void partnerAccountIsCreatedForTheConfirmedPhoneNumber() throws Exception {
        // The partner entry leads to the phone step, whose continue button is awaited.
        click(registration, R.id.bite_layout);
        until(() -> registration.findViewById(R.id.continue_button));
        type(registration, R.id.phone, "91234567");
        click(registration, R.id.continue_button);

        String code = until(() -> server.issuedCode("59891234567"));
        enterCode(registration, code);
        // After the code, the same account form follows.
        until(() -> registration.findViewById(R.id.create_account_button));
        fillAccountForm("lena@tvplay.example", true);
        answered(registration, R.string.fragment_registration_form_success_message);

        JsonObject lena = server.user("lena@tvplay.example");
        // The account must carry the confirmed number as msisdn, and the activity must be closing.
        assertEquals("59891234567", lena.get("msisdn").getAsString());
        assertTrue(registration.isFinishing());
    }

    @Test
    public void backFromTheCodeStepStaysOnThePhoneStep() throws Exception {
        click(registration, R.id.bite_layout);
        until(() -> registration.findViewById(R.id.continue_button));
        type(registration, R.id.phone, "91234567");
        click(registration, R.id.continue_button);
        until(() -> registration.findViewById(R.id.send_code_layout));

        // Back on the code step must return to the phone step and remove the code layout.
        registration.onBackPressed();
        until(() -> registration.findViewById(R.id.continue_button));
        // An extra idle, so any pending fragment transaction has run before the code layout is
        // checked.
        idle();
        assertNull(registration.findViewById(R.id.send_code_layout));
    }

    @Test
    public void backFromContactDataShowsTheChoicesWithoutTheSuccessAgain() throws Exception {
        fillAccountForm("lena@tvplay.example", true);
        answered(registration, R.string.fragment_registration_form_success_message);
        until(() -> registration.findViewById(R.id.contact_data_skip_button));

        // Back from contact data must return to the choices without showing the success dialog
        // again, and the contact step must be gone.
        registration.onBackPressed();
        until(() -> registration.findViewById(R.id.bite_layout));
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertNull(registration.findViewById(R.id.contact_data_skip_button));
    }
}
