/*
 * Plays video, live and catch-up assets inside a custom LinearLayout that wraps a CustomVideoView
 * and its TV and touch controls. setUp chooses the stream URL from the asset and either starts
 * playback at once or starts a countdown to a future live start, then sets the seek rules and
 * progress labels. PlaybackReadyEvent, PlaybackEndedEvent, PlaybackErrorEvent and OpenVideoEvent
 * arrive through EventBus only while the view is registered, from onResume until onPause. A
 * runnable on mainHandler repeats every 100 ms to report progress percentages, count watched time
 * and move to the next EPG schedule when a live one ends. saveProgress stops all of this and, for
 * users who are not logged in, writes a continue-watching row to the local database.
 */
package com.player;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syvitra.epg.EpgController;
import com.model.AssetVod;
import com.model.AssetVodMetadata;
import com.model.CarouselElement;
import com.model.epg.Channel;
import com.model.epg.ChannelSchedule;
import com.network.requests.TrackingRequest;
import com.dorraro.AppDatabase;
import com.toddnet.tv.R;
import com.view.activities.LoginActivity;
import com.view.activities.MainActivity;
import com.view.fragments.ChannelsFragment;
import com.obrora.AdSeekBar;

import util.StringUtils;
import animation.FocusHighlighter;
import api.ApiClient;
import service.ApiService;
import bus.AppComponent;
import entity.ContinueWatchingEntry;
import app.helpers.AppInitializer;
import app.helpers.AppLog;
import app.helpers.AppPreferences;
import app.helpers.DialogHelper;
import app.helpers.ErrorDialogs;
import app.helpers.ExternalLinkOpener;
import app.helpers.LocaleUtils;
import app.helpers.NetworkUtils;
import app.helpers.TimeUtils;
import app.helpers.UserSession;
import app.helpers.ViewHolderHelper;
import app.viewmodel.RegistrationViewModel;

import java.util.Calendar;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.joda.time.DateTime;
import org.joda.time.Instant;

import events.PlaybackErrorEvent;
import events.FullscreenEvent;
import events.OpenVideoEvent;
import events.EpisodeChangedEvent;
import events.PlayerInteractionEvent;
import events.PlaybackReadyEvent;
import events.PlaybackEndedEvent;
import events.ShowPlayerControlsEvent;
import events.ShowSmallEpgEvent;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The view is its own focus, key, click and seek-bar listener, so each callback below dispatches
 * on the view id instead of using separate listener objects.
 */
public class VideoPlayerView extends LinearLayout implements View.OnFocusChangeListener, View.OnKeyListener, View.OnClickListener, SeekBar.OnSeekBarChangeListener {
	
	private static final String TAG = VideoPlayerView.class.getSimpleName();

	/**
	 * These injected fields are filled by AppComponent.get().inject(this) in init and stay null
	 * until then.
	 */
	@Inject
	EpgController epgManager;

	@Inject
	AppDatabase database;

	@Inject
	UserSession session;

	@Inject
	ApiClient apiClient;

	/**
	 * The view model comes from the hosting MainActivity's ViewModelProvider, so it lives as long
	 * as that activity and is shared with it; it supplies the redirect URL for the open-web
	 * dialog.
	 */
	protected RegistrationViewModel viewModel;

	@BindView(R.id.add_to_watchlist_video)
	ImageView addToWatchlistVideoButton;

	@BindView(R.id.add_to_watchlist_video_text)
	TextView addToWatchlistVideoText;

	@BindView(R.id.allControlsBackground)
	View allControlsBackground;

	@BindView(R.id.backward_button)
	AppCompatImageView backwardButton;

	@BindView(R.id.blackBackground)
	View blackBackground;

	@BindView(R.id.bottom_layout)
	RelativeLayout bottomLayout;

	@BindView(R.id.catchup_button)
	AppCompatImageView catchupButtonView;

	@BindView(R.id.enter_pin_view)
	FrameLayout enterPinFrameLayout;

	@BindView(R.id.forward_button)
	AppCompatImageView forwardButton;

	@BindView(R.id.live_starts_in_text_view)
	AppCompatTextView liveStartsInTextView;

	@BindView(R.id.mid_buttons)
	RelativeLayout midButtonsLayout;

	@BindView(R.id.next_episode)
	TextView nextEpisode;

	@BindView(R.id.play_button)
	AppCompatImageView playButtonView;

	@BindView(R.id.player_more_settings)
	Button playerMoreSettingsButton;

	@BindView(R.id.progress_bar)
	ProgressBar progressBar;

	@BindView(R.id.video_asset_title)
	TextView videoAssetTitle;

	@BindView(R.id.video_container)
	RelativeLayout videoContainer;

	@BindView(R.id.video_duration)
	TextView videoDurationView;

	@BindView(R.id.video_fullscreen_menu)
	ImageView videoFullScreen;

	@BindView(R.id.video_options_container)
	RelativeLayout videoOptionsContainer;

	@BindView(R.id.video_parent)
	FrameLayout videoParent;

	/**
	 * Positions and durations read from this player are in milliseconds and are divided by 1000
	 * before they reach the seek bar.
	 */
	@BindView(R.id.video_view)
	CustomVideoView videoPlayer;

	@BindView(R.id.progress_text_view)
	TextView videoProgress;

	/**
	 * Progress and max are in seconds; for live events the max is liveDurationSeconds and progress
	 * counts from the event start.
	 */
	@BindView(R.id.video_seekbar)
	AppCompatSeekBar videoSeekBar;

	@BindView(R.id.video_skip_ads)
	TextView videoSkipAds;

	/**
	 * Both handlers are built with the no-argument constructor, so they post to the looper of the
	 * thread that created the view.
	 */
	private Handler mainHandler = new Handler();
	private Handler saveHandler = new Handler();

	/**
	 * Set by setUp and setupActualPlayEvent; many methods dereference it without a null check, so
	 * setUp has to run before the controls are used.
	 */
	private AssetVod currentAsset;
	private CarouselElement carouselElement;
	/**
	 * Last seek-bar position in seconds; onKey compares it with liveSeekStart to decide whether a
	 * right press returns to the live stream.
	 */
	private int focusedProgress;
	/**
	 * Player position in milliseconds, captured in onPause; onResume seeks back to it only when it
	 * is above 0, and PlaybackEndedEvent clears it.
	 */
	private int savedPosition;
	/**
	 * Seconds between the live event start and now, wrapped into one day by
	 * setUpLiveEventProgressViews, or 0 when the event is not running.
	 */
	private long liveSeekStart;
	/**
	 * Length of the live event in seconds, used as the seek-bar max for live and EPG assets.
	 */
	private int liveDurationSeconds;

	private boolean hasCatchup = false;
	/**
	 * True for a running live event without catch-up; seekForward and seekBackward return early
	 * and showControls dims the skip buttons.
	 */
	private boolean seekDisabled;
	private boolean isLiveEventRunning;
	private boolean fullscreen;
	
	private Timer progressTimer;
	/**
	 * Grows by 100 on each progressUpdater tick while a non-live asset plays, so it approximates
	 * watched time; saveProgress writes nothing until it passes 10,000.
	 */
	private long watchedMillis;
	/**
	 * Player position and duration in milliseconds, sampled by progressUpdater so that
	 * saveProgress can still use them after the player is released.
	 */
	private long playbackPosition;
	private long durationMillis;

	private AssetVod nextEpisodeAsset;

	/**
	 * Both constructors run init, which inflates the layout, binds views and injects dependencies.
	 */
	public VideoPlayerView(Context context) {
		super(context);
		init(context);
	}

	public VideoPlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Reached when playback ends. For a guest outside the channels screen the continue-watching
	 * row is deleted because the asset was watched to the end, and savedPosition is reset so
	 * onResume does not seek back into finished content.
	 */
	@Subscribe
	public void onEvent(PlaybackEndedEvent event) {
		if (!session.isLoggedIn() && !isFromChannels) {
			database.getContinueWatchingDao().deleteByAssetId(currentAsset.getId());
		}
		savedPosition = 0;
		if (progressTimer != null) {
			progressTimer.cancel();
			progressTimer = null;
		}
		scheduleNextEpisode();
	}

	/**
	 * Fetches the full episode from the authenticated or the public endpoint, depending on login
	 * state. A non-null body becomes the next episode and is played at once; failure callbacks do
	 * nothing.
	 */
	@Subscribe
	public void onEvent(OpenVideoEvent event) {
		if (session.isLoggedIn()) {
			apiClient.create(ApiService.class).getEpisodeAuthenticated(event.getAsset().getId()).enqueue(new Callback<AssetVod>() {
				@Override
				public void onResponse(Call<AssetVod> call, Response<AssetVod> response) {
					if (response.body() != null) {
						setNextEpisode(response.body());
						playNext();
					}
				}
				@Override
				public void onFailure(Call<AssetVod> call, Throwable t) { }
			}); } else {
				apiClient.create(ApiService.class).getEpisodePublic(event.getAsset().getId()).enqueue(new Callback<AssetVod>() {
					@Override
					public void onResponse(Call<AssetVod> call, Response<AssetVod> response) {
						if (response.body() != null) {
							setNextEpisode(response.body());
							playNext();
						}
					}
					@Override
					public void onFailure(Call<AssetVod> call, Throwable t) { }
				});
			}
	}

	/** Reprodukuoja sekantį epizodą */
	private void playNext() {
		// Without a queued episode there is nothing to switch to.
		if (nextEpisodeAsset == null) return;
		if (progressTimer != null) {
			progressTimer.cancel();
			progressTimer = null;
		}
		// A guest's continue-watching row for the outgoing asset is removed before switching.
		if (!session.isLoggedIn()) {
			database.getContinueWatchingDao().deleteByAssetId(currentAsset.getId());
		}
		// Clearing playbackStarted makes the next PlaybackReadyEvent run the mobile-data check
		// again for the new episode.
		playbackStarted = false;
		// This method does not load the stream itself; it only posts EpisodeChangedEvent with the
		// queued asset for subscribers to handle.
		EventBus.getDefault().post(new EpisodeChangedEvent(nextEpisodeAsset));
	}

	/** Suplanuoja sekančio epizodo paleidimą */
	private void scheduleNextEpisode() {
		// Posting to the main looper runs the hide-and-play step on the UI thread after the
		// current event dispatch has finished.
		new Handler(getContext().getMainLooper())
				.post(() -> dismissNextEpisode());
	}

	private void dismissNextEpisode() {
		nextEpisode.setVisibility(GONE);
		playNext();
	}

	/** Paverčia kalbos pavadinimą į ISO 639-1 kodą */
	private String normalizeLanguage(String language) {
		if (language.equalsIgnoreCase(getContext().getText(R.string.dialog_video_settings_english).toString()) ||
				language.equalsIgnoreCase(getContext().getText(R.string.language_short_english).toString())) {
			language = "en";
		} else if (language.equalsIgnoreCase(getContext().getText(R.string.dialog_video_settings_es).toString()) ||
				language.equalsIgnoreCase(getContext().getText(R.string.language_short_es).toString())) {
			language = "es";
		} else if (language.equalsIgnoreCase(getContext().getText(R.string.language_off).toString())) {
			language = String.valueOf(getContext().getText(R.string.dialog_video_settings_no));
		}
		return language;
	}

	/** Taiko subtitrų kalbą pagal išsaugotas arba šalies nustatymus */
	private void applySubtitleTrack() {
		// A saved preference wins; otherwise the country code resource is used. The chosen value
		// goes through normalizeLanguage once more, so a stored display label is also turned into
		// a code before selection.
		String code = AppPreferences.getSubtitleLanguage() != null
				? AppPreferences.getSubtitleLanguage()
				: normalizeLanguage(getContext().getText(R.string.country_code).toString());
		videoPlayer.selectSubtitle(normalizeLanguage(code));
	}

	/** Taiko garso kalbą pagal išsaugotas arba šalies nustatymus */
	private void applyAudioTrack() {
		// Same lookup order as applySubtitleTrack, with the audio preference.
		String code = AppPreferences.getAudioLanguage() != null
				? AppPreferences.getAudioLanguage()
				: normalizeLanguage(getContext().getText(R.string.country_code).toString());
		videoPlayer.selectAudio(normalizeLanguage(code));
	}

	/**
	 * Called after resume, seek and stream-ready events, so the preferred languages are selected
	 * again whenever the player may have reloaded its tracks.
	 */
	private void applyTracks() {
		applySubtitleTrack();
		applyAudioTrack();
		refreshTracks();
	}

	private void refreshTracks() { }

	/**
	 * Every lookup resolves to the same seek bar as videoSeekBar; the cast requires the layout's
	 * seek bar to be an AdSeekBar, otherwise a ClassCastException is thrown.
	 */
	private void setupSeekBar() {
		findViewById(R.id.video_seekbar).setFocusable(true);
		findViewById(R.id.video_seekbar).setOnKeyListener(this);
		findViewById(R.id.video_seekbar).setOnClickListener(this);
		((AdSeekBar) findViewById(R.id.video_seekbar)).setOnSeekBarChangeListener(this);
		findViewById(R.id.video_seekbar).setOnFocusChangeListener(this);
	}

	/**
	 * Puts the thumb at the live "now" offset inside the event, for when the player is not on the
	 * asset's default URL.
	 */
	private void refreshNowSeekBar() {
		videoSeekBar.setMax(liveDurationSeconds);
		videoSeekBar.setProgress((int) liveSeekStart);
		setFocusedProgress((int) liveSeekStart);
	}

	/**
	 * Used for LIVE_REVERSED assets: progress follows the player position in seconds, and
	 * focusedProgress takes the pending seek value.
	 */
	private void syncSeekBarLive() {
		videoSeekBar.setProgress(videoPlayer.getCurrentPosition() / 1000);
		videoSeekBar.setMax(liveDurationSeconds);
		setFocusedProgress(pendingSeekPosition);
	}

	/**
	 * Because && binds tighter than ||, the button is enabled when the asset has a non-empty
	 * catch-up list or is VOD. Enabled means full alpha (255 on the 0 to 255 scale) and a click
	 * that seeks to second 0; otherwise alpha 60 and no listeners.
	 */
	private void updateCatchupButton() {
		if (currentAsset.getCatchup() != null && !currentAsset.getCatchup().isEmpty() ||
				currentAsset.getVideoType() == TrackingRequest.VideoType.VOD) {
			catchupButtonView.setAlpha(255);
			catchupButtonView.setOnFocusChangeListener(this);
			catchupButtonView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					seekToSecond(0);
				}
			});
		} else {
			catchupButtonView.setAlpha(60);
			catchupButtonView.setOnFocusChangeListener(null);
			catchupButtonView.setOnClickListener(null);
		}
	}

	private boolean shouldStopPlayback = false;
	/**
	 * Seek step in seconds for D-pad presses on the seek bar; onKey's timer raises it while
	 * presses keep arriving and resets it to 10.
	 */
	private int seekStep = 10;
	private boolean pendingResume;
	private boolean liveStarting;
	private boolean liveSeekable;
	private boolean isFromChannels;
	private boolean playbackStarted;
	/**
	 * Pending seek target in milliseconds, with -1 meaning none; the next PlaybackReadyEvent
	 * applies it and clears it.
	 */
	private int pendingSeekPosition = -1;
	private CountDownTimer liveCountDownTimer;
	private CountDownTimer seekTimer;

	/**
	 * If the asset's default URL differs from the loaded one, a new stream starts and the position
	 * is parked in pendingSeekPosition until the stream is ready. Otherwise the player seeks
	 * directly. videoPlayer.getUri() must be non-null here.
	 */
	private void playAssetAt(int startPosMillis, AssetVod asset) {
		Uri uri = Uri.parse(asset.getMovie().getDefaultUrl());
		Uri previousUrl = videoPlayer.getUri();
		if (!asset.getMovie().getDefaultUrl().equals(videoPlayer.getUri().toString())) {
			pendingSeekPosition = startPosMillis;
			videoPlayer.startPlayback(Uri.parse(asset.getMovie().getDefaultUrl()), asset);
		} else {
			// Only a seek that is already pending is retargeted, so a load still in progress lands
			// on the newest position.
			if (pendingSeekPosition != -1) pendingSeekPosition = startPosMillis;
			if (previousUrl.equals(uri)) videoPlayer.seekToTime(startPosMillis);
		}
	}

	/**
	 * Uses the title for the current country code when it exists and has a name, and falls back to
	 * the details name; unlike getAssetTitle, an empty localized name is accepted.
	 */
	private void updateAssetTitle() {
		videoAssetTitle.setVisibility(VISIBLE);
		if (currentAsset.getTitles() != null &&
				currentAsset.getTitles().get(LocaleUtils.getCurrentCountryCode()) != null &&
				currentAsset.getTitles().get(LocaleUtils.getCurrentCountryCode()).getName() != null) {
			videoAssetTitle.setText(currentAsset.getTitles().get(LocaleUtils.getCurrentCountryCode()).getName());
		} else {
			videoAssetTitle.setText(currentAsset.getDetails().getName());
		}
	}

	/**
	 * Hidden views are made unfocusable whatever the argument, so D-pad navigation cannot land on
	 * an invisible control.
	 */
	private void setFocusableIfVisible(View v, boolean focusable) {
		if (v.getVisibility() == View.VISIBLE) {
			v.setFocusable(focusable);
		} else {
			v.setFocusable(false);
		}
	}

	/**
	 * @return {@code true} jeigu naudojama mobilioji duomenų jungtis, bet Settings
	 *         nurodyta neleisti turinio peržiūros per mobiliuosius duomenis.
	 */
	private boolean isMobileDataBlocked() {
		// True when the mobile-data preference is set and NetworkUtils reports a connected
		// network; startPlayback and the first PlaybackReadyEvent stop at this check.
		return AppPreferences.isMobileDataDisabled()
				&& NetworkUtils.isAnyNetworkConnected(getContext());
	}

	/**
	 * The title and subtitle are always the premium-content strings; only the button label and its
	 * action change. The context must be a MainActivity.
	 */
	private void showPremiumDialog(int labelResId, DialogInterface.OnClickListener listener) {
		DialogHelper.showThemedDialog((MainActivity) getContext(),
				false,
				R.string.dialog_premium_content_title,
				R.string.dialog_premium_content_subtitle,
				labelResId,
				listener);
	}

	/**
	 * The countdown length is the asset start date, or the parsed details start time, minus now.
	 * The player is released, initialised again and hidden, and only the countdown text and option
	 * container stay visible. A negative length makes CountDownTimer finish at once.
	 */
	private void startLiveCountdown(DateTime now) {
		long startMillis;
		if (currentAsset.getStartDate() != null) {
			startMillis = currentAsset.getStartDate().getMillis() - now.getMillis();
		} else {
			startMillis = Instant.parse(currentAsset.getDetails().getStartTime()).getMillis() - now.getMillis();
		}
		liveStartsInTextView.setVisibility(VISIBLE);
		videoPlayer.releasePlayer();
		videoPlayer.initPlayer(true);
		videoPlayer.setVisibility(INVISIBLE);
		liveStartsInTextView.bringToFront();
		videoOptionsContainer.setVisibility(VISIBLE);
		videoOptionsContainer.bringToFront();
		playButtonView.setVisibility(INVISIBLE);
		midButtonsLayout.setVisibility(INVISIBLE);
		if (liveCountDownTimer != null) {
			liveCountDownTimer.cancel();
		}
		// onFinish marks the asset LIVE and calls setUp again; by then the start is past, so setUp
		// takes the playback branch, which also cancels this timer and sets it to null.
		liveCountDownTimer = new CountDownTimer(startMillis, 1000) {
			public void onFinish() {
				liveStarting = false;
				liveStartsInTextView.setVisibility(GONE);
				currentAsset.getMetadata().setContentType(AssetVodMetadata.ContentType.LIVE);
				setUp(currentAsset);
			}
			public void onTick(final long millisUntilFinished) {
				// liveStarting stays true from the first tick until onFinish; onPause and onResume
				// use it to defer setUp through pendingResume.
				liveStarting = true;
				Calendar calendar = Calendar.getInstance(Locale.getDefault());
				calendar.setTimeInMillis(millisUntilFinished);
				long seconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished);
				long minutes = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished);
				// Hours come from the total milliseconds, for example 3,725,000 ms gives 1.
				// Minutes and seconds come from the Calendar fields of the same value in the
				// default zone.
				long hours = TimeUnit.MILLISECONDS.toHours(calendar.getTimeInMillis());
				String formattedTime = String.format(Locale.getDefault(), "%02d:%02d:%02d",
						hours, calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND));
				liveStartsInTextView.setText(getContext().getString(R.string.fragment_open_video_live_starts_in, formattedTime));
			}
		}.start();
	}

	/**
	 * Acts only while the player is playing and no countdown exists: it shows the controls with a
	 * play icon and reports a stop. Removing progressUpdater at the end happens in every case, so
	 * progress ticks stop even when nothing was playing.
	 */
	private void pausePlayback() {
		if (videoPlayer.isPlaying() && liveCountDownTimer == null) {
			videoPlayer.pausePlayback();
			playButtonView.setImageResource(R.drawable.play_button);
			videoOptionsContainer.setVisibility(VISIBLE);
			midButtonsLayout.setVisibility(VISIBLE);
			videoProgress.setVisibility(VISIBLE);
			videoDurationView.setVisibility(VISIBLE);
			videoSeekBar.setVisibility(VISIBLE);
			if (currentAsset != null) {
				AppInitializer.reportStop(currentAsset);
			}
		}
		mainHandler.removeCallbacks(progressUpdater);
	}

	/**
	 * For a LIVE_REVERSED asset whose non-empty default URL is not the loaded stream, playback
	 * switches to that URL; both pause paths call this before pausing.
	 */
	private void playReversedLive() {
		boolean liveReversedWithCu = (currentAsset != null && currentAsset.getAppVideoType() != null);
		if (liveReversedWithCu && currentAsset.getAppVideoType() == AssetVod.AppVideoType.LIVE_REVERSED
				&& currentAsset.getMovie() != null
				&& currentAsset.getMovie().getDefaultUrl() != null
				&& !currentAsset.getMovie().getDefaultUrl().isEmpty()
				&& !currentAsset.getMovie().getDefaultUrl().equals(videoPlayer.getUri().toString())) {
			videoPlayer.startPlayback(Uri.parse(currentAsset.getMovie().getDefaultUrl()), currentAsset);
		}
	}

	/**
	 * Same lookup as updateAssetTitle, but an empty localized name also falls back to the details
	 * name.
	 */
	private String getAssetTitle(AssetVod asset) {
		if (asset.getTitles() != null &&
				asset.getTitles().get(LocaleUtils.getCurrentCountryCode()) != null &&
				asset.getTitles().get(LocaleUtils.getCurrentCountryCode()).getName() != null &&
				!asset.getTitles().get(LocaleUtils.getCurrentCountryCode()).getName().isEmpty()) {
			return asset.getTitles().get(LocaleUtils.getCurrentCountryCode()).getName();
		} else {
			return asset.getDetails().getName();
		}
	}
	
	public AppCompatImageView getPlayButtonView() {
		return playButtonView;
	}

	/**
	 * Shows and focuses the view, and lets FocusHighlighter restyle it on each focus change.
	 */
	private void setFocusSettingsView(View v) {
		v.setVisibility(VISIBLE);
		v.setFocusable(true);
		v.setFocusableInTouchMode(true);
		v.requestFocus();
		v.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				new FocusHighlighter(getContext()).applyFocus(hasFocus, v);
			}
		});
	}

	/**
	 * Routes key and focus events of the given id to onKey and onFocusChange, which switch on that
	 * id.
	 */
	private void setFocusedListeners(int view) {
		findViewById(view).setFocusable(true);
		findViewById(view).setOnKeyListener(this);
		findViewById(view).setOnFocusChangeListener(this);
	}

	/**
	 * The text comes from videoPlayer.getDuration() in seconds: 3,725 s gives "1:02:05" and 125 s
	 * gives "02:05", with hours shown only when at least one.
	 */
	private void setPlayerDuration(int duration) {
		int seconds = videoPlayer.getDuration() / 1000;
		try {
			if (seconds / 3600 > 0) {
				videoDurationView.setText(String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, (seconds % 3600) / 60, (seconds % 60)));
			} else {
				videoDurationView.setText(String.format(Locale.US, "%02d:%02d", (seconds % 3600) / 60, (seconds % 60)));
			}
		} catch (Exception e){
			AppLog.logException(TAG, "Error formatting duration.", e);
		}
	}

	/**
	 * Returns to the live edge by starting the live URL; onKey calls this when a right press goes
	 * past "now".
	 */
	private void setUpCurrentLiveEvent(AssetVod asset) {
		videoPlayer.startPlayback(Uri.parse(asset.getMovie().getLiveUrl()), asset);
	}

	/**
	 * Labels show the formatted start and end times. Duration is taken modulo one day so that
	 * events crossing midnight work: start 84,600 s (23:30) and end 1,800 s (00:30) give (1,800 -
	 * 84,600 + 86,400) % 86,400 = 3,600.
	 */
	private void setUpLiveEventProgressViews(AssetVod asset) {
		if (videoProgress != null && videoDurationView != null) {
			String start = TimeUtils.formatTime(asset.getDetails().getStartTime());
			videoProgress.setText(start);

			String end = TimeUtils.formatTime(asset.getDetails().getEndTime());
			videoDurationView.setText(end);

			int startSeconds = TimeUtils.parseSeconds(start);
			int endSeconds = TimeUtils.parseSeconds(end);
			liveDurationSeconds = (endSeconds - startSeconds + 24 * 3600) % (24 * 3600); // over midnight too

			// Offset of the current local time of day from the start, wrapped into a day: at 00:10
			// with a 23:30 start, (600,000 - 84,600,000) / 1000 = -84,000, plus 86,400 gives 2,400
			// s.
			liveSeekStart = ((new DateTime().getMillisOfDay() - TimeUtils.parseMillis(start)) / 1000 + 24 * 3600) % (24 * 3600);
			videoDurationView.setText(end);

			videoSeekBar.setMax(liveDurationSeconds);
			// An event that is not running starts its thumb at 0 instead of "now".
			if (!isLiveEventRunning) liveSeekStart = 0;

			videoSeekBar.setProgress((int) liveSeekStart);
			setFocusedProgress((int) liveSeekStart);
		}
	}

	/**
	 * Copies the HLS URL of the channel whose id matches the schedule, then wraps the schedule in
	 * a new current asset. A schedule that is playable or not yet started becomes CHANNEL;
	 * otherwise a non-empty catch-up URL makes it CATCHUP, and getCuTvUrl must be non-null for
	 * that check.
	 */
	private void setupActualPlayEvent(ChannelSchedule schedule) {
		DateTime currentDate = new DateTime();
		for (Channel channel : epgManager.getChannels()) {
			if (channel.getId() == schedule.getChannelId()) {
				schedule.setHlsUrl(channel.getHlsUrl());
			}
		}
		currentAsset = new AssetVod(schedule);
		if ((schedule.isPlayable() || currentDate.isBefore(currentAsset.getStartDate()))) {
			currentAsset.setVideoType(TrackingRequest.VideoType.CHANNEL);
			currentAsset.setChannelId(schedule.getChannelId());
		} else {
			if (!schedule.getCuTvUrl().isEmpty()) {
				currentAsset.setVideoType(TrackingRequest.VideoType.CATCHUP);
				currentAsset.getMovie().setCatchupUrl(schedule.getCuTvUrl());
			}
		}
		setUpLiveEventProgressViews(currentAsset);
		epgManager.setPendingSchedule(schedule);
		// The schedule is selected and its preview shown only when the selected and focused
		// channels are the same object, the preview toast and popup exist, the EPG view has zero
		// height, and the pending schedule is playable and differs by id from the selected one.
		if ((epgManager.getSelectedChannel() != null && epgManager.getFocusedChannel() != null &&
				epgManager.getSelectedChannel() == epgManager.getFocusedChannel()) &&
				epgManager.getPreviewToast() != null &&
				epgManager.getPopupWindow() != null &&
				epgManager.getEpgView().getHeight() == 0 && epgManager.getPendingSchedule() != null &&
				epgManager.getPendingSchedule().isPlayable() && epgManager.getSelectedSchedule() != null &&
				epgManager.getPendingSchedule().getId() != epgManager.getSelectedSchedule().getId()) {
			epgManager.selectSchedule(epgManager.getPendingSchedule());
			epgManager.getPreviewToast().showPreview(this, true);
		}
		epgManager.refreshNow();
	}

	/**
	 * Order matters: views are bound before any field access and injection runs before epgManager
	 * or session are used. The context must be a MainActivity for the ViewModelProvider cast.
	 */
	private void init(Context context) {
		View view = LinearLayout.inflate (context, R.layout.video_player, this);
		ButterKnife.bind(view);
		AppComponent.get().inject(this);
		viewModel = new ViewModelProvider((MainActivity) getContext()).get(RegistrationViewModel.class);
		view.setSelected(true);
	}

	private void setupFocusListeners() {
		setFocusedListeners(R.id.add_to_watchlist_video);
		setFocusedListeners(R.id.forward_button);
		setFocusedListeners(R.id.play_button);
		setFocusedListeners(R.id.backward_button);
		setFocusedListeners(R.id.catchup_button);
		setupSeekBar();
	}

	/**
	 * Reposts itself every 100 ms on mainHandler until removeCallbacks is called; startPlayback
	 * removes it before posting, so only one chain runs.
	 */
	private Runnable progressUpdater = new Runnable() {

		private int lastProgressPercent;

		// Reports progress percentages only when they change and are multiples of 5: 30,000 ms of
		// 600,000 ms gives 5 and is reported once; a jump from 4 straight to 6 reports nothing.
		private void updateProgress() {
			if (currentAsset == null || videoPlayer == null || videoPlayer.getDuration() <= 0)
				return;
			long duration = videoPlayer.getDuration();
			long pos = videoPlayer.getCurrentPosition();
			int currentProgress = (int) (((float) pos / (float) duration) * 100f);
			if (lastProgressPercent != currentProgress) {
				lastProgressPercent = currentProgress;
				if (lastProgressPercent % 5 == 0) {
					AppInitializer.reportProgress(currentAsset, lastProgressPercent);
				}
			}
		}

		@Override
		public void run() {
			if (videoPlayer.isPlaying()) {
				// With no current asset, one is built from the EPG pending schedule so that the
				// end-of-schedule check below has something to compare.
				if (currentAsset == null && epgManager.getPendingSchedule() != null) {
					currentAsset = new AssetVod(epgManager.getPendingSchedule());
				}
				// When the playing live schedule is the pending one and its end time has passed,
				// playback moves to the following schedule of the focused channel.
				if (currentAsset != null && epgManager.getPendingSchedule() != null &&
						epgManager.getPendingSchedule().getId() == currentAsset.getId() &&
						currentAsset.getMetadata().getContentType() == AssetVodMetadata.ContentType.LIVE &&
						System.currentTimeMillis() > epgManager.getPendingSchedule().getEndTimeMillis()) {
					int schedulePosition;
					schedulePosition = epgManager.getFocusedChannel().getChannelSchedules().indexOf(epgManager.getPendingSchedule());
					if (schedulePosition >= 0 && schedulePosition < epgManager.getFocusedChannel().getChannelSchedules().size() - 1) {
						setupActualPlayEvent(epgManager.getFocusedChannel().getChannelSchedules().get(schedulePosition + 1));
					} else {
						// If indexOf did not find the schedule, or it is the last one, the list is
						// searched by id instead, and nothing changes when no later entry exists.
						int index = 0;
						for (ChannelSchedule schedule : epgManager.getFocusedChannel().getChannelSchedules()) {
							if (schedule.getId() == epgManager.getPendingSchedule().getId() && epgManager.getFocusedChannel().getChannelSchedules().size() > index + 1) {
								setupActualPlayEvent(epgManager.getFocusedChannel().getChannelSchedules().get(index + 1));
								break;
							}
							index++;
						}
					}
				}
				// Watched time and sampled position are kept only for non-live playback, which is
				// all that saveProgress stores.
				if (!isLiveEventRunning) {
					updateProgress();
					watchedMillis += 100;
					playbackPosition = videoPlayer == null ? 0 : videoPlayer.getCurrentPosition();
					durationMillis = videoPlayer.getDuration();
				}
			}
			mainHandler.postDelayed(this, 100);
		}
	};

	private void loadDisplayMetrics() {
		DisplayMetrics outMetrics = new DisplayMetrics ();
		Display display = ((Activity) getContext()).getWindowManager().getDefaultDisplay();
		display.getMetrics(outMetrics);
	}

	/**
	 * Stops the updater, releases the player and cancels timers first. A guest outside the
	 * channels screen who watched more than 10 s of known duration gets a row: series episodes
	 * only overwrite an existing row, reusing its first asset id, and movies always get a new one.
	 * Positions are stored in seconds, so 754,321 ms becomes 754.
	 */
	public void saveProgress() {
		mainHandler.removeCallbacks(progressUpdater);
		if (videoPlayer != null) videoPlayer.releasePlayer();
		if (progressTimer != null) progressTimer.cancel();
		if (liveCountDownTimer != null) liveCountDownTimer.cancel();
		if (!session.isLoggedIn() && !isFromChannels && watchedMillis > 10000 && durationMillis > 0) {
			if (currentAsset.getSeriesId() > 0) {	//TV Shows
				List<ContinueWatchingEntry> cwEntries = database.getContinueWatchingDao().findByAssetId(currentAsset.getId());
				if (cwEntries != null && cwEntries.size() > 0) {
					database.getContinueWatchingDao().save(new ContinueWatchingEntry(cwEntries.get(0).getAssetId(), currentAsset.getId(), (int) playbackPosition / 1000, (int) durationMillis / 1000));
				}
			} else {	//Movies
				try {
					database.getContinueWatchingDao().save(new ContinueWatchingEntry(currentAsset.getId(), (int) playbackPosition / 1000, (int) durationMillis / 1000));
				} catch (Exception e) {
					AppLog.logException(TAG, "Error Save Movie for continue watching.", e);
				}
			}
		}
		saveHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * Position is saved only when something was playing. Unregistering from EventBus means no
	 * playback events are handled until onResume; a countdown still in progress sets
	 * pendingResume.
	 */
	public void onPause() {
		if (videoPlayer.isPlaying()) {
			pausePlayback();
			savedPosition = videoPlayer.getCurrentPosition();
			videoOptionsContainer.setVisibility(View.VISIBLE);

		}
		if (liveStarting) pendingResume = true;
		EventBus.getDefault().unregister(this);
		mainHandler.removeCallbacks(progressUpdater);
	}

	/**
	 * Returning outside the channels screen with a saved position seeks and resumes only if the
	 * player is not prepared. A deferred setUp runs once the countdown flag is cleared.
	 */
	public void onResume() {
		if (!isFromChannels && savedPosition > 0) {
			if (!videoPlayer.isPrepared()) {
				videoPlayer.seekToTime(savedPosition);
				startPlayback();
			}
		}
		if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
		if (pendingResume) {
			pendingResume = false;
			if (!liveStarting) setUp(currentAsset);
		}
	}

	public void hideSeekBar() {
		videoSeekBar.setVisibility(INVISIBLE);
	}

	public void applyFullscreen(boolean isFullscreen) {
		applyLayoutParams(isFullscreen, null);
	}

	/**
	 * On phones the fullscreen flag follows the argument; tablets keep their current flag. Passing
	 * explicit params forces it to false. The container's current params must be LinearLayout
	 * params for the cast to succeed.
	 */
	public void applyLayoutParams(boolean isFullscreen, LayoutParams layoutParams) {
		if (!getResources().getBoolean(R.bool.isTablet)) {
			fullscreen = isFullscreen;
		}
		if (layoutParams != null) {
			fullscreen = false;
		}
		LayoutParams actual = (LayoutParams) videoContainer.getLayoutParams();
		if (layoutParams != null) actual = layoutParams;
		actual.bottomMargin = 0;
		videoContainer.setLayoutParams(actual);
	}

	/**
	 * Seconds are turned into milliseconds; LIVE_REVERSED goes through playAssetAt, which may have
	 * to reload the default URL. The seek bar is set at once, and a negative target such as 5 - 10
	 * = -5 is clamped to 0 by the seek bar.
	 */
	public void seekToSecond(int seconds) {
		if (currentAsset.getAppVideoType() == AssetVod.AppVideoType.LIVE_REVERSED) {
			playAssetAt(seconds * 1000, currentAsset);
		} else {
			videoPlayer.seekToTime(seconds * 1000);
		}
		videoSeekBar.setProgress(seconds);
		applyTracks();
	}

	public View getAllControlsBackground() {
		return allControlsBackground;
	}

	public RelativeLayout getBottomLayout() {
		return bottomLayout;
	}

	public CarouselElement getCarouselElement() {
		return carouselElement;
	}

	public int getFocusedProgress() {
		return focusedProgress;
	}

	public ImageView getAddToWatchlistVideoButton() {
		return addToWatchlistVideoButton;
	}

	public TextView getAddToWatchlistVideoText() {
		return addToWatchlistVideoText;
	}

	/**
	 * Hides every control layer and the skip-ads label, and tells the EPG controller the controls
	 * are no longer scrolled into view.
	 */
	public void hideControls() {
		if (videoOptionsContainer.getVisibility() != View.VISIBLE) videoOptionsContainer.setVisibility(View.VISIBLE);
		allControlsBackground.setVisibility(View.INVISIBLE);
		midButtonsLayout.setVisibility(View.INVISIBLE);
		bottomLayout.setVisibility(View.INVISIBLE);
		videoAssetTitle.setVisibility(View.INVISIBLE);
		videoOptionsContainer.setVisibility(View.INVISIBLE);
		videoProgress.setVisibility(View.INVISIBLE);
		videoDurationView.setVisibility(View.INVISIBLE);
		videoSeekBar.setVisibility(View.INVISIBLE);
		videoSkipAds.setVisibility(View.GONE);
		epgManager.setScrolled(false);
	}

	/**
	 * While the EPG popup is open, the controls are hidden instead of shown. The title is
	 * refreshed only for non-live assets.
	 */
	public void showControls() {
		if (epgManager.getPopupWindow() != null) {
			hideControls();
		} else {
			midButtonsLayout.setVisibility(View.VISIBLE);
			allControlsBackground.setVisibility(View.VISIBLE);
			bottomLayout. setVisibility(View.VISIBLE);
			videoOptionsContainer.setVisibility(View.VISIBLE);
			if (currentAsset.getMetadata() != null && currentAsset.getMetadata().getContentType() != AssetVodMetadata.ContentType.LIVE)
				updateAssetTitle();
			videoSeekBar.setVisibility(VISIBLE);
			videoProgress.setVisibility(VISIBLE);
			videoDurationView.setVisibility(VISIBLE);
			ViewHolderHelper.fadeIn(playButtonView);
			videoSkipAds.setVisibility(View.GONE);
			epgManager.setScrolled(true);
			setControlsFocusable(true);
			if (isFromChannels && epgManager.getPendingSchedule() != null) {
				epgManager.getPendingSchedule().isPlayable();
			}
			// A disabled seek dims both skip buttons to alpha 60. Otherwise the seek bar gets one
			// of three positions: the live "now" offset when the default URL is not loaded, the
			// synced position for LIVE_REVERSED, or plain position and duration in seconds.
			if (seekDisabled) {
				videoSeekBar.setEnabled(false);
				((AppCompatImageView) findViewById(R.id.forward_button)).setAlpha(60);
				((AppCompatImageView) findViewById(R.id.backward_button)).setAlpha(60);
			} else {
				videoSeekBar.setEnabled(true);
				((AppCompatImageView) findViewById(R.id.forward_button)).setAlpha(255);
				((AppCompatImageView) findViewById(R.id.backward_button)).setAlpha(255);
				if (!videoPlayer.getUri().toString().equals(currentAsset.getMovie().getDefaultUrl())) {
					refreshNowSeekBar();
				} else if (currentAsset.getAppVideoType() == AssetVod.AppVideoType.LIVE_REVERSED) {
					syncSeekBarLive();
				} else {
					videoSeekBar.setProgress(videoPlayer.getCurrentPosition() / 1000);
					videoSeekBar.setMax(videoPlayer.getDuration() / 1000);
				}
			}
		}
	}

	public void setControlsFocusable(boolean focus) {
		setFocusableIfVisible(findViewById(R.id.add_to_watchlist_video), focus);
		setFocusableIfVisible(findViewById(R.id.forward_button), focus);
		setFocusableIfVisible(findViewById(R.id.play_button), focus);
		setFocusableIfVisible(findViewById(R.id.backward_button), focus);
		setFocusableIfVisible(findViewById(R.id.catchup_button), focus);
		setFocusableIfVisible(findViewById(R.id.video_seekbar), focus);
	}

	/**
	 * Remembers each view's original background while it shows the red focus colour; Hashtable
	 * rejects null values, so null backgrounds are never stored.
	 */
	private Dictionary<View, Drawable> drawableBackups = new Hashtable<>();

	/**
	 * Focus shows the label, stores the current background and paints red. Losing focus hides the
	 * label and restores the stored background, or transparent when none was stored, with alpha
	 * reset to 1.
	 */
	public void setFocusHighlight(boolean hasFocus, View view, TextView textView) {
		if (hasFocus) {
			textView.setVisibility(VISIBLE);
			ColorDrawable backgroundColor = new ColorDrawable(getResources().getColor(R.color.red_1));
			Drawable drawableBackup = view.getBackground();
			if (drawableBackup != null) {
				drawableBackups.put(view, drawableBackup);
			}
			view.setBackground(backgroundColor);
		} else {
			textView.setVisibility(INVISIBLE);
			Drawable drawableBackup = drawableBackups.get(view);
			if (drawableBackup != null) {
				view.setBackground(drawableBackup);
			} else {
				view.setBackground(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
			}
			view.setAlpha(1f);
		}
	}

	/**
	 * Starts playback when nothing is playing or a countdown is active, reporting a play event
	 * first.
	 */
	public void playOrRestart() {
		if (!videoPlayer.isPlaying() || liveCountDownTimer != null) {
			if (currentAsset != null) {
				AppInitializer.reportPlay(currentAsset);
			}
			startPlayback();
			startPlayback();
		}
	}

	/**
	 * Pradeda atkurti video iš ten, kur sustojo
	 */
	public void startPlayback() {
		// When mobile data is blocked, a snackbar is shown and the method returns before
		// progressUpdater is posted. Resuming reports a resume, reapplies tracks and switches to
		// the pause icon, and a Throwable is caught.
		if (isMobileDataBlocked()) {
			((MainActivity) getContext()).showSnackbar(R.string.fragment_open_video_disabled_mobile_data);
			return;
		} else if (!videoPlayer.isPlaying() && liveCountDownTimer == null) {
			try {
				if (currentAsset != null) {
					AppInitializer.reportResume(currentAsset);
				}
				long offset = videoPlayer.getCurrentPosition();
				videoPlayer.resumePlayback();
				applyTracks();
				playButtonView.setImageResource(R.drawable.ic_pause);
			} catch (Throwable t) {

			}
		}
		mainHandler.removeCallbacks(progressUpdater);
		mainHandler.postDelayed(progressUpdater, 100);
	}

	/**
	 *	Sustabdo video atkūrimą
	 */
	public void pausePlaybackAndSave() {
		// Acts only while playing without a countdown: reports the pause, lets LIVE_REVERSED
		// switch to its default URL, then pauses.
		if (videoPlayer.isPlaying() && liveCountDownTimer == null) {
			if (currentAsset != null) {
				AppInitializer.reportPause(currentAsset);
			}
			playReversedLive();
			pausePlayback();
		}
	}

	public boolean isFullscreen() {
		return fullscreen;
	}

	public boolean isPlaying() {
		return videoPlayer.isPlaying();
	}

	/**
	 * The fullscreen window flag is added again after each configuration change, for example a
	 * rotation.
	 */
	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		((Activity) getContext()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/**
	 * Only HTTP 4xx codes show a toast and hide the spinner; other codes are not handled here.
	 */
	@Subscribe
	public void onErrorEvent(PlaybackErrorEvent event) {
		if (event.getStatusCode() >= 400 && event.getStatusCode() < 500) {
			Toast.makeText(getContext(), R.string.msg_content_not_available, Toast.LENGTH_LONG).show();
			progressBar.setVisibility(GONE);
		}
	}

	/**
	 * The first ready event after a switch checks mobile data and returns with the spinner still
	 * visible if blocked. Then the overlays are hidden, a requested stop pauses once, a parked
	 * seek is applied and cleared, and the languages are reapplied.
	 */
	@Subscribe
	public void onEvent(PlaybackReadyEvent event) {
		if (!playbackStarted) {
			if (isMobileDataBlocked()) {
				((MainActivity) getContext()).showSnackbar(R.string.fragment_open_video_disabled_mobile_data);
				return;
			}
			playbackStarted = true;
		}
		blackBackground.setVisibility(GONE);
		progressBar.setVisibility(GONE);
		if (shouldStopPlayback) {
			shouldStopPlayback = false;
			pausePlayback();
		}
		if (pendingSeekPosition >= 0) {
			videoPlayer.seekToTime(pendingSeekPosition);
			pendingSeekPosition = -1;
		}
		applyTracks();
	}

	/**
	 * The seek bar uses FocusHighlighter; each button uses setFocusHighlight with its matching
	 * label; other ids are ignored.
	 */
	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		AppLog.logClass(getClass(), "hasFocus "+hasFocus);
		switch (view.getId()) {
			case R.id.video_seekbar:
				new FocusHighlighter(getContext()).applyFocus(hasFocus, view);
				break;
			case R.id.add_to_watchlist_video:
				setFocusHighlight(hasFocus, view, (TextView) findViewById(R.id.add_to_watchlist_video_text));
				break;
			case R.id.play_button:
				setFocusHighlight(hasFocus, view, (TextView) findViewById(R.id.play_button_text));
				break;
			case R.id.forward_button:
				setFocusHighlight(hasFocus, view, (TextView) findViewById(R.id.forward_button_text));
				break;
			case R.id.backward_button:
				setFocusHighlight(hasFocus, view, (TextView) findViewById(R.id.backward_button_text));
				break;
			case R.id.catchup_button:
				setFocusHighlight(hasFocus, view, (TextView) findViewById(R.id.catchup_button_text));
				break;
		}
	}

	@OnClick(R.id.forward_button)
	public void onForwardButtonClicked() {
		seekForward(10);
	}

	/**
	 * Each key clears the preview toast's active state and sets channel position 2. A down press
	 * on any button posts ShowSmallEpgEvent, sets position 0 and returns false so the key is not
	 * consumed.
	 */
	@Override
	public boolean onKey(View view, int keyCode, KeyEvent event) {
		if (epgManager.getPreviewToast() != null) {
			epgManager.getPreviewToast().setActive(false);
		}
		epgManager.setChannelPosition(2);
		int id = view.getId();
		boolean left = keyCode == KeyEvent.KEYCODE_DPAD_LEFT;
		boolean right = keyCode == KeyEvent.KEYCODE_DPAD_RIGHT;
		boolean down = keyCode == KeyEvent.KEYCODE_DPAD_DOWN;
		switch (id) {
			case R.id.backward_button:
			case R.id.forward_button:
			case R.id.play_button:
			case R.id.add_to_watchlist_video:
			case R.id.catchup_button:
				if (down) {
					EventBus.getDefault().post(new ShowSmallEpgEvent());
					epgManager.setChannelPosition(0);
				}
				break;
			case R.id.video_seekbar:
				// Jeigu nejudina per 500ms, keičia progreso žingsnį
				if (seekTimer != null) {
					seekTimer.cancel();
				}
				// Each press restarts a 500 ms timer whose 200 ms ticks add 10 to seekStep, so the
				// step grows while presses keep arriving; after 500 ms without a press, onFinish
				// sets it back to 10.
				seekTimer = new CountDownTimer(500, 200) {
					@Override
					public void onTick(long millisUntilFinished) {
						seekStep += 10;
					}
					@Override
					public void onFinish() {
						seekStep = 10;
					}
				};
				seekTimer.start();

				// With catch-up on a running live event, a right press when the thumb is already
				// past the "now" offset goes back to the live stream instead of seeking. Returning
				// true consumes the key so the seek bar does not move again by itself.
				if (liveSeekable && right) {
					if (getFocusedProgress() > (int) liveSeekStart) {
						setUpCurrentLiveEvent(currentAsset);
						return true;
					} else {
						seekForward(seekStep);
						return true;
					}
				} else if (left) {
					seekBackward(seekStep);
					return true;
				} else if (right) {
					seekForward(seekStep);
					return true;
				}
				break;
		}
		return false;
	}

	@OnClick(R.id.next_episode)
	public void onNextEpisodeClicked() {
		playNext();
	}

	/**
	 * Toggles playback and reports pause or play; PlayerInteractionEvent is posted first in both
	 * cases.
	 */
	@OnClick(R.id.play_button)
	public void onPlayButtonClicked() {
		EventBus.getDefault().post(new PlayerInteractionEvent());
		if (videoPlayer.isPlaying()) {
			if (currentAsset != null) {
				AppInitializer.reportPause(currentAsset);
			}
			playReversedLive();
			pausePlayback();
		} else {
			if (currentAsset != null) {
				AppInitializer.reportPlay(currentAsset);
			}
			startPlayback();
			startPlayback();
		}
	}

	/**
	 * Runs for programmatic changes as well, because fromUser is not checked, so seekToSecond also
	 * updates the label. Live content keeps the clock labels from setUpLiveEventProgressViews;
	 * other content shows elapsed time from progress seconds times 1000.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (videoProgress != null && videoProgress.getVisibility() == VISIBLE) {
			if (currentAsset.getMetadata().getContentType() != null && currentAsset.getMetadata().getContentType() != AssetVodMetadata.ContentType.LIVE) {
				setPlayerProgress(progress * 1000);
				setPlayerDuration(videoPlayer.getDuration());
			}
			setFocusedProgress(progress);
			EventBus.getDefault().post(new PlayerInteractionEvent());
		}
	}

	/**
	 * For a running live event, a missing default URL leaves nothing to seek in. The target is the
	 * seek bar's current seconds minus the step.
	 */
	public void seekBackward(int seconds) {
		if (seekDisabled) {
			return;
		}
		if (isLiveEventRunning) {
			if (currentAsset.getMovie().getDefaultUrl() == null) return;
		}
		seekToSecond(videoSeekBar.getProgress() - seconds);
	}

	@OnClick(R.id.backward_button)
	public void onBackwardButtonClicked() {
		seekBackward(10);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) { }

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) { }

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.video_seekbar:
				break;
			default:
				break;
		}
	}

	/**
	 * This event is handled by hiding the controls.
	 */
	@Subscribe
	public void onShouldClosePlayerControlEvent(ShowPlayerControlsEvent event) {
		hideControls();
	}

	/**
	 * Only the superclass state is saved, wrapped in a Bundle under "super_state"; restore unwraps
	 * that key and passes anything that is not a Bundle straight through.
	 */
	@Override
	public Parcelable onSaveInstanceState() {
		Bundle bundle = new Bundle();
		bundle.putParcelable("super_state", super.onSaveInstanceState());
		return bundle;
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		if (state instanceof Bundle) {
			Parcelable superState = ((Bundle)state).getParcelable("super_state");
			super.onRestoreInstanceState(superState);
		} else {
			super.onRestoreInstanceState(state);
		}
	}

	/**
	 * Requests landscape in both cases; only tablets also post FullscreenEvent.
	 */
	@OnClick(R.id.video_fullscreen_menu)
	public void onVideoFullscreenClicked() {
		fullscreen = true;
		if (!getResources().getBoolean(R.bool.isTablet)) {
			((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			EventBus.getDefault().post(new FullscreenEvent());
		}
	}

	@OnClick(R.id.video_share_menu)
	public void onVideoShareClicked() {
		if (currentAsset != null) {
			AppInitializer.reportShare(currentAsset);
		}
		// The share text is the localized share message with the asset title, followed by a web
		// link ending in the asset id, sent as text/plain with request code 1.
		String message = String.format(getContext().getString(R.string.share_message), getAssetTitle(currentAsset)) + "\n https://my.streaming.example/video/" + currentAsset.getId();
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_TEXT, message);
		intent.setType("text/plain");
		((MainActivity) getContext()).startActivityForResult(intent, 1);
	}

	@OnClick(R.id.video_skip_ads)
	public void onVideoSkipAdsClicked() {
		// A missing access token means a guest: the dialog button opens LoginActivity with the
		// asset and carousel element as extras, then onPause stops playback and unregisters from
		// EventBus.
		if (session.getAccessToken() == null) {
			showPremiumDialog(R.string.dialog_premium_content_button_login, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent loginActivity = new Intent(getContext(), LoginActivity.class);
					loginActivity.putExtra("asset_title_extra", currentAsset);
					loginActivity.putExtra("carousel_element_extra", carouselElement);
					getContext().startActivity(loginActivity);
					onPause();
				}
			});
		} else {
			showPremiumDialog(R.string.dialog_premium_content_button_open_web, new DialogInterface.OnClickListener() {
				private void openWebLink(String link) {
					if (!TextUtils.isEmpty(link)) ExternalLinkOpener.open((MainActivity) getContext(), link);
					else ErrorDialogs.showGenericError((MainActivity) getContext());
				}
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Logged-in users ask the view model for a redirect URL and observe it with
					// MainActivity as owner; a non-empty URL is opened, an empty one shows a
					// generic error.
					viewModel.fetchOpenWebLink(session.getSession().getToken());
					viewModel.getRedirectUrl().observe((MainActivity) getContext(), redirectUrl -> openWebLink(redirectUrl));
				}
			});
		}
	}

	public void forceFullscreen(boolean b) {
		fullscreen = true;
	}

	public void seekForward(int seconds) {
		if (seekDisabled) {
			return;
		}
		if (isLiveEventRunning) {
			if (currentAsset.getMovie().getDefaultUrl() == null) return;
		}
		seekToSecond(videoSeekBar.getProgress() + seconds);
	}

	public void hideBottomLayout() {
		bottomLayout.setVisibility(View.INVISIBLE);
	}

	public void setCarouselElement(CarouselElement carouselElement) {
		this.carouselElement = carouselElement;
	}

	public void setEnterPinVisible(boolean visible) {
		if (visible) {
			enterPinFrameLayout.setVisibility(VISIBLE);
		} else {
			enterPinFrameLayout.setVisibility(GONE);
		}
	}

	public void setFocusedProgress(int focusedProgress) {
		this.focusedProgress = focusedProgress;
	}

	public void setFullscreen(boolean fullscreen) {
		this.fullscreen = fullscreen;
	}

	public void setNextEpisode(AssetVod nextEpisode) {
		this.nextEpisodeAsset = nextEpisode;
	}

	/**
	 * Takes milliseconds: 65,000 gives "01:05" and 3,725,000 gives "1:02:05".
	 */
	public void setPlayerProgress(int progress) {
		int seconds = progress / 1000;
		try {
			if (seconds / 3600 > 0) {
				videoProgress.setText(String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, (seconds % 3600) / 60, (seconds % 60)));
			} else {
				videoProgress.setText(String.format(Locale.US, "%02d:%02d", (seconds % 3600) / 60, (seconds % 60)));
			}	
		} catch (Exception e){
			AppLog.logException(TAG, "Error formatting duration.", e);
		}
	}

	/**
	 * The flag is consumed by the next PlaybackReadyEvent, which pauses once and clears it; the
	 * spinner is hidden right away.
	 */
	public void setShouldStopPlayback(boolean shouldStopPlayback) {
		if (shouldStopPlayback) progressBar.setVisibility(GONE);
		this.shouldStopPlayback = shouldStopPlayback;
	}
	
	@SuppressLint("ClickableViewAccessibility")
	public void setUp(AssetVod asset) {
		if (epgManager.getPopupWindow() != null) {
			hideControls();
		}
		// The black background and spinner stay up until PlaybackReadyEvent hides them.
		blackBackground.setVisibility(VISIBLE);
		this.progressBar.setVisibility(VISIBLE);
		// A STOP tracking event is sent when a different asset object replaces the one playing;
		// the comparison is by reference.
		if (videoPlayer.isPlaying() && videoPlayer.getAssetVod() != asset) {
			videoPlayer.sendTrackingEvent(TrackingRequest.EventType.STOP);
		}
		currentAsset = asset;
		if (getCarouselElement() != null) {
			carouselElement = getCarouselElement();
		}
		// Missing start or end times default to now, so a missing end makes isAfterNow false and
		// the event counts as not running.
		DateTime currentDate = new DateTime();
		DateTime assetStartDate = new DateTime();
		if (asset.getDetails().getStartTime() != null) {
			assetStartDate = new DateTime(Instant.parse(asset.getDetails().getStartTime()).getMillis());
		}
		DateTime assetEndDate = new DateTime();
		if (asset.getDetails().getEndTime() != null) {
			assetEndDate = new DateTime(Instant.parse(asset.getDetails().getEndTime()).getMillis());
		}
		boolean isLiveOrEpgEvent;
		boolean startsLater;
		boolean isEventInFuture;	
		// isEventInFuture first holds "content type is LIVE", is then used for isLiveOrEpgEvent,
		// and only afterwards is set to "start date is still ahead". Example: a LIVE asset from
		// 10:00 to 12:00 checked at 11:00 gives startsLater false, future false and running true.
		startsLater = (asset.getDetails().getStartTime() != null && currentDate.isBefore(assetStartDate));
		isEventInFuture = (asset.getMetadata() != null && asset.getMetadata().getContentType() != null && asset.getMetadata().getContentType() == AssetVodMetadata.ContentType.LIVE);
		isLiveOrEpgEvent = (isEventInFuture || asset.getEpgSchedule() != null);
		isEventInFuture = (isLiveOrEpgEvent && asset.getStartDate() != null &&currentDate.isBefore(asset.getStartDate()));
		isLiveEventRunning = (isLiveOrEpgEvent && assetStartDate.isBeforeNow() && assetEndDate.isAfterNow());
		if (!isEventInFuture && !startsLater) {
			if (liveCountDownTimer != null) {
				liveCountDownTimer.cancel();
				liveStartsInTextView.setVisibility(GONE);
				liveCountDownTimer = null;
			}
			// LIVE content plays its live URL; other content prefers the default URL and falls
			// back to the live URL. When the URLs are blank, no playback starts and the spinner
			// stays.
			if (asset.getMetadata().getContentType() == AssetVodMetadata.ContentType.LIVE) {
				if (!StringUtils.isBlank(asset.getMovie().getLiveUrl())) {
					videoPlayer.startPlayback(Uri.parse(asset.getMovie().getLiveUrl()), asset);
				}
			} else {
				if (!StringUtils.isBlank(asset.getMovie().getDefaultUrl())) {
					videoPlayer.startPlayback(Uri.parse(asset.getMovie().getDefaultUrl()), asset);
				} else {
					if (!StringUtils.isBlank(asset.getMovie().getLiveUrl())) {
						videoPlayer.startPlayback(Uri.parse(asset.getMovie().getLiveUrl()), asset);
					}
				}
			}
			loadDisplayMetrics();
			// isFromChannels is true only when the MainActivity's current fragment is
			// ChannelsFragment; it stops continue-watching writes and the resume seek.
			isFromChannels = getContext() instanceof MainActivity && ((MainActivity) getContext()).getCurrentFragment() instanceof ChannelsFragment;
			hasCatchup = asset.getCatchup() != null && !asset.getCatchup().isEmpty();
			if (asset.getMovie() != null && asset.getMovie().getDefaultUrl() != null) {
				asset.getMovie().getDefaultUrl().isEmpty();
			}
			// A running live event without catch-up cannot be seeked; with catch-up it becomes
			// liveSeekable, which enables the jump back to live in onKey.
			seekDisabled = isLiveEventRunning && !hasCatchup;
			liveSeekable = (isLiveEventRunning && hasCatchup);
			epgManager.setScrolled(false);
			if (isLiveEventRunning || isLiveOrEpgEvent) {
				setUpLiveEventProgressViews(asset);
				getAddToWatchlistVideoButton().setVisibility(INVISIBLE);
				getAddToWatchlistVideoText().setVisibility(INVISIBLE);
			} else {
				// Saved watch progress wins over the player position: 90 s gives 90,000 ms, the
				// seek bar at 90 and the label "01:30".
				int progress = (asset.getWatchProgress() != null) ? asset.getWatchProgress().getSeconds() * 1000 : videoPlayer.getCurrentPosition();
				videoSeekBar.setProgress(progress / 1000);
				videoSeekBar.setMax(videoPlayer.getDuration() / 1000);
				setPlayerProgress(progress);
				setPlayerDuration(videoPlayer.getDuration());
			}
			updateCatchupButton();
			setupFocusListeners();
		} else {
			// An event that starts later only gets the countdown, whose onFinish calls setUp
			// again.
			startLiveCountdown(currentDate);
		}
	}

	public CustomVideoView getVideoPlayer() {
		return videoPlayer;
	}

	@OnClick(R.id.player_more_settings)
	public void onPlayerMoreSettings() {
	}

	/**
	 * Grąžina pasirinkto garso takelio numerį, paslinktą per du; 0, jei nieko nepasirinkta.
	 */
	public int getSelectedAudioTrackNumber() {
		// Returns the matching index plus 2, so the second audio entry gives 3; 0 means no
		// selection or no list.
		if (videoPlayer.getSelectedAudio() == null || videoPlayer.getAudiosList() == null)
			return 0;
		for (int i = 0; i < videoPlayer.getAudiosList().size(); i++) {
			if (videoPlayer.getSelectedAudio().equals(videoPlayer.getAudiosList().get(i))) return i + 2;
		}
		return 0;
	}

	/**
	 * Grąžina pasirinktų subtitrų takelio numerį, einantį po garso takelių ir paslinktą per du;
	 * 0, jei nieko nepasirinkta.
	 */
	public int getSelectedSubtitleTrackNumber() {
		// Subtitle numbers come after the audio entries: with 2 audio tracks, the first subtitle
		// gives 2 + 0 + 2 = 4. The audio list must be non-null when a subtitle matches.
		if (videoPlayer.getSelectedSubtitles() == null || videoPlayer.getSubtitlesList() == null)
			return 0;
		for (int i = 0; i < videoPlayer.getSubtitlesList().size(); i++) {
			if (videoPlayer.getSelectedSubtitles().equals(videoPlayer.getSubtitlesList().get(i)))
				return videoPlayer.getAudiosList().size() + i + 2;
		}
		return 0;
	}

	public AppCompatSeekBar getVideoSeekBar() {
		return videoSeekBar;
	}

	public RelativeLayout getVideoOptionsContainer() {
		return videoOptionsContainer;
	}

	public ProgressBar getProgressBar() {
		return progressBar;
	}

	public void releaseResources() {
	}

	private static void dismissDialog(DialogInterface dialog, int whichButton) {
		dialog.dismiss();
	}

}
