/*
 * Shows the first element of a carousel as a large banner with a title, a subtitle and a premium
 * marker, and lists the remaining elements in a horizontal RecyclerView. setMovies fills both
 * parts, and setDashboardElement supplies the URL that later pages come from. Scrolling near the
 * end of the list sets loading and calls loadNextPage. That method appends the next page, or sets
 * endReached on an empty page so that no further requests are made.
 */
package com.obrora;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import api.ApiClient;

import app.config.ApiUrls;

import app.tv.ui.MainCarousel;

import bus.AppComponent;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.model.AssetVod;
import com.model.Carousel;
import com.model.CarouselElement;
import com.model.DashboardElement;
import com.toddnet.tv.R;
import com.view.activities.MainActivity;
import com.view.fragments.OpenVideoFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import service.ApiService;

import app.helpers.DisplayUtils;
import app.helpers.ImageLoader;
import app.helpers.LocaleUtils;
import app.helpers.UserSession;

public class TopBlockView extends LinearLayout {

  @Inject
  ApiClient apiClient;
  @Inject
  UserSession session;

  @BindView(R.id.main_movie_container)
  View movieLayout;

  @BindView(R.id.movie_image)
  ImageView movieImage;

  @BindView(R.id.premium_icon)
  View premiumIconView;

  @BindView(R.id.movie_title)
  TextView movieTitle;

  @BindView(R.id.movie_subtitle)
  TextView movieSubtitle;

  @BindView(R.id.recycler_view)
  RecyclerView recyclerView;

  @BindView(R.id.loading_view)
  View loadingView;

  private MainCarousel carouselAdapter;

  private CarouselElement currentMovie;
  private List<CarouselElement> movies;
  private DashboardElement dashboardElement;

  /**
   * page counts the pages fetched; loading blocks overlapping requests, and endReached stops
   * paging after an empty page.
   */
  private int page;
  private boolean endReached;
  private boolean loading;


  public TopBlockView(Context context) {
    super(context);
    initView();
  }

  /**
   * page is incremented before the request, so the first call asks for page 1, and the results are
   * appended to the adapter.
   */
  private void loadNextPage() {

    if (dashboardElement != null) {
      page++;
      apiClient.create(ApiService.class).
          getCarouselPage(dashboardElement.getDetailsUrl() + "&page=" + page + "&size=10&detailed=true")
          .enqueue(new Callback<Carousel>() {
            @Override
            public void onResponse(Call<Carousel> call, Response<Carousel> response) {
              if (response.body() != null) {
                List<CarouselElement> content = response.body().getContent();
                if (content.size() > 0) {
                  carouselAdapter.addItems(content);
                } else {
                  endReached = true;
                }
              }
              // Cleared after every response, with or without a body, so the scroll listener can
              // start the next request.
              loading = false;
            }

            @Override
            public void onFailure(Call<Carousel> call, Throwable t) {
              loading = false;
            }
          });
    }
  }

  private void initView() {
    inflate(getContext(), R.layout.top_block_view, this);
    ButterKnife.bind(this);
    // Injection must run before session is read on the next line.
    AppComponent.getInstance().inject(this);
    if (session.getRegion() != null) {
      session.getRegion().getId();
    } else {
      LocaleUtils.getCountryIndex(getContext());
    }

    LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
    recyclerView.setLayoutManager(layoutManager);
    carouselAdapter = new MainCarousel(getContext());
    recyclerView.setAdapter(carouselAdapter);

    movieImage.setOnClickListener(this::openMovie);

    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (!loading && !endReached) {
          int visibleItemCount = layoutManager.getChildCount();
          // The +1 shifts the modulo test below. With 9 items the total is 10; if the first
          // visible position is 3 with 3 children, then 3+3+5=11 >= 10 and 10 % 5 == 0, so a page
          // is requested.
          int totalItemCount = layoutManager.getItemCount() + 1;
          int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
          if (firstVisibleItemPosition + visibleItemCount + 5 >= totalItemCount) {
            if (totalItemCount % 5 == 0) {

              loading = true;
              loadNextPage();
            }
          }
        }
      }
    });
  }

  private void openMovie(View view) {
    // Opens the banner's element. setMovies must have been called and the context must be a
    // MainActivity, or this throws.
    OpenVideoFragment fragment = OpenVideoFragment.newInstanceFromCarousel(movies.get(0));
    ((MainActivity) getContext()).showContentFragment(fragment, "OpenVideoFragment");
  }

  @Override
  protected void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);

  }

  public void setBannerImage(String imagePath) {

    // The banner is requested at the full screen width, and loadingView is passed to the loader
    // along with the image path.
    int width = DisplayUtils.getScreenWidth();

    ImageLoader.loadImageByWidthInto(ApiUrls.apiBaseUrl + imagePath, width, loadingView)
        .into(movieImage);
  }

  public void setDashboardElement(DashboardElement dashboardElement) {
    this.dashboardElement = dashboardElement;
    carouselAdapter.setDashboardElement(dashboardElement);
  }

  public void setMovieBottomList(List<CarouselElement> movies) {
    carouselAdapter.setItems(movies);
  }

  public void setMovieImage(String imagePath) {

    // Unlike setBannerImage, this requests a fixed 400 by 225 image.
    ImageLoader.loadImageInto(ApiUrls.apiBaseUrl + imagePath, 400, 225, loadingView)
        .into(movieImage);

  }

  public void setMovieTitle(CarouselElement movie) {
    // Titles and subtitles are looked up in their per-country maps by the current country code.
    // Each falls back to the single title or alternative subtitle when its map is null, empty or
    // has no entry for that code.
    String title = null;

    Map<String, String> movieTitles = movie.getTitles();
    if (movieTitles != null && movie.getTitles().size() > 0) {
      title = movie.getTitles().get(LocaleUtils.getCurrentCountryCode());
    }

    String subtitle = null;
    if (movie.getSubTitlesAlt() != null && movie.getSubTitlesAlt().size() > 0) {
      subtitle = movie.getSubTitlesAlt().get(LocaleUtils.getCurrentCountryCode());
    }

    if (title == null) title = movie.getTitle();

    if (subtitle == null) subtitle = movie.getSubTitleAlt();

    movieTitle.setText(title);
    movieSubtitle.setText(subtitle);
  }

  public void setMovies(List<CarouselElement> movies) {
    // The list must hold at least one element: the first becomes the banner and the rest go to the
    // carousel.
    this.movies = movies;
    currentMovie = movies.get(0);

    // Uses the image stored under the Splash Large Banner key when there is one; otherwise it uses
    // the generic image URL with MATRIX scaling.
    if (currentMovie.getImageUrls() != null
        && currentMovie.getImageUrls().size() > 0
        && currentMovie.getImageUrls().get("Splash Large Banner") != null) {
      setBannerImage(currentMovie.getImageUrls().get("Splash Large Banner"));
    } else {
      movieImage.setScaleType(ImageView.ScaleType.MATRIX);
      setBannerImage(currentMovie.getImageUrl());
    }

    setMovieTitle(currentMovie);

    // The premium marker shows only when the element is not playable and has no content URL.
    boolean premiumIconVisible =
        currentMovie.getPlayStatus() != AssetVod.PlayStatus.OK
            && currentMovie.getContentUrl() == null;
    premiumIconView.setVisibility(premiumIconVisible ? View.VISIBLE : View.GONE);
    // Works on a copy, so removing the banner element leaves the caller's list unchanged.
    List<CarouselElement> bottomList = new ArrayList<>(movies);
    bottomList.remove(0);
    setMovieBottomList(bottomList);
  }
}
