/*
 * Builds the login form and observes two view models, one for login and one for password reset,
 * against the view's lifecycle. Tenants are then loaded into the spinner, and picking one writes
 * it to AppConfig. A valid login ends in the user check, which opens the next activity. The
 * forgotten-password button sends a code and, once sending succeeds, pushes SendCodeFragment. Each
 * request shows the progress view, and each result or error callback hides it again.
 */
package com.view.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.lifecycle.ViewModelProviders;

import com.network.responses.login.Tenant;
import com.toddnet.tv.R;
import com.view.activities.LoginActivity;
import com.view.activities.RegistrationActivity;
import com.view.activities.ShouldChangePasswordActivity;
import com.view.activities.SplashScreenActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Dictionary;
import java.util.List;

import app.config.AppConfig;
import app.helpers.ErrorDialogs;
import app.helpers.FormValidator;
import app.viewmodel.LoginViewModel;
import app.viewmodel.PasswordViewModel;
import retrofit2.Response;

/**
 * The login screen: the operator (tenant), the login and the password; the entries to the forgotten-password
 * flow (a code sent to the e-mail or phone number typed as login) and to the registration.
 */
public class LoginFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = LoginFragment.class.getSimpleName();

    private View loadingView;
    private Spinner tenantSpinner;
    private EditText loginText;
    private EditText passwordText;
    private RelativeLayout loginErrorLayout;
    private RelativeLayout passwordErrorLayout;

    private LoginViewModel viewModel;
    private PasswordViewModel passwordViewModel;
    /**
     * Kept parallel to the spinner's names: spinner position i belongs to tenantIds.get(i), and
     * showTenants rebuilds both in the same sorted order.
     */
    private final List<Integer> tenantIds = new ArrayList<>();

    public static LoginFragment newInstance() {
        return new LoginFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        loadingView = view.findViewById(R.id.progress_bar);
        tenantSpinner = view.findViewById(R.id.login_tenant_spinner);
        loginText = view.findViewById(R.id.login_email);
        passwordText = view.findViewById(R.id.login_password);
        loginErrorLayout = view.findViewById(R.id.login_email_error_layout);
        passwordErrorLayout = view.findViewById(R.id.login_password_error_layout);
        view.findViewById(R.id.login_button).setOnClickListener(this);
        view.findViewById(R.id.login_forgot_password_button).setOnClickListener(this);
        view.findViewById(R.id.login_register_button).setOnClickListener(this);
        tenantSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View item, int position, long id) {
                // The id comes from tenantIds and the name from the adapter at the same position,
                // which only works while both lists share one order.
                AppConfig.getInstance().setTenant(new Tenant(tenantIds.get(position), (String) parent.getItemAtPosition(position)));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        applyViewSetup(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        viewModel = ViewModelProviders.of(this).get(LoginViewModel.class);
        passwordViewModel = ViewModelProviders.of(this).get(PasswordViewModel.class);

        // Observing with the view lifecycle owner detaches these observers when the view is
        // destroyed, so a recreated view doesn't stack duplicate observers.
        viewModel.getTenantNamesState().observe(getViewLifecycleOwner(), this::showTenants);
        viewModel.loginSuccessState.observe(getViewLifecycleOwner(), this::onLoginResult);
        viewModel.getUserCheckState().observe(getViewLifecycleOwner(), this::onUserChecked);
        passwordViewModel.getEmailSent().observe(getViewLifecycleOwner(), this::onCodeSent);
        passwordViewModel.getMsisdnSent().observe(getViewLifecycleOwner(), this::onCodeSent);
        passwordViewModel.getEmailError().observe(getViewLifecycleOwner(), this::showError);
        passwordViewModel.getMsisdnError().observe(getViewLifecycleOwner(), this::showError);

        // Loading starts only after the tenant observer above is registered.
        viewModel.loadTenants();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.login_button) {
            // The single & runs both validations, so an empty login and an empty password each
            // show their own error; && would skip the password check once the login had failed.
            if (FormValidator.validateField(loginText, loginErrorLayout)
                    & FormValidator.validateField(passwordText, passwordErrorLayout)) {
                setLoading(true);
                // The login is trimmed but the password is sent exactly as typed.
                viewModel.login(loginText.getText().toString().trim(), passwordText.getText().toString());
            }
        } else if (id == R.id.login_forgot_password_button) {
            sendResetCode();
        } else if (id == R.id.login_register_button) {
            startActivity(new Intent(getActivity(), RegistrationActivity.class));
        }
    }

    /** The code goes to the e-mail address, or by SMS to the phone number, typed as login. */
    private void sendResetCode() {
        String login = loginText.getText().toString().trim();
        if (login.contains("@")) {
            setLoading(true);
            passwordViewModel.sendEmail(login);
        } else if (FormValidator.validatePhone(loginText, loginErrorLayout)) {
            setLoading(true);
            passwordViewModel.sendMsisdn(login, getContext());
        }
    }

    private void showTenants(Dictionary<Integer, String> tenantNames) {
        if (tenantNames == null) {
            return;
        }
        tenantIds.clear();
        // Example: keys {7, 3, 5} sort to [3, 5, 7]; if the current tenant is 5, the loop sets
        // selected to 1, and the names come out in the order of 3, 5 and 7.
        tenantIds.addAll(Collections.list(tenantNames.keys()));
        Collections.sort(tenantIds);
        List<String> names = new ArrayList<>();
        int selected = 0;
        for (Integer tenantId : tenantIds) {
            if (tenantId == AppConfig.getInstance().getTenant().getId()) {
                selected = names.size();
            }
            names.add(tenantNames.get(tenantId));
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_spinner_item, names);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        tenantSpinner.setAdapter(adapter);
        // An empty tenant list leaves the spinner with no selection, so no tenant is written.
        if (!names.isEmpty()) {
            tenantSpinner.setSelection(selected);
        }
    }

    private void onLoginResult(Boolean success) {
        setLoading(false);
    }

    /** A logged-in user goes on to the start, with what this screen was opened for; one who must change the password first does that. */
    private void onUserChecked(Boolean passwordUpToDate) {
        setLoading(false);
        // Only Boolean.TRUE leads to SplashScreenActivity; false or null lead to the password
        // change.
        Intent intent = new Intent(getActivity(), passwordUpToDate == Boolean.TRUE
                ? SplashScreenActivity.class : ShouldChangePasswordActivity.class);
        if (requireActivity().getIntent().getExtras() != null) {
            // The extras this screen was opened with, such as the asset title SplashScreenActivity
            // checks for, go along to the next activity.
            intent.putExtras(requireActivity().getIntent().getExtras());
        }
        startActivity(intent);
        requireActivity().finish();
    }

    private void onCodeSent(Boolean sent) {
        setLoading(false);
        // isAdded guards against a result that arrives after the fragment has left its activity.
        if (sent == Boolean.TRUE && isAdded()) {
            String login = loginText.getText().toString().trim();
            // The login field is read again here to decide the channel, using the same "@" rule as
            // sendResetCode, so the value goes into either the phone slot or the e-mail slot.
            boolean byEmail = login.contains("@");
            ((LoginActivity) requireActivity()).showFragment(R.id.login_container,
                    SendCodeFragment.newForgotPasswordInstance(byEmail ? null : login, true, byEmail ? login : null),
                    SendCodeFragment.TAG, true);
        }
    }

    private void showError(Response error) {
        setLoading(false);
        // With no activity there is nothing to show the dialog on, so only the progress view is
        // hidden.
        if (getActivity() != null) {
            ErrorDialogs.showApiError(getActivity(), error);
        }
    }

    private void setLoading(boolean loading) {
        loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
    }
}
