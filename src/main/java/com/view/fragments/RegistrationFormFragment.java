/*
 * Account-creation form that collects email, password, a repeated password and a terms checkbox.
 * It then registers the user through RegistrationViewModel under the phone number and partner name
 * passed in the arguments. onCreate reads the arguments and observes the loading and
 * registration-success streams. onCreateView binds the views and renders the terms text as
 * clickable HTML links. A create-account tap runs submitRegistration, which calls validateForm
 * first. A success emission shows a dialog whose button leads to onRegistrationFinished.
 * validateForm, submitRegistration and onRegistrationFinished are protected hooks that
 * RegistrationFragment overrides or reuses.
 */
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

import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.textfield.TextInputEditText;
import com.toddnet.tv.R;

import org.greenrobot.eventbus.EventBus;

import events.FinishRegistrationEvent;

import app.helpers.DialogHelper;
import app.helpers.FormValidator;

import app.viewmodel.RegistrationViewModel;

public class RegistrationFormFragment
        extends BaseFragment
        implements View.OnClickListener {

    /**
     * Fragment tag used when this screen is pushed through the activity's replaceFragment.
     */
    public static final String TAG = RegistrationFormFragment.class.getSimpleName();

    @BindView(R.id.progress_bar)
    View loadingView;
    @BindView(R.id.create_account_button)
    Button createAccountButton;
    @BindView(R.id.email)
    TextInputEditText emailTextInput;
    @BindView(R.id.password)
    TextInputEditText passwordTextInput;
    @BindView(R.id.repeatePassword)
    TextInputEditText repeatPasswordTextInput;
    @BindView(R.id.email_error_layout)
    RelativeLayout emailErrorLayout;
    @BindView(R.id.password_error_layout)
    RelativeLayout passwordErrorLayout;
    @BindView(R.id.repeat_password_error_layout)
    RelativeLayout repeatPasswordErrorLayout;
    @BindView(R.id.checkbox_terms_and_conditions)
    CheckBox checkBoxTermsAndConditions;
    @BindView(R.id.terms_and_conditions_link)
    TextView termsAndConditionsLink;
    @BindView(R.id.checkbox_allow_as_baltic)
    CheckBox checkBoxAllowAsBaltic;
    @BindView(R.id.terms_and_conditions_error_layout)
    RelativeLayout termsAndConditionsErrorLayout;

    /**
     * Protected so that subclasses can make their own calls on the same view model instance that
     * onCreate creates.
     */
    protected RegistrationViewModel viewModel;

    /**
     * Both fields come from the arguments in onCreate and stay null when none were given.
     */
    private String phoneNumber;
    private String partnerName;

    /**
     * Builds the two-link sentence shown under the checkbox, for example: part1 <font
     * color='#AC2524'><a href="TERMS_URL">part2</a></font>  part3 <font ...><a href="PRIVACY_URL">
     * part4</a></font>. The second link's text starts with a space because of the space after the
     * opening anchor tag.
     */
    private String buildTermsHtml() {
        return getString(R.string.fragment_registration_terms_and_conditions_part_1)
               + " " +
               "<font color='" + "#AC2524" + "'>" +
               "<a href=\"" + getString(R.string.terms_and_conditions_url) + "\">" +
               getString(R.string.fragment_registration_terms_and_conditions_part_2) +
               "</a>" +
               "</font>" + "  " +
               getString(R.string.fragment_registration_terms_and_conditions_part_3) +
               " " +
               "<font color='" + "#AC2524" + "'>" +
               "<a href=\"" + getString(R.string.privacy_policy_url) + "\"> " +
               getString(R.string.fragment_registration_terms_and_conditions_part_4) +
               "</a>" +
               "</font>";
    }

    private void bindClickListeners() {
        createAccountButton.setOnClickListener(this);
    }

    /**
     * Null counts as not loading, so the spinner is hidden.
     */
    private void onPendingChanged(Boolean loading) {
        showLoading(loading != null && loading);
    }

    /**
     * Adapter with the dialog click-listener signature. It ignores both arguments and only moves
     * the flow on.
     */
    private void onSuccessDismissed(DialogInterface dialog, int which) {
        onRegistrationFinished();
    }

    /**
     * Only an exact TRUE opens the success dialog, and its button is the only route here to
     * onRegistrationFinished.
     */
    private void onRegistrationSuccess(Boolean success) {
        if (success == Boolean.TRUE) {
            DialogHelper.showThemedDialog(
                    getActivity(),
                    false,
                    R.string.success,
                    R.string.fragment_registration_form_success_message,
                    R.string.ok,
                    (dialog, which) -> onSuccessDismissed(dialog, which)
            );
        }
    }

    /**
     * The "msisdn" and "partner_name" keys must match the ones onCreate reads back.
     */
    public static RegistrationFormFragment newInstance(String phoneNumber, String partnerName) {
        Bundle bundle = new Bundle();

        bundle.putString("msisdn", phoneNumber);
        bundle.putString("partner_name", partnerName);

        RegistrationFormFragment fragment = new RegistrationFormFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    private void showLoading(boolean visible) {
        if (visible) {
            loadingView.setVisibility(View.VISIBLE);
        } else {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * The error layout must contain a child with ID error_message, which receives the message. A
     * checked box simply hides the layout.
     */
    private void validateCheckbox(CheckBox checkBox, RelativeLayout errorLayout, int errorText) {
        if (!checkBox.isChecked()) {
            errorLayout.setVisibility(View.VISIBLE);
            TextView errorTextView = errorLayout.findViewById(R.id.error_message);
            errorTextView.setText(getString(errorText));
        } else {
            errorLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle bundle = getArguments();
        // Unlike PartnerRegistrationFragment, missing arguments are tolerated here and the two
        // fields stay null.
        if (bundle != null) {
            phoneNumber = bundle.getString("msisdn");
            partnerName = bundle.getString("partner_name");
        }

        viewModel = ViewModelProviders.of(this).get(RegistrationViewModel.class);

        viewModel.getLoading().observe(this, this::onPendingChanged);
        viewModel.getRegistrationSuccess().observe(this, this::onRegistrationSuccess);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_registration_form, container, false);

        ButterKnife.bind(this, view);

        bindClickListeners();

        // Html.fromHtml turns the anchors into link spans. LinkMovementMethod is what makes them
        // respond to taps.
        termsAndConditionsLink.setText(Html.fromHtml(buildTermsHtml()));
        termsAndConditionsLink.setMovementMethod(LinkMovementMethod.getInstance());

        applyViewSetup(view);

        return view;
    }

    /**
     * A quick check decides the result: the terms box is checked, the password passes
     * isValidPassword, and the repeat matches it exactly. On any failure, all three visual
     * validators run so that every failing field shows its error at once, not only the first. For
     * example, "abc" against "abd" with the box ticked runs all three, and only the relevant
     * layouts end up visible.
     */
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

    /**
     * Posts FinishRegistrationEvent on the default EventBus before closing the host activity. It
     * relies on getActivity being non-null at that point.
     */
    protected void onRegistrationFinished() {
        EventBus.getDefault().post(new FinishRegistrationEvent());
        getActivity().finish();
    }

    /**
     * The view model is only called after validation passes. The email text is sent as typed.
     */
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

    /**
     * The only ID handled here is create_account_button, which bindClickListeners registers.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.create_account_button:
                submitRegistration();
                break;
        }
    }
}
