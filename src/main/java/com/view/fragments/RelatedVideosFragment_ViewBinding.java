/*
 * Fills RelatedVideosFragment's three view fields and wires the close button to
 * setButtonCloseDialog. unbind undoes both.
 */
package com.view.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;

import com.toddnet.tv.R;

import binding.ButterKnifeUtils;

public class RelatedVideosFragment_ViewBinding implements Unbinder {
  private RelatedVideosFragment target;

  /**
   * The close button view, kept so unbind can detach its listener.
   */
  private View rootView;

  public RelatedVideosFragment_ViewBinding(RelatedVideosFragment target, View source) {
    this.target = target;

    target.relatedRecyclerView = ButterKnifeUtils.findRequiredViewAsType(source, R.id.related_recycler_view, "field 'relatedRecyclerView'", RecyclerView.class);
    target.buttonCloseDialog = ButterKnifeUtils.findRequiredViewAsType(source, R.id.close_button, "field 'buttonCloseDialog'", ImageView.class);
    target.assetTitle = ButterKnifeUtils.findRequiredViewAsType(source, R.id.asset_title, "field 'assetTitle'", TextView.class);

    // The same view as buttonCloseDialog, looked up again to attach the click handler.
    rootView = ButterKnifeUtils.findRequiredView(source, R.id.close_button, "method 'setButtonCloseDialog'");
    // ButterKnife's DebouncingOnClickListener ignores rapid repeat clicks.
    rootView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.setButtonCloseDialog();
      }
    });
  }

  @Override
  public void unbind() {
    RelatedVideosFragment target = this.target;
    // Calling unbind twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.relatedRecyclerView = null;
    target.buttonCloseDialog = null;
    target.assetTitle = null;

    // Removing the listener drops the anonymous class's reference to the fragment.
    rootView.setOnClickListener(null);
    rootView = null;
  }
}
