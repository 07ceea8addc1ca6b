/*
 * Wires TvShowFragment to its layout: six views are assigned to the fragment's fields, and three
 * clickable views forward taps to the fragment's back, play and read-more handlers. The clickable
 * views are kept in this object so unbind can remove their listeners as well as nulling the fields
 * and the target; a second unbind throws.
 */
package com.view.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;

import com.toddnet.tv.R;

import binding.ButterKnifeUtils;

public class TvShowFragment_ViewBinding implements Unbinder {

    private TvShowFragment target;

    /**
     * Held only so unbind can detach the click listeners set in the constructor.
     */
    private View readMoreButton;
    private View mainMovieContainer;
    private View navigationHomeButton;

    public TvShowFragment_ViewBinding(final TvShowFragment target, View view) {
        this.target = target;

        target.mainLayout = ButterKnifeUtils.findRequiredViewAsType(view, R.id.main_layout, "field 'mainLayout'", LinearLayout.class);
        target.loadingView = ButterKnifeUtils.findRequiredView(view, R.id.loading_view, "field 'loadingView'");
        target.movieImage = ButterKnifeUtils.findRequiredViewAsType(view, R.id.movie_image, "field 'movieImage'", ImageView.class);
        target.movieTitle = ButterKnifeUtils.findRequiredViewAsType(view, R.id.movie_title, "field 'movieTitle'", TextView.class);
        target.summaryText = ButterKnifeUtils.findRequiredViewAsType(view, R.id.summary_text, "field 'summaryText'", TextView.class);
        target.movieSubtitle = ButterKnifeUtils.findRequiredViewAsType(view, R.id.movie_subtitle, "field 'movieSubtitle'", TextView.class);
        View readMoreView;
        readMoreView = ButterKnifeUtils.findRequiredView(view, R.id.read_more_button, "method 'onReadMoreClicked'");
        readMoreButton = readMoreView;
        // ButterKnife's DebouncingOnClickListener drops repeat clicks that arrive in quick
        // succession, so a burst of taps does not stack up dialogs.
        readMoreView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onReadMoreClicked();
            }
        });
        View playMovieView;
        playMovieView = ButterKnifeUtils.findRequiredView(view, R.id.main_movie_container, "method 'onPlayMovieClicked'");
        mainMovieContainer = playMovieView;
        // The play area uses the same debounce, since each accepted tap with a VOD asset pushes
        // another video screen.
        playMovieView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onPlayMovieClicked();
            }
        });
        View navigationView;
        navigationView = ButterKnifeUtils.findRequiredView(view, R.id.navigation_home, "method 'onNavigationClicked'");
        navigationHomeButton = navigationView;
        // The back button is debounced too, so a quick double tap is less likely to pop two
        // back-stack entries.
        navigationView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onNavigationClicked();
            }
        });
    }

    @Override
    public void unbind() {
        TvShowFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mainLayout = null;
        target.loadingView = null;
        target.movieImage = null;
        target.movieTitle = null;
        target.summaryText = null;
        target.movieSubtitle = null;

        // Listeners are removed from the views themselves because each one captures the fragment
        // passed to the constructor.
        readMoreButton.setOnClickListener(null);
        readMoreButton = null;
        mainMovieContainer.setOnClickListener(null);
        mainMovieContainer = null;
        navigationHomeButton.setOnClickListener(null);
        navigationHomeButton = null;
    }
}
