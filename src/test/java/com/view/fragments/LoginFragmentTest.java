/*
 * Exercises the login screen against a fresh test server. It covers a right and a wrong password,
 * the forgotten-password flow with its one-time code, the same flow with the server down, and the
 * interface language. Steps such as type, click, until and enterCode come from AccountSteps. The
 * server is read back for the code it issued and for the password it stores.
 */
package com.view.fragments;

import static com.view.fragments.AccountSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Spinner;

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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import api.ApiClient;
import app.helpers.AppPreferences;
import stub.MiddlewareStandIn;

@RunWith(RobolectricTestRunner.class)
public class LoginFragmentTest {
    private static final String ANNA = "anna@tvplay.example";
    private MiddlewareStandIn server;
    private LoginActivity login;

    @Before
    public void openLoginScreen() throws Exception {
        server = MiddlewareStandIn.start();
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Spinner tenants = login.findViewById(R.id.login_tenant_spinner);
        // Waits for the spinner to get its adapter, so the screen is ready before any field is
        // typed.
        until(tenants::getAdapter);
    }

    @After
    public void stopServer() throws Exception {
        ApiClient.cookie = null;
        server.stop();
    }

    private void signIn(String email, String password) {
        type(login, R.id.login_email, email);
        type(login, R.id.login_password, password);
        click(login, R.id.login_button);
    }

    @Test
    public void rightPasswordLeadsOnToTheMainScreen() throws Exception {
        signIn(ANNA, "anna-secret");
        // A right sign-in starts the splash screen and finishes the login activity. Building that
        // splash from the started intent then leads on to MainActivity.
        Intent splash = nextStarted();
        assertEquals(SplashScreenActivity.class.getName(), splash.getComponent().getClassName());
        assertTrue(login.isFinishing());

        Robolectric.buildActivity(SplashScreenActivity.class, splash).setup();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void wrongPasswordShowsTheError() throws Exception {
        signIn(ANNA, "not-her-password");
        // The toast is waited for and then matched. No activity may have been started, and the
        // login screen stays open.
        assertEquals(login.getString(R.string.fragment_login_wrong_email_password), until(ShadowToast::getTextOfLatestToast));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    @Test
    public void forgottenPasswordIsReplacedOnceTheRightCodeIsEntered() throws Exception {
        type(login, R.id.login_email, ANNA);
        click(login, R.id.login_forgot_password_button);
        // The code the server issued for this account.
        String code = until(() -> server.issuedCode(ANNA));
        // Whichever of the two six-digit codes differs from the issued one is entered first, so
        // this first attempt is always wrong.
        enterCode(login, code.equals("000000") ? "111111" : "000000");
        assertEquals(login.getString(R.string.wrong_otp_error), message(dialog()));
        enterCode(login, code);
        until(() -> login.findViewById(R.id.continue_button));
        type(login, R.id.password, "anna-new-secret");
        type(login, R.id.repeatePassword, "anna-new-secret");
        click(login, R.id.continue_button);

        // The login activity finishing is the sign the new password was accepted; the server's
        // stored user must then hold it.
        until(() -> login.isFinishing() ? true : null);
        assertEquals("anna-new-secret", server.user(ANNA).get("password").getAsString());
    }

    @Test
    public void codeForAForgottenPasswordWithTheServerOutSaysSo() throws Exception {
        // The server is stopped before any request, so both the email and the digits-only login
        // must end in the communication error.
        server.stop();
        type(login, R.id.login_email, ANNA);
        click(login, R.id.login_forgot_password_button);
        answered(login, R.string.communication_error);
        type(login, R.id.login_email, "91234567");
        click(login, R.id.login_forgot_password_button);
        answered(login, R.string.communication_error);
        assertFalse(login.isFinishing());
    }

    @Test
    public void newPasswordWithTheServerOutSaysSo() throws Exception {
        type(login, R.id.login_email, ANNA);
        click(login, R.id.login_forgot_password_button);
        enterCode(login, until(() -> server.issuedCode(ANNA)));
        until(() -> login.findViewById(R.id.continue_button));
        // The server is stopped only after the code has been accepted, so the failure comes from
        // the new-password request.
        server.stop();
        type(login, R.id.password, "anna-new-secret");
        type(login, R.id.repeatePassword, "anna-new-secret");
        click(login, R.id.continue_button);
        answered(login, R.string.communication_error);
        assertFalse(login.isFinishing());
    }

    @Test
    public void loginScreenIsInTheLanguageChosenInTheSettings() {
        // The preference is set as "ES" in upper case, while the resulting locale reports "es".
        AppPreferences.setInterfaceLanguage("ES");
        LoginActivity spanish = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("es", spanish.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }
}
