/*
 * Links each @BindView field of AddNewPasswordFragment to its view in the inflated layout, and
 * clears them again. ButterKnife.bind creates this object, so the fragment's Unbinder is this
 * instance. The constructor fills all ten fields from the source view. unbind nulls the same ten
 * fields and drops the target, which makes it single-use.
 */
package com.view.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import butterknife.Unbinder;

import com.toddnet.tv.R;
import com.obrora.Keyboard;

import binding.ButterKnifeUtils;

public class AddNewPasswordFragment_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until the first unbind; null means the bindings are cleared.
     */
    private AddNewPasswordFragment target;

    public AddNewPasswordFragment_ViewBinding(AddNewPasswordFragment target, View source) {
        this.target = target;

        // loadingView is a plain View and needs no cast. The other fields use the AsType lookup
        // with their expected class.
        target.loadingView = ButterKnifeUtils.findRequiredView(source, R.id.progress_bar, "field 'loadingView'");
        target.oldPasswordTextInput = ButterKnifeUtils.findRequiredViewAsType(source, R.id.oldPassword, "field 'oldPasswordTextInput'", EditText.class);
        target.passwordTextInput = ButterKnifeUtils.findRequiredViewAsType(source, R.id.password, "field 'passwordTextInput'", EditText.class);
        target.repeatPasswordTextInput = ButterKnifeUtils.findRequiredViewAsType(source, R.id.repeatePassword, "field 'repeatPasswordTextInput'", EditText.class);
        target.oldPasswordErrorLayout = ButterKnifeUtils.findRequiredViewAsType(source, R.id.old_password_error_layout, "field 'oldPasswordErrorLayout'", RelativeLayout.class);
        target.passwordErrorLayout = ButterKnifeUtils.findRequiredViewAsType(source, R.id.password_error_layout, "field 'passwordErrorLayout'", RelativeLayout.class);
        target.repeatPasswordErrorLayout = ButterKnifeUtils.findRequiredViewAsType(source, R.id.repeat_password_error_layout, "field 'repeatPasswordErrorLayout'", RelativeLayout.class);
        target.continueButton = ButterKnifeUtils.findRequiredViewAsType(source, R.id.continue_button, "field 'continueButton'", Button.class);
        target.keyboard = ButterKnifeUtils.findRequiredViewAsType(source, R.id.kb, "field 'keyboard'", Keyboard.class);
        target.form = ButterKnifeUtils.findRequiredViewAsType(source, R.id.email_login_form, "field 'form'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        AddNewPasswordFragment target = this.target;
        // A second unbind throws IllegalStateException rather than silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling drops the fragment's references to the layout's views, so they can be collected
        // with the view.
        target.loadingView = null;
        target.oldPasswordTextInput = null;
        target.passwordTextInput = null;
        target.repeatPasswordTextInput = null;
        target.oldPasswordErrorLayout = null;
        target.passwordErrorLayout = null;
        target.repeatPasswordErrorLayout = null;
        target.continueButton = null;
        target.keyboard = null;
        target.form = null;
    }
}
