/*
 * Binds the seven views of a TopBlockView by resource id. Fields declared as View use the plain
 * lookup, and ImageView, TextView and RecyclerView fields use the typed lookup; any missing id
 * makes the constructor throw. unbind clears the same seven fields and throws if it is called a
 * second time.
 */
package com.obrora;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import binding.ButterKnifeUtils;

import butterknife.Unbinder;

import com.toddnet.tv.R;

public class TopBlockView_ViewBinding implements Unbinder {
  private TopBlockView target;

  public TopBlockView_ViewBinding(TopBlockView target, View source) {
    this.target = target;

    // TopBlockView passes loadingView to the image loader, so it must be bound before any image is
    // set.
    target.loadingView = ButterKnifeUtils.findRequiredView(source, R.id.loading_view, "field 'loadingView'");
    target.movieLayout = ButterKnifeUtils.findRequiredView(source, R.id.main_movie_container, "field 'movieLayout'");
    target.movieImage = ButterKnifeUtils.findRequiredViewAsType(source, R.id.movie_image, "field 'movieImage'", ImageView.class);
    target.premiumIconView = ButterKnifeUtils.findRequiredView(source, R.id.premium_icon, "field 'premiumIconView'");
    target.movieTitle = ButterKnifeUtils.findRequiredViewAsType(source, R.id.movie_title, "field 'movieTitle'", TextView.class);
    target.movieSubtitle = ButterKnifeUtils.findRequiredViewAsType(source, R.id.movie_subtitle, "field 'movieSubtitle'", TextView.class);
    target.recyclerView = ButterKnifeUtils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    TopBlockView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields so that the null check above catches a repeat call.
    this.target = null;

    target.loadingView = null;
    target.movieLayout = null;
    target.movieImage = null;
    target.premiumIconView = null;
    target.movieTitle = null;
    target.movieSubtitle = null;
    target.recyclerView = null;
  }
}
