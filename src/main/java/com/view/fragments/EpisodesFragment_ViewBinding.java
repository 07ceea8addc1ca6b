/*
 * Assigns the views with ids tab_layout_episodes and recycler_view to the fragment's tabLayout and
 * recyclerView fields, and clears both on unbind.
 */
package com.view.fragments;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.google.android.material.tabs.TabLayout;
import com.toddnet.tv.R;

import binding.ButterKnifeUtils;

public class EpisodesFragment_ViewBinding implements Unbinder {
  private EpisodesFragment target;

  public EpisodesFragment_ViewBinding(EpisodesFragment target, View source) {
    this.target = target;

    target.tabLayout = ButterKnifeUtils.findRequiredViewAsType(source, R.id.tab_layout_episodes, "field 'tabLayout'", TabLayout.class);
    target.recyclerView = ButterKnifeUtils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    EpisodesFragment target = this.target;
    // target is nulled before the fields, so a second unbind throws instead of quietly succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.recyclerView = null;
  }
}
