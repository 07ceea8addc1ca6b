/*
 * Connects SendCodeFragment's four annotated fields to views found by id in the inflated layout,
 * and unbind sets them back to null. The target reference is cleared on unbind, so a second unbind
 * throws instead of touching a fragment whose views are gone.
 */
package com.view.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.toddnet.tv.R;

import binding.ButterKnifeUtils;

public class SendCodeFragment_ViewBinding implements Unbinder {

    private SendCodeFragment target;

    public SendCodeFragment_ViewBinding(SendCodeFragment target, View view) {
        this.target = target;

        target.loadingView = ButterKnifeUtils.findRequiredView(view, R.id.progress_bar, "field 'loadingView'");
        target.sendCodeFieldsLayout = ButterKnifeUtils.findRequiredViewAsType(view, R.id.send_code_layout, "field 'sendCodeFieldsLayout'", LinearLayout.class);
        target.resendCodeTextButton = ButterKnifeUtils.findRequiredViewAsType(view, R.id.txt_resend_code, "field 'resendCodeTextButton'", TextView.class);
        target.smsPartnerLogoImage = ButterKnifeUtils.findRequiredViewAsType(view, R.id.logo_image, "field 'smsPartnerLogoImage'", ImageView.class);
    }

    @Override
    public void unbind() {
        SendCodeFragment target = this.target;
        // Guards against a repeat call; bindings can be cleared only once per instance.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.loadingView = null;
        target.sendCodeFieldsLayout = null;
        target.resendCodeTextButton = null;
        target.smsPartnerLogoImage = null;
    }
}
