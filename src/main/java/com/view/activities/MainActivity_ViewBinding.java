/*
 * Binds the views of MainActivity's layout to its fields and clears them again. The constructor
 * looks up nine views by id under the given root view, each as a required view of the stated type,
 * and assigns them to the matching fields; unbind sets those same fields back to null.
 */
package com.view.activities;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import binding.ButterKnifeUtils;

import butterknife.Unbinder;

import com.dorreria.GridDrawerLayout;
import com.obrora.CustomHorizontalGridView;
import com.toddnet.tv.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // Each lookup passes a description naming the field it fills, next to the id and the expected
    // view class.
    target.navigationDrawer = ButterKnifeUtils.findRequiredViewAsType(source, R.id.navigation_drawer, "field 'navigationDrawer'", RelativeLayout.class);
    target.menuRecyclerView = ButterKnifeUtils.findRequiredViewAsType(source, R.id.menu_recycler_view, "field 'menuRecyclerView'", CustomHorizontalGridView.class);
    target.menuBlackLine = ButterKnifeUtils.findRequiredViewAsType(source, R.id.menu_black_line_layout, "field 'menuBlackLine'", RelativeLayout.class);
    target.menuDashboardTitle = ButterKnifeUtils.findRequiredViewAsType(source, R.id.menu_dashboard_title, "field 'menuDashboardTitle'", TextView.class);
    target.menuDashboardLogo = ButterKnifeUtils.findRequiredViewAsType(source, R.id.menu_dashboard_logo, "field 'menuDashboardLogo'", ImageView.class);
    target.backButtonMenu = ButterKnifeUtils.findRequiredViewAsType(source, R.id.back_button_menu, "field 'backButtonMenu'", TextView.class);
    target.backButtonMenuIcon = ButterKnifeUtils.findRequiredViewAsType(source, R.id.back_button_menu_icon, "field 'backButtonMenuIcon'", ImageView.class);
    target.drawerLayout = ButterKnifeUtils.findRequiredViewAsType(source, R.id.drawerLayout, "field 'drawerLayout'", GridDrawerLayout.class);
    target.contentLayout = ButterKnifeUtils.findRequiredViewAsType(source, R.id.content_container, "field 'contentLayout'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind throws, since the target is cleared below on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.navigationDrawer = null;
    target.menuRecyclerView = null;
    target.menuBlackLine = null;
    target.menuDashboardTitle = null;
    target.menuDashboardLogo = null;
    target.backButtonMenu = null;
    target.backButtonMenuIcon = null;
    target.drawerLayout = null;
    target.contentLayout = null;
  }
}
