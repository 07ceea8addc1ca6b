/*
 * Assigns the views with ids recycler_view and progress_bar to the fragment's recyclerView and
 * loadingView fields, and sets both back to null on unbind.
 */
package com.view.fragments;

import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.toddnet.tv.R;

import binding.ButterKnifeUtils;

public class ContinueWatchingFragment_ViewBinding implements Unbinder {
  private ContinueWatchingFragment target;

  public ContinueWatchingFragment_ViewBinding(ContinueWatchingFragment target, View source) {
    this.target = target;

    target.recyclerView = ButterKnifeUtils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.loadingView = ButterKnifeUtils.findRequiredViewAsType(source, R.id.progress_bar, "field 'loadingView'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    ContinueWatchingFragment target = this.target;
    // target is cleared on the first unbind, so a second call throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.loadingView = null;
  }
}
