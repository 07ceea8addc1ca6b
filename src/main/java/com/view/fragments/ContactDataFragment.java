/*
 * Registration step that takes a phone number, sends it with a fixed partner name through
 * RegistrationViewModel, and moves on to the code screen with the same number once the view model
 * reports it sent. Observers are set up in onCreate against the fragment's own lifecycle. The
 * loading flag toggles the spinner and locks the inputs, an error response opens the signup error
 * dialog, and an invalid-number flag shows the error row. The skip button posts a
 * finish-registration event and closes the activity.
 */
package com.view.fragments;

import static java.lang.Boolean.FALSE;
import static java.lang.Boolean.TRUE;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.textfield.TextInputEditText;
import com.toddnet.tv.R;
import com.view.activities.RegistrationActivity;

import events.FinishRegistrationEvent;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Response;

import app.helpers.ErrorDialogs;
import app.helpers.FormValidator;

import app.viewmodel.RegistrationViewModel;

public class ContactDataFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = ContactDataFragment.class.getSimpleName();

    @BindView(R.id.error_layout)
    RelativeLayout errorLayout;
    @BindView(R.id.progress_bar)
    View loadingView;
    @BindView(R.id.phone)
    TextInputEditText phoneEditText;
    @BindView(R.id.contact_data_process_button)
    Button contactDataProcessButton;
    @BindView(R.id.contact_data_skip_button)
    Button contactDataSkipButton;

    private RegistrationViewModel viewModel;
    private Unbinder unbinder;
    /**
     * Passed unchanged to both sendMsisdn and SendCodeFragment, so the code step gets the same
     * partner as the request.
     */
    private String partnerName = "AMB";

    /**
     * The host must be RegistrationActivity; the phone text is read again here, and since the
     * inputs stay disabled while loading it matches the number that was sent.
     */
    private void navigateToSendCode() {
        ((RegistrationActivity) getActivity()).replaceFragment(R.id.registration_container,
                SendCodeFragment.newInstance(phoneEditText.getText().toString(),
                        partnerName),
                SendCodeFragment.TAG,
                true
        );
    }

    private void setupClickListeners() {
        contactDataProcessButton.setOnClickListener(this);
        contactDataSkipButton.setOnClickListener(this);
    }

    /**
     * While loading, the spinner shows and the phone field and both buttons are disabled, which
     * keeps a second submit from going out mid-request.
     */
    private void onProcessingChanged(Boolean value) {
        setLoadingVisible(value == TRUE);
        setInputsEnabled(value == FALSE);
    }

    private void onDataSaved(Boolean value) {
        if (value == TRUE) {
            navigateToSendCode();
        }
    }

    /**
     * The error dialog needs an activity, so responses that arrive while detached are dropped.
     */
    private void onRequestError(Response error) {
        if (getActivity() != null) {
            ErrorDialogs.showSignupError(getActivity(), error, null);
        }
    }

    /**
     * Only shows the error row; nothing in this method hides it again.
     */
    private void onValidationError(Boolean value) {
        if (value == TRUE) {
            errorLayout.setVisibility(View.VISIBLE);
        }
    }

    public static ContactDataFragment newInstance() {
        return new ContactDataFragment();
    }

    private void skipRegistration() {
        // The event is posted before finish, so subscribers learn that registration ended.
        EventBus.getDefault().post(new FinishRegistrationEvent());
        getActivity().finish();
    }

    private void setInputsEnabled(boolean isEnabled) {
        phoneEditText.setEnabled(isEnabled);
        contactDataProcessButton.setEnabled(isEnabled);
        contactDataSkipButton.setEnabled(isEnabled);
    }

    private void setLoadingVisible(boolean visible) {
        if (visible) {
            loadingView.setVisibility(View.VISIBLE);
        } else {
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = ViewModelProviders.of(this).get(RegistrationViewModel.class);
        // Observing with the fragment rather than its view keeps these observers until the
        // fragment is destroyed; LiveData delivers only once the fragment is started, which is
        // after the view is bound.
        viewModel.getLoading().observe(this, this::onProcessingChanged);
        viewModel.getMsisdnSent().observe(this, this::onDataSaved);
        viewModel.getMsisdnError().observe(this, this::onRequestError);
        viewModel.getInvalidMsisdn().observe(this, this::onValidationError);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contact_data, container, false);
        unbinder = ButterKnife.bind(this, view);
        setupClickListeners();
        applyViewSetup(view);
        return view;
    }

    @Override
    public void onDestroy() {
        unbinder.unbind();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.contact_data_process_button:
                // A local check runs first: an invalid number shows the error row and sends no
                // request.
                if (FormValidator.validatePhone(phoneEditText, errorLayout)) {
                    viewModel.sendMsisdn(partnerName,
                            phoneEditText.getText().toString());
                }
                break;
            case R.id.contact_data_skip_button:
                skipRegistration();
                break;
            default:
                break;
        }
    }
}
