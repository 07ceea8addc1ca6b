/*
 * Screen for setting, changing or removing the user's PIN, with two modes chosen by whether the
 * account user is PIN protected. onCreateView inflates and binds the layout, sets the mode, and
 * feeds the fields to the on-screen keyboard. Text watchers hide each field's error row as soon as
 * it is edited. Done on the repeat field validates the form and sends, through ChangePinViewModel,
 * either an update with the old PIN or a reset with only the new one; the remove button confirms,
 * then sends a reset with the old PIN. Results come back as LiveData observed in
 * onActivityCreated, which must run before any request because that is where pinViewModel is
 * assigned.
 */
package com.view.fragments;

import static java.lang.Boolean.TRUE;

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
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import bus.AppComponent;

import com.toddnet.tv.R;
import com.view.activities.SplashScreenActivity;
import com.obrora.KeyButton;
import com.obrora.KeyEditWrapper;
import com.obrora.Keyboard;

import java.util.ArrayList;

import retrofit2.Response;

import app.helpers.DialogHelper;
import app.helpers.FormValidator;

import app.viewmodel.AccountViewModel;
import app.viewmodel.ChangePinViewModel;

public class ChangePinFragment extends BaseFragment {

    @BindView(R.id.oldPin)
    EditText oldPin;
    @BindView(R.id.pin)
    EditText pin;
    @BindView(R.id.repeatePin)
    EditText repeatePin;
    @BindView(R.id.change_pin_title)
    TextView titleView;
    @BindView(R.id.old_pin_error_layout)
    RelativeLayout oldPinErrorLayout;
    @BindView(R.id.pin_error_layout)
    RelativeLayout pinErrorLayout;
    @BindView(R.id.repeat_pin_error_layout)
    RelativeLayout repeatPinErrorLayout;
    @BindView(R.id.progress_bar)
    View loadingView;
    @BindView(R.id.oldPinWrapper)
    KeyEditWrapper oldPinWrapper;
    @BindView(R.id.kb)
    Keyboard keyboard;

    private AccountViewModel viewModel;
    private ChangePinViewModel pinViewModel;
    private Unbinder unbinder;

    /**
     * Set in onCreateView from the user's PIN protection; true shows, validates and sends the old
     * PIN, false creates a first PIN from the new value alone.
     */
    private boolean hasOldPin = false;

    /**
     * Each of the three fields gets a watcher that hides its own error row; only the repeat field
     * also gets the Done handler that submits the form.
     */
    private void bindListeners() {
        watchOldPin();
        watchPin();
        watchRepeatPin();
    }

    /**
     * The reference comparison with TRUE means a null value, like false, hides the spinner.
     */
    private void onLoadingChanged(Boolean value) {
        setLoadingVisible(value == TRUE);
    }

    private void onShowChangeSuccess(Boolean value) {
        if (value == TRUE) {
            showChangeSuccess();
        }
    }

    /**
     * Fed by the view model's new-PIN success data; on true it shows the removal dialog, whose OK
     * leads to the splash screen.
     */
    private void onDeleteSuccess(Boolean value) {
        if (value == TRUE) {
            showDeletedSuccess();
        }
    }

    /**
     * The response itself is not read; the getActivity check stops a dialog from being built once
     * the fragment is detached.
     */
    private void onWrongPin(Response error) {
        if (getActivity() != null) {
            showWrongPin();
        }
    }

    private void onDeleteError(Response error) {
        if (getActivity() != null) {
            showDeleteError();
        }
    }

    /**
     * Validation runs left to right and stops at the first failure: the new PIN first, the old PIN
     * only in change mode, then the repeat match. For example, with hasOldPin false and a valid
     * PIN equal to its repeat, sendPasswordReset gets the new PIN alone.
     */
    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {

            if (FormValidator.validateField(pin, pinErrorLayout)
                    && (!hasOldPin || FormValidator.validateField(oldPin, oldPinErrorLayout))
                    && FormValidator.checkMatching(pin, repeatePin, repeatPinErrorLayout)) {
                if (hasOldPin) {
                    pinViewModel.sendPinUpdate(oldPin.getText().toString(),
                            pin.getText().toString());
                } else {
                    pinViewModel.sendPasswordReset(pin.getText().toString());
                }

            }
            // Done is consumed even when validation fails, so the default Done handling does not
            // run.
            return true;
        }

        return false;
    }

    /**
     * Dismisses the dialog, opens the splash screen and finishes the captured host activity, so
     * the user does not come back to this screen.
     */
    private void navigateToSplash(Activity activity, DialogInterface dialog, int which) {
        dialog.dismiss();
        startActivity(new Intent(getActivity(), SplashScreenActivity.class));
        activity.finish();
    }

    public static Fragment newInstance() {
        return new ChangePinFragment();
    }

    private void setLoadingVisible(boolean visible) {
        if (visible) {
            loadingView.setVisibility(View.VISIBLE);
        } else {
            loadingView.setVisibility(View.GONE);
        }
    }

    private void watchOldPin() {
        oldPin.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                oldPinErrorLayout.setVisibility(View.INVISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void watchPin() {
        pin.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                pinErrorLayout.setVisibility(View.INVISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });
    }

    private void watchRepeatPin() {
        // Only the last field submits, so Done on the earlier fields sends nothing.
        repeatePin.setOnEditorActionListener((v, actionId, event) -> onEditorAction(v, actionId, event));

        repeatePin.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                repeatPinErrorLayout.setVisibility(View.INVISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void showDeleteError() {
        DialogHelper.showMessageDialog(getActivity(), R.string.fragment_delete_pin_error, R.string.ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }

    private void showDeletedSuccess() {
        Activity activity = getActivity();
        // The activity is captured before the dialog opens, and the click handler finishes that
        // captured instance.
        DialogHelper.showMessageDialog(getActivity(), R.string.fragment_deleted_pin_success_message, R.string.ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        startActivity(new Intent(getActivity(), SplashScreenActivity.class));
                        activity.finish();
                    }
                });
    }

    private void showChangeSuccess() {
        // requireActivity throws when detached, so the dialog is only built while the fragment is
        // attached.
        final Activity activity = requireActivity();
        if (null != activity) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
            // Not cancellable, so the OK button, which leads to the splash screen, is the only way
            // out.
            alertDialogBuilder.setCancelable(false);
            alertDialogBuilder.setTitle(R.string.empty);
            alertDialogBuilder.setMessage(R.string.fragment_change_pin_success_message);
            alertDialogBuilder.setNeutralButton(R.string.ok, (dialog, which) -> navigateToSplash(activity, dialog, which));
            alertDialogBuilder.show();
        }
    }

    private void showWrongPin() {
        DialogHelper.showMessageDialog(getActivity(), R.string.fragment_login_wrong_pin, R.string.ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }

    @Override
    public boolean isFullScreen() {
        return true;
    }

    @Override
    public boolean isBackHandled() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // AccountViewModel is scoped to this fragment and supplies the user and the loading flag;
        // ChangePinViewModel is fetched later, in onActivityCreated.
        viewModel = ViewModelProviders.of(this).get(AccountViewModel.class);
        AppComponent.get().inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_change_pin, container, false);
        // The user must already be available here, since its PIN protection fixes the mode for the
        // whole screen.
        hasOldPin = viewModel.getUser().isPinProtected();
        // Views are usable only after this bind, so the mode setup below must follow it.
        unbinder = ButterKnife.bind(this, view);

        if (!hasOldPin) {
            // INVISIBLE rather than GONE keeps the wrapper's space in the layout.
            oldPinWrapper.setVisibility(View.INVISIBLE);
            titleView.setText(getString(R.string.fragment_add_new_pin_title));
            pin.setHint(R.string.fragment_change_pin_add_new_pin);
        } else {
            titleView.setText(getString(R.string.fragment_change_pin_title));
            pin.setHint(R.string.fragment_change_pin_pin);
        }

        bindListeners();

        applyViewSetup(view);

        // Keyboard fields in order: old PIN, PIN and repeat in change mode, or PIN and repeat in
        // set mode; firstField is the old PIN in change mode, otherwise the new PIN.
        ArrayList fields = new ArrayList<EditText>();
        EditText firstField = hasOldPin ? oldPin : pin;
        if (hasOldPin) {
            fields.add(oldPin);
        }

        fields.add(pin);
        fields.add(repeatePin);
        keyboard.attachFields(firstField, fields, ChangePinFragment::doNothing);
        KeyButton rightButton = view.findViewById(R.id.custom_button);
        // The keyboard's custom key is relabelled as remove PIN and opens a yes or cancel
        // confirmation.
        rightButton.setText(getString(R.string.remove_pin));
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final FragmentActivity activity = requireActivity();
                if (null != activity) {
                    DialogHelper.showTwoButtonDialog(activity,
                                                     true,                                                                    R.string.empty,
                                                     R.string.pin_delete_confirmation,
                                                     R.string.yes,       (dialog, which) -> {
                                removePin(dialog, which);
                            },
                                                     R.string.cancel, (dialog, which) -> {
                                dismissDialog(dialog, which);
                            });
                }
            }

            // The dialog closes first; the old-PIN field is then validated, and only if it passes
            // is its text sent as a PIN reset, otherwise just its error row shows.
            private void removePin(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (FormValidator.validateField(oldPin, oldPinErrorLayout)) {
                    pinViewModel.sendPinReset(oldPin.getText().toString());
                }
            }

            private static void dismissDialog(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        return view;
    }

    @Override
    public void onDestroy() {
        // Nulls the bound view fields; a second call would throw from the binding's guard.
        unbinder.unbind();
        super.onDestroy();
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Observers use the view lifecycle owner, so they stop when the view is destroyed and are
        // added again for a new view.
        viewModel.getLoading().observe(getViewLifecycleOwner(), (value) -> onLoadingChanged(value));
        pinViewModel = ViewModelProviders.of(this).get(ChangePinViewModel.class);
        // New-password success shows the change dialog and new-PIN success the removal dialog; the
        // two error streams below show the wrong-PIN and removal-error dialogs.
        pinViewModel.getNewPasswordSuccess().observe(getViewLifecycleOwner(), (value) ->
                onShowChangeSuccess(value)
        );
        pinViewModel.getNewPinSuccess().observe(getViewLifecycleOwner(), (value) ->
                onDeleteSuccess(value)
        );

        pinViewModel.getNewPasswordError().observe(getViewLifecycleOwner(), (error) ->
                onWrongPin(error)
        );
        pinViewModel.getNewPinError().observe(getViewLifecycleOwner(), (error) ->
                onDeleteError(error)
        );
    }

    /**
     * Target of the keyboard callback; pressing that button does nothing more here.
     */
    private static void doNothing(View button) {

    }
}
