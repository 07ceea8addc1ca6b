/*
 * Binds ContactDataFragment's phone field, error row, progress view and two buttons by id, and
 * nulls them again on unbind. The fragment keeps this object as its Unbinder and calls unbind from
 * onDestroy, after which its view fields are null.
 */
package com.view.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import binding.ButterKnifeUtils;

import butterknife.Unbinder;

import com.google.android.material.textfield.TextInputEditText;
import com.toddnet.tv.R;

public class ContactDataFragment_ViewBinding implements Unbinder {
  private ContactDataFragment target;

  public ContactDataFragment_ViewBinding(ContactDataFragment target, View source) {
    this.target = target;

    // The progress view is untyped because the field is a plain View.
    target.loadingView = ButterKnifeUtils.findRequiredView(source, R.id.progress_bar, "field 'loadingView'");
    target.phoneEditText = ButterKnifeUtils.findRequiredViewAsType(source, R.id.phone, "field 'phoneEditText'", TextInputEditText.class);
    target.errorLayout = ButterKnifeUtils.findRequiredViewAsType(source, R.id.error_layout, "field 'errorLayout'", RelativeLayout.class);
    target.contactDataProcessButton = ButterKnifeUtils.findRequiredViewAsType(source, R.id.contact_data_process_button, "field 'contactDataProcessButton'", Button.class);
    target.contactDataSkipButton = ButterKnifeUtils.findRequiredViewAsType(source, R.id.contact_data_skip_button, "field 'contactDataSkipButton'", Button.class);
  }

  @Override
  public void unbind() {
    ContactDataFragment target = this.target;
    // Unbind works once; the target is nulled before the fields, so a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loadingView = null;
    target.phoneEditText = null;
    target.errorLayout = null;
    target.contactDataProcessButton = null;
    target.contactDataSkipButton = null;
  }
}
