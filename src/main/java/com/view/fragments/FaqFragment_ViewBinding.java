/*
 * Assigns the view with id recycler_view to faqRecyclerView and clears that field on unbind; a
 * second unbind throws IllegalStateException.
 */
package com.view.fragments;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.toddnet.tv.R;

import binding.ButterKnifeUtils;

public class FaqFragment_ViewBinding implements Unbinder {
  private FaqFragment target;

  public FaqFragment_ViewBinding(FaqFragment target, View source) {
    this.target = target;

    target.faqRecyclerView = ButterKnifeUtils.findRequiredViewAsType(source, R.id.recycler_view, "field 'faqRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    FaqFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.faqRecyclerView = null;
  }
}
