/*
 * Binds a TvShowEpisodesView's tab layout and RecyclerView, and routes clicks on the show-all view
 * to onSeeMoreClicked through a debouncing listener. unbind nulls the fields, detaches the
 * listener and throws if it is called twice.
 */
package com.obrora;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import binding.ButterKnifeUtils;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;

import com.google.android.material.tabs.TabLayout;
import com.toddnet.tv.R;

public class TvShowEpisodesView_ViewBinding implements Unbinder {
  private TvShowEpisodesView target;

  /**
   * Kept so that unbind can remove the click listener set on it.
   */
  private View showAllView;

  public TvShowEpisodesView_ViewBinding(final TvShowEpisodesView target, View source) {
    this.target = target;

    target.tabLayout = ButterKnifeUtils.findRequiredViewAsType(source, R.id.tab_layout_episodes, "field 'tabLayout'", TabLayout.class);
    target.recyclerView = ButterKnifeUtils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    // The description names the method in the error raised if the id is missing.
    showAllView = ButterKnifeUtils.findRequiredView(source, R.id.show_all, "method 'onSeeMoreClicked'");
    showAllView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onSeeMoreClicked();
      }
    });
  }

  @Override
  public void unbind() {
    TvShowEpisodesView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.recyclerView = null;

    showAllView.setOnClickListener(null);
    showAllView = null;
  }
}
