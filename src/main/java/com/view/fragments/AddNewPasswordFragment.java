/*
 * Collects a new password and, unless the host activity is LoginActivity, the current one, through
 * three text fields driven by an on-screen keyboard view, then submits the change to one of two
 * view models. Under LoginActivity only the new password goes to PasswordViewModel; elsewhere both
 * old and new go to AccountViewModel. Results return through LiveData observers registered in
 * onActivityCreated. The account model's loading flag toggles the spinner and its success flag
 * opens a dialog that restarts at SplashScreenActivity. The password model's success finishes the
 * activity and its error opens a timeout dialog.
 */
package com.view.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import bus.AppComponent;

import com.toddnet.tv.R;
import com.view.activities.LoginActivity;
import com.view.activities.SplashScreenActivity;
import com.obrora.Keyboard;

import java.util.ArrayList;

import retrofit2.Response;

import app.helpers.ErrorDialogs;
import app.helpers.FormValidator;

import app.viewmodel.AccountViewModel;
import app.viewmodel.PasswordViewModel;

public class AddNewPasswordFragment extends BaseFragment implements View.OnClickListener {

  /**
   * Created in onCreate. It carries the change-password path used outside LoginActivity.
   */
  private AccountViewModel changePasswordViewModel;
  /**
   * Assigned only in onActivityCreated, so it is null until then, and the login-path submit
   * depends on that having run.
   */
  private PasswordViewModel loginViewModel;

  @BindView(R.id.progress_bar) View loadingView;
  @BindView(R.id.oldPassword) EditText oldPasswordTextInput;
  @BindView(R.id.password) EditText passwordTextInput;
  @BindView(R.id.repeatePassword) EditText repeatPasswordTextInput;
  @BindView(R.id.old_password_error_layout) RelativeLayout oldPasswordErrorLayout;
  @BindView(R.id.password_error_layout) RelativeLayout passwordErrorLayout;
  @BindView(R.id.repeat_password_error_layout) RelativeLayout repeatPasswordErrorLayout;
  @BindView(R.id.continue_button) Button continueButton;
  @BindView(R.id.kb) Keyboard keyboard;
  @BindView(R.id.email_login_form) RelativeLayout form;
  private Unbinder unbinder;

  public static AddNewPasswordFragment newInstance() {
    return new AddNewPasswordFragment();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // ViewModelProvider(this) scopes the model to this fragment, so it outlives configuration
    // changes but not the fragment.
    changePasswordViewModel = new ViewModelProvider(this).get(AccountViewModel.class);
    AppComponent.getInstance().inject(this);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
          Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    View view = inflater.inflate(R.layout.fragment_add_new_password, container, false);
    // Binding must precede setUpListeners and the keyboard setup, since both dereference the bound
    // fields.
    unbinder = ButterKnife.bind(this, view);
    setUpListeners();
    applyViewSetup(form);
    ArrayList<View> editTexts = new ArrayList<>();
    editTexts.add(oldPasswordTextInput);
    editTexts.add(passwordTextInput);
    editTexts.add(repeatPasswordTextInput);
    // Registers the three fields with the on-screen keyboard in the order old, new, repeat, with
    // the old-password field also passed first; the trailing callback does nothing.
    keyboard.attachFields(oldPasswordTextInput, editTexts, (view1) -> {});

    return view;
  }

  @Override
  public void onDestroy() {
    // Unbinding nulls every bound view field, so no view may be touched after this point.
    unbinder.unbind();
    super.onDestroy();
  }

  @Override
  public void onClick(View v) {

    int id = v.getId();
    if (id == R.id.continue_button) {
      // The order is: new password, then old password, then the match check. Under LoginActivity
      // the instanceof short-circuits and the old field is never checked. The && chain also stops
      // at the first failure, so later error layouts keep their state. For example, an invalid new
      // password leaves the repeat field unchecked.
      if (FormValidator.validatePassword(passwordTextInput, passwordErrorLayout)
              && (getActivity() instanceof LoginActivity || FormValidator.validatePassword(oldPasswordTextInput, oldPasswordErrorLayout))
              && FormValidator.validatePasswordsMatch(passwordTextInput, repeatPasswordTextInput,
              repeatPasswordErrorLayout)) {
        // The login flow only sets a new password; otherwise the old one is required
        if (getActivity() instanceof LoginActivity) {
          loginViewModel.updatePassword(String.valueOf(passwordTextInput.getText()));
        } else {
          changePasswordViewModel.updatePassword(String.valueOf(oldPasswordTextInput.getText()),
                  String.valueOf(passwordTextInput.getText()));
        }
      }
    }
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    changePasswordViewModel.getLoading().observe(this, this::onLoadingChanged);
    changePasswordViewModel.getPasswordChanged().observe(this, this::onPasswordChanged);

    // Uses the same fragment scope as the account model, so both models live as long as this
    // fragment.
    loginViewModel = ViewModelProviders.of(this).get(PasswordViewModel.class);
    loginViewModel.getPasswordUpdated().observe(this, this::onFinishRequested);
    loginViewModel.getPasswordError().observe(this, this::showError);

  }

  private void setUpListeners() {
    continueButton.setOnClickListener(this);
    setUpRepeatPasswordListeners();
    setUpPasswordListeners();
  }

  private void onLoadingChanged(Boolean loadingChanged) {
    // Compares against the Boolean.TRUE instance by reference; null or any other value hides the
    // spinner.
    setLoading(loadingChanged == Boolean.TRUE);
  }

  private void onPasswordChanged(Boolean passwordChanged) {
    // A false or null value is ignored, so the dialog opens only on a positive result.
    if (passwordChanged == Boolean.TRUE) {
      showSuccessDialog();
    }
  }

  private void setLoading(boolean isLoading) {
    if (isLoading) {
      loadingView.setVisibility(View.VISIBLE);
    } else {
      loadingView.setVisibility(View.GONE);
    }
  }

  private void setUpPasswordListeners() {
    passwordTextInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int id, KeyEvent event) {
        // Done on the new-password field only validates it and never submits; returning true
        // consumes the action.
        if (id == EditorInfo.IME_ACTION_DONE) {
          FormValidator.validatePassword(passwordTextInput, passwordErrorLayout);
          return true;
        }
        return false;
      }
    });
    passwordTextInput.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Any edit hides the error. INVISIBLE keeps its space in the layout, so the form does not
        // shift.
        passwordErrorLayout.setVisibility(View.INVISIBLE);
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    });
  }

  private void setUpRepeatPasswordListeners() {
    repeatPasswordTextInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int id, KeyEvent event) {
        // Done on the repeat field runs the same checks and submission as the continue button. The
        // action is consumed even when validation fails.
        if (id == EditorInfo.IME_ACTION_DONE) {
          if (FormValidator.validatePassword(passwordTextInput, passwordErrorLayout)
                  && (getActivity() instanceof LoginActivity || FormValidator.validatePassword(oldPasswordTextInput, oldPasswordErrorLayout))
                  && FormValidator.validatePasswordsMatch(passwordTextInput, repeatPasswordTextInput,
                  repeatPasswordErrorLayout)) {
            if (getActivity() instanceof LoginActivity) {
              loginViewModel.updatePassword(String.valueOf(passwordTextInput.getText()));
            } else {
              changePasswordViewModel.updatePassword(String.valueOf(oldPasswordTextInput.getText()),
                      String.valueOf(passwordTextInput.getText()));
            }
          }
          return true;
        }
        return false;
      }
    });

    repeatPasswordTextInput.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        repeatPasswordErrorLayout.setVisibility(View.INVISIBLE);
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    });
  }

  private void showSuccessDialog() {
    // Captured so the OK callback finishes the activity that showed the dialog.
    final Activity activity = getActivity();
    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    // Not cancelable, so only the OK button closes it, and that always leads to the splash
    // restart.
    builder.setCancelable(false);
    builder.setTitle(R.string.empty);
    builder.setMessage(R.string.fragment_add_new_password_success_message);
    builder.setNeutralButton(R.string.ok,
            (dialog, which) -> onSuccessDialogClosed(activity, dialog, which));
    builder.show();
  }

  private void onSuccessDialogClosed(Activity activity, DialogInterface dialog, int which) {
    dialog.dismiss();
    // The splash screen is started before the current activity finishes, so the task is never left
    // empty.
    Intent intent = new Intent(getActivity(), SplashScreenActivity.class);
    startActivity(intent);
    activity.finish();
  }

  private void onFinishRequested(Boolean finish) {
    if (finish == Boolean.TRUE) {
      getActivity().finish();
    }
  }

  private void showError(Response error) {
    // Skips the dialog when the fragment has no activity attached.
    if (getActivity() != null) {
      ErrorDialogs.showTimeoutError(getActivity(), error, null);
    }
  }

  @Override
  public boolean isBackHandled() {
    // Reports back presses as handled by this fragment.
    return true;
  }

  @Override
  public boolean isFullScreen() {
    return true;
  }

}
