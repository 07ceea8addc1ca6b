package com.view.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.app.m_2;
import androidx.leanback.widget.d_2;
import androidx.leanback.widget.g1_2;
import androidx.leanback.widget.s0_2;
import androidx.leanback.widget.t0_2;
import androidx.leanback.widget.w1_2;
import androidx.leanback.widget.x0_2;
import androidx.loader.app.a_2;

import api.ApiClient;

import bus.AppComponent;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.model.AssetVod;
import com.model.Carousel;
import com.model.CarouselElement;
import com.model.DashboardElement;
import com.model.VodAssetsUrl;
import com.model.epg.ChannelSchedule;
import com.model.epg.PlayableItem;
import com.network.responses.SearchedEpgResponse;
import com.toddnet.tv.R;
import com.view.activities.MainActivity;

import app.helpers.AppLog;
import app.helpers.DialogHelper;
import app.helpers.LocaleUtils;
import app.helpers.UserSession;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.tv.presenters.CardPresenter;

import retrofit2.r_2;

import service.ApiService;

public class CarouselGridFragment extends m_2 implements s0_2, a_2.a_3<List<CarouselElement>>, t0_2 {
    private DashboardElement dashboardElement;
    private boolean isVodCategory;
    private DashboardElement.ContentSize contentSize;
    private ArrayList<CarouselElement> carouselElements;
    private ArrayList<AssetVod> assetVods;
    private d_2 adapter;
    private Unbinder unbinder;
    private int page = 0;
    private boolean isSearch = false;
    private boolean isDestroyed = false;
    private boolean reachedEnd = false;

    ApiClient retrofit;
    UserSession configStore;

    public static CarouselGridFragment newCarouselInstance(ArrayList<CarouselElement> carouselElements, DashboardElement dashboardElement) {
        CarouselGridFragment carouselFragment = new CarouselGridFragment();
        Bundle args = new Bundle();
        args.putSerializable("carousel_elements_extra", carouselElements);
        args.putSerializable("dashboard_element_extra", dashboardElement);
        carouselFragment.L1(args);
        return carouselFragment;
    }

    public static CarouselGridFragment newSearchInstance(List<AssetVod> assetVods) {
        CarouselGridFragment carouselFragment = new CarouselGridFragment();
        Bundle args = new Bundle();
        args.putSerializable("SEARCH_ASSET_VODS_EXTRA", (Serializable) assetVods);
        carouselFragment.L1(args);
        return carouselFragment;
    }

    @Override
    public void A0(Context context) {
        super.A0(context);
        AppComponent.getInstance().inject(this);
    }

    @Override
    public void D0(Bundle savedInstanceState) {
        super.D0(savedInstanceState);

        Bundle args = B();
        assetVods = new ArrayList<>();

        if (args != null && args.containsKey("carousel_elements_extra")) {
            carouselElements = (ArrayList<CarouselElement>) args.getSerializable("carousel_elements_extra");
            contentSize = carouselElements.get(0).getContentSize();
            dashboardElement = (DashboardElement) args.getSerializable("dashboard_element_extra");
        }

        if (args != null && args.containsKey("SEARCH_ASSET_VODS_EXTRA")) {
            assetVods = (ArrayList<AssetVod>) args.getSerializable("SEARCH_ASSET_VODS_EXTRA");
            isSearch = true;
            contentSize = DashboardElement.ContentSize.LARGE;
        }

        isVodCategory = dashboardElement != null
                && dashboardElement.getCarousel().getContent().get(0).getType() == CarouselElement.Type.VOD_CATEGORY;
        a_2.b(this).c(0, null, this);
    }

    @Override
    public View H0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        unbinder = ButterKnife.c(this, container);
        w1_2 gridPresenter = new w1_2();
        gridPresenter.x(calculateColumns(contentSize, container));
        t2(gridPresenter);
        return super.H0(inflater, container, savedInstanceState);
    }

    @Override
    public void K0() {
        isDestroyed = true;
        super.K0();
        unbinder.a();
    }

    @Override
    public void n(x0_2.a_2 itemViewHolder, Object item, g1_2.b_2 rowViewHolder, androidx.leanback.widget.d1_2 row) {
        if (item instanceof AssetVod) {
            String visibilityRights;
            if (((AssetVod) item).getCarouselElement() == null) {
                visibilityRights = "";
            } else {
                visibilityRights = ((AssetVod) item).getCarouselElement().getVisibilityRights();
            }
            if (visibilityRights != null && (visibilityRights.equalsIgnoreCase("preview"))) {
                DialogHelper.showDialog(w(), false,
                        R.string.dialog_premium_content_title,
                        R.string.dialog_premium_content_subtitle,
                        R.string.dialog_premium_content_button_ok,
                        CarouselGridFragment::dismissDialog);
            } else {
                ((MainActivity) D()).openDetails(null, ((AssetVod) item).getCarouselElement());
            }
        }
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    @Override
    public y0.a_2<List<CarouselElement>> o(int id, Bundle args) {
        if (isVodCategory) {
            loadVodPage();
        } else if (isSearch) {
            loadSearchPage();
        } else {
            loadCarouselPage();
        }
        return new y0.a_2<>(D());
    }

    @Override
    public void e(y0.a_2<List<CarouselElement>> loader, List<CarouselElement> data) {
    }

    @Override
    public void g(y0.a_2<List<CarouselElement>> loader) {
    }

    private int calculateColumns(DashboardElement.ContentSize contentSize, ViewGroup container) {
        CardPresenter gridPresenter = new CardPresenter(D());
        final int sidePaddings = 20;
        int cardItemStartEndPadding = sidePaddings + gridPresenter.mainImageWidthFor(
                contentSize);

        return Math.abs(container.getWidth() / cardItemStartEndPadding);
    }

    @Override
    public void Y0() {
        super.Y0();
        if (w() != null) {
            ((MainActivity) w()).onFragmentChanged("VerticalGridFragment");
        }
        i0().requestFocus();
    }

    private void loadCarouselPage() {
        if (isDestroyed) {
            return;
        }
        page++;
        retrofit.create(ApiService.class)
            .getCarousel(dashboardElement.getUrl() + "&page=" + page + "&size=20&detailed=true")
            .h0(new retrofit2.d_2<Carousel>() {
                @Override
                public void a(retrofit2.b_2<Carousel> call, r_2<Carousel> response) {
                    if (response.a() != null) {
                        List<CarouselElement> carouselElements = response.a().getContent();
                        if (carouselElements.size() > 0) {
                            for (CarouselElement carouselElement : carouselElements) {
                                AssetVod assetVod = new AssetVod(carouselElement);
                                assetVod.setContentSize(contentSize);
                                assetVods.add(assetVod);
                                adapter.r(assetVod);
                            }

                            if (response.a().getContent().size() % 20 != 0) {
                                reachedEnd = true;
                            }
                        }

                    }
                }

                @Override
                public void b(retrofit2.b_2<Carousel> call, Throwable t) {
                    AppLog.logException("VerticalGridFragment", "Could NOT get Carousel Elements.", t);
                }
            });
    }

    private int getTenantId() {
        if (configStore.getTenant() != null) {
            return configStore.getTenant().getId();
        } else {
            return LocaleUtils.getTenantId(D());
        }
    }

    private void loadEpgSearchPage() {
        if (isDestroyed) {
            return;
        }
        page++;

        String epgSearchMoreUrl = assetVods.get(0).getSearchMoreUrl();
        epgSearchMoreUrl = epgSearchMoreUrl.replace("page=0", "page=" + page);
        int tenantId = getTenantId();

        final String searchMoreUrl = epgSearchMoreUrl;
        retrofit.create(ApiService.class)
            .getSearchedEpg(epgSearchMoreUrl)
            .h0(new retrofit2.d_2<SearchedEpgResponse>() {
                @Override
                public void a(retrofit2.b_2<SearchedEpgResponse> call, r_2<SearchedEpgResponse> response) {
                    if (response.a() != null) {
                        List<ChannelSchedule> channelSchedules = response.a().getContent();
                        if (channelSchedules != null && channelSchedules.size() > 0) {
                            for (PlayableItem playableItem : channelSchedules) {
                                playableItem.setDetailUrl("sb/epg/" + playableItem.getId() + "?tenantId=" + tenantId + "&deviceType=STB&mdwVer=3.0");
                                AssetVod assetVod = new AssetVod(playableItem);
                                assetVod.setSearchMoreUrl(searchMoreUrl);
                                assetVods.add(assetVod);
                                adapter.r(assetVod);
                            }

                            if (response.a().getContent().size() % 20 != 0) {
                                reachedEnd = true;
                            }
                        }
                    }
                }

                @Override
                public void b(retrofit2.b_2<SearchedEpgResponse> call, Throwable t) {

                }
            });
    }

    private void loadSearchPage() {
        String detailUrl = assetVods.get(0).getDetailURL();
        if (detailUrl.contains("sb/epg/")) {
            loadEpgSearchPage();
        } else {
            loadVodUrlPage();
        }
    }

    private void loadVodUrlPage() {
        if (isDestroyed) {
            return;
        }
        page++;

        String searchMoreUrl = assetVods.get(0).getSearchMoreUrl();
        searchMoreUrl = searchMoreUrl.replace("page=0", "page=" + page);

        retrofit.create(ApiService.class)
            .getVodAssets(ApiClient.formatUrl(searchMoreUrl))
            .h0(new retrofit2.d_2<VodAssetsUrl>() {
                @Override
                public void a(retrofit2.b_2<VodAssetsUrl> call, r_2<VodAssetsUrl> response) {
                    if (response.a() != null && response.a().getContent() != null && response.a().getContent().size() > 0) {
                        for (AssetVod assetVod : response.a().getContent()) {
                           assetVod.resetCarouselElement(assetVod);
                            assetVod.setContentSize(contentSize);
                            assetVods.add(assetVod);
                            adapter.r(assetVod);
                        }

                        if (response.a().getContent().size() % 20 != 0) {
                            reachedEnd = true;
                        }
                    }
                }

                @Override
                public void b(retrofit2.b_2<VodAssetsUrl> call, Throwable t) {
                    AppLog.logException("VerticalGridFragment", "Could NOT get Carousel Elements.", t);
                }
            });
    }

    private void loadVodPage() {
        if (isDestroyed) {
            return;
        }
        page++;

        retrofit.create(ApiService.class)
            .getVodAssets(ApiClient.formatUrl(carouselElements.get(0).getVodAssetsUrl() + "&page=" + page + "&size=20&deviceType=STB"))
            .h0(new retrofit2.d_2<VodAssetsUrl>() {
                @Override
                public void a(retrofit2.b_2<VodAssetsUrl> call, r_2<VodAssetsUrl> response) {
                    if (response.a() != null && response.a().getContent() != null && response.a().getContent().size() > 0) {
                        for (AssetVod assetVod : response.a().getContent()) {
                            assetVod.resetCarouselElement(assetVod);
                            assetVod.setContentSize(contentSize);
                            assetVods.add(assetVod);
                            adapter.r(assetVod);
                        }

                        if (response.a().getContent().size() % 20 != 0) {
                            reachedEnd = true;
                        }
                    }
                }

                @Override
                public void b(retrofit2.b_2<VodAssetsUrl> call, Throwable t) {
                    AppLog.logException("VerticalGridFragment", "Could NOT get Carousel Elements.", t);
                }
            });
    }

    @Override
    public void c1(View view, Bundle view_state) {
        super.c1(view, view_state);

        CardPresenter cardPresenter = new CardPresenter(D());

        adapter = new d_2(cardPresenter);

        if (assetVods.size() > 0) {
            adapter.s(0, assetVods);
        } else {
            for (CarouselElement carouselElement : carouselElements) {
                AssetVod assetVod = new AssetVod(carouselElement);
                assetVod.setContentSize(carouselElement.getContentSize());
                assetVods.add(assetVod);
                adapter.r(assetVod);
            }
        }

        r2(adapter);
        u2(this);
        v2(this);
    }

    @Override
    public void h(x0_2.a_2 itemViewHolder, Object item, g1_2.b_2 rowViewHolder, androidx.leanback.widget.d1_2 row) {
        if (reachedEnd) {
            return;
        }
        if (item instanceof AssetVod) {
            int i = adapter.u(item);
            if (adapter.o() - i < 20) {
                if (isVodCategory) {
                    loadVodPage();
                } else if (isSearch) {
                    loadSearchPage();
                } else {
                    loadCarouselPage();
                }
            }
        }
    }

    @Override
    public void b1() {
        isDestroyed = true;
        super.b1();
    }
}
