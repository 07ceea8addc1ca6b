package com.obrora;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.toddnet.tv.R;

public class CarouselView_ViewBinding implements Unbinder {
  private CarouselView target;

  private View seeMoreClickListener;

  public CarouselView_ViewBinding(final CarouselView target, View source) {
    this.target = target;

    target.titleLayout = m1.c_2.c(source, R.id.carousel_title_layout, "field 'titleLayout'");
    target.carouselDivider = m1.c_2.c(source, R.id.carousel_divider, "field 'carouselDivider'");
    target.titleTextView = m1.c_2.d(source, R.id.carousel_title, "field 'titleTextView'", TextView.class);
    View view;
    view = m1.c_2.c(source, R.id.carousel_see_more, "field 'seeMore' and method 'onSeeMoreClick'");
    target.seeMore = m1.c_2.a(view, R.id.carousel_see_more, "field 'seeMore'", TextView.class);
    seeMoreClickListener = view;
    view.setOnClickListener(new m1.b_2() {
      @Override
      public void b(View p0) {
        target.onSeeMoreClick();
      }
    });
    target.recyclerView = m1.c_2.d(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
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

    seeMoreClickListener.setOnClickListener(null);
    seeMoreClickListener = null;
  }
}
