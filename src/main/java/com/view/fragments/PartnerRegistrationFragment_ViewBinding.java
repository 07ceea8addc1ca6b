/*
 * Implements the Unbinder that ButterKnife.bind returns for PartnerRegistrationFragment. The
 * constructor looks up each bound view by its resource ID in the inflated layout and writes it
 * straight into the fragment's package-private fields, using ButterKnifeUtils for the lookups and
 * type casts. unbind clears the same fields and forgets the fragment. The field list must stay in
 * step with the @BindView annotations in the fragment.
 */
package com.view.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.toddnet.tv.R;

import binding.ButterKnifeUtils;

public class PartnerRegistrationFragment_ViewBinding
        implements Unbinder {
    /**
     * The bound fragment. unbind clears it, and that cleared state is what marks the binding as
     * already released.
     */
    private PartnerRegistrationFragment target;

    /**
     * Each lookup passes the quoted field name along with the ID and, where needed, the expected
     * widget class. loadingView uses the untyped lookup because the fragment declares it as a
     * plain View.
     */
    public PartnerRegistrationFragment_ViewBinding(PartnerRegistrationFragment target, View source) {
        this.target = target;

        target.loadingView = ButterKnifeUtils.findRequiredView(source, R.id.progress_bar, "field 'loadingView'");
        target.logoPartnerImageView = ButterKnifeUtils.findRequiredViewAsType(source, R.id.logo_operator, "field 'logoPartnerImageView'", ImageView.class);
        target.titleTextView = ButterKnifeUtils.findRequiredViewAsType(source, R.id.title_text_view, "field 'titleTextView'", TextView.class);
        target.continueButton = ButterKnifeUtils.findRequiredViewAsType(source, R.id.continue_button, "field 'continueButton'", Button.class);
        target.phoneTextInputLayout = ButterKnifeUtils.findRequiredViewAsType(source, R.id.phoneTextInputLayout, "field 'phoneTextInputLayout'", TextInputLayout.class);
        target.phoneEditText = ButterKnifeUtils.findRequiredViewAsType(source, R.id.phone, "field 'phoneEditText'", TextInputEditText.class);
        target.errorLayout = ButterKnifeUtils.findRequiredViewAsType(source, R.id.error_layout, "field 'errorLayout'", RelativeLayout.class);
        target.detectedLayout = ButterKnifeUtils.findRequiredViewAsType(source, R.id.registration_detect_phone_layout, "field 'detectedLayout'", RelativeLayout.class);
        target.detectPhoneEnterDifferentTextView = ButterKnifeUtils.findRequiredViewAsType(source, R.id.registration_subtitle_allow_phone, "field 'detectPhoneEnterDifferentTextView'", TextView.class);
        target.phoneCountryCode = ButterKnifeUtils.findRequiredViewAsType(source, R.id.phone_country_code, "field 'phoneCountryCode'", TextView.class);
    }

    @Override
    public void unbind() {
        // The target is copied to a local and cleared first, so a second call finds null and
        // throws instead of clearing twice.
        PartnerRegistrationFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // These assignments mirror the constructor field for field, dropping the fragment's
        // references to the view tree.
        target.loadingView = null;
        target.logoPartnerImageView = null;
        target.titleTextView = null;
        target.continueButton = null;
        target.phoneTextInputLayout = null;
        target.phoneEditText = null;
        target.errorLayout = null;
        target.detectedLayout = null;
        target.detectPhoneEnterDifferentTextView = null;
        target.phoneCountryCode = null;
    }
}
