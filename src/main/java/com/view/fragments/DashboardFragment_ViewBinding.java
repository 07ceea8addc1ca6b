/*
 * Assigns the view with id main_layout to the fragment's mainLayout field and clears it on unbind.
 */
package com.view.fragments;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;

import com.toddnet.tv.R;

import binding.ButterKnifeUtils;

public class DashboardFragment_ViewBinding implements Unbinder {
  private DashboardFragment target;

  public DashboardFragment_ViewBinding(DashboardFragment target, View source) {
    this.target = target;

    target.mainLayout = ButterKnifeUtils.findRequiredViewAsType(source, R.id.main_layout, "field 'mainLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    DashboardFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a repeated unbind throw.
    this.target = null;

    target.mainLayout = null;
  }
}
