/*
 * Shows a full-screen grid of carousel elements for one dashboard entry and loads more pages as
 * the user scrolls. onCreateView reads the DashboardElement argument and builds the grid and
 * adapter in setupRecyclerView. populateElements then fills the grid from the dashboard's embedded
 * carousel, or, when exactly one category or series is present, from that entry's asset list. A
 * scroll listener calls loadNextPage, which picks one of three request shapes from selectedElement
 * and the dashboard URL and appends the results to the adapter. isLoading, isLastPage and page are
 * shared between the scroll listener and the network callbacks, and onDestroyView resets them.
 */
package com.view.fragments;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.model.AssetVod;
import com.model.Carousel;
import com.model.CarouselElement;
import com.model.DashboardElement;
import com.model.SearchedVideoContentInfo;
import com.model.VodAssetsUrl;
import com.toddnet.tv.R;
import com.view.activities.MainActivity;

import api.ApiClient;

import app.helpers.AppLog;
import app.helpers.UserSession;

import app.tv.ui.CarouselAdapter;
import app.tv.ui.LargeMovieListAdapter;
import app.tv.ui.MovieListAdapter;

import bus.AppComponent;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import service.ApiService;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class MovieListFragment extends BaseFragment {

	/**
	 * Bundle keys for the arguments; newInstance writes only the title and dashboard element,
	 * while onCreateView also reads a serialized element list under the carousel key.
	 */
	private static final String MOVIE_LIST_TITLE_EXTRA_KEY = "movie_list_title_extra";
	private static final String CAROUSEL_ELEMENTS_EXTRA_KEY = "carousel_elements_extra";
	private static final String DASHBOARD_ELEMENT_EXTRA_KEY = "dashboard_element_extra";

	/**
	 * Filled by AppComponent in onAttach, so these are usable from onCreateView onwards.
	 */
	@Inject ApiClient apiClient;
	@Inject UserSession userSession;

	/**
	 * Bound by ButterKnife in onCreateView and cleared again through the unbinder in
	 * onDestroyView.
	 */
	@BindView(R.id.fragment_movie_list_recycler_view) RecyclerView recyclerView;

	private Unbinder unbinder;
	/**
	 * Created in setupRecyclerView; every load path calls setItems or addItems on it, so it must
	 * exist before any request is started.
	 */
	private CarouselAdapter adapter;
	/**
	 * Read from the arguments in onCreateView; its URL picks the paging request and its content
	 * size picks the adapter type.
	 */
	private DashboardElement dashboardElement;
	/**
	 * Replaced on every updateSpanCount call; the scroll listener reads this field on each scroll,
	 * so it always measures the manager currently installed.
	 */
	private GridLayoutManager gridLayoutManager;
	/**
	 * True while a page request is in flight, which keeps the scroll listener from starting a
	 * second one.
	 */
	private boolean isLoading;
	/**
	 * Set when a page comes back empty, and from then on scroll-triggered loads stop until the
	 * view is destroyed.
	 */
	private boolean isLastPage;
	/**
	 * Number of the last page requested; loadNextPage increments it before building the URL, so
	 * the first scroll load asks for page 1.
	 */
	private int page;
	/**
	 * Set only when populateElements finds exactly one category or series; while it is non-null,
	 * loadNextPage pages that entry's assets instead of the dashboard URL.
	 */
	private CarouselElement selectedElement;

	/**
	 * Builds a fresh one-column GridLayoutManager and sets its span count: five in landscape, four
	 * in portrait on tablets and two on other portrait devices; any other orientation value keeps
	 * one column. The caller must still install the manager on the RecyclerView.
	 */
	private void updateSpanCount(final int orientation) {

		gridLayoutManager = new GridLayoutManager(getActivity(), 1);
		switch (orientation) {

			case Configuration.ORIENTATION_LANDSCAPE:

				getResources().getBoolean(R.bool.isTablet);
				gridLayoutManager.setSpanCount(5);

				break;

			case Configuration.ORIENTATION_PORTRAIT:

				gridLayoutManager.setSpanCount(getResources().getBoolean(R.bool.isTablet) ? 4 : 2);
		}
	}

	/**
	 * Branch order matters: a selected category or series pages its asset list; otherwise a
	 * dashboard URL without "videoContent" pages a carousel, and one containing it pages a
	 * video-content search. With neither selectedElement nor dashboardElement set, no request is
	 * made. Each branch sets isLoading and increments page before its call.
	 */
	private void loadNextPage() {

		if(selectedElement != null) {

			isLoading = true;
			page++;
			// Asks for ten items per page; the scroll listener only loads when the item count is a
			// multiple of ten, so a shorter page also ends scroll loading.
			Call<VodAssetsUrl> call = apiClient.createService(ApiService.class).getVodAssets(ApiClient.buildUrl(selectedElement.getContentUrl() + "&page=" + page + "&size=10&detailed=true&visibilityRights=PREVIEW"));
			call.enqueue(new Callback<VodAssetsUrl>() {

				@Override
				public void onResponse(Call<VodAssetsUrl> call, Response<VodAssetsUrl> response) {

					if(response.body() != null) {

						// Each asset is turned into a VOD_ASSET carousel element, so the adapter
						// gets the same item type as on the other branches.
						List<AssetVod> elements = response.body().getContent();
						if(elements.size() > 0) {

							List<CarouselElement> carouselElements = new ArrayList<>();

							for(AssetVod element : elements) {

								CarouselElement carouselElement = new CarouselElement();
								carouselElement.setTitle(element.getMetadata().getTitle());
								carouselElement.setDescription(element.getMetadata().getDescription());
								carouselElement.setImages(element.getImages());
								carouselElement.setType(CarouselElement.Type.VOD_ASSET);
								// A present auth token selects the signed-in asset path; without
								// one the public path is used.
								if(userSession.getAuthToken() != null) {
									carouselElement.setAssetUrl("/sb/asset/" + element.getId());
								} else {
									carouselElement.setAssetUrl("/sb/public/asset/" + element.getId());
								}
								// Locked when the asset cannot be played here: play status other
								// than OK, no movie, or a movie without a content URL.
								carouselElement.setLocked(element.getPlayStatus() != AssetVod.PlayStatus.OK || element.getMovie() == null || element.getMovie().getContentUrl() == null);
								carouselElements.add(carouselElement);
							}

							adapter.addItems(carouselElements);
						} else {
							// An empty page marks the end, so later scrolls do not request again.
							isLastPage = true;
						}
						isLoading = false;
					}
				}

				@Override
				public void onFailure(Call<VodAssetsUrl> call, Throwable t) {

					isLoading = false;
					AppLog.logException("MovieListFragment", "Could NOT get Asset Url.", t);
				}
			});
		} else if(dashboardElement != null && !dashboardElement.getUrl().contains("videoContent")) {

			isLoading = true;
			page++;
			Call<Carousel> call = apiClient.createService(ApiService.class).getCarousel(dashboardElement.getUrl() + "&page=" + page + "&size=10&detailed=true&visibilityRights=PREVIEW");
			call.enqueue(new Callback<Carousel>() {

				@Override
				public void onResponse(Call<Carousel> call, Response<Carousel> response) {

					if(response.body() != null) {

						List<CarouselElement> elements = response.body().getContent();
						if(elements.size() > 0) {

							adapter.addItems(elements);
						} else {
							isLastPage = true;
						}
						isLoading = false;
					}
				}

				@Override
				public void onFailure(Call<Carousel> call, Throwable t) {

					isLoading = false;
					AppLog.logException("MovieListFragment", "Could NOT get Carousel Elements.", t);
				}
			});
		} else if(dashboardElement != null && dashboardElement.getUrl().contains("videoContent")) {

			isLoading = true;
			// page is incremented before the URL is built; with page at 0, a URL ending in
			// "page=0" is requested as "page=1".
			page++;
			// Drops the last character of the URL and appends the page number
			final String url = String.format("%s%d", dashboardElement.getUrl().substring(0, dashboardElement.getUrl().length() - 1), page);
			Call<SearchedVideoContentInfo> call = apiClient
					 .createService(ApiService.class)
					 .getVideoContent(url);
			call.enqueue(new Callback<SearchedVideoContentInfo>() {

				@Override
				public void onResponse(Call<SearchedVideoContentInfo> call, Response<SearchedVideoContentInfo> response) {

					if(response.body() != null) {

						List<CarouselElement> elements = response.body().getContent();
						for(CarouselElement element : elements) {

							String assetUrl;
							// Series results get a tvSeries path and are forced to play status OK,
							// while all other results get an asset path; both add tenant, device
							// type and middleware version parameters and use the public path when
							// there is no auth token.
							if(url.contains("TV_SERIES")) {
								if(userSession.getAuthToken() != null) {
									assetUrl = "/sb/tvSeries/" + element.getId() + "?tenantId=" + userSession.getTenantId() + "&deviceType=STB&mdwVer=3.0";
								} else {
									assetUrl = "/sb/public/tvSeries/" + element.getId() + "?tenantId=" + userSession.getTenantId() + "&deviceType=STB&mdwVer=3.0";
								}
								element.setPlayStatus(AssetVod.PlayStatus.OK);
							} else {
								if(userSession.getAuthToken() != null) {
									assetUrl = "/sb/asset/" + element.getId() + "?tenantId=" + userSession.getTenantId() + "&deviceType=STB&mdwVer=3.0";
								} else {
									assetUrl = "/sb/public/asset/" + element.getId() + "?tenantId=" + userSession.getTenantId() + "&deviceType=STB&mdwVer=3.0";
								}
							}
							element.setAssetUrl(assetUrl);
						}

						if(elements.size() > 0) {

							List<CarouselElement> carouselElements = new ArrayList<>();
							carouselElements.addAll(elements);
							adapter.addItems(carouselElements);
						} else {
							isLastPage = true;
						}
						isLoading = false;
					}
				}

				@Override
				public void onFailure(Call<SearchedVideoContentInfo> call, Throwable t) {

					isLoading = false;
					AppLog.logException("MovieListFragment", "Could NOT get Carousel Elements.", t);
				}
			});
		}
	}

	/**
	 * Stores the title and dashboard element in the arguments, which the framework keeps when it
	 * recreates the fragment.
	 */
	public static MovieListFragment newInstance(final String title, final DashboardElement dashboardElement) {

		MovieListFragment fragment = new MovieListFragment();

		Bundle bundle = new Bundle();
		bundle.putString(MOVIE_LIST_TITLE_EXTRA_KEY, title);
		bundle.putSerializable(DASHBOARD_ELEMENT_EXTRA_KEY, dashboardElement);
		fragment.setArguments(bundle);

		return fragment;
	}

	/**
	 * The list shown is a new ArrayList holding the same element objects, so setting the content
	 * size, taken from the field and not the parameter, also changes the originals. Each
	 * VOD_CATEGORY or TV_SERIES element gets an asynchronous lookup of its first episode, stored
	 * on that element whenever the response arrives.
	 */
	private void populateElements(final DashboardElement dashboardElement) {

		final List<CarouselElement> elements = dashboardElement.getCarousel().getContent();
        final List<CarouselElement> carouselElements = new ArrayList<>(elements);
        for(CarouselElement element : carouselElements) {

            element.setContentSize(this.dashboardElement.getContentSize());
        }

        final List<CarouselElement> seriesElements = new ArrayList<>();
        for(final CarouselElement carouselElement : elements) {

			if(carouselElement.getType() == CarouselElement.Type.VOD_CATEGORY || carouselElement.getType() == CarouselElement.Type.TV_SERIES) {

				seriesElements.add(carouselElement);
				// Filters for episode 1 with size 1; the result is stored only if the response
				// holds a non-empty list.
				Call<VodAssetsUrl> call = apiClient.createService(ApiService.class).getVodAssets(ApiClient.buildUrl(carouselElement.getContentUrl() + "&f_metadata.episodeNumber=1&size=1"));
				call.enqueue(new Callback<VodAssetsUrl>() {

					@Override
					public void onResponse(Call<VodAssetsUrl> call, Response<VodAssetsUrl> response) {

						if(response.body() != null && response.body().getContent() != null && response.body().getContent().size() > 0) {

							carouselElement.setFirstEpisode(response.body().getContent().get(0));
						}
					}

					@Override
					public void onFailure(Call<VodAssetsUrl> call, Throwable t) {

						AppLog.logException("MovieListFragment", "Could NOT get Asset Url.", t);
					}
				});
			}
		}

        // A single category or series is replaced by the assets it contains
        if(seriesElements.size() == 1) {

            // The entry becomes selectedElement, which later routes loadNextPage to its asset
            // list. It is dropped from the shown list, and its page 0 is appended after the other
            // elements once the response arrives. For example, three movies plus one series show
            // the three movies followed by up to ten of the series' assets.
            selectedElement = seriesElements.get(0);
            carouselElements.remove(selectedElement);
            Call<VodAssetsUrl> call = apiClient.createService(ApiService.class).getVodAssets(ApiClient.buildUrl(selectedElement.getContentUrl() + "&page=0&size=10&deviceType=STB"));
            call.enqueue(new Callback<VodAssetsUrl>() {

                @Override
                public void onResponse(Call<VodAssetsUrl> call, Response<VodAssetsUrl> response) {

                    if(response.body() != null) {

                        List<AssetVod> elements = response.body().getContent();
                        for(AssetVod element : elements) {

                            CarouselElement carouselElement = new CarouselElement();
                            carouselElement.setTitle(element.getMetadata().getTitle());
                            carouselElement.setDescription(element.getMetadata().getDescription());
                            carouselElement.setImages(element.getImages());
                            carouselElement.setType(CarouselElement.Type.VOD_ASSET);
                            if(userSession.getAuthToken() != null) {
                                carouselElement.setAssetUrl("/sb/asset/" + element.getId());
                            } else {
                                carouselElement.setAssetUrl("/sb/public/asset/" + element.getId());
                            }
                            carouselElements.add(carouselElement);
                        }

                        adapter.setItems(carouselElements);
                    }
                }

                @Override
                public void onFailure(Call<VodAssetsUrl> call, Throwable t) {

                    AppLog.logException("MovieListFragment", "Could NOT get Asset Url.", t);
                }
            });
        } else {
            // With zero or several categories or series, the elements are shown as they are, each
            // one a single tile.
            adapter.setItems(carouselElements);
        }
	}

    /**
     * Installs the layout manager for the current orientation, uses the large adapter only when
     * the content size is LARGE, and adds the infinite-scroll listener; it must run before
     * anything touches adapter.
     */
    private void setupRecyclerView() {

		Configuration configuration = getResources().getConfiguration();
		updateSpanCount(configuration.orientation);

		recyclerView.setHasFixedSize(false);
		recyclerView.setLayoutManager(gridLayoutManager);
        if(dashboardElement != null && dashboardElement.getContentSize() != null && dashboardElement.getContentSize() == DashboardElement.ContentSize.LARGE) {

            adapter = new LargeMovieListAdapter(getContext());
            recyclerView.setAdapter(adapter);
        } else {

            adapter = new MovieListAdapter(getContext());
            recyclerView.setAdapter(adapter);
        }

		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

			@Override
			public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {

				if(!isLoading && !isLastPage) {

					int visibleItemCount = gridLayoutManager.getChildCount();
					int totalItemCount = gridLayoutManager.getItemCount();
					int visibleItemPosition = gridLayoutManager.findFirstVisibleItemPosition();

					// Loads when the end of the list is within five items of the visible range and
					// the count is a multiple of ten, meaning the last page looked full. Example:
					// first visible 12, 8 visible, 20 in total gives 25 >= 20 and 20 % 10 == 0, so
					// a load starts; with 23 in total none starts.
					if((visibleItemPosition + visibleItemCount + 5) >= totalItemCount && totalItemCount % 10 == 0) {

						loadNextPage();
					}
				}
			}
		});
    }

	@Override
	public void onAttach(final Context context) {

		super.onAttach(context);
		// Injection must happen here, before onCreateView uses apiClient and userSession.
		AppComponent.getInstance().inject(this);
	}

	@Override
	public boolean isFullScreen() {

		return true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_movie_list, container, false);
		unbinder = ButterKnife.bind(this, view);

		List<CarouselElement> carouselElements = null;
		final Bundle bundle = getArguments();
		if(bundle != null) {

			bundle.getString(MOVIE_LIST_TITLE_EXTRA_KEY);
			dashboardElement = (DashboardElement)bundle.getSerializable(DASHBOARD_ELEMENT_EXTRA_KEY);
		}

        // Without a dashboard element, the list comes from the carousel-elements argument, the
        // adapter is built, and the list's last entry is dropped before display.
        if(bundle != null && dashboardElement == null) {

			carouselElements = (List<CarouselElement>)bundle.getSerializable(CAROUSEL_ELEMENTS_EXTRA_KEY);
			setupRecyclerView();
			carouselElements.remove(carouselElements.size() - 1);
			adapter.setItems(carouselElements);
        } else {

			// setupRecyclerView must come before populateElements, which writes to the adapter it
			// creates and reads the dashboardElement field set above.
			setupRecyclerView();
            populateElements(dashboardElement);
        }

		applyViewSetup(view);

		// On the list-argument branch this passes null, since that branch is taken only when
		// dashboardElement is null.
		adapter.setDashboardElement(dashboardElement);

		return view;
	}

	@Override
	public void onDestroyView() {

		super.onDestroyView();

		unbinder.unbind();

		// Resets paging so a recreated view starts again from page 0 and can load further pages.
		page = 0;
		isLastPage = false;
		isLoading = false;
	}

	@Override
	public void onResume() {

		super.onResume();

		// Tells MainActivity which fragment is showing; the check skips this while no activity is
		// attached.
		if(getActivity() != null) {

			((MainActivity)getActivity()).onFragmentChanged("MovieListFragment");
		}
	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig) {

		super.onConfigurationChanged(newConfig);

		// A new layout manager is built, so it must be installed again; the scroll listener reads
		// the field and so follows the new one.
		updateSpanCount(newConfig.orientation);
		recyclerView.setLayoutManager(gridLayoutManager);
	}
}
