/*
 * Sign-up step for one mobile-operator partner, whose name ("T2" or "BITE") arrives in the
 * arguments and selects the logo, title and hint. onCreate reads the name and subscribes to the
 * registration view model's LiveData. onCreateView binds the views and shows the partner branding.
 * onActivityCreated then starts the view model's phone check. Later emissions fill in a detected
 * number, lock or unlock the input, show errors, or move on to SendCodeFragment. A valid Continue
 * tap sends the dial prefix plus the typed digits to the view model. The shared state is
 * countryCode, which bindPartnerBranding sets and onClick reads.
 */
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

import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.toddnet.tv.R;
import com.view.activities.RegistrationActivity;

import retrofit2.Response;

import app.helpers.ErrorDialogs;
import app.helpers.FormValidator;
import app.helpers.LocaleUtils;

import app.viewmodel.RegistrationViewModel;

public class PartnerRegistrationFragment
        extends BaseFragment
        implements View.OnClickListener {

    /**
     * Fragment tag that callers pass to RegistrationActivity.replaceFragment with newInstance.
     */
    public static final String TAG = PartnerRegistrationFragment.class.getSimpleName();

    @BindView(R.id.progress_bar)
    View loadingView;
    @BindView(R.id.logo_operator)
    ImageView logoPartnerImageView;
    @BindView(R.id.title_text_view)
    TextView titleTextView;
    @BindView(R.id.continue_button)
    Button continueButton;
    @BindView(R.id.registration_subtitle_allow_phone)
    TextView detectPhoneEnterDifferentTextView;
    @BindView(R.id.phoneTextInputLayout)
    TextInputLayout phoneTextInputLayout;
    @BindView(R.id.phone)
    TextInputEditText phoneEditText;
    @BindView(R.id.error_layout)
    RelativeLayout errorLayout;
    @BindView(R.id.registration_detect_phone_layout)
    RelativeLayout detectedLayout;
    @BindView(R.id.phone_country_code)
    TextView phoneCountryCode;

    /**
     * Set in onCreateView and released in onDestroy, which also nulls every bound view field.
     */
    private Unbinder unbinder;

    /**
     * Read from the "partner_name" argument in onCreate. bindPartnerBranding calls equals on it,
     * so it must be non-null by the time the view is created.
     */
    private String partnerName;

    private RegistrationViewModel viewModel;
    /**
     * The dial prefix with a leading "+", set by bindPartnerBranding and prepended to the typed
     * number in onClick.
     */
    private String countryCode;

    /**
     * Runs from a LiveData callback, so isAdded guards against a detached fragment. It passes only
     * the raw field text, without the countryCode prefix, to SendCodeFragment. The host activity
     * must be a RegistrationActivity for the cast to succeed.
     */
    private void openSendCodeStep() {
        if (isAdded()) {
            ((RegistrationActivity) getActivity()).replaceFragment(R.id.registration_container,
                    SendCodeFragment.newInstance(phoneEditText.getText().toString(), partnerName),
                    SendCodeFragment.TAG,
                    true
            );
        }
    }

    private void bindClickListeners() {
        continueButton.setOnClickListener(this);
    }

    /**
     * The comparisons are by identity with the Boolean constants. A null value therefore hides the
     * spinner and also disables the input and button, because it matches neither constant.
     */
    private void onLoadingChanged(Boolean loading) {
        setLoadingVisible(loading == Boolean.TRUE);
        setInputEnabled(loading == Boolean.FALSE);
    }

    /**
     * Null or empty values are ignored. Otherwise the field is prefilled, the hint changes to the
     * detected wording, and the separate prefix label is hidden in favour of the detected-phone
     * layout.
     */
    private void showDetectedPhone(String phone) {
        if (!TextUtils.isEmpty(phone)) {
            phoneEditText.setText(phone);
            phoneTextInputLayout.setHint(getText(R.string.fragment_partner_registration_hint_detected));
            detectedLayout.setVisibility(View.VISIBLE);
            phoneCountryCode.setVisibility(View.GONE);
        }
    }

    /**
     * TRUE enables the field, shows the enter-a-different-number text and hides the prefix label.
     * FALSE or null does the opposite. This also writes phoneEditText's enabled state, so
     * whichever of this and onLoadingChanged runs last decides it.
     */
    private void updatePhoneInputState(Boolean canContinue) {
        phoneEditText.setEnabled(canContinue == Boolean.TRUE);
        detectPhoneEnterDifferentTextView.setVisibility(canContinue == Boolean.TRUE ? View.VISIBLE : View.GONE);
        phoneCountryCode.setVisibility(canContinue == Boolean.TRUE ? View.GONE : View.VISIBLE);
    }

    /**
     * Only an exact TRUE advances to the code step. FALSE or null leaves the user on this screen.
     */
    private void onSendCodeAllowed(Boolean msisdnSent) {
        if (msisdnSent == Boolean.TRUE) {
            openSendCodeStep();
        }
    }

    /**
     * Skipped when the fragment has no activity, because the dialog needs one.
     */
    private void showRegistrationError(Response error) {
        if (getActivity() != null) {
            ErrorDialogs.showSignupError(getActivity(), error, partnerName);
        }
    }

    /**
     * The "partner_name" key must match the one onCreate reads. Leaving it out makes onCreate
     * throw.
     */
    public static PartnerRegistrationFragment newInstance(String partnerName) {
        PartnerRegistrationFragment fragment = new PartnerRegistrationFragment();
        final Bundle args = new Bundle();
        args.putString("partner_name", partnerName);
        fragment.setArguments(args);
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

    /**
     * Only "T2" and "BITE" change the logo, title and hint, and any other name leaves the layout
     * defaults. The prefix line runs in every case. For example, if getMobilePhoneCode returns
     * "370", countryCode becomes "+370" and the label shows "+370".
     */
    private void bindPartnerBranding() {
        String operatorName;
        if (partnerName.equals("T2")) {
            operatorName = getString(R.string.partnerTele2);
            logoPartnerImageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_tele_2_logo));
            titleTextView.setText(getString(R.string.fragment_partner_registration_title, operatorName));
            phoneEditText.setHint(getString(R.string.fragment_partner_registration_hint, operatorName));
        } else if (partnerName.equals("BITE")) {
            operatorName = getString(R.string.partnerBite);
            logoPartnerImageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_bite));
            titleTextView.setText(getString(R.string.fragment_bite_partner_registration_title));
            phoneEditText.setHint(getString(R.string.fragment_bite_partner_registration_hint));
        }
        countryCode = String.format("+%s", LocaleUtils.getMobilePhoneCode(getContext()));
        phoneCountryCode.setText(countryCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments there is no partner name, so the fragment refuses to start.
        if (bundle == null)
            throw new IllegalStateException("No Partner Name provided.");

        partnerName = bundle.getString("partner_name");

        // Scoped to this fragment, so a different fragment asking ViewModelProviders.of for its
        // own scope gets a separate instance.
        viewModel = ViewModelProviders.of(this).get(RegistrationViewModel.class);

        // The observers are tied to the fragment's lifecycle and only receive values once it is
        // started. That is after onCreateView, so the bound views exist when the callbacks touch
        // them.
        viewModel.getLoading().observe(this, this::onLoadingChanged);
        viewModel.getCheckedMsisdn().observe(this, this::showDetectedPhone);
        viewModel.getCanContinue().observe(this, this::updatePhoneInputState);
        viewModel.getMsisdnSent().observe(this, this::onSendCodeAllowed);
        viewModel.getMsisdnError().observe(this, this::showRegistrationError);
        // Values on this stream are received and discarded by the no-op ignoreResult.
        viewModel.getInvalidMsisdn().observe(this, PartnerRegistrationFragment::ignoreResult);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_partner_registration, container, false);

        // Binding must happen before bindPartnerBranding and bindClickListeners, which both use
        // the bound views.
        unbinder = ButterKnife.bind(this, view);

        bindPartnerBranding();
        bindClickListeners();

        applyViewSetup(view);

        return view;
    }

    @Override
    public void onDestroy() {
        // The unbinder throws if it is called twice, so it is released once here rather than also
        // in onDestroyView.
        unbinder.unbind();
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.continue_button:
                // FormValidator decides validity and updates errorLayout. For example, with
                // countryCode "+370" and typed "61234567", the view model receives "+37061234567".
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
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // By this point onCreate has registered every observer, so they are in place before the
        // check is started.
        viewModel.checkMsisdn(partnerName);
    }

    @SuppressWarnings("EmptyMethod")
    private static void ignoreResult(Boolean result) {}
}
