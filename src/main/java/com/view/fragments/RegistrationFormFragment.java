package com.view.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.x_2;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.textfield.TextInputEditText;
import com.toddnet.tv.R;

import org.greenrobot.eventbus.c_2;

import events.FinishRegistrationEvent;

import app.helpers.DialogHelper;
import app.helpers.FormValidator;

import app.viewmodel.RegistrationViewModel;

public class RegistrationFormFragment
        extends BaseFragment
        implements View.OnClickListener {

    public static final String TAG = RegistrationFormFragment.class.getSimpleName();

    @BindView
    View loadingView;
    @BindView
    Button createAccountButton;
    @BindView
    TextInputEditText emailTextInput;
    @BindView
    TextInputEditText passwordTextInput;
    @BindView
    TextInputEditText repeatPasswordTextInput;
    @BindView
    RelativeLayout emailErrorLayout;
    @BindView
    RelativeLayout passwordErrorLayout;
    @BindView
    RelativeLayout repeatPasswordErrorLayout;
    @BindView
    CheckBox checkBoxTermsAndConditions;
    @BindView
    TextView termsAndConditionsLink;
    @BindView
    CheckBox checkBoxAllowAsBaltic;
    @BindView
    RelativeLayout termsAndConditionsErrorLayout;

    protected RegistrationViewModel viewModel;

    private String phoneNumber;
    private String partnerName;

    private String buildTermsHtml() {
        return d0(R.string.fragment_registration_terms_and_conditions_part_1)
               + " " +
               "<font color='" + "#AC2524" + "'>" +
               "<a href=\"" + d0(R.string.terms_and_conditions_url) + "\">" +
               d0(R.string.fragment_registration_terms_and_conditions_part_2) +
               "</a>" +
               "</font>" + "  " +
               d0(R.string.fragment_registration_terms_and_conditions_part_3) +
               " " +
               "<font color='" + "#AC2524" + "'>" +
               "<a href=\"" + d0(R.string.privacy_policy_url) + "\"> " +
               d0(R.string.fragment_registration_terms_and_conditions_part_4) +
               "</a>" +
               "</font>";
    }

    private void bindClickListeners() {
        createAccountButton.setOnClickListener(this);
    }

    private void onPendingChanged(Boolean loading) {
        showLoading(loading != null && loading);
    }

    private void onSuccessDismissed(DialogInterface dialog, int which) {
        onRegistrationFinished();
    }

    private void onRegistrationSuccess(Boolean success) {
        if (success == Boolean.TRUE) {
            DialogHelper.showThemedDialog(
                    w(),
                    false,
                    R.string.success,
                    R.string.fragment_registration_form_success_message,
                    R.string.ok,
                    (dialog, which) -> onSuccessDismissed(dialog, which)
            );
        }
    }

    public static RegistrationFormFragment newInstance(String phoneNumber, String partnerName) {
        Bundle bundle = new Bundle();

        bundle.putString("msisdn", phoneNumber);
        bundle.putString("partner_name", partnerName);

        RegistrationFormFragment fragment = new RegistrationFormFragment();
        fragment.L1(bundle);

        return fragment;
    }

    private void showLoading(boolean visible) {
        if (visible) {
            loadingView.setVisibility(View.VISIBLE);
        } else {
            loadingView.setVisibility(View.GONE);
        }
    }

    private void validateCheckbox(CheckBox checkBox, RelativeLayout errorLayout, int errorText) {
        if (!checkBox.isChecked()) {
            errorLayout.setVisibility(View.VISIBLE);
            TextView errorTextView = errorLayout.findViewById(R.id.error_message);
            errorTextView.setText(d0(errorText));
        } else {
            errorLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void D0(Bundle savedInstanceState) {
        super.D0(savedInstanceState);
        final Bundle bundle = B();
        if (bundle != null) {
            phoneNumber = bundle.getString("msisdn");
            partnerName = bundle.getString("partner_name");
        }
    }

    @Override
    public View H0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View fragment = inflater.inflate(R.layout.fragment_registration_form, container, false);

        ButterKnife.c(this, fragment);

        bindClickListeners();

        termsAndConditionsLink.setText(Html.fromHtml(String.valueOf(buildTermsHtml())));
        termsAndConditionsLink.setMovementMethod(LinkMovementMethod.getInstance());

        applyViewSetup(fragment);

        return fragment;
    }

    protected boolean validateForm() {
        if (
                !checkBoxTermsAndConditions.isChecked() ||
                !FormValidator.isValidPassword(passwordTextInput.getText().toString()) ||
                !passwordTextInput.getText().toString().equals(repeatPasswordTextInput.getText().toString())
        ) {
            FormValidator.validatePassword(passwordTextInput, passwordErrorLayout);
            FormValidator.validatePasswordsMatch(passwordTextInput, repeatPasswordTextInput, repeatPasswordErrorLayout);
            validateCheckbox(checkBoxTermsAndConditions, termsAndConditionsErrorLayout, R.string.fragment_registration_form_error_terms);
            return false;
        }
        return true;
    }

    protected void onRegistrationFinished() {
        c_2.c().l(new FinishRegistrationEvent());
        w().finish();
    }

    protected void submitRegistration() {
        if (validateForm()) {
            viewModel.registerPartner(
                    partnerName,
                    phoneNumber,
                    emailTextInput.getText().toString(),
                    passwordTextInput.getText().toString()
            );
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.create_account_button:
                submitRegistration();
                break;
        }
    }

    @Override
    public void x0(Bundle savedInstanceState) {
        super.x0(savedInstanceState);

        viewModel = x_2.a(this).a(RegistrationViewModel.class);

        viewModel.getLoading().g(this, this::onPendingChanged);
        viewModel.getRegistrationSuccess().g(this, this::onRegistrationSuccess);
    }
}
