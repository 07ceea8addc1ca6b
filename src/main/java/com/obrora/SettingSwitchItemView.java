/*
 * Inflates a settings row layout into itself, binds its views and applies three XML attributes:
 * label text, an optional description and the initial switch state. Callers then set the switch
 * with setSwitched and attach or remove a checked-change listener.
 */
package com.obrora;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.config.AttrIds;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.toddnet.tv.R;

/**
 * A settings row with a label, an optional description
 * and a switch view.
 */
public class SettingSwitchItemView extends ConstraintLayout {

  @BindView(R.id.settings_item_switch_label_text_view)
  TextView labelTextView;

  @BindView(R.id.settings_item_switch_description_text_view)
  TextView descriptionTextView;

  @BindView(R.id.settings_item_switch)
  SwitchCompat switchView;

  public SettingSwitchItemView(Context context, AttributeSet attrs) {
    super(context, attrs);
    applyAttributes(attrs, 0);
  }

  private void applyAttributes(AttributeSet attrs, int defStyleAttr) {
    // Inflation and binding must come before the attribute reads below, because the view fields
    // are null until ButterKnife.bind runs.
    View.inflate(getContext(), R.layout.item_switch_settings, this);
    ButterKnife.bind(this);
    TypedArray res = getContext().obtainStyledAttributes(attrs, AttrIds.tripleAttrs, defStyleAttr, 0);
    // The indexes follow the order of AttrIds.tripleAttrs: 1 is the label, 0 the description and 2
    // the switch state, which defaults to false.
    String labelText = res.getString(1);
    String descriptionText = res.getString(0);
    boolean switched = res.getBoolean(2, false);
    labelTextView.setText(labelText);
    // The description view is changed only when text is present, so a missing or empty attribute
    // leaves its visibility as the layout sets it.
    if (!TextUtils.isEmpty(descriptionText)) {
      descriptionTextView.setText(descriptionText);
      descriptionTextView.setVisibility(VISIBLE);
    }
    setSwitched(switched);
    res.recycle();
  }


  /**
   * setChecked notifies any listener set through setSwitchListener; call clearSwitchListener first
   * to change the state without a callback.
   */
  public void setSwitched(boolean value) {
    switchView.setChecked(value);
  }

  public void setSwitchListener(CompoundButton.OnCheckedChangeListener callback) {
    switchView.setOnCheckedChangeListener(callback);
  }

  public void clearSwitchListener() {
    switchView.setOnCheckedChangeListener(null);
  }
}
