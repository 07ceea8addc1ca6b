/*
 * ButterKnife binding that copies the recycler view, empty message and progress bar from an
 * inflated view into the fragment's fields by id, and nulls them again on unbind.
 */
package com.view.fragments;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.toddnet.tv.R;

public class MenuContinueWatchingDialogFragment_ViewBinding implements Unbinder {
  private MenuContinueWatchingDialogFragment target;

  public MenuContinueWatchingDialogFragment_ViewBinding(MenuContinueWatchingDialogFragment target,
      View source) {
    this.target = target;

    // Each lookup requires the id to exist in the inflated layout with the given view type.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.channel_recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.emptyMessage = Utils.findRequiredViewAsType(source, R.id.empty_message, "field 'emptyMessage'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    MenuContinueWatchingDialogFragment target = this.target;
    // The target is cleared before the fields, so a second unbind throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.emptyMessage = null;
    target.progressBar = null;
  }
}
