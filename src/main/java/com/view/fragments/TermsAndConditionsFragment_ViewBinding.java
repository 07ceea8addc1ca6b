/*
 * Assigns the title text and the web view of TermsAndConditionsFragment from the inflated layout;
 * unbind nulls both and drops the target, so calling it twice throws.
 */
package com.view.fragments;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.toddnet.tv.R;

import binding.ButterKnifeUtils;

public class TermsAndConditionsFragment_ViewBinding implements Unbinder {

    private TermsAndConditionsFragment target;

    public TermsAndConditionsFragment_ViewBinding(TermsAndConditionsFragment target, View view) {
        this.target = target;

        target.termsTitle = ButterKnifeUtils.findRequiredViewAsType(view, R.id.terms_title, "field 'termsTitle'", TextView.class);
        target.termsDescription = ButterKnifeUtils.findRequiredViewAsType(view, R.id.terms_description, "field 'termsDescription'", WebView.class);
    }

    @Override
    public void unbind() {
        TermsAndConditionsFragment target = this.target;
        // A second unbind finds the target already null and fails rather than clearing views
        // twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.termsTitle = null;
        target.termsDescription = null;
    }
}
