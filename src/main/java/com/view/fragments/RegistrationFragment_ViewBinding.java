/*
 * Fills RegistrationFragment's view fields from an inflated layout, on top of the fields its
 * parent binding fills, and clears them again on unbind. The constructor runs the parent binding
 * first and then its own lookups. unbind works in the reverse order: it nulls its own fields, then
 * calls the parent's unbind.
 */
package com.view.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.toddnet.tv.R;

import binding.ButterKnifeUtils;

public class RegistrationFragment_ViewBinding extends RegistrationFormFragment_ViewBinding {
  /**
   * Held until unbind; once it is null, the bindings count as cleared.
   */
  private RegistrationFragment target;

  public RegistrationFragment_ViewBinding(RegistrationFragment target, View source) {
    // The parent binding fills the fields declared on the form base before this class fills the
    // registration-specific ones.
    super(target, source);

    this.target = target;

    // Each lookup passes the view id, a description naming the target field, and the view class
    // the field expects.
    target.tele2layout = ButterKnifeUtils.findRequiredViewAsType(source, R.id.tele_2_layout, "field 'tele2layout'", LinearLayout.class);
    target.biteLayout = ButterKnifeUtils.findRequiredViewAsType(source, R.id.bite_layout, "field 'biteLayout'", LinearLayout.class);
    target.tvplayHomeLayout = ButterKnifeUtils.findRequiredViewAsType(source, R.id.tvplay_home_layout, "field 'tvplayHomeLayout'", LinearLayout.class);
    target.termsAndConditionsLink = ButterKnifeUtils.findRequiredViewAsType(source, R.id.terms_and_conditions_link, "field 'termsAndConditionsLink'", TextView.class);
    target.registrationContinueButton = ButterKnifeUtils.findRequiredViewAsType(source, R.id.create_account_button, "field 'registrationContinueButton'", Button.class);
    target.btnArrowFavourites = ButterKnifeUtils.findRequiredViewAsType(source, R.id.btn_arrow_favourites, "field 'btnArrowFavourites'", AppCompatImageView.class);
    target.titleFavourites = ButterKnifeUtils.findRequiredViewAsType(source, R.id.item_favourites_title, "field 'titleFavourites'", TextView.class);
    target.descriptionFavourites = ButterKnifeUtils.findRequiredViewAsType(source, R.id.description_favourites, "field 'descriptionFavourites'", TextView.class);
    target.btnArrowContinueWatching = ButterKnifeUtils.findRequiredViewAsType(source, R.id.btn_arrow_continue_watching, "field 'btnArrowContinueWatching'", AppCompatImageView.class);
    target.titleContinueWatching = ButterKnifeUtils.findRequiredViewAsType(source, R.id.item_continue_watching_title, "field 'titleContinueWatching'", TextView.class);
    target.descriptionContinueWatching = ButterKnifeUtils.findRequiredViewAsType(source, R.id.description_continue_watching, "field 'descriptionContinueWatching'", TextView.class);
  }

  @Override
  public void unbind() {
    // Copied into a local so the field can be nulled before the views are released.
    RegistrationFragment target = this.target;
    // A second call to unbind throws instead of passing silently, so a double release shows up at
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tele2layout = null;
    target.biteLayout = null;
    target.tvplayHomeLayout = null;
    target.termsAndConditionsLink = null;
    target.registrationContinueButton = null;
    target.btnArrowFavourites = null;
    target.titleFavourites = null;
    target.descriptionFavourites = null;
    target.btnArrowContinueWatching = null;
    target.titleContinueWatching = null;
    target.descriptionContinueWatching = null;

    // The parent's fields are cleared last, the mirror of the constructor, where they were bound
    // first.
    super.unbind();
  }
}
