/*
 * Collects a six-part one-time code and submits it for either sign-up or password recovery.
 * onCreate reads the phone number, partner, forgot-password flag and email from the arguments and
 * subscribes to a registration view model and a password view model. onCreateView inflates six
 * input fields, and this fragment is the text watcher for all of them. Each keystroke rebuilds the
 * code, and it is sent only when all six fields hold text: to the password model under a
 * LoginActivity host, and to the registration model otherwise. Success moves on to the next
 * screen, errors show a dialog and empty the fields, and the resend link picks a channel from the
 * arguments.
 */
package com.view.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.textfield.TextInputEditText;
import com.toddnet.tv.R;
import com.view.activities.LoginActivity;
import com.view.activities.RegistrationActivity;
import com.view.activities.SplashScreenActivity;

import java.util.ArrayList;
import java.util.Objects;

import retrofit2.Response;

import app.helpers.DialogHelper;
import app.helpers.ErrorDialogs;
import app.viewmodel.PasswordViewModel;
import app.viewmodel.RegistrationViewModel;

import androidx.core.content.ContextCompat;

public class SendCodeFragment extends BaseFragment implements TextWatcher, View.OnClickListener {

    public static final String TAG = SendCodeFragment.class.getSimpleName();

    @BindView(R.id.progress_bar)
    View loadingView;
    @BindView(R.id.send_code_layout)
    LinearLayout sendCodeFieldsLayout;
    @BindView(R.id.txt_resend_code)
    TextView resendCodeTextButton;
    @BindView(R.id.logo_image)
    ImageView smsPartnerLogoImage;

    /**
     * Filled by addCodeInputFields with exactly six fields in display order; every loop over
     * indices 0 to 5 depends on that count.
     */
    private ArrayList<TextInputEditText> codeFields = new ArrayList<>();
    /**
     * Cleared on every text change and left non-empty only when all six fields have text, so it
     * never holds a partial code when submitted.
     */
    private StringBuilder codeBuilder = new StringBuilder();
    private String msisdn;
    private String partnerName;
    /**
     * Only newForgotPasswordInstance sets this; for the other factory the key is absent and
     * getBoolean yields false.
     */
    private boolean forgotPassword = false;
    private String emailAddress;
    private Unbinder unbinder;

    private RegistrationViewModel verificationViewModel;
    private PasswordViewModel loginViewModel;


    private void setLoadingVisible(boolean isVisible) {
        if (isVisible) {
            loadingView.setVisibility(View.VISIBLE);
        } else {
            loadingView.setVisibility(View.GONE);
        }
    }

    private void verifyRegistrationCode(String partner) {
        verificationViewModel.validateOtp(codeBuilder.toString(), partner);
    }

    private void verifyLoginCode() {
        loginViewModel.validateOtp(codeBuilder.toString());
    }

    /**
     * Each setText fires onTextChanged, which reaches an empty field and submits nothing, so
     * clearing never triggers a validation.
     */
    private void clearCodeFields() {
        for (int i = 0; i < 6; i++) {
            codeFields.get(i).setText("");
            codeFields.get(0).requestFocus();
        }
    }

    /**
     * Sign-up entry: the forgot-password flag stays false and the email null, so a resend goes
     * through the registration view model.
     */
    public static SendCodeFragment newInstance(String msisdn, String partnerName) {
        SendCodeFragment fragment = new SendCodeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("msisdn", msisdn);
        bundle.putString("partner_name", partnerName);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * No partner name is stored, so partnerName is null in this mode; the model used for
     * verification is still chosen by host activity, not by this flag.
     */
    public static SendCodeFragment newForgotPasswordInstance(String msisdn, boolean isPassword, String email) {
        SendCodeFragment fragment = new SendCodeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("msisdn", msisdn);
        bundle.putBoolean("FORGOT_PASSWORD_EXTRA", isPassword);
        bundle.putString("EMAIL_EXTRA", email);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void navigateToNextStep() {
        // A view-model result can arrive after the fragment has been removed, when there is no
        // host to navigate with.
        if (!isAdded()) {
            return;
        }
        // Any host that is not a RegistrationActivity is cast to LoginActivity and shown the
        // new-password screen.
        if (getActivity() instanceof RegistrationActivity) {
            ((RegistrationActivity) getActivity())
                    .showFragment(R.id.registration_container,
                            RegistrationFormFragment.newInstance(msisdn, partnerName),
                            RegistrationFormFragment.TAG, true);
        } else {
            ((LoginActivity) getActivity())
                    .showFragment(R.id.login_container,
                            AddNewPasswordFragment.newInstance(),
                            "AddNewPasswordFragment", true);
        }
    }

    private void resendCode() {
        verificationViewModel.sendMsisdn(partnerName, msisdn);
    }

    private void resendCodeToMsisdn(String msisdn) {
        loginViewModel.sendMsisdn(msisdn, getContext());
    }

    private void resendCodeToEmail(String email) {
        loginViewModel.sendEmail(email);
    }

    private void setCodeFieldsEnabled(boolean isEnabled) {
        for (int i = 0; i < 6; i++) {
            codeFields.get(i).setEnabled(isEnabled);
        }
        resendCodeTextButton.setEnabled(isEnabled);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle bundle = getArguments();
        // Both factories set arguments, so a fragment created any other way fails here.
        if (bundle == null) {
            throw new IllegalStateException("No MSISDN and Partner Name provided.");
        }
        msisdn = bundle.getString("msisdn");
        partnerName = bundle.getString("partner_name");
        forgotPassword = bundle.getBoolean("FORGOT_PASSWORD_EXTRA");
        emailAddress = bundle.getString("EMAIL_EXTRA");
        // Both models are created whatever the mode; the observers use this fragment as lifecycle
        // owner, so callbacks are delivered only while it is at least started, after the bound
        // views exist.
        verificationViewModel = ViewModelProviders.of(this).get(RegistrationViewModel.class);
        loginViewModel = ViewModelProviders.of(this).get(PasswordViewModel.class);
        verificationViewModel.getLoading().observe(this, this::handleLoadingState);
        verificationViewModel.getMsisdnSent().observe(this, this::showResendSuccess);
        verificationViewModel.getMsisdnError().observe(this, this::handleRegistrationError);
        verificationViewModel.getOtpValidated().observe(this, this::handleVerified);
        verificationViewModel.getOtpError().observe(this, this::showRegistrationError);
        loginViewModel.getOtpValidated().observe(this, this::handleLoginSuccess);
        loginViewModel.getOtpError().observe(this, this::showLoginError);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_send_code, container, false);
        // Binding must come before the next lines, which use the resend text and the fields
        // layout.
        unbinder = ButterKnife.bind(this, view);
        resendCodeTextButton.setOnClickListener(this);
        addCodeInputFields();
        smsPartnerLogoImage.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_logo_home));
        applyViewSetup(view);
        return view;
    }

    @Override
    public void onDestroy() {
        unbinder.unbind();
        super.onDestroy();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }


    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Example: fields holding 1, 2, 3 and three empty ones stop the loop at index 3 with the
        // builder emptied; fields 1 through 6 build 123456 and submit it. Each field's full text
        // is appended, so a field with two characters adds both.
        codeBuilder.setLength(0);
        for (int i = 0; i < 6; i++) {
            if (codeFields.get(i).getText().toString().isEmpty()) {
                codeBuilder.delete(0, codeBuilder.length());
                return;
            }
            codeBuilder.append(codeFields.get(i).getText().toString());
        }
        // The host type, not the forgot-password flag, picks the model that validates the code.
        if (getActivity() instanceof LoginActivity) {
            verifyLoginCode();
        } else {
            verifyRegistrationCode(partnerName);
        }

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Every filled field among the first five requests focus on its successor and the last
        // request wins, so with fields 0 and 1 filled focus lands on field 2; the sixth field
        // never moves focus.
        for (int i = 0; i < 6; i++) {
            if (!codeFields.get(i).getText().toString()
                    .isEmpty() && i < 5) {
                codeFields.get(i + 1).requestFocus();
            }
        }
    }

    public void addCodeInputFields() {
        // Throws when not attached. The list is cleared so its indices match the six views
        // inflated here, which are inserted at positions 0 to 5 ahead of any children the layout
        // already has.
        LayoutInflater inflater = Objects.requireNonNull(getActivity()).getLayoutInflater();
        codeFields.clear();
        for (int i = 0; i < 6; i++) {
            View view = inflater.inflate(R.layout.send_code_field_layout, sendCodeFieldsLayout, false);
            TextInputEditText sendCodeEditText = view.findViewById(R.id.send_code_input_field);
            sendCodeEditText.addTextChangedListener(this);
            codeFields.add(sendCodeEditText);
            sendCodeFieldsLayout.addView(view, i);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.txt_resend_code) {
            // In forgot-password mode an email containing @ wins, then the phone number; otherwise
            // the registration model resends with partner and number. Example: forgot-password
            // with an email lacking @ and a number set resends to the number.
            if (forgotPassword && emailAddress != null && emailAddress.contains("@")) {
                resendCodeToEmail(emailAddress);
            } else if (forgotPassword && msisdn != null) {
                resendCodeToMsisdn(msisdn);
            } else {
                resendCode();
            }
        }
    }

    private void handleLoadingState(Boolean isLoading) {
        // Null turns the loader off and also disables the fields and resend link, since it matches
        // neither TRUE nor FALSE.
        setLoadingVisible(isLoading == Boolean.TRUE);
        setCodeFieldsEnabled(isLoading == Boolean.FALSE);
    }

    private void showResendSuccess(Boolean isSuccess) {
        if (isSuccess == Boolean.TRUE) {
            DialogHelper.showInfoDialog(getActivity(), R.string.success,
                    R.string.fragment_send_code_resend_success_message, R.string.ok, null);
        }
    }

    private void handleRegistrationError(Response error) {
        if (getActivity() != null) {
            ErrorDialogs.showSignupError(getActivity(), error, partnerName);
        }
    }

    private void handleVerified(Boolean isVerified) {
        if (isVerified == Boolean.TRUE) {
            // A partner named AMB, matched ignoring case, skips the registration form: the splash
            // screen starts and the host finishes.
            if ("AMB".equalsIgnoreCase(partnerName)) {
                startActivity(new Intent(getActivity(), SplashScreenActivity.class));
                getActivity().finish();
            } else {
                navigateToNextStep();
            }
        }
    }

    private void showRegistrationError(Response error) {
        if (getActivity() != null) {
            // The dialog's button resends through the registration model; the fields are emptied
            // so the user types the code again.
            ErrorDialogs.showWrongOtpError(getActivity(), error, (di, i) -> resendCode());
            clearCodeFields();
        }
    }

    private void handleLoginSuccess(Boolean isVerified) {
        if (isVerified == Boolean.TRUE) {
            navigateToNextStep();
        }
    }

    private void showLoginError(Response error) {
        if (getActivity() != null) {
            // Resend goes through onClick so the same email, number or registration choice as the
            // link applies.
            ErrorDialogs.showWrongOtpError(getActivity(), error, (di, i) -> onClick(resendCodeTextButton));
            clearCodeFields();
        }
    }
}
