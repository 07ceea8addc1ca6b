/*
 * Wires a VideoPlayerView to its layout: the constructor looks up each required child view by id,
 * casts it to the field's type, stores it on the target and attaches debounced click listeners
 * that forward taps to the target's handler methods. unbind reverses this by nulling every bound
 * field and detaching each listener, and it may run only once per binding. The constructor must
 * receive the inflated view that contains all these ids.
 */
package com.player;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;

import com.toddnet.tv.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class VideoPlayerView_ViewBinding implements Unbinder {
  /**
   * The bound view; unbind sets it to null, which is how a second unbind call is detected.
   */
  private VideoPlayerView target;

  /**
   * Views that received click listeners are kept here, apart from the target's fields, so unbind
   * can detach the listeners; the share view has no target field and is held only here.
   */
  private View playButtonView;

  private View backwardButtonView;

  private View forwardButtonView;

  private View nextEpisodeView;

  private View fullScreenView;

  private View skipAdsView;

  private View moreSettingsView;

  private View shareView;

  /**
   * Every lookup is required: a missing id or a view of the wrong class throws at once with the
   * field or method name in the message, so a layout change fails during binding.
   */
  public VideoPlayerView_ViewBinding(VideoPlayerView target, View view) {
    this.target = target;

    target.videoParent = Utils.findRequiredViewAsType(view, R.id.video_parent, "field 'videoParent'", FrameLayout.class);
    target.videoContainer = Utils.findRequiredViewAsType(view, R.id.video_container, "field 'videoContainer'", RelativeLayout.class);
    target.bottomLayout = Utils.findRequiredViewAsType(view, R.id.bottom_layout, "field 'bottomLayout'", RelativeLayout.class);
    target.midButtonsLayout = Utils.findRequiredViewAsType(view, R.id.mid_buttons, "field 'midButtonsLayout'", RelativeLayout.class);
    target.allControlsBackground = Utils.findRequiredView(view, R.id.allControlsBackground, "field 'allControlsBackground'");
    // The video surface must be a CustomVideoView in the layout at this id, or the cast fails.
    target.videoPlayer = Utils.findRequiredViewAsType(view, R.id.video_view, "field 'videoPlayer'", CustomVideoView.class);
    target.videoOptionsContainer = Utils.findRequiredViewAsType(view, R.id.video_options_container, "field 'videoOptionsContainer'", RelativeLayout.class);
    // Clickable views are first found as plain View and then cast, so one object serves both as
    // the target field and as the listener holder kept for unbind.
    View view2 = Utils.findRequiredView(view, R.id.play_button, "field 'playButtonView' and method 'onPlayButtonClicked'");
    target.playButtonView = Utils.castView(view2, R.id.play_button, "field 'playButtonView'", AppCompatImageView.class);
    playButtonView = view2;
    // ButterKnife's DebouncingOnClickListener ignores clicks that arrive before its re-enable
    // step, posted to the main thread, has run, so two taps in quick succession reach
    // onPlayButtonClicked once.
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlayButtonClicked();
      }
    });
    target.catchupButtonView = Utils.findRequiredViewAsType(view, R.id.catchup_button, "field 'catchupButtonView'", AppCompatImageView.class);
    target.addToWatchlistVideoButton = Utils.findRequiredViewAsType(view, R.id.add_to_watchlist_video, "field 'addToWatchlistVideoButton'", ImageView.class);
    target.addToWatchlistVideoText = Utils.findRequiredViewAsType(view, R.id.add_to_watchlist_video_text, "field 'addToWatchlistVideoText'", TextView.class);
    target.videoAssetTitle = Utils.findRequiredViewAsType(view, R.id.video_asset_title, "field 'videoAssetTitle'", TextView.class);
    // The seek buttons follow the same find, cast, remember and listen sequence; each handler
    // takes no argument, so the clicked view is not passed on.
    View view3 = Utils.findRequiredView(view, R.id.backward_button, "field 'backwardButton' and method 'onBackwardButtonClicked'");
    target.backwardButton = Utils.castView(view3, R.id.backward_button, "field 'backwardButton'", AppCompatImageView.class);
    backwardButtonView = view3;
    view3.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackwardButtonClicked();
      }
    });
    View view4 = Utils.findRequiredView(view, R.id.forward_button, "field 'forwardButton' and method 'onForwardButtonClicked'");
    target.forwardButton = Utils.castView(view4, R.id.forward_button, "field 'forwardButton'", AppCompatImageView.class);
    forwardButtonView = view4;
    view4.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onForwardButtonClicked();
      }
    });
    target.videoProgress = Utils.findRequiredViewAsType(view, R.id.progress_text_view, "field 'videoProgress'", TextView.class);
    target.videoDurationView = Utils.findRequiredViewAsType(view, R.id.video_duration, "field 'videoDurationView'", TextView.class);
    View view5 = Utils.findRequiredView(view, R.id.next_episode, "field 'nextEpisode' and method 'onNextEpisodeClicked'");
    target.nextEpisode = Utils.castView(view5, R.id.next_episode, "field 'nextEpisode'", TextView.class);
    nextEpisodeView = view5;
    view5.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNextEpisodeClicked();
      }
    });
    target.videoSeekBar = Utils.findRequiredViewAsType(view, R.id.video_seekbar, "field 'videoSeekBar'", AppCompatSeekBar.class);
    target.progressBar = Utils.findRequiredViewAsType(view, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    View view6 = Utils.findRequiredView(view, R.id.video_fullscreen_menu, "field 'videoFullScreen' and method 'onVideoFullscreenClicked'");
    target.videoFullScreen = Utils.castView(view6, R.id.video_fullscreen_menu, "field 'videoFullScreen'", ImageView.class);
    fullScreenView = view6;
    view6.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onVideoFullscreenClicked();
      }
    });
    View view7 = Utils.findRequiredView(view, R.id.video_skip_ads, "field 'videoSkipAds' and method 'onVideoSkipAdsClicked'");
    target.videoSkipAds = Utils.castView(view7, R.id.video_skip_ads, "field 'videoSkipAds'", TextView.class);
    skipAdsView = view7;
    view7.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onVideoSkipAdsClicked();
      }
    });
    // Views bound without listeners are only assigned, and unbind just nulls them.
    target.liveStartsInTextView = Utils.findRequiredViewAsType(view, R.id.live_starts_in_text_view, "field 'liveStartsInTextView'", AppCompatTextView.class);
    target.blackBackground = Utils.findRequiredView(view, R.id.blackBackground, "field 'blackBackground'");
    target.enterPinFrameLayout = Utils.findRequiredViewAsType(view, R.id.enter_pin_view, "field 'enterPinFrameLayout'", FrameLayout.class);
    // Bound as a Button, so the layout must use a Button or a subclass at this id.
    View view8 = Utils.findRequiredView(view, R.id.player_more_settings, "field 'playerMoreSettingsButton' and method 'onPlayerMoreSettings'");
    target.playerMoreSettingsButton = Utils.castView(view8, R.id.player_more_settings, "field 'playerMoreSettingsButton'", Button.class);
    moreSettingsView = view8;
    view8.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlayerMoreSettings();
      }
    });
    // The share menu is bound only for its click handler: no target field receives it, so unbind
    // only detaches its listener.
    View view9 = Utils.findRequiredView(view, R.id.video_share_menu, "method 'onVideoShareClicked'");
    shareView = view9;
    view9.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onVideoShareClicked();
      }
    });
  }

  @Override
  public void unbind() {
    // Copying to a local lets the field be cleared first while the view's own fields stay
    // reachable.
    VideoPlayerView target = this.target;
    // A second unbind finds the field null and throws instead of silently doing nothing.
    if(target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }

    this.target = null;

    // Clearing the target's references releases the layout views so they are not kept alive
    // through the VideoPlayerView after unbinding.
    target.videoParent = null;
    target.videoContainer = null;
    target.bottomLayout = null;
    target.midButtonsLayout = null;
    target.allControlsBackground = null;
    target.videoPlayer = null;
    target.videoOptionsContainer = null;
    target.playButtonView = null;
    target.catchupButtonView = null;
    target.addToWatchlistVideoButton = null;
    target.addToWatchlistVideoText = null;
    target.videoAssetTitle = null;
    target.backwardButton = null;
    target.forwardButton = null;
    target.videoProgress = null;
    target.videoDurationView = null;
    target.nextEpisode = null;
    target.videoSeekBar = null;
    target.progressBar = null;
    target.videoFullScreen = null;
    target.videoSkipAds = null;
    target.liveStartsInTextView = null;
    target.blackBackground = null;
    target.enterPinFrameLayout = null;
    target.playerMoreSettingsButton = null;

    // Each listener holds the target, so detaching it and dropping the view reference breaks that
    // link; a later tap on a still-attached view then does nothing.
    playButtonView.setOnClickListener(null);
    playButtonView = null;
    backwardButtonView.setOnClickListener(null);
    backwardButtonView = null;
    forwardButtonView.setOnClickListener(null);
    forwardButtonView = null;
    nextEpisodeView.setOnClickListener(null);
    nextEpisodeView = null;
    fullScreenView.setOnClickListener(null);
    fullScreenView = null;
    skipAdsView.setOnClickListener(null);
    skipAdsView = null;
    moreSettingsView.setOnClickListener(null);
    moreSettingsView = null;
    shareView.setOnClickListener(null);
    shareView = null;
  }
}
