/*
 * Implements the Unbinder for RegistrationFormFragment. It looks up every @BindView target by
 * resource ID in the inflated form layout and stores it directly in the fragment's package-private
 * fields. unbind nulls those fields and detaches the fragment. The lookups go through
 * ButterKnifeUtils, which receives the ID, a quoted field name and, for typed fields, the widget
 * class. The list must match the fragment's annotations one for one, including
 * checkBoxAllowAsBaltic and emailErrorLayout.
 */
package com.view.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.google.android.material.textfield.TextInputEditText;
import com.toddnet.tv.R;

import binding.ButterKnifeUtils;

public class RegistrationFormFragment_ViewBinding
        implements Unbinder {

    /**
     * The fragment being bound. unbind sets this to null, and a null value means a second call
     * must fail.
     */
    private RegistrationFormFragment target;

    /**
     * loadingView uses the untyped lookup because its field is a plain View. Every other field is
     * fetched with its declared class so that the assignment type-checks.
     */
    public RegistrationFormFragment_ViewBinding(RegistrationFormFragment target, View source) {
        this.target = target;

        target.loadingView = ButterKnifeUtils.findRequiredView(source, R.id.progress_bar, "field 'loadingView'");
        target.createAccountButton = ButterKnifeUtils.findRequiredViewAsType(source, R.id.create_account_button, "field 'createAccountButton'", Button.class);
        target.emailTextInput = ButterKnifeUtils.findRequiredViewAsType(source, R.id.email, "field 'emailTextInput'", TextInputEditText.class);
        target.passwordTextInput = ButterKnifeUtils.findRequiredViewAsType(source, R.id.password, "field 'passwordTextInput'", TextInputEditText.class);
        // The resource ID is spelled repeatePassword in the layout, and the lookup must use that
        // exact spelling.
        target.repeatPasswordTextInput = ButterKnifeUtils.findRequiredViewAsType(source, R.id.repeatePassword, "field 'repeatPasswordTextInput'", TextInputEditText.class);
        target.emailErrorLayout = ButterKnifeUtils.findRequiredViewAsType(source, R.id.email_error_layout, "field 'emailErrorLayout'", RelativeLayout.class);
        target.passwordErrorLayout = ButterKnifeUtils.findRequiredViewAsType(source, R.id.password_error_layout, "field 'passwordErrorLayout'", RelativeLayout.class);
        target.repeatPasswordErrorLayout = ButterKnifeUtils.findRequiredViewAsType(source, R.id.repeat_password_error_layout, "field 'repeatPasswordErrorLayout'", RelativeLayout.class);
        target.checkBoxTermsAndConditions = ButterKnifeUtils.findRequiredViewAsType(source, R.id.checkbox_terms_and_conditions, "field 'checkBoxTermsAndConditions'", CheckBox.class);
        target.termsAndConditionsLink = ButterKnifeUtils.findRequiredViewAsType(source, R.id.terms_and_conditions_link, "field 'termsAndConditionsLink'", TextView.class);
        target.checkBoxAllowAsBaltic = ButterKnifeUtils.findRequiredViewAsType(source, R.id.checkbox_allow_as_baltic, "field 'checkBoxAllowAsBaltic'", CheckBox.class);
        target.termsAndConditionsErrorLayout = ButterKnifeUtils.findRequiredViewAsType(source, R.id.terms_and_conditions_error_layout, "field 'termsAndConditionsErrorLayout'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        // The target is read into a local and the member is cleared before the fields, so a
        // repeated unbind throws IllegalStateException.
        RegistrationFormFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Each of the twelve fields set in the constructor is nulled here, so the fragment no
        // longer holds the old view tree.
        target.loadingView = null;
        target.createAccountButton = null;
        target.emailTextInput = null;
        target.passwordTextInput = null;
        target.repeatPasswordTextInput = null;
        target.emailErrorLayout = null;
        target.passwordErrorLayout = null;
        target.repeatPasswordErrorLayout = null;
        target.checkBoxTermsAndConditions = null;
        target.termsAndConditionsLink = null;
        target.checkBoxAllowAsBaltic = null;
        target.termsAndConditionsErrorLayout = null;
    }
}
