/*
 * Binds the fragment's RecyclerView from the inflated layout when constructed and clears that
 * reference on unbind. Because the first unbind drops the target reference, a second unbind throws
 * IllegalStateException.
 */
package com.view.fragments;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.toddnet.tv.R;

import binding.ButterKnifeUtils;

public class MovieListFragment_ViewBinding implements Unbinder {

	private MovieListFragment target;

	public MovieListFragment_ViewBinding(MovieListFragment target, View source) {

		this.target = target;

		target.recyclerView = ButterKnifeUtils.findRequiredViewAsType(source, R.id.fragment_movie_list_recycler_view, "field 'recyclerView'", RecyclerView.class);
	}

	@Override
	public void unbind() {

		MovieListFragment target = this.target;
		if(target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.recyclerView = null;
	}
}
