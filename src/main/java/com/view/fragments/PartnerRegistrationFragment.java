package com.view.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.x_2;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.toddnet.tv.R;
import com.view.activities.RegistrationActivity;

import retrofit2.r_2;

import app.helpers.ErrorDialogs;
import app.helpers.FormValidator;
import app.helpers.LocaleUtils;

import app.viewmodel.RegistrationViewModel;

public class PartnerRegistrationFragment
        extends BaseFragment
        implements View.OnClickListener {

    public static final String TAG = PartnerRegistrationFragment.class.getSimpleName();

    @BindView
    View loadingView;
    @BindView
    ImageView logoPartnerImageView;
    @BindView
    TextView titleTextView;
    @BindView
    Button continueButton;
    @BindView
    TextView detectPhoneEnterDifferentTextView;
    @BindView
    TextInputLayout phoneTextInputLayout;
    @BindView
    TextInputEditText phoneEditText;
    @BindView
    RelativeLayout errorLayout;
    @BindView
    RelativeLayout detectedLayout;
    @BindView
    TextView phoneCountryCode;

    private Unbinder unbinder;

    private String partnerName;

    private RegistrationViewModel viewModel;
    private String countryCode;

    private void openSendCodeStep() {
        if (o0()) {
            ((RegistrationActivity) w()).replaceFragment(R.id.registration_container,
                    SendCodeFragment.newInstance(phoneEditText.getText().toString(), partnerName),
                    SendCodeFragment.TAG,
                    true
            );
        }
    }

    private void bindClickListeners() {
        continueButton.setOnClickListener(this);
    }

    private void onLoadingChanged(Boolean loading) {
        setLoadingVisible(loading == Boolean.TRUE);
        setInputEnabled(loading == Boolean.FALSE);
    }

    private void showDetectedPhone(String phone) {
        if (!TextUtils.isEmpty(phone)) {
            phoneEditText.setText(phone);
            phoneTextInputLayout.setHint(h0(R.string.fragment_partner_registration_hint_detected));
            detectedLayout.setVisibility(View.VISIBLE);
            phoneCountryCode.setVisibility(View.GONE);
        }
    }

    private void updatePhoneInputState(Boolean canContinue) {
        phoneEditText.setEnabled(canContinue == Boolean.TRUE);
        detectPhoneEnterDifferentTextView.setVisibility(canContinue == Boolean.TRUE ? View.VISIBLE : View.GONE);
        phoneCountryCode.setVisibility(canContinue == Boolean.TRUE ? View.GONE : View.VISIBLE);
    }

    private void onSendCodeAllowed(Boolean msisdnSent) {
        if (msisdnSent == Boolean.TRUE) {
            openSendCodeStep();
        }
    }

    private void showRegistrationError(r_2 error) {
        if (w() != null) {
            ErrorDialogs.showSignupError(w(), error, partnerName);
        }
    }

    public static PartnerRegistrationFragment newInstance(String partnerName) {
        PartnerRegistrationFragment fragment = new PartnerRegistrationFragment();
        final Bundle args = new Bundle();
        args.putString("partner_name", partnerName);
        fragment.L1(args);
        return fragment;
    }

    private void setInputEnabled(boolean enabled) {
        phoneEditText.setEnabled(enabled);
        continueButton.setEnabled(enabled);
    }

    private void setLoadingVisible(boolean visible) {
        if (visible) {
            loadingView.setVisibility(View.VISIBLE);
        } else {
            loadingView.setVisibility(View.GONE);
        }
    }

    private void bindPartnerBranding() {
        String operatorName;
        if (partnerName.equals("T2")) {
            operatorName = d0(R.string.partnerTele2);
            logoPartnerImageView.setImageDrawable(X().getDrawable(R.drawable.ic_tele_2_logo));
            titleTextView.setText(e0(R.string.fragment_partner_registration_title, operatorName));
            phoneEditText.setHint(e0(R.string.fragment_partner_registration_hint, operatorName));
        } else if (partnerName.equals("BITE")) {
            operatorName = d0(R.string.partnerBite);
            logoPartnerImageView.setImageDrawable(X().getDrawable(R.drawable.ic_bite));
            titleTextView.setText(d0(R.string.fragment_bite_partner_registration_title));
            phoneEditText.setHint(d0(R.string.fragment_bite_partner_registration_hint));
        }
        countryCode = String.format("+%s", LocaleUtils.getMobilePhoneCode(D()));
        phoneCountryCode.setText(countryCode);
    }

    @Override
    public void D0(Bundle savedInstanceState) {
        super.D0(savedInstanceState);
        Bundle bundle = B();
        if (bundle == null)
            throw new IllegalStateException("No Partner Name provided.");

        partnerName = bundle.getString("partner_name");
    }

    @Override
    public View H0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View fragment = inflater.inflate(R.layout.fragment_partner_registration, container, false);

        unbinder = ButterKnife.c(this, fragment);

        bindPartnerBranding();
        bindClickListeners();

        applyViewSetup(fragment);

        return fragment;
    }

    @Override
    public void I0() {
        unbinder.a();
        super.I0();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.continue_button:
                if (FormValidator.validatePhone(phoneEditText, errorLayout)) {
                    viewModel.sendMsisdn(
                            partnerName,
                            countryCode + phoneEditText.getText().toString()
                    );
                }
                break;

        }
    }

    @Override
    public void x0(Bundle savedInstanceState) {
        super.x0(savedInstanceState);

        viewModel = x_2.a(this).a(RegistrationViewModel.class);

        viewModel.checkMsisdn(partnerName);

        viewModel.getLoading().g(this, this::onLoadingChanged);
        viewModel.getCheckedMsisdn().g(this, this::showDetectedPhone);
        viewModel.getCanContinue().g(this, this::updatePhoneInputState);
        viewModel.getMsisdnSent().g(this, this::onSendCodeAllowed);
        viewModel.getMsisdnError().g(this, this::showRegistrationError);
        viewModel.getInvalidMsisdn().g(this, PartnerRegistrationFragment::ignoreResult);
    }

    @SuppressWarnings("EmptyMethod")
    private static void ignoreResult(Boolean result) {}
}
