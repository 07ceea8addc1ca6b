/*
 * Connects ChangePinFragment's annotated view fields to a root view and later clears them. The
 * constructor looks up each of the ten views by id and writes it straight into the fragment's
 * package-private fields, cast to the field's type where it needs a subclass. unbind detaches from
 * the fragment and nulls the same fields. The fragment keeps this object as its Unbinder and calls
 * unbind from onDestroy.
 */
package com.view.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import binding.ButterKnifeUtils;

import butterknife.Unbinder;

import com.toddnet.tv.R;
import com.obrora.KeyEditWrapper;
import com.obrora.Keyboard;

public class ChangePinFragment_ViewBinding implements Unbinder {
  private ChangePinFragment target;

  public ChangePinFragment_ViewBinding(ChangePinFragment target, View source) {
    this.target = target;

    // The progress view needs no cast because the field is a plain View.
    target.loadingView = ButterKnifeUtils.findRequiredView(source, R.id.progress_bar, "field 'loadingView'");
    target.titleView = ButterKnifeUtils.findRequiredViewAsType(source, R.id.change_pin_title, "field 'titleView'", TextView.class);
    target.oldPinWrapper = ButterKnifeUtils.findRequiredViewAsType(source, R.id.oldPinWrapper, "field 'oldPinWrapper'", KeyEditWrapper.class);
    target.oldPin = ButterKnifeUtils.findRequiredViewAsType(source, R.id.oldPin, "field 'oldPin'", EditText.class);
    target.pin = ButterKnifeUtils.findRequiredViewAsType(source, R.id.pin, "field 'pin'", EditText.class);
    target.repeatePin = ButterKnifeUtils.findRequiredViewAsType(source, R.id.repeatePin, "field 'repeatePin'", EditText.class);
    target.oldPinErrorLayout = ButterKnifeUtils.findRequiredViewAsType(source, R.id.old_pin_error_layout, "field 'oldPinErrorLayout'", RelativeLayout.class);
    target.pinErrorLayout = ButterKnifeUtils.findRequiredViewAsType(source, R.id.pin_error_layout, "field 'pinErrorLayout'", RelativeLayout.class);
    target.repeatPinErrorLayout = ButterKnifeUtils.findRequiredViewAsType(source, R.id.repeat_pin_error_layout, "field 'repeatPinErrorLayout'", RelativeLayout.class);
    target.keyboard = ButterKnifeUtils.findRequiredViewAsType(source, R.id.kb, "field 'keyboard'", Keyboard.class);
  }

  @Override
  public void unbind() {
    ChangePinFragment target = this.target;
    // The target is cleared before the fields, so a second unbind hits this check and throws
    // instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loadingView = null;
    target.titleView = null;
    target.oldPinWrapper = null;
    target.oldPin = null;
    target.pin = null;
    target.repeatePin = null;
    target.oldPinErrorLayout = null;
    target.pinErrorLayout = null;
    target.repeatPinErrorLayout = null;
    target.keyboard = null;
  }
}
