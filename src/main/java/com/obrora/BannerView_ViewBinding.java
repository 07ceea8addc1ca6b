/*
 * Links BannerView's banner field to the rounded image view found in the source view and clears it
 * again on unbind. Because unbind nulls its target first, a second unbind throws
 * IllegalStateException.
 */
package com.obrora;

import android.view.View;

import butterknife.Unbinder;

import com.makeramen.roundedimageview.RoundedImageView;
import com.toddnet.tv.R;

public class BannerView_ViewBinding implements Unbinder {
  private BannerView target;

  public BannerView_ViewBinding(BannerView target, View source) {
    this.target = target;

    target.banner = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.banner_rounded_image_view, "field 'banner'", RoundedImageView.class);
  }

  @Override
  public void unbind() {
    BannerView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.banner = null;
  }
}
