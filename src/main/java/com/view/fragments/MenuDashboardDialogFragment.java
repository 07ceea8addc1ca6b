/*
 * Shows a full-screen dialog holding one menu-sized dashboard carousel. onAttach picks the mode
 * from the arguments: a serialized PublicDashboard, which onActivityCreated hands to a
 * fragment-scoped DashboardViewModel to load, or, when that is absent, a serialized element list
 * whose first element onCreateView turns into a carousel at once. A successful dashboard state
 * builds the carousel from the first returned element, a TRUE empty flag replaces the layout's
 * content with an empty-state view, and every state hides the spinner. D-pad up dismisses the
 * dialog.
 */
package com.view.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import app.helpers.LocaleUtils;
import app.helpers.ViewHolderHelper;
import app.viewmodel.DashboardViewModel;

import com.model.DashboardElement;
import com.model.PublicDashboard;
import com.toddnet.tv.R;
import com.obrora.CarouselView;
import com.obrora.EmptyStateLayout;

import events.DashboardState;

import java.util.List;

public class MenuDashboardDialogFragment extends DialogFragment {
  private Unbinder unbinder;

  @BindView(R.id.main_layout)
  LinearLayout mainLayout;

  @BindView(R.id.progress_bar)
  ProgressBar progressBar;

  private DashboardViewModel viewModel = null;

  private PublicDashboard dashboard;
  private String selectedTitle;
  private List<DashboardElement> elements;

  public MenuDashboardDialogFragment() {
  }

  /**
   * A usable element needs a carousel with content; the see-more link is hidden when the carousel
   * title contains the localized live-TV title or the tag matches HIDE_SHOW_MORE. Otherwise the
   * dashboard is requested again with the spinner shown, which does nothing in element-list mode
   * or before onActivityCreated sets the view model.
   */
  private void addCarousel(DashboardElement carouselLiveData) {
    if (carouselLiveData != null && carouselLiveData.getCarousel() != null
        && carouselLiveData.getCarousel().getContent() != null) {
      final CarouselView carousel = new CarouselView(getContext());
      carousel.setTitle("");
      carousel.setContentSize(carouselLiveData);
      carousel.setElements(carouselLiveData.getCarousel().getContent(), false);
      carousel.setDashboardElement(carouselLiveData);
      boolean hideShowMore = false;
      if (carouselLiveData.getCarouselTag() != null) {
        // Case is ignored, so a tag of hide_show_more also hides the link.
        hideShowMore = carouselLiveData.getCarouselTag().equalsIgnoreCase("HIDE_SHOW_MORE");
      }

      if (carouselLiveData.getCarousel().getTitle().contains(getString(R.string.title_live_tv)) || hideShowMore) {
        carousel.hideSeeMore();
      }
      mainLayout.addView(carousel);
    } else {
      if (viewModel != null && dashboard != null) {
        progressBar.setVisibility(View.VISIBLE);
        viewModel.loadDashboard(dashboard);
      }
    }
  }

  private void showEmptyState() {
    // Earlier carousels are removed so only the empty-state view remains.
    mainLayout.removeAllViews();
    RelativeLayout view = new EmptyStateLayout(getContext());
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    int top_part = getResources().getDimensionPixelSize(R.dimen.watchlist_empty_state_margin_top);
    int left_right = getResources().getDimensionPixelSize(R.dimen.watchlist_empty_state_margin_left_right);
    params.setMargins(left_right, top_part, left_right, 0);
    view.setLayoutParams(params);
    mainLayout.addView(view);
  }

  /**
   * Only the first element is shown, so the list must not be empty; its size is set to MENU before
   * addCarousel, whose carousel reads it.
   */
  private void showFirstElement(List<DashboardElement> dElements) {
    dElements.get(0).setContentSize(DashboardElement.ContentSize.MENU);
    addCarousel(dElements.get(0));
  }

  /**
   * Any state hides the spinner; only a success adds a carousel.
   */
  private void onDashboardStateChanged(DashboardState dashboardState) {
    progressBar.setVisibility(View.GONE);
    if (dashboardState instanceof DashboardState.DashboardSuccess) {
      List<DashboardElement> dElements =
          ((DashboardState.DashboardSuccess) dashboardState).getElements();
      showFirstElement(dElements);
      ViewHolderHelper.setupView(getContext(), mainLayout);
    }
  }

  private void onEmptyFlagChanged(Boolean empty) {
    progressBar.setVisibility(View.GONE);
    if (empty == Boolean.TRUE) {
      showEmptyState();
    }
  }

  /**
   * The dashboard goes under the key that onAttach reads back, so it must be Serializable; no
   * element list is put in.
   */
  public static MenuDashboardDialogFragment newInstance(PublicDashboard dashboard) {
    MenuDashboardDialogFragment fragment = new MenuDashboardDialogFragment();

    Bundle bundle = new Bundle();
    bundle.putSerializable("public_dashboard_extra", dashboard);
    fragment.setArguments(bundle);

    return fragment;
  }

  /**
   * Prefers the title listed for the current country code and falls back to the dashboard's own
   * title when there are no titles or none for that code.
   */
  private void resolveSelectedTitle() {
    selectedTitle = null;
    if (dashboard.getTitles() != null && dashboard.getTitles().size() > 0) {
      selectedTitle = dashboard.getTitles().get(LocaleUtils.getCurrentCountryCode());
    }

    if (selectedTitle == null) {
      selectedTitle = dashboard.getTitle();
    }
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);

    // Read here so both fields are set before onCreateView picks a mode; the element list is read
    // only when no dashboard was passed.
    Bundle args = getArguments();
    if (args != null) {
      dashboard = (PublicDashboard) args.getSerializable("public_dashboard_extra");
      if (dashboard == null) {
        elements = (List<DashboardElement>) args.getSerializable(
            "dashboard_elements_list_extra");
      }
    }
  }


  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.menu_dashboard_dialog, container, false);
    unbinder = ButterKnife.bind(this, view);

    if (dashboard != null) {
      resolveSelectedTitle();
    } else {
      // Runs after binding, so mainLayout exists; viewModel and dashboard are both null here, so
      // an unusable first element adds nothing and triggers no reload.
      showFirstElement(elements);
    }

    ViewHolderHelper.setupView(getContext(), mainLayout);

    ColorDrawable colorDrawableBackground = new ColorDrawable(
        getContext().getResources().getColor(R.color.black_blend_light));
    getDialog().getWindow().setBackgroundDrawable(colorDrawableBackground);
    getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
    getDialog().setContentView(R.layout.menu_channels_dialog);

    //Clear FLAG_BLUR_BEHIND
    Window window = getDialog().getWindow();
    WindowManager.LayoutParams layoutParams = window.getAttributes();
    // Clears only the blur bit and keeps the other window flags.
    layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
    window.setAttributes(layoutParams);

    getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT);
    getDialog().show();

    getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
      @Override
      public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
          dismiss();
        }
        // The key stays unconsumed, so default dialog handling still runs after dismissal.
        return false;
      }
    });

    return view;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    unbinder.unbind();
  }


  private final Observer<DashboardState> dashboardStateObserver =
      dashboardState -> onDashboardStateChanged(dashboardState);

  private final Observer<Boolean> emptyObserver = empty -> onEmptyFlagChanged(empty);

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // The view model is scoped to this fragment, and both observers are tied to its lifecycle.
    viewModel = ViewModelProviders.of(this).get(DashboardViewModel.class);
    viewModel.getDashboardState().observe(this, dashboardStateObserver);
    viewModel.getEmptyState().observe(this, emptyObserver);

    // Only the dashboard mode loads here; the element-list mode already built its carousel in
    // onCreateView.
    if (dashboard != null) {
      progressBar.setVisibility(View.VISIBLE);
      viewModel.loadDashboard(dashboard);
    }

  }
}
