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
  private String selectedId;
  private List<DashboardElement> elements;

  public MenuDashboardDialogFragment() {
  }

  private void addCarousel(DashboardElement carouselLiveData) {
    if (carouselLiveData != null && carouselLiveData.getCarousel() != null
        && carouselLiveData.getCarousel().getItems() != null) {
      final CarouselView carousel = new CarouselView(D());
      carousel.setTitle("");
      carousel.setContentSize(carouselLiveData);
      carousel.setItems(carouselLiveData.getCarousel().getItems(), false);
      carousel.setDashboardElement(carouselLiveData);
      boolean hideShowMore = false;
      if (carouselLiveData.getDisplayOption() != null) {
        hideShowMore = carouselLiveData.getDisplayOption().equalsIgnoreCase("HIDE_SHOW_MORE");
      }

      if (carouselLiveData.getCarousel().getTitle().contains(d0(R.string.title_live_tv)) || hideShowMore) {
        carousel.hideShowMore();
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
    mainLayout.removeAllViews();
    RelativeLayout view = new EmptyStateLayout(D());
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    int top_part = X().getDimensionPixelSize(R.dimen.watchlist_empty_state_margin_top);
    int left_right = X().getDimensionPixelSize(R.dimen.watchlist_empty_state_margin_left_right);
    params.setMargins(left_right, top_part, left_right, 0);
    view.setLayoutParams(params);
    mainLayout.addView(view);
  }

  private void showFirstElement(List<DashboardElement> dElements) {
    dElements.get(0).setContentSize(DashboardElement.ContentSize.MENU);
    addCarousel(dElements.get(0));
  }

  private void onDashboardStateChanged(DashboardState dashboardState) {
    progressBar.setVisibility(View.GONE);
    if (dashboardState instanceof DashboardState.DashboardSuccess) {
      List<DashboardElement> dElements =
          ((DashboardState.DashboardSuccess) dashboardState).getElements();
      showFirstElement(dElements);
      ViewHolderHelper.setupView(D(), mainLayout);
    }
  }

  private void onEmptyFlagChanged(Boolean empty) {
    progressBar.setVisibility(View.GONE);
    if (empty == Boolean.TRUE) {
      showEmptyState();
    }
  }

  public static MenuDashboardDialogFragment newInstance(PublicDashboard dashboard) {
    MenuDashboardDialogFragment fragment = new MenuDashboardDialogFragment();

    Bundle bundle = new Bundle();
    bundle.putSerializable("public_dashboard_extra", dashboard);
    fragment.L1(bundle);

    return fragment;
  }

  private void resolveSelectedId() {
    selectedId = null;
    if (dashboard.getTitles() != null && dashboard.getTitles().size() > 0) {
      selectedId = dashboard.getTitles().get(LocaleUtils.getCurrentCountryCode());
    }

    if (selectedId == null) {
      selectedId = dashboard.getTitle();
    }
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);

    Bundle args = B();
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
      resolveSelectedId();
    } else {
      showFirstElement(elements);
    }

    ViewHolderHelper.setupView(D(), mainLayout);

    ColorDrawable colorDrawableBackground = new ColorDrawable(
        D().getResources().getColor(R.color.black_blend_light));
    b2().getWindow().setBackgroundDrawable(colorDrawableBackground);
    b2().requestWindowFeature(Window.FEATURE_NO_TITLE);
    b2().setContentView(R.layout.menu_channels_dialog);

    //Clear FLAG_BLUR_BEHIND
    Window window = b2().getWindow();
    WindowManager.LayoutParams layoutParams = window.getAttributes();
    layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
    window.setAttributes(layoutParams);

    b2().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT);
    b2().show();

    b2().setOnKeyListener(new DialogInterface.OnKeyListener() {
      @Override
      public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
          Z1();
        }
        return false;
      }
    });

    return view;
  }

  @Override
  public void K0() {
    super.K0();
    unbinder.unbind();
  }


  private final Observer<DashboardState> dashboardStateObserver =
      dashboardState -> onDashboardStateChanged(dashboardState);

  private final Observer<Boolean> emptyObserver = empty -> onEmptyFlagChanged(empty);

  @Override
  public void x0(Bundle savedInstanceState) {
    super.x0(savedInstanceState);

    viewModel = ViewModelProviders.of(this).get(DashboardViewModel.class);
    viewModel.getDashboardState().g(this, dashboardStateObserver);
    viewModel.getEmptyState().g(this, emptyObserver);

    if (dashboard != null) {
      progressBar.setVisibility(View.VISIBLE);
      viewModel.loadDashboard(dashboard);
    }

  }
}
