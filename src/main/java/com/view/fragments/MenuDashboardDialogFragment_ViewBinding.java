/*
 * ButterKnife binding that fills the dashboard fragment's main layout and progress bar from the
 * inflated view by id and clears them on unbind.
 */
package com.view.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.toddnet.tv.R;

public class MenuDashboardDialogFragment_ViewBinding implements Unbinder {
  private MenuDashboardDialogFragment target;

  public MenuDashboardDialogFragment_ViewBinding(MenuDashboardDialogFragment target, View source) {
    this.target = target;

    target.mainLayout = Utils.findRequiredViewAsType(source, R.id.main_layout, "field 'mainLayout'", LinearLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    MenuDashboardDialogFragment target = this.target;
    // Clearing the target first makes a second unbind throw rather than repeat.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainLayout = null;
    target.progressBar = null;
  }
}
