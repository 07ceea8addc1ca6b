/*
 * Binds the label, description and switch views of a SettingSwitchItemView by resource id,
 * throwing through ButterKnifeUtils if one is missing. unbind nulls all three fields and may run
 * only once.
 */
package com.obrora;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import binding.ButterKnifeUtils;

import butterknife.Unbinder;

import com.toddnet.tv.R;

public class SettingSwitchItemView_ViewBinding implements Unbinder {
  private SettingSwitchItemView target;

  public SettingSwitchItemView_ViewBinding(SettingSwitchItemView target, View source) {
    this.target = target;

    // The quoted text names the field in the error raised when the id is absent from source.
    target.labelTextView = ButterKnifeUtils.findRequiredViewAsType(source, R.id.settings_item_switch_label_text_view, "field 'labelTextView'", TextView.class);
    target.descriptionTextView = ButterKnifeUtils.findRequiredViewAsType(source, R.id.settings_item_switch_description_text_view, "field 'descriptionTextView'", TextView.class);
    target.switchView = ButterKnifeUtils.findRequiredViewAsType(source, R.id.settings_item_switch, "field 'switchView'", SwitchCompat.class);
  }

  @Override
  public void unbind() {
    SettingSwitchItemView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping target before clearing the fields makes a repeat unbind throw instead of silently
    // succeeding.
    this.target = null;

    target.labelTextView = null;
    target.descriptionTextView = null;
    target.switchView = null;
  }
}
