/*
 * Binds the dialog's play and delete CardViews from the inflated layout by id when constructed and
 * nulls both on unbind. The target reference is cleared on the first unbind, so a second call
 * throws IllegalStateException.
 */
package com.view.fragments;

import android.view.View;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;

import com.toddnet.tv.R;

import binding.ButterKnifeUtils;

public class MyWatchlistDialogFragment_ViewBinding implements Unbinder {

	private MyWatchlistDialogFragment target;

	public MyWatchlistDialogFragment_ViewBinding(MyWatchlistDialogFragment target, View source) {

		this.target = target;

		target.playCardView = ButterKnifeUtils.findRequiredViewAsType(source, R.id.play_card_view, "field 'playCardView'", CardView.class);
		target.deleteCardView = ButterKnifeUtils.findRequiredViewAsType(source, R.id.delete_card_view, "field 'deleteCardView'", CardView.class);
	}

	@Override
	public void unbind() {

		MyWatchlistDialogFragment target = this.target;
		if(target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.playCardView = null;
		target.deleteCardView = null;
	}
}
