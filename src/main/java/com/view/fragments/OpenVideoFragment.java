/*
 * Plays one video-on-demand item, or an entry reached from a carousel, and shows its title,
 * subtitle, description, duration, watchlist state and episode list around the player. Factory
 * methods put the item into the arguments bundle, onAttach reads it back, and onViewCreated
 * registers the view model observers and chooses a route: load the item by id, send channel or EPG
 * entries to the channel schedule, or run the age check and then startPlayback. startPlayback
 * fills the views and asks the view model for episodes, favorite state and seasons, and those
 * results come back through the observer fields. The asset field is shared state, replaced by the
 * selected-vod observer, the title observer and episode-change events. EventBus delivers episode
 * changes, fullscreen requests and remote key presses only between onStart and onStop.
 */
package com.view.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import javax.inject.Inject;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.model.AssetTitle;
import com.model.AssetVod;
import com.model.AssetVodMetadata;
import com.model.CarouselElement;
import com.model.epg.ChannelSchedule;
import com.player.VideoPlayerView;
import com.dorraro.AppDatabase;
import com.toddnet.tv.R;
import com.view.activities.LoginActivity;
import com.view.activities.MainActivity;

import entity.ContinueWatchingEntry;

import events.EpisodeList;
import events.FavoriteState;
import events.CarouselItem;
import events.VodResult;

import app.helpers.DialogHelper;
import app.helpers.ExternalLinkOpener;
import app.helpers.LocaleUtils;
import app.helpers.UserSession;

import app.tv.ui.EpisodeRowAdapter;

import app.viewmodel.CarouselViewModel;
import app.viewmodel.VodDetailViewModel;

import bus.AppComponent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import events.CloseVideoEvent;
import events.EpisodeChangedEvent;
import events.FullscreenEvent;
import events.KeyPressEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Player screen fragment.
 * Extends {@link BaseFragment} to be used in {@link MainActivity}
 * <p>
 * Use the factory method
 * {@link #newInstanceWithElement(AssetVod,
 * CarouselElement, boolean)} or {@link #newInstanceFromCarousel(CarouselElement)} to create an
 * instance of this fragment.
 */
public class OpenVideoFragment extends BaseFragment {

    /**
     * The framework recreates fragments through this constructor, so all input has to come through
     * the arguments bundle that the factory methods fill.
     */
    public OpenVideoFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment OpenVideoFragment.
     */
    public static OpenVideoFragment newInstanceFromCarousel(CarouselElement carouselElement) {
        // Only the carousel element is stored, under the same literal as CAROUSEL_KEY. onAttach
        // therefore leaves asset null, and onViewCreated loads the content through the view model.
        OpenVideoFragment fragment = new OpenVideoFragment();
        Bundle args = new Bundle();
        args.putSerializable("carousel_element_extra", carouselElement);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * hasNoRelatedVideos becomes true when an empty season-episode list arrives. isLoadingRelated
     * is cleared each time a list arrives.
     */
    private boolean hasNoRelatedVideos;
    private boolean isLoadingRelated;

    /**
     * Keys for the arguments bundle. The factory methods write them and onAttach reads the first
     * two back.
     */
    private static final String CAROUSEL_KEY = "carousel_element_extra";
    private static final String ASSET_VOD_KEY = "asset_vod_extra";
    private static final String DISABLE_ROTATION_KEY = "disable_rotation_extra";
    /**
     * Injected in onAttach before any use. The session decides between logged-in and public
     * loading and whether local progress is applied; the database holds that local progress.
     */
    @Inject
    UserSession session;
    @Inject
    AppDatabase database;

    /**
     * These views are bound in onCreateView and nulled again by unbinder.unbind() in
     * onDestroyView, so they may only be touched between those two calls.
     */
    @BindView(R.id.video_player_view)
    VideoPlayerView videoPlayerView;
    @BindView(R.id.nested_scroll_view)
    NestedScrollView nestedScrollView;
    @BindView(R.id.movie_title)
    TextView movieTitle;
    @BindView(R.id.movie_subtitle)
    TextView movieSubtitle;
    @BindView(R.id.movie_duration)
    TextView movieDuration;
    @BindView(R.id.movie_short_description)
    TextView movieShortDescription;
    @BindView(R.id.bottom_video_container)
    LinearLayout bottomVideoContainer;
    @BindView(R.id.video_layout)
    LinearLayout videoLayout;
    @BindView(R.id.video_more_episodes)
    ImageView showMoreEpisodes;
    @BindView(R.id.add_to_watchlist_description)
    ImageView addToWatchlistDescriptionImage;
    @BindView(R.id.add_to_watchlist_video)
    ImageView addToWatchlistVideoButton;
    @BindView(R.id.add_to_watchlist_description_container)
    LinearLayout addToWatchlistDescriptionContainer;
    @BindView(R.id.watch_next_container)
    LinearLayout watchNextContainer;
    @BindView(R.id.watch_next_title)
    TextView watchNextTitle;
    @BindView(R.id.recycler_view_watch_next)
    RecyclerView watchNextRecyclerView;
    @BindView(R.id.seasons_container)
    LinearLayout seasonContainer;
    /**
     * Built anew each time a non-empty episode list arrives, replacing the adapter that was shown
     * before.
     */
    private EpisodeRowAdapter watchNextAdapter;

    /**
     * Current item. Every display and playback step reads it, so it must be non-null before
     * startPlayback, onEpisodeChanged or the share action run.
     */
    private AssetVod asset;
    /**
     * Set from the arguments. When it is non-null and has no event start time, startPlayback sends
     * the user to the EPG instead of playing.
     */
    private CarouselElement carouselElement;
    private CarouselViewModel contentViewModel;
    private VodDetailViewModel videoViewModel;
    private RelatedVideosFragment relatedVideosDialog;
    /**
     * The latest season-episode list. It decides whether the more-episodes button is shown and is
     * passed to the related-videos dialog.
     */
    private List<AssetVod> episodes;
    private Unbinder unbinder;
    /**
     * Set to true in onAttach whenever arguments exist, and read by startPlayback and onStart.
     */
    private boolean startFullscreen;

    /**
     * A null state is ignored. A snackbar appears only when the state reports a change, such as
     * after a toggle, so a plain refresh only updates the icons. The two heart icons share the
     * selected drawable but use different unselected drawables.
     */
    private Observer<FavoriteState> watchlistObserver = new Observer<FavoriteState>() {
        @Override
        public void onChanged(FavoriteState favoriteState) {

            if (favoriteState != null) {
                if (favoriteState.isChanged()) {
                    if (favoriteState.isFavorite()) {
                        ((MainActivity) getActivity()).showSnackbar(R.string.fragment_open_video_added_to_watchlist);
                    } else {
                        ((MainActivity) getActivity()).showSnackbar(R.string.fragment_open_video_removed_from_watchlist);
                    }
                }
                addToWatchlistVideoButton.setImageResource(favoriteState.isFavorite() ? R.drawable.ic_favorite_border_selected : R.drawable.ic_favorite_white);
                addToWatchlistDescriptionImage.setImageResource(favoriteState.isFavorite() ? R.drawable.ic_favorite_border_selected : R.drawable.ic_action_heart_icon);
            }
        }
    };

    private Observer<EpisodeList> relatedEpisodesObserver = new Observer<EpisodeList>() {
        @Override
        public void onChanged(EpisodeList episodeList) {
            // The list object is expected to be non-null. An empty list keeps whatever adapter was
            // set before and only raises the flag.
            episodes = episodeList.getItems();
            if (episodes.size() > 0) {
                watchNextAdapter = new EpisodeRowAdapter(requireActivity());
                watchNextAdapter.setItems(episodes);
                watchNextRecyclerView.setAdapter(watchNextAdapter);
            } else {
                hasNoRelatedVideos = true;
            }
            isLoadingRelated = false;
        }
    };

    private Observer<VodResult> nextEpisodeObserver = new Observer<VodResult>() {
        @Override
        public void onChanged(VodResult vodResult) {
            // Hands the next episode from the VOD result to the player.
            videoPlayerView.setNextEpisode(vodResult.getNextEpisode());
        }
    };

    private Observer<String> premiumWebUrlObserver = new Observer<String>() {
        @Override
        public void onChanged(String url) {
            // The URL comes from fetchRedirectUrl in startPlayback. The premium dialog's button
            // opens that URL outside the app.
            showPremiumDialog(R.string.dialog_premium_content_button_open_web, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    ExternalLinkOpener.open(getActivity(), url);
                }
            });
        }
    };

    private Observer<CarouselItem> titleObserver = new Observer<CarouselItem>() {
        @Override
        public void onChanged(CarouselItem titleResult) {
            // A Vod result replaces asset and shows its title for the current country code,
            // falling back to the default title. A TvSeries result reads the carousel element's
            // titles map, keyed by the country code derived from the activity. Other result types
            // change nothing.
            if (titleResult instanceof CarouselItem.Vod) {
                asset = ((CarouselItem.Vod) titleResult).getAssetVod();
                if (asset.getTitles() != null && asset.getTitles().get(LocaleUtils.getCurrentCountryCode()) != null && asset.getTitles().get(LocaleUtils.getCurrentCountryCode()).getTitle() != null) {
                    movieTitle.setText(asset.getTitles().get(LocaleUtils.getCurrentCountryCode()).getTitle());
                    movieSubtitle.setText(asset.getTitles().get(LocaleUtils.getCurrentCountryCode()).getTitleBrief());
                } else {
                    movieTitle.setText(asset.getTitle().getTitle());
                    movieSubtitle.setText(asset.getTitle().getTitleBrief());
                }
            } else if (titleResult instanceof CarouselItem.TvSeries) {
                if (carouselElement.getTitles() != null && carouselElement.getTitles().get(LocaleUtils.getCountryCode(requireActivity())) != null) {
                    movieTitle.setText(carouselElement.getTitles().get(LocaleUtils.getCountryCode(requireActivity())));
                } else {
                    movieTitle.setText(carouselElement.getTitle());
                }
            }
        }
    };
    /**
     * At most one timer exists at a time. Each key press restarts it and onPause cancels it.
     */
    private CountDownTimer autoPlayTimer;

    public static OpenVideoFragment newInstanceForVod(AssetVod vod) {
        // Stores only the asset. With no carousel element, startPlayback takes the direct playback
        // path.
        OpenVideoFragment fragment = new OpenVideoFragment();
        Bundle args = new Bundle();
        args.putSerializable(ASSET_VOD_KEY, vod);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment OpenVideoFragment.
     */
    public static OpenVideoFragment newInstanceWithElement(AssetVod asset, CarouselElement carouselElement, boolean startFullScreen) {
        OpenVideoFragment fragment = new OpenVideoFragment();
        Bundle args = new Bundle();
        args.putSerializable(ASSET_VOD_KEY, asset);
        args.putSerializable(CAROUSEL_KEY, carouselElement);
        // The start-fullscreen flag is stored under DISABLE_ROTATION_KEY.
        args.putBoolean(DISABLE_ROTATION_KEY, startFullScreen);
        fragment.setArguments(args);
        return fragment;
    }

    public static OpenVideoFragment newInstanceWithRotation(AssetVod asset, boolean startFullScreen) {
        // Same as newInstanceWithElement, but without a carousel element.
        OpenVideoFragment fragment = new OpenVideoFragment();
        Bundle args = new Bundle();
        args.putSerializable(ASSET_VOD_KEY, asset);
        args.putBoolean(DISABLE_ROTATION_KEY, startFullScreen);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Injection must come before onViewCreated and startPlayback read session and database;
        // onAttach always runs before them.
        AppComponent.getInstance().inject(this);

        // Without arguments, asset and carouselElement stay null, and onViewCreated returns right
        // after registering its observers.
        if (getArguments() != null) {
            asset = (AssetVod) getArguments().getSerializable(ASSET_VOD_KEY);
            carouselElement = (CarouselElement) getArguments().getSerializable(CAROUSEL_KEY);
            boolean epgVod = false;
            if (carouselElement != null) {
                epgVod = carouselElement.getDetailsUrl().contains("channel");
            }
            // Fullscreen start is set to true whenever arguments exist, and the activity is asked
            // for landscape.
            startFullscreen = true;
            ((MainActivity) getActivity()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    private void openChannelSchedule(int id, String hlsUrl) {
        // The schedule is requested first, and the result is observed with the activity as
        // lifecycle owner, so this observer lives as long as the activity and not as long as this
        // view. Only the first entry of a non-empty list is used; a null or empty list does
        // nothing.
        videoViewModel.loadChannelSchedule(id);
        videoViewModel.getChannelSchedules().observe(((MainActivity) requireActivity()), new Observer<List<ChannelSchedule>>() {
            @Override
            public void onChanged(List<ChannelSchedule> channelSchedules) {
                if (channelSchedules != null && channelSchedules.size() > 0) {
                    ChannelSchedule nextBroadcast = channelSchedules.get(0);

                    //redirect to epg fragment
                    CarouselElement epgCarouselElement = new CarouselElement(nextBroadcast);
                    epgCarouselElement.setHlsUrl(hlsUrl);
                    // The details path ends in the new element's id. For example, an element with
                    // id 42 gets "/sb/epg/42". The element is handed to ChannelsFragment, which
                    // then replaces this screen.
                    epgCarouselElement.setDetailsUrl("/sb/epg/" + epgCarouselElement.getId());
                    ChannelsFragment channelsFragment = ChannelsFragment.newInstance();
                    channelsFragment.setCarouselElement(epgCarouselElement);
                    ((MainActivity) requireActivity()).setFocusedMenuIndex(channelsFragment.getDefaultSpan());
                    ((MainActivity) requireActivity()).showContentFragment(channelsFragment, "ChannelsFragment");
                }
            }
        });
    }

    /**
     * Sets description text from assets list for given textview (general or details popup)
     */
    private void setShortDescription(TextView shortDescription) {
        // The country code is looked up again for each check. The order of preference is the
        // localized long summary, then the localized short summary, then the default title's long
        // summary, so null titles fall through to the last branch.
        if (asset.getTitles() != null && asset.getTitles().get(LocaleUtils.getCurrentCountryCode()) != null &&
                asset.getTitles().get(LocaleUtils.getCurrentCountryCode()).getSummaryLong() != null) {
            shortDescription.setText(asset.getTitles().get(LocaleUtils.getCurrentCountryCode()).getSummaryLong());
        } else if (asset.getTitles() != null && asset.getTitles().get(LocaleUtils.getCurrentCountryCode()) != null &&
                asset.getTitles().get(LocaleUtils.getCurrentCountryCode()).getSummaryLong() != null) {
            shortDescription.setText(asset.getTitles().get(LocaleUtils.getCurrentCountryCode()).getSummaryLong());
        } else if (asset.getTitles() != null && asset.getTitles().get(LocaleUtils.getCurrentCountryCode()) != null &&
                asset.getTitles().get(LocaleUtils.getCurrentCountryCode()).getSummaryShort() != null) {
            shortDescription.setText(asset.getTitles().get(LocaleUtils.getCurrentCountryCode()).getSummaryShort());
        } else {
            shortDescription.setText(asset.getTitle().getSummaryLong());
        }
    }

    /**
     * Setup and start playback of video passed to fragment from any source
     */
    private void startPlayback() {

        if (carouselElement != null) {
            // Without a start time (null or empty), the EPG route replaces this screen and the
            // rest of the method is skipped. With a start time, the player gets the element so it
            // can show the program information.
            if (carouselElement.getEventStartTime() == null || carouselElement.getEventStartTime().isEmpty()) { //if not a program with start time
                openEpgForElement(carouselElement);
                return;
            } else { //send epg information to be displayed at video view
                videoPlayerView.setCarouselElement(carouselElement);
            }
        }

        // Stored progress is applied first, so the asset already carries the watched and total
        // seconds when it reaches setUp.
        applyLocalProgress();
        videoPlayerView.setUp(asset);
        if (startFullscreen) {
            // Fullscreen is forced on and then triggered through the player's own fullscreen
            // handler.
            videoPlayerView.forceFullscreen(true);
            videoPlayerView.onVideoFullscreenClicked();
        }

        // A localized title is used only when it is non-null and non-empty; otherwise the default
        // title and brief are shown.
        if (asset.getTitles() != null && asset.getTitles().get(LocaleUtils.getCurrentCountryCode()) != null &&
                asset.getTitles().get(LocaleUtils.getCurrentCountryCode()).getTitle() != null &&
                !asset.getTitles().get(LocaleUtils.getCurrentCountryCode()).getTitle().isEmpty()) {
            movieTitle.setText(asset.getTitles().get(LocaleUtils.getCurrentCountryCode()).getTitle());
            movieSubtitle.setText(asset.getTitles().get(LocaleUtils.getCurrentCountryCode()).getTitleBrief());
        } else {
            movieTitle.setText(String.valueOf(asset.getTitle().getTitle()));
            movieSubtitle.setText(asset.getTitle().getTitleBrief());
        }
        // The description is replaced only when a localized titles map exists; otherwise the
        // layout's text stays.
        if (asset.getTitles() != null) {
            setShortDescription(movieShortDescription);
        }
        setDurationText();
        setupWatchlistClicks();
        // The view model receives the asset before the three loads. Their results arrive later
        // through the LiveData observers registered in onViewCreated, with seasons requested from
        // page 0.
        videoViewModel.setAsset(asset);
        videoViewModel.loadEpisodePage(); //initial load
        videoViewModel.refreshFavoriteState();
        videoViewModel.loadSeasonPage(0);

        // With no playback URL, the play status decides what happens. NOT_AUTHENTICATED shows the
        // premium dialog leading to LoginActivity. MISSING_SUBSCRIPTION or NEW_CUSTOMER requests a
        // redirect URL, which premiumWebUrlObserver handles. Any other non-OK status does nothing
        // here. With a URL, the status is set to OK.
        if (asset.getMovie().getPlaybackUrl() == null) {
            if (asset.getPlayStatus() != AssetVod.PlayStatus.OK) {
                if (asset.getPlayStatus() == AssetVod.PlayStatus.NOT_AUTHENTICATED) {
                    showPremiumDialog(R.string.dialog_premium_content_button_login, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            startActivity(new Intent(getActivity(), LoginActivity.class));
                        }
                    });
                } else if (asset.getPlayStatus() == AssetVod.PlayStatus.MISSING_SUBSCRIPTION ||
                        asset.getPlayStatus() == AssetVod.PlayStatus.NEW_CUSTOMER) {
                    videoViewModel.fetchRedirectUrl();
                }
            }
        } else {
            asset.setPlayStatus(AssetVod.PlayStatus.OK);
        }
    }

    private void setupWatchlistClicks() {
        // Both controls call the same toggle, and the new state comes back through
        // watchlistObserver. The method runs on every playback and episode change, replacing the
        // previous listeners.
        addToWatchlistVideoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                videoViewModel.toggleFavorite();
            }
        });
        addToWatchlistDescriptionContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                videoViewModel.toggleFavorite();
            }
        });
    }

    /**
     * Get saved progress from local database (Room).
     * Applies local changes if user not logged in
     */
    private void applyLocalProgress() {
        // Runs only for users who are not logged in, with a synchronous DAO call on the calling
        // thread. Only the first row matching the asset id is used; a null or empty result leaves
        // the asset's seconds unchanged.
        if (!session.isLoggedIn()) {
            List<ContinueWatchingEntry> items = database.getContinueWatchingDao().findByAssetId(asset.getId());
            if (items != null && items.size() > 0) {
                asset.setWatchedSeconds(items.get(0).getWatchedSeconds());
                asset.setTotalSeconds(items.get(0).getTotalSeconds());
            }
        }
    }

    private void showPremiumDialog(int ok, DialogInterface.OnClickListener onClickListener) {

        // Title and subtitle are fixed; callers choose only the button label and its action.
        DialogHelper.showThemedDialog(getActivity(), false, R.string.dialog_premium_content_title, R.string.dialog_premium_content_subtitle, ok,
                onClickListener);
    }

    /**
     * Show popup with full description
     */
    private void showReadMoreDialog() {
        // Does nothing without an asset. Title and subtitle are copied from the on-screen text
        // views, so the popup shows exactly what the screen shows.
        if (asset != null) {
            Dialog dialog = new Dialog(requireActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_read_more);
            ScrollView scrollView = dialog.findViewById(R.id.scroll_view);
            TextView title = dialog.findViewById(R.id.title);
            TextView subtitle = dialog.findViewById(R.id.subtitle);
            TextView summary = dialog.findViewById(R.id.summary);
            TextView closeButton = dialog.findViewById(R.id.close_button);
            AppCompatImageView ratingImageView = dialog.findViewById(R.id.rating_image_view);
            title.setText(movieTitle.getText().toString());
            subtitle.setText(movieSubtitle.getText().toString());
            setShortDescription(summary);

            // Only rating R gets the 18+ icon; every other rating gets the unknown-rating icon.
            ratingImageView.setImageResource(asset.getTitle().getRating() == AssetTitle.Rating.R ? R.drawable.ic_18_plus : R.drawable.ic_rating_unknown);


            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            // After each layout pass, if the summary can scroll in either direction, the close
            // button gets the standard padding with the bottom doubled.
            scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (scrollView.canScrollVertically(-1) || scrollView.canScrollVertically(1)) {
                        closeButton.setPadding(
                                (int) getResources().getDimension(R.dimen.dialog_read_more_close_padding),
                                (int) getResources().getDimension(R.dimen.dialog_read_more_close_padding),
                                (int) getResources().getDimension(R.dimen.dialog_read_more_close_padding),
                                ((int) getResources().getDimension(R.dimen.dialog_read_more_close_padding)) * 2);
                    }
                }
            });
            dialog.show();
        }
    }

    public void setDurationText() {
        String runtime;
        // A missing run time falls back to "00:00:00", which shows as 0h 00min 00sec.
        runtime = "00:00:00";
        if (asset.getTitle().getRunTime() != null) {
            runtime = asset.getTitle().getRunTime();
        }
        int seconds = util.TimeHelper.durationToSeconds(runtime);
        // The seconds are split into hours, minutes and seconds. For example, 5405 gives 5405/3600
        // = 1, 5405%3600 = 1805 and 1805/60 = 30, and 5405%60 = 5, so the text is "1h 30min
        // 05sec". Hours are not zero-padded.
        movieDuration.setText(String.format("%sh %smin %ssec", seconds / 3600, String.format("%02d", seconds % 3600 / 60), String.format("%02d", seconds % 60)));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs after onAttach, so this request replaces the landscape one made there.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    private void restartAutoPlayTimer() {
        if (autoPlayTimer != null) {
            autoPlayTimer.cancel();
            autoPlayTimer = null;
        }
        // Counts down 5000 ms with 1000 ms ticks that are ignored. If no key press restarts it
        // within 5 seconds, onPlaybackFinished runs.
        autoPlayTimer = new CountDownTimer(5000, 1000) {
            public void onTick(long l) {
            }

            public void onFinish() {
                onPlaybackFinished();
            }
        }.start();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_open_video, container, false);
        // Binding has to happen before any bound view is used in the lines below.
        unbinder = ButterKnife.bind(this, rootView);
        nestedScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning true consumes touches while the player is fullscreen, so the scroll
                // view does not move under it.
                return videoPlayerView.isFullscreen();
            }
        });
        nestedScrollView.setNestedScrollingEnabled(false);
        applyViewSetup(rootView);

        // The activity's back button and icon are hidden while this screen is shown. Only the
        // button is null-checked here, and onResume checks both.
        if (((MainActivity) getActivity()).getBackButtonView() != null) {
            ((MainActivity) getActivity()).getBackButtonView().setVisibility(View.INVISIBLE);
            ((MainActivity) getActivity()).getBackButtonIconView().setVisibility(View.INVISIBLE);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Asks the activity for landscape again when this fragment is destroyed.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Progress has to be saved before unbind, because unbinding nulls videoPlayerView.
        videoPlayerView.saveProgress();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The timer is cancelled so onPlaybackFinished cannot fire while the fragment is paused.
        if (autoPlayTimer != null) {
            autoPlayTimer.cancel();
            autoPlayTimer = null;
        }
        videoPlayerView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getActivity()).onFragmentChanged("OpenVideoFragment");
        if (((MainActivity) getActivity()).getBackButtonView() != null) {
            ((MainActivity) getActivity()).getBackButtonView().setVisibility(View.INVISIBLE);
        }
        if (((MainActivity) getActivity()).getBackButtonIconView() != null) {
            ((MainActivity) getActivity()).getBackButtonIconView().setVisibility(View.INVISIBLE);
        }
        videoPlayerView.onResume();
        // After resuming the player, this hides the controls and posts CloseVideoEvent on every
        // resume.
        onPlaybackFinished();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Fullscreen start: the player fills its parent, watch-next is hidden once it has an
        // adapter, the bottom details are hidden, and the more-episodes button appears if episodes
        // are already loaded.
        if (startFullscreen) {
            RelativeLayout.LayoutParams containerLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            videoPlayerView.setLayoutParams(containerLayoutParams);
            if (watchNextRecyclerView.getAdapter() != null) {
                watchNextContainer.setVisibility(View.GONE);
            }
            bottomVideoContainer.setVisibility(View.GONE);
            if (episodes != null && episodes.size() > 0) {
                showMoreEpisodes.setVisibility(View.VISIBLE);
            }
        }
        //apply correct view if orientation changed from previous fragment
        videoPlayerView.applyFullscreen(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
        // The player layout follows the current orientation: landscape gives fullscreen, anything
        // else gives the normal layout.
        videoPlayerView.hideSeekBar();
        // The check avoids registering twice. onStop unregisters, so events reach this fragment
        // only while it is started.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Player resources are released on every stop, and subscriptions end at the same time.
        videoPlayerView.releaseResources();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean isFullScreen() {
        // Always reports fullscreen to the base class, whatever the player's state.
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view model is scoped to this fragment. The observers are tied to the view lifecycle,
        // so they detach when the view is destroyed and are registered again with a new view.
        videoViewModel = new ViewModelProvider(this).get(VodDetailViewModel.class);
        videoViewModel.getFavoriteState().observe(getViewLifecycleOwner(), watchlistObserver);
        videoViewModel.getVodState().observe(getViewLifecycleOwner(), nextEpisodeObserver);
        videoViewModel.getSeasonEpisodes().observe(getViewLifecycleOwner(), relatedEpisodesObserver);
        videoViewModel.getRedirectUrl().observe(getViewLifecycleOwner(), premiumWebUrlObserver);
        videoViewModel.getSelectedVod().observe(getViewLifecycleOwner(), new Observer<AssetVod>() {
            @Override
            public void onChanged(AssetVod assetVod) {
                // A loaded VOD replaces the asset and goes through the age check before playback;
                // null results are ignored.
                if (assetVod != null) {
                    asset = assetVod;
                    checkAgeRestrictionAndPlay();
                }
            }
        });

        // Route: with nothing to show, stop. With only a carousel element, load its content. With
        // an asset, take either the EPG route, a load by id, or direct playback.
        if (asset == null && carouselElement == null) {
            return;
        } else {
            if (asset == null && carouselElement != null) {
                if (!videoPlayerView.isFullscreen() && carouselElement.getDetailsUrl() != null) {
                    // The player starts in fullscreen when the details URL mentions "channel" or
                    // "epg", unless it is fullscreen already.
                    videoPlayerView.setFullscreen(carouselElement.getDetailsUrl().contains("channel") || carouselElement.getDetailsUrl().contains("epg"));
                }

                // A details URL with a TV-series id filter loads the asset; any other URL loads
                // the carousel content.
                if (carouselElement.getDetailsUrl().contains("f_metadata.tvSeriesId=")) {
                    videoViewModel.loadCarouselAsset(carouselElement);
                } else {
                    videoViewModel.loadCarouselContent(carouselElement);
                }
            } else {
                if (asset.getDetailURL() != null && asset.getDetailURL().contains("epg")) {
                    // EPG assets go to the channel schedule, using the id of their carousel
                    // element and the movie's HLS URL.
                    openChannelSchedule(asset.getCarouselElement().getId(), asset.getMovie().getHlsUrl());
                } else {
                    // Without a playback URL, the full or public record is loaded by id depending
                    // on login, and it returns through the selected-vod observer. With a URL, the
                    // asset plays after the age check.
                    if (asset.getMovie().getPlaybackUrl() == null) {
                        if (session.isLoggedIn()) {
                            videoViewModel.loadVodById(asset.getId());
                        } else {
                            videoViewModel.loadPublicVodById(asset.getId());
                        }
                    } else {
                        checkAgeRestrictionAndPlay();
                    }
                }
            }
        }
    }

    /**
     * Show Age dialog if current asset is for mature audience or start playback if suitable
     */
    private void checkAgeRestrictionAndPlay() {
        // Only an "EN" rating equal to "Red" (ignoring case) opens the dialog. Its positive button
        // starts playback and its negative button leaves the screen. Any other rating, or none,
        // plays at once.
        if (asset.getPgRating() != null && asset.getPgRating().get("EN") != null &&
                asset.getPgRating().get("EN").equalsIgnoreCase("Red")) {
            DialogHelper.showTwoButtonDialog(getActivity(), false, R.string.dialog_age_restricted_content_title, R.string.dialog_age_restricted_content_details, R.string.dialog_age_restricted_content_button_positive, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    startPlayback();
                }
            }, R.string.dialog_age_restricted_content_button_negative, this::onAgeDialogCancel);
        } else {
            startPlayback();
        }
        // The title view model is set up right after the check, even while the age dialog is still
        // open. Titles are loaded only when a carousel element exists.
        contentViewModel = new ViewModelProvider(this).get(CarouselViewModel.class);
        contentViewModel.getCarouselItemLive().observe(getViewLifecycleOwner(), titleObserver);
        if (carouselElement != null) {
            contentViewModel.loadCarouselElement(carouselElement);
        }
    }

    private void openEpgForElement(CarouselElement carouselElement) {
        // Uses the element's target id as the channel id, not its own id.
        openChannelSchedule(carouselElement.getTargetId(), carouselElement.getHlsUrl());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Every configuration change applies the fullscreen layout.
        applyFullscreenLayout();
    }


    @OnClick(R.id.movie_description)
    public void onDescriptionClicked() {
        showReadMoreDialog();
    }

    @Subscribe
    public void onEpisodeChanged(EpisodeChangedEvent event) {
        // Same steps as startPlayback for the new episode, except there is no carousel or EPG
        // branch, no fullscreen start, no season load and no play-status handling.
        asset = event.getAsset();
        applyLocalProgress();
        videoPlayerView.setUp(asset);
        // A localized title is used whenever the entry for the current country exists, without
        // checking the title text itself.
        if (asset.getTitles() != null && asset.getTitles().get(LocaleUtils.getCurrentCountryCode()) != null) {
            movieTitle.setText(asset.getTitles().get(LocaleUtils.getCurrentCountryCode()).getTitle());
            movieSubtitle.setText(asset.getTitles().get(LocaleUtils.getCurrentCountryCode()).getTitleBrief());
        } else {
            movieTitle.setText(asset.getTitle().getTitle());
            movieSubtitle.setText(asset.getTitle().getTitleBrief());
        }

        if (asset.getTitles() != null) {
            setShortDescription(movieShortDescription);
        }
        setDurationText();
        setupWatchlistClicks();
        videoViewModel.setAsset(asset);
        videoViewModel.loadEpisodePage();
        videoViewModel.refreshFavoriteState();
    }

    /**
     * Called using EventBus
     */
    @Subscribe
    public void onEvent(FullscreenEvent event) {
        // Fullscreen requests from the bus apply the same layout as a configuration change.
        applyFullscreenLayout();
    }

    /**
     * Show all related videos from series dialog
     */
    @OnClick(R.id.video_more_episodes)
    public void onMoreEpisodesClicked() {
        // The cast requires episodes to be an ArrayList at run time; a null list passes through
        // the cast unchanged. The dialog is shown through the activity's platform fragment
        // manager.
        relatedVideosDialog = RelatedVideosFragment.newInstance(asset, (ArrayList<AssetVod>) episodes);
        relatedVideosDialog.show(getActivity().getFragmentManager(), "relatedVideos");
    }

    /**
     * Seek the player with D-pad left/right while media controls are hidden and handle media keys
     */
    @Subscribe
    public void onRemoteControlEventEvent(KeyPressEvent event) {
        boolean isEvent = false;
        int keyCode = event.getKeyCode();

        // Seeking is allowed only for non-LIVE assets and only while the controls background is
        // hidden. After each seek, the progress bar is set to the player's new position.
        if (asset != null && asset.getMetadata().getContentType() != AssetVodMetadata.ContentType.LIVE) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (videoPlayerView.getAllControlsBackground().getVisibility() != View.VISIBLE) {
                        videoPlayerView.onBackwardButtonClicked();
                        videoPlayerView.setPlayerProgress(videoPlayerView.getVideoPlayer().getCurrentPosition());
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (videoPlayerView.getAllControlsBackground().getVisibility() != View.VISIBLE) {
                        videoPlayerView.onForwardButtonClicked();
                        videoPlayerView.setPlayerProgress(videoPlayerView.getVideoPlayer().getCurrentPosition());
                    }
                    break;
            }
        }
        // Every key press restarts the five-second timer, including keys that are not handled
        // here.
        restartAutoPlayTimer();

        // Media play starts playback and shows the controls.
        isEvent = keyCode == KeyEvent.KEYCODE_MEDIA_PLAY;
        if (isEvent) {
            videoPlayerView.onPlayButtonClicked();
            videoPlayerView.showControls();
        }
        // Play/pause and break toggle playback; pausing goes through the method that also saves
        // progress.
        isEvent = keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE || keyCode == KeyEvent.KEYCODE_BREAK;
        if (isEvent) {
            if (videoPlayerView.isPlaying()) {
                videoPlayerView.pausePlaybackAndSave();
            } else {
                videoPlayerView.onPlayButtonClicked();
            }
            videoPlayerView.showControls();
        }
        // The D-pad center key only shows the controls.
        isEvent = keyCode == KeyEvent.KEYCODE_DPAD_CENTER;
        if (isEvent) {
            videoPlayerView.showControls();
        }
    }

    @OnClick(R.id.share_container)
    public void onVideoShareBottomClicked() {
        // The share text is the formatted share message containing the title, followed by a
        // newline and a link ending in the asset id.
        String shareMessage = String.format(requireActivity().getString(R.string.share_message), getVideoTitle(asset)) +
                "\n https://video-portal.example/video/" + asset.getId();
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
        shareIntent.setType("text/plain");
        startActivity(shareIntent);
    }

    /**
     * Prefers a non-null, non-empty localized title and otherwise falls back to the default title.
     */
    private String getVideoTitle(AssetVod assetVod) {
        if (assetVod.getTitles() != null && assetVod.getTitles().get(LocaleUtils.getCurrentCountryCode()) != null
                && assetVod.getTitles().get(LocaleUtils.getCurrentCountryCode()).getTitle() != null
                && !assetVod.getTitles().get(LocaleUtils.getCurrentCountryCode()).getTitle().isEmpty()) {
            return assetVod.getTitles().get(LocaleUtils.getCurrentCountryCode()).getTitle();
        } else {
            return assetVod.getTitle().getTitle();
        }
    }

    /**
     * Returns the bound player view, which is null after onDestroyView has unbound the views.
     */
    public VideoPlayerView getVideoPlayerView() {
        return videoPlayerView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Switch to the fullscreen player layout and hide the description items
     */
    private void applyFullscreenLayout() {
        // Compared with the fullscreen block in onStart, this also sets the player's fullscreen
        // flag, gives the video layout a black background and hides the watchlist button.
        videoPlayerView.setFullscreen(true);
        RelativeLayout.LayoutParams containerLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        videoPlayerView.setLayoutParams(containerLayoutParams);
        videoPlayerView.applyFullscreen(true);
        if (videoLayout != null) {
            videoLayout.setVisibility(View.VISIBLE);
            videoLayout.setBackgroundResource(R.color.black_1);
        }
        if (watchNextRecyclerView.getAdapter() != null) {
            watchNextContainer.setVisibility(View.GONE);
        }
        bottomVideoContainer.setVisibility(View.GONE);
        if (episodes != null && episodes.size() > 0) {
            showMoreEpisodes.setVisibility(View.VISIBLE);
        }
        addToWatchlistVideoButton.setVisibility(View.GONE);
    }

    private void onPlaybackFinished() {
        // Hides the controls and posts CloseVideoEvent to the default bus. It runs from onResume
        // and when the auto-play timer finishes.
        videoPlayerView.hideControls();
        EventBus.getDefault().post(new CloseVideoEvent());
    }

    private void onAgeDialogCancel(DialogInterface dialogInterface, int i) {
        // The dialog is dismissed first. The activity is checked for null because the dialog can
        // outlive the fragment's attachment, and the back action then leaves this screen.
        dialogInterface.dismiss();
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    private void onPremiumDialogOk(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }
}
