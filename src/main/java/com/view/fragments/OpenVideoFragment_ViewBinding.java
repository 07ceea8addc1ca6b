/*
 * Binds OpenVideoFragment's views from the inflated layout and wires three clickable views to its
 * handler methods. Each handler runs through a debouncing listener that calls the matching method
 * on the target. The clickable views are kept in this object's own fields, so unbind can remove
 * their listeners after it has nulled every bound field on the target.
 */
package com.view.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;

import com.player.VideoPlayerView;
import com.toddnet.tv.R;

import binding.ButterKnifeUtils;

public class OpenVideoFragment_ViewBinding implements Unbinder {

	private OpenVideoFragment target;

	/**
	 * Kept only so unbind can detach the click listeners; the share and description views have no
	 * field on the target.
	 */
	private View moreEpisodesView;
	private View shareContainerView;
	private View movieDescriptionView;

	public OpenVideoFragment_ViewBinding(final OpenVideoFragment target, View source) {

		this.target = target;

		target.nestedScrollView = ButterKnifeUtils.findRequiredViewAsType(source, R.id.nested_scroll_view, "field 'nestedScrollView'", NestedScrollView.class);
		target.videoPlayerView = ButterKnifeUtils.findRequiredViewAsType(source, R.id.video_player_view, "field 'videoPlayerView'", VideoPlayerView.class);
		// One lookup serves both the field and the click handler: the plain view gets the
		// listener, and castView checks it as an ImageView for the field.
		View view = ButterKnifeUtils.findRequiredView(source, R.id.video_more_episodes, "field 'showMoreEpisodes' and method 'onMoreEpisodesClicked'");
		target.showMoreEpisodes = ButterKnifeUtils.castView(view, R.id.video_more_episodes, "field 'showMoreEpisodes'", ImageView.class);
		moreEpisodesView = view;
		// ButterKnife's DebouncingOnClickListener ignores a further click that comes before the
		// previous one has been handled, so a quick double press calls onMoreEpisodesClicked once.
		view.setOnClickListener(new DebouncingOnClickListener() {

			@Override
			public void doClick(View v) {

				target.onMoreEpisodesClicked();
			}
		});
		// Unlike all the other fields, videoLayout and seasonContainer are looked up with the
		// optional variant.
		target.videoLayout = ButterKnifeUtils.findOptionalView(source, R.id.video_layout, "field 'videoLayout'", LinearLayout.class);
		target.addToWatchlistDescriptionContainer = ButterKnifeUtils.findRequiredViewAsType(source, R.id.add_to_watchlist_description_container, "field 'addToWatchlistDescriptionContainer'", LinearLayout.class);
		target.seasonContainer = ButterKnifeUtils.findOptionalView(source, R.id.seasons_container, "field 'seasonContainer'", LinearLayout.class);
		target.bottomVideoContainer = ButterKnifeUtils.findRequiredViewAsType(source, R.id.bottom_video_container, "field 'bottomVideoContainer'", LinearLayout.class);
		target.addToWatchlistDescriptionImage = ButterKnifeUtils.findRequiredViewAsType(source, R.id.add_to_watchlist_description, "field 'addToWatchlistDescriptionImage'", ImageView.class);
		target.addToWatchlistVideoButton = ButterKnifeUtils.findRequiredViewAsType(source, R.id.add_to_watchlist_video, "field 'addToWatchlistVideoButton'", ImageView.class);
		target.movieTitle = ButterKnifeUtils.findRequiredViewAsType(source, R.id.movie_title, "field 'movieTitle'", TextView.class);
		target.movieSubtitle = ButterKnifeUtils.findRequiredViewAsType(source, R.id.movie_subtitle, "field 'movieSubtitle'", TextView.class);
		target.movieDuration = ButterKnifeUtils.findRequiredViewAsType(source, R.id.movie_duration, "field 'movieDuration'", TextView.class);
		target.movieShortDescription = ButterKnifeUtils.findRequiredViewAsType(source, R.id.movie_short_description, "field 'movieShortDescription'", TextView.class);
		target.watchNextTitle = ButterKnifeUtils.findRequiredViewAsType(source, R.id.watch_next_title, "field 'watchNextTitle'", TextView.class);
		target.watchNextRecyclerView = ButterKnifeUtils.findRequiredViewAsType(source, R.id.recycler_view_watch_next, "field 'watchNextRecyclerView'", RecyclerView.class);
		target.watchNextContainer = ButterKnifeUtils.findRequiredViewAsType(source, R.id.watch_next_container, "field 'watchNextContainer'", LinearLayout.class);
		// The share and description views are bound only for their click handlers; each is saved
		// to its field before the local view is reused for the next lookup.
		view = ButterKnifeUtils.findRequiredView(source, R.id.share_container, "method 'onVideoShareBottomClicked'");
		shareContainerView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {

			@Override
			public void doClick(View v) {

				target.onVideoShareBottomClicked();
			}
		});
		view = ButterKnifeUtils.findRequiredView(source, R.id.movie_description, "method 'onDescriptionClicked'");
		movieDescriptionView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {

			@Override
			public void doClick(View v) {

				target.onDescriptionClicked();
			}
		});
	}

	@Override
	public void unbind() {

		// Clearing the target first makes a second unbind throw IllegalStateException.
		OpenVideoFragment target = this.target;
		if(target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.nestedScrollView = null;
		target.videoPlayerView = null;
		target.showMoreEpisodes = null;
		target.videoLayout = null;
		target.addToWatchlistDescriptionContainer = null;
		target.seasonContainer = null;
		target.bottomVideoContainer = null;
		target.addToWatchlistDescriptionImage = null;
		target.addToWatchlistVideoButton = null;
		target.movieTitle = null;
		target.movieSubtitle = null;
		target.movieDuration = null;
		target.movieShortDescription = null;
		target.watchNextTitle = null;
		target.watchNextRecyclerView = null;
		target.watchNextContainer = null;

		// The anonymous listeners capture the target, so removing them stops these views from
		// keeping the fragment reachable after unbind.
		moreEpisodesView.setOnClickListener(null);
		moreEpisodesView = null;
		shareContainerView.setOnClickListener(null);
		shareContainerView = null;
		movieDescriptionView.setOnClickListener(null);
		movieDescriptionView = null;
	}
}
