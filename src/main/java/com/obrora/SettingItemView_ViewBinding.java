/*
 * Binds the label and value TextViews of a SettingItemView by resource id and clears them on
 * unbind. The constructor fails if either view is absent from source, and unbind can run only
 * once.
 */
package com.obrora;

import android.view.View;
import android.widget.TextView;

import binding.ButterKnifeUtils;

import butterknife.Unbinder;

import com.toddnet.tv.R;

public class SettingItemView_ViewBinding implements Unbinder {
  private SettingItemView target;

  public SettingItemView_ViewBinding(SettingItemView target, View source) {
    this.target = target;

    target.labelTextView = ButterKnifeUtils.findRequiredViewAsType(source, R.id.settings_item_label_text_view, "field 'labelTextView'", TextView.class);
    target.valueTextView = ButterKnifeUtils.findRequiredViewAsType(source, R.id.settings_item_value_text_view, "field 'valueTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    SettingItemView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes a second unbind call hit the check above and throw.
    this.target = null;

    target.labelTextView = null;
    target.valueTextView = null;
  }
}
