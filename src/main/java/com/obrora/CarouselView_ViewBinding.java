/*
 * Links CarouselView's five view fields to views found by id in the source view. It routes clicks
 * on the see-more view to onSeeMoreClick through a debouncing listener. The see-more view is kept
 * so that unbind can remove that listener after clearing the target's fields. unbind nulls its
 * target first, so a second call throws IllegalStateException.
 */
package com.obrora;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.toddnet.tv.R;

public class CarouselView_ViewBinding implements Unbinder {
  private CarouselView target;

  /**
   * Holds the see-more view only so that unbind can remove its click listener.
   */
  private View seeMoreClickListener;

  public CarouselView_ViewBinding(final CarouselView target, View source) {
    this.target = target;

    target.titleLayout = butterknife.internal.Utils.findRequiredView(source, R.id.carousel_title_layout, "field 'titleLayout'");
    target.carouselDivider = butterknife.internal.Utils.findRequiredView(source, R.id.carousel_divider, "field 'carouselDivider'");
    target.titleTextView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.carousel_title, "field 'titleTextView'", TextView.class);
    View view;
    // One lookup serves both the seeMore field and the click binding. It is then cast to TextView.
    view = butterknife.internal.Utils.findRequiredView(source, R.id.carousel_see_more, "field 'seeMore' and method 'onSeeMoreClick'");
    target.seeMore = butterknife.internal.Utils.castView(view, R.id.carousel_see_more, "field 'seeMore'", TextView.class);
    seeMoreClickListener = view;
    // The debouncing listener drops clicks that arrive while an earlier click is still being
    // handled, so rapid taps open the list once.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSeeMoreClick();
      }
    });
    target.recyclerView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    CarouselView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleLayout = null;
    target.carouselDivider = null;
    target.titleTextView = null;
    target.seeMore = null;
    target.recyclerView = null;

    // Detaching the listener ensures later clicks no longer reach the unbound view.
    seeMoreClickListener.setOnClickListener(null);
    seeMoreClickListener = null;
  }
}
