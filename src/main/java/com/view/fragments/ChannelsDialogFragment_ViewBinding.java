/*
 * Fills and clears the one bound field of ChannelsDialogFragment, the empty-list message; the
 * RecyclerView is found by hand in onCreateView and is not handled here.
 */
package com.view.fragments;

import android.view.View;
import android.widget.TextView;

import binding.ButterKnifeUtils;

import butterknife.Unbinder;

import com.toddnet.tv.R;

public class ChannelsDialogFragment_ViewBinding implements Unbinder {
  private ChannelsDialogFragment target;

  public ChannelsDialogFragment_ViewBinding(ChannelsDialogFragment target, View source) {
    this.target = target;

    target.emptyMessage = ButterKnifeUtils.findRequiredViewAsType(source, R.id.empty_message, "field 'emptyMessage'", TextView.class);
  }

  @Override
  public void unbind() {
    ChannelsDialogFragment target = this.target;
    // A second unbind throws, because the first call nulls the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emptyMessage = null;
  }
}
