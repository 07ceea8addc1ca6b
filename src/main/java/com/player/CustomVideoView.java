/*
 * Wraps an ExoPlayer in a player view that plays DASH or HLS streams and reports viewing to a
 * tracking API. startPlayback builds the media source (DASH with a DRM session manager for URIs
 * containing ".mpd", HLS otherwise), prepares the player and sends a START event. Each successful
 * START or PLAYING response schedules the next PLAYING heartbeat after the server's interval in
 * minutes, and a 403 response pauses playback and overlays a limit message. Player errors either
 * log in again and restart, or restart once directly. The track helpers turn the track selector's
 * mapped track info into audio, quality and subtitle labels and apply choices back through the
 * selector.
 */
package com.player;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.util.Consumer;

import api.ApiClient;

import butterknife.ButterKnife;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager;
import com.google.android.exoplayer2.drm.MediaDrmCallbackException;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.Util;
import com.model.AssetVod;
import com.model.AssetVodMetadata;
import com.network.requests.TrackingRequest;
import com.network.responses.TrackingResponse;
import com.toddnet.tv.R;
import com.view.activities.MainActivity;

import bus.AppComponent;

import drm.DrmSessionBuilder;

import events.PlaybackEndedEvent;
import events.PlaybackErrorEvent;
import events.PlaybackReadyEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import login.LoginService;

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import service.ApiService;

import app.helpers.AppLog;
import app.helpers.AppPreferences;
import app.helpers.DialogHelper;
import app.helpers.NetworkUtils;
import util.TimeHelper;
import app.helpers.UserSession;

import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;

/**
 * Registers itself on its own player in initPlayer, which is how onTracksChanged,
 * onPlayerStateChanged and onPlayerError reach this view.
 */
public class CustomVideoView extends com.google.android.exoplayer2.ui.PlayerView implements Player.EventListener  {
    /**
     * Called when the user confirms the account-limit dialog raised by a 403 tracking response.
     */
    public OpenEpgListener openEpgListener;

    /**
     * initView sets this to getRootView() while the view has no parent yet, so it is this view
     * itself; the limit message is added to and removed from it.
     */
    public FrameLayout overlayLayout;
    /**
     * Null after releasePlayer; most public methods check for null before using it.
     */
    private SimpleExoPlayer player;
    private DataSource.Factory dataSourceFactory;

    /**
     * Null after releasePlayer; getSubtitlesList, selectAudio, selectSubtitle and disableSubtitles
     * return early in that case.
     */
    private DefaultTrackSelector trackSelector;
    private com.google.android.exoplayer2.upstream.BandwidthMeter bandwidthMeter;
    /**
     * Latest selections from onTracksChanged, indexed by renderer position; the getters read slot
     * 0 for quality, C.TRACK_TYPE_AUDIO for audio and 2 for subtitles.
     */
    TrackSelectionArray selectedTracks;
    private Uri videoUri;
    private AssetVod vod;
    private boolean prepared = false;
    /**
     * Set true in initPlayer; while true, getSelectedQuality reports null, which callers can take
     * to mean the Auto entry.
     */
    private boolean qualityAuto = false;

    protected String userAgent;

    ApiClient apiClient;
    UserSession sessionStore;


    /**
     * Runs the PLAYING heartbeat; a successful START or PLAYING response replaces it with a new
     * Handler before scheduling.
     */
    private Handler handler = new Handler();

    private Runnable heartbeatRunnable;

    /**
     * Set by startPlayback from the asset's video type; channels skip the bookmark seek on READY.
     */
    private boolean isChannel = false;
    /**
     * Set before prepare and cleared on the first READY, so the ready event and the bookmark seek
     * happen once per start.
     */
    private boolean startPending;
    /**
     * Limits the direct restart in onPlayerError to one try; it is cleared on READY and when
     * startPlayback gets a different URI.
     */
    private boolean restarted;
    /**
     * Set when the tracking API answers 403.
     */
    public boolean accountLimitReached;

    /**
     * Keeps the limit dialog to one showing for the life of this view, while the overlay can be
     * added again on each 403.
     */
    private boolean limitDialogShown;
    private TextView limitTextView;

    /**
     * True while refreshSession's login call is running, cleared in both the success and the
     * failure callback.
     */
    public boolean reloading = false;

    // True while a player (and the activity's DRM manager) is set up; false after releasePlayer().
    public boolean initialized;

    /**
     * Inflation constructor; all setup happens in initView.
     */
    public CustomVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Logs in again to get a fresh DRM token, stores it in sessionStore and restarts the same URI
     * and asset, because startPlayback builds its DRM session from sessionStore.
     */
    private void refreshSession() {
        reloading = true;

        // A stored tenant "7" gives 7, no stored value gives 1; a non-numeric value makes parseInt
        // throw NumberFormatException.
        int tenantId = AppPreferences.getTenantId() != null ? Integer.parseInt(AppPreferences.getTenantId()) : 1;
        String autoProvisionToken = AppPreferences.getAutoProvisionToken();

        new LoginService().login(tenantId, autoProvisionToken, new Consumer<Response>() {

            @Override
            public void accept(Response response) {
                reloading = false;
                String drmToken = NetworkUtils.getDrmToken(response.headers());
                sessionStore.setDrmToken(drmToken);
                // releasePlayer may have run during the login; startPlayback calls player.prepare,
                // so restarting without a player would throw.
                if (player != null) { // not released meanwhile
                    startPlayback(videoUri, vod);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                // On failure nothing restarts, so playback stays stopped after onPlayerError's
                // player.stop().
                reloading = false;
                if (throwable != null && throwable.getMessage() != null) {
                    AppLog.logMessage("FWVideoView", throwable.getMessage());
                }
            }
        });
    }

    private void initView() {

        // Injection supplies apiClient and sessionStore, which tracking and DRM setup use later.
        ButterKnife.bind(this);
        AppComponent.getInstance().inject(this);
        // Runs before overlayLayout is assigned, so initPlayer's subtitle styling block is skipped
        // on this first call.
        initPlayer(true);
        overlayLayout = (FrameLayout) super.getRootView();
    }

    public boolean isPrepared() {
        return this.prepared;
    }

    /**
     * Reflects playWhenReady, so it is also true while buffering.
     */
    public boolean isPlaying() {
        return player != null && player.getPlayWhenReady();
    }

    /**
     * Sends STOP only if playback was requested, and checks this before clearing playWhenReady;
     * the STOP bookmark is the current position.
     */
    public void pausePlayback() {

        if (isPlaying())
            sendTrackingEvent(TrackingRequest.EventType.STOP);

        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    /**
     * startPlayback dereferences player, so initPlayer must run again before the next start.
     */
    public void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
            trackSelector = null;
            initialized = false;
        }
    }

    /**
     * Seeks only for content with a non-LIVE content type or with a non-empty catch-up URL;
     * requests beyond getDuration() are ignored. With a duration of 3,600,000 ms, 4,000,000
     * returns without seeking and 1,200,000 seeks. vod must already be set by startPlayback.
     */
    public void seekToTime(int timeMillis){
        Log.d("VPW", "seekTo(int timeMillis)");
        if((vod.getMetadata().getContentType() != null && vod.getMetadata().getContentType() != AssetVodMetadata.ContentType.LIVE)
                || (vod.getCatchupUrl() != null && !vod.getCatchupUrl().equals(""))) {
            if (player != null) {
                if (player.getDuration() != C.TIME_UNSET) {
                    int msec = Math.min(Math.max(0, timeMillis), getDuration());
                }

                // getDuration() prefers the asset metadata duration, so the bound can differ from
                // what the player reports.
                if (getDuration() < timeMillis) {
                    Log.d("VPW", "getDuration() < timeMillis) " + (getDuration() < timeMillis));
                    return;
                }

                Log.d("VPW", "timeMillis " + timeMillis + " getDuration() " + getDuration());
                player.seekTo(timeMillis);

            }
        }else{
            Log.d("VPW", "timeMillis return");
        }
    }

    /**
     * Cancels any pending heartbeat, works out which id and bookmark to report, and posts a
     * TrackingRequest asynchronously; the response decides whether a new heartbeat is scheduled or
     * the limit overlay is shown.
     */
    public void sendTrackingEvent(TrackingRequest.EventType eventType) {

        if(vod == null){
            return;
        }

        // Clearing the pending heartbeat first keeps at most one scheduled; the next one only
        // appears after a successful response.
        if (handler != null && heartbeatRunnable != null) {
            handler.removeCallbacks(heartbeatRunnable);
            handler.removeMessages(0);
        }

        int channelId = 0;
        // Channels and catch-up VODs (VOD with a non-zero channel id) report the channel id, and
        // the asset's type is switched to CHANNEL, so later events also go out as a channel. A VOD
        // with id 345 and channel 12 sends 12 as CHANNEL; with channel 0 it sends 345 as VOD.
        boolean sendToChannel = vod.getVideoType() != null && vod.getVideoType() == TrackingRequest.VideoType.CHANNEL;

        boolean sendToCatchUp = vod.getChannelId() != 0 && vod.getVideoType() == TrackingRequest.VideoType.VOD;
        if (!sendToChannel && !sendToCatchUp) {
            channelId = vod.getId();
        } else {

            channelId = vod.getChannelId();
            vod.setVideoType(TrackingRequest.VideoType.CHANNEL);
        }

        int bookmark = 0;

        // START reports the stored bookmark in seconds, or 0 without one; every other event
        // reports the current position converted to seconds.
        if (eventType == TrackingRequest.EventType.START) {
            bookmark = vod.getBookmark() != null ? vod.getBookmark().getSeconds() : 0;
        } else {
            bookmark = TimeHelper.millisToSeconds(getCurrentPosition());
        }

        if (eventType == TrackingRequest.EventType.STOP && heartbeatRunnable != null) {
            Log.i("MDW Tracking", "MDW - remove callback");
            handler.removeCallbacks(heartbeatRunnable);
            handler.removeMessages(0);
        }

        // Fetched here so the callback adds and removes the same cached view instance.
        final TextView limitView = getLimitTextView();

        Call<TrackingResponse> call = apiClient.create(ApiService.class).sendTracking(new TrackingRequest(eventType, channelId, bookmark, vod.getVideoType()));

        call.enqueue(new Callback<TrackingResponse>() {

            @Override
            public void onResponse(Call<TrackingResponse> call, Response<TrackingResponse> response) {
                // A 200 with a body removes the limit overlay, which has no effect if it is not
                // attached.
                if (response.code() == 200 && response.body() != null) {
                    overlayLayout.removeView(limitView);
                    Log.i("MDW Tracking", "MDW - AZDIO EVENT - " + eventType + "  time: " + System.currentTimeMillis());
                    if (eventType == TrackingRequest.EventType.PLAYING || eventType == TrackingRequest.EventType.START) {

                        // The heartbeat chain stops once playWhenReady is false, so a paused
                        // player sends no further PLAYING events.
                        if (!isPlaying()) {
                            return;
                        }

                        handler = new Handler();
                        heartbeatRunnable = new Runnable() {
                            @Override
                            public void run() {
                                sendTrackingEvent(TrackingRequest.EventType.PLAYING);
                            }
                        };

                        // The interval is in minutes: an interval of 5 schedules the next PLAYING
                        // event 300,000 ms later.
                        handler.postDelayed(heartbeatRunnable, response.body().getInterval() * 1000 * 60);
                    } else if (eventType == TrackingRequest.EventType.STOP) {
                        Log.i("MDW Tracking", "MDW - remove callback second");
                        handler.removeCallbacks(heartbeatRunnable);
                        handler.removeMessages(0);
                    }

                } else if (response.code() == 403) {
                    accountLimitReached = true;
                    pausePlayback();

                    // addView throws IllegalStateException for a child that already has a parent,
                    // so it is added only when detached.
                    if (limitView.getParent() == null)
                        overlayLayout.addView(limitView);
                    if (!limitDialogShown) {
                        limitDialogShown = true;
                        // getContext() must be an Activity here; confirming the dialog hands
                        // control to openEpgListener.
                        DialogHelper.showMessageDialog((Activity) getContext(), R.string.fragment_open_video_maximum_account_stream, R.string.fragment_open_video_maximum_account_stream_button, (dialog, which) -> {
                            dialog.dismiss();
                            if (openEpgListener != null)
                                openEpgListener.onOpenEpg();
                        });
                    }
                }
            }

            @Override
            public void onFailure(Call<TrackingResponse> call, Throwable t) {
                // Failures are only logged; no heartbeat is scheduled, so the PLAYING chain ends
                // after a failed request.
                AppLog.logException("FWVideoView", "Send tracking Request Failed.", t);
            }
        });
    }

    /**
     * getContext() must be a MainActivity, whose intent feeds the DrmSessionBuilder along with
     * sessionStore. The DRM manager is applied only to DASH sources.
     */
    public void startPlayback(Uri videoUri, final AssetVod vod) {
        // Only a new URI resets the retry flag, so onPlayerError's own restart of the same URI
        // does not renew its single retry.
        if (!videoUri.equals(this.videoUri)) restarted = false;
        this.videoUri = videoUri;
        this.vod = vod;
        isChannel = vod.getVideoType() == TrackingRequest.VideoType.CHANNEL;


        // HLS reads through this factory, which reports transfers to bandwidthMeter; DASH uses
        // httpDataSourceFactory with the stored userAgent.
        dataSourceFactory = new DefaultDataSourceFactory(getContext(),
                Util.getUserAgent(getContext(), getContext().getString(R.string.app_name)), (com.google.android.exoplayer2.upstream.TransferListener) bandwidthMeter);

        DrmSessionBuilder drmSessionBuilder = new DrmSessionBuilder(((MainActivity) getContext()).getIntent(), getContext().getApplicationContext());
        drmSessionBuilder.setUserSession(sessionStore);
        DefaultDrmSessionManager drmSessionManager = drmSessionBuilder.build();


        DefaultDataSourceFactory httpDataSourceFactory = new DefaultDataSourceFactory(getContext(), userAgent);
        com.google.android.exoplayer2.source.MediaSource mediaSource;
        // Matches ".mpd" anywhere in the URI string, so a path ending in manifest.mpd with a query
        // string is DASH, and a .m3u8 URI falls to HLS.
        if (videoUri.toString().contains(".mpd")) {
            if (drmSessionManager != null)
                mediaSource = new DashMediaSource.Factory(httpDataSourceFactory).setDrmSessionManager(drmSessionManager).createMediaSource(MediaItem.fromUri(videoUri));
            else
                mediaSource = new DashMediaSource.Factory(httpDataSourceFactory).createMediaSource(MediaItem.fromUri(videoUri));

        } else
            mediaSource = new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(videoUri));

        // Must be set before prepare so the READY callback sees a start in progress.
        startPending = true;
        // Resets the position to the default start while keeping player state; the bookmark seek
        // happens later on READY.
        player.prepare(mediaSource, true, false);
        // START goes out right after prepare, before the stream is ready, carrying the stored
        // bookmark rather than a player position.
        sendTrackingEvent(TrackingRequest.EventType.START);
    }

    /**
     * Sends START only when playback was not already requested, then resumes; the START response
     * restarts the heartbeat.
     */
    public void resumePlayback() {

        if (!isPlaying()) {
            sendTrackingEvent(TrackingRequest.EventType.START);
        }

        if (player != null) {
            player.setPlayWhenReady(true);
        }
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        // Kept for the getSelected* methods, which compare its formats with the label lists.
        selectedTracks = trackSelections;
    }

    /**
     * On the first READY after startPlayback, posts PlaybackReadyEvent and, for non-channel assets
     * with a bookmark, seeks to it and starts playing: a 90 s bookmark seeks to 90,000 ms. Without
     * a bookmark playWhenReady is left as is. ENDED posts PlaybackEndedEvent; other states are
     * ignored.
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        switch (playbackState) {
            case Player.STATE_READY:
                restarted = false;
                if (startPending) {
                    EventBus.getDefault().post(new PlaybackReadyEvent());
                    if (vod.getBookmark() != null && !isChannel) {
                        int bookmarkPosition = vod.getBookmark().getSeconds() * 1000;
                        player.seekTo(bookmarkPosition);
                        player.setPlayWhenReady(true);
                    }
                    startPending = false;
                }
                break;
            case Player.STATE_ENDED:
                EventBus.getDefault().post(new PlaybackEndedEvent());
                break;

        }
    }

    public AssetVod getAssetVod() {
        return vod;
    }

    /**
     * One label per audio format in every group of renderer index C.TRACK_TYPE_AUDIO, so
     * duplicates can appear; a missing language gives an empty label.
     */
    public List<String> getAudiosList() {
        // Gets the current tracks information.
        MappingTrackSelector.MappedTrackInfo trackInfo = trackSelector.getCurrentMappedTrackInfo();
        List<String> list = new ArrayList<>();
        if (trackInfo != null) {
            // Track groups of the audio renderer.
            TrackGroupArray trackGroups = trackInfo.getTrackGroups(C.TRACK_TYPE_AUDIO);
            for (int i = 0; i < trackGroups.length; i++) {
                TrackGroup trackGroup;
                trackGroup = trackGroups.get(i);
                for (int j = 0; j < trackGroup.length; j++) {
                    String audioName = "";
                    if(trackGroup.getFormat(j) != null && trackGroup.getFormat(j).language != null){
                        audioName = trackGroup.getFormat(j).language;
                    }
                    // Any label containing a digit becomes the unknown-language string: "en"
                    // stays, while any label with a digit in it is replaced.
                    if(audioName.matches(".*\\d+.*")){
                        audioName = getContext().getString(R.string.player_unknown_language);
                    }
                    list.add((audioName));

                }
            }


        }

        return list;
    }

    /**
     * Reports 0 without a player or while the duration is unset, and truncates the long position
     * to int.
     */
    public int getCurrentPosition() {
        return player != null && player.getDuration() != C.TIME_UNSET ? (int) player.getCurrentPosition() : 0;
    }

    /**
     * Uses the asset's metadata duration when it is positive and falls back to the player's; a
     * metadata duration of 5400 s gives 5,400,000 ms whatever the player reports. Returns 0 when
     * there is no player, even if metadata exists.
     */
    public int getDuration() {
        long assetDuration = 0;
        if(vod != null && vod.getTitle() != null && vod.getTitle().getDuration() != null){
            assetDuration = TimeHelper.durationToSeconds(vod.getTitle().getDuration()) * 1000;
        }
        long playerDuration =player != null && player.getDuration() != C.TIME_UNSET ? (int) player.getDuration() : 0;

        long duration = assetDuration <= 0 ? playerDuration : assetDuration;
        return player == null ? 0 : (int) duration;
    }

    /**
     * Builds the full-size black view with red limit text once and caches it, so sendTrackingEvent
     * always adds and removes the same instance.
     */
    public TextView getLimitTextView() {
        if (limitTextView != null)
            return limitTextView;
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        TextView limitReachedButton = new TextView(getContext());
        limitReachedButton.setLayoutParams(layoutParams);
        limitReachedButton.setText(getContext().getResources().getString(R.string.fragment_open_video_maximum_account_stream));
        limitReachedButton.setBackgroundColor(Color.BLACK);
        limitReachedButton.setTextColor(Color.RED);
        // The 150 px top padding pushes the centered text down from the top edge.
        limitReachedButton.setPadding(5,150,5,5);
        limitReachedButton.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        limitTextView = limitReachedButton;

        return limitReachedButton;
    }

    public OpenEpgListener getOpenEpgListener() {
        return openEpgListener;
    }

    /**
     * The first entry is the Auto label, followed by one label per format of renderer 0, such as
     * "720p (2500kpbs)" for height 720 and bitrate 2,500,000. getSelectedQuality rebuilds the same
     * text, so the two formats must stay identical.
     */
    public List<String> getQualitiesList() {
        // Gets the current tracks information.
        MappingTrackSelector.MappedTrackInfo trackInfo = trackSelector.getCurrentMappedTrackInfo();
        List list = new ArrayList<>();
        list.add(getContext().getString(R.string.dialog_video_settings_auto));
        if (trackInfo != null && trackInfo.getTrackGroups(0) != null) {
            // Track groups of the video renderer.
            TrackGroupArray trackGroups = trackInfo.getTrackGroups(0);
            for (int i = 0; i < trackGroups.length; i++) {
                TrackGroup trackGroup;
                trackGroup = trackGroups.get(i);
                for (int j = 0; j < trackGroup.length; j++) {
                    list.add(String.valueOf(trackGroup.getFormat(j).height + "p (" + trackGroup.getFormat(j).bitrate / 1000) + "kpbs)");
                }
            }

        }

        return list;
    }

    /**
     * Returns null before any selection and the "no" label when the audio slot is empty; otherwise
     * the last list entry equal to the selected format's language. A language replaced by the
     * unknown-language string matches nothing, so null is returned.
     */
    public String getSelectedAudio() {

        if (selectedTracks != null && selectedTracks.length > 0) {
            TrackSelection cTracks = selectedTracks.get(C.TRACK_TYPE_AUDIO);
            if (cTracks != null) {
                List<String> list = getAudiosList();
                String selectedAudio = null;
                for (int j = 0; j < list.size(); j++) {
                    if (list.get(j).equals(String.valueOf(cTracks.getFormat(0).language))) {
                        selectedAudio = list.get(j);
                    }
                }

                return selectedAudio;
            } else
                return getContext().getString(R.string.dialog_video_settings_no);

        } else
            return null;
    }

    /**
     * Returns the first label that starts with the text rebuilt from the selected format's height
     * and bitrate, or null when nothing matches.
     */
    public String getSelectedQuality() {

        if (qualityAuto)
            return null;

        if (selectedTracks != null && selectedTracks.length > 0) {
            TrackSelection cTracks = selectedTracks.get(0);
            if (cTracks != null) {
                List<String> list = getQualitiesList();
                String selectedQuality = null;
                for (int j = 0; j < list.size(); j++) {
                    if (list.get(j).startsWith(String.valueOf(cTracks.getFormat(0).height + "p (" + cTracks.getFormat(0).bitrate / 1000) + "kpbs)")) {
                        selectedQuality = list.get(j);
                        break;
                    }
                }

                return selectedQuality;
            } else
                return null;

        } else
            return null;
    }

    /**
     * Like getSelectedAudio but for slot 2, comparing case-insensitively; the leading "no" label
     * would match only a language equal to it.
     */
    public String getSelectedSubtitles() {
        if (selectedTracks != null && selectedTracks.length > 0) {
            TrackSelection cTracks = selectedTracks.get(2);
            if (cTracks != null) {
                List<String> list = getSubtitlesList();
                String selectedSubtitles = null;
                for (int j = 0; j < list.size(); j++) {
                    if (list.get(j).equalsIgnoreCase(String.valueOf(cTracks.getFormat(0).language))) {
                        selectedSubtitles = list.get(j);
                    }
                }

                return selectedSubtitles;
            } else
                return null;

        } else
            return null;
    }

    /**
     * Maps each audio language to itself, collapsing duplicates; returns null when no track info
     * is mapped yet, which selectAudio treats as nothing to do.
     */
    public Map<String, String> getShortAudiosList() {

        Map<String, String> map = new HashMap<>();
        // Gets the current tracks information.
        MappingTrackSelector.MappedTrackInfo trackInfo = trackSelector.getCurrentMappedTrackInfo();
        if (trackInfo != null) {
            // Track groups of the audio renderer.
            TrackGroupArray trackGroups = trackInfo.getTrackGroups(C.TRACK_TYPE_AUDIO);
            for (int i = 0; i < trackGroups.length; i++) {
                TrackGroup trackGroup;
                trackGroup = trackGroups.get(i);
                for (int j = 0; j < trackGroup.length; j++) {
                    map.put(trackGroup.getFormat(j).language, trackGroup.getFormat(j).language);
                }
            }

            return map;

        } else
            return null;

    }

    /**
     * Always starts with the "no subtitles" label, then adds the languages of renderer 2, skipping
     * null languages and any containing "1", so "de" is listed and "de1" is not.
     */
    public List<String> getSubtitlesList() {
        if (trackSelector == null) {
            return new ArrayList<>();
        }
        MappingTrackSelector.MappedTrackInfo trackInfo = trackSelector.getCurrentMappedTrackInfo();
        TrackGroupArray trackGroups;
        if (trackInfo != null) {
            trackGroups = trackInfo.getTrackGroups(2);
        } else {
            trackGroups = new TrackGroupArray();
        }
        List<String> list = new ArrayList<>();


        list.add(getContext().getText(R.string.dialog_video_settings_no).toString());

        for (int i = 0; i < trackGroups.length; i++) {
            TrackGroup trackGroup;
            trackGroup = trackGroups.get(i);
            for (int j = 0; j < trackGroup.length; j++) {
                if (trackGroup.getFormat(j) != null && trackGroup.getFormat(j).language != null){
                    if(!trackGroup.getFormat(j).language.contains("1"))
                        list.add(trackGroup.getFormat(j).language);
                }
            }
        }

        return list;
    }

    // Index of the text track group whose language is the given label; -2 when there is none.
    private int getSubtitleGroupIndex(String subtitle) {
        MappingTrackSelector.MappedTrackInfo trackInfo = trackSelector == null ? null : trackSelector.getCurrentMappedTrackInfo();
        TrackGroupArray trackGroups = trackInfo != null ? trackInfo.getTrackGroups(2) : new TrackGroupArray();
        for (int i = 0; i < trackGroups.length; i++) {
            for (int j = 0; j < trackGroups.get(i).length; j++) {
                // Returns the group index at the first matching format, since selectSubtitle
                // always overrides to format 0 of that group.
                if (subtitle.equals(trackGroups.get(i).getFormat(j).language))
                    return i;
            }
        }
        // -2 is the not-found value that selectSubtitle checks for.
        return -2;
    }

    public Uri getUri() {
        return videoUri;
    }

    public void setGemiusManager(EmptyPlayerHolder holder) {
    }

    public void setOpenEpgListener(OpenEpgListener openEpgListener) {
        this.openEpgListener = openEpgListener;
    }

    public void setPlayPauseListener(PlayPauseListener listener) {
    }

    /**
     * Handles only source, renderer and unexpected errors for recovery; HTTP status errors are
     * additionally posted to the event bus whichever branch ran.
     */
    @Override
    public void onPlayerError(ExoPlaybackException e) {


        e.printStackTrace();

        if (e.type == ExoPlaybackException.TYPE_SOURCE || e.type == ExoPlaybackException.TYPE_RENDERER || e.type == ExoPlaybackException.TYPE_UNEXPECTED) {

            // A licence failure is recognised two levels down the cause chain; decrypt and
            // closed-session failures by a case-insensitive match on the cause message.
            boolean isDrmLicenceError = e.getCause() != null && e.getCause().getCause() != null && e.getCause().getCause() instanceof MediaDrmCallbackException;
            boolean isDecryptError = e.getCause() != null && e.getCause().getMessage() != null && e.getCause().getMessage().equalsIgnoreCase("Error decrypting data: session not found, possibly reclaimed");
            boolean isSessionError = e.getCause() != null && e.getCause().getMessage() != null && e.getCause().getMessage().equalsIgnoreCase("Attempted to use a closed session");
            boolean isExoPlayerError = e.type == ExoPlaybackException.TYPE_UNEXPECTED;
            // DRM and session errors refresh the session first; other errors restart playback directly, once until it plays again.
            if (isDrmLicenceError || isDecryptError || isSessionError || isExoPlayerError) {
                // Stops the failed playback before the login; refreshSession restarts it once a
                // new DRM token is stored.
                player.stop();
                refreshSession();
            } else if (!restarted) {
                restarted = true;
                startPlayback(videoUri, vod);
            }
        }

        // A failed HTTP response, for example a 404 manifest, reaches subscribers as a
        // PlaybackErrorEvent with that status code.
        if (e.getCause() instanceof HttpDataSource.InvalidResponseCodeException) {
            HttpDataSource.InvalidResponseCodeException exception = (HttpDataSource.InvalidResponseCodeException) e.getCause();
            EventBus.getDefault().post(new PlaybackErrorEvent(exception.responseCode));
        }
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
    }

    /**
     * Looks the label up in getShortAudiosList; a label that is not a known language becomes null,
     * which leaves no preferred audio language, and the selector then chooses by its own defaults.
     */
    public void selectAudio(String language) {

        if (trackSelector == null)
            return;

        Map<String, String> map = getShortAudiosList();
        if (map == null)
            return;
        language = map.get(language);

        DefaultTrackSelector.Parameters trackSelectionParameters = trackSelector.getParameters().buildUpon().setPreferredAudioLanguage(language).build();
        trackSelector.setParameters(trackSelectionParameters);
    }

    public void selectSubtitle(String subtitle) {

        // The "no" label from getSubtitlesList turns subtitles off instead of selecting a track.
        if (subtitle.equals(getContext().getText(R.string.dialog_video_settings_no).toString())) {
            disableSubtitles();
            return;
        }

        // The first list entry is the "no subtitles" option.
        int index = getSubtitleGroupIndex(subtitle);

        if (trackSelector == null)
            return;

        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
        if (mappedTrackInfo == null) {
            return;
        }
        TrackGroupArray trackGroups = mappedTrackInfo.getTrackGroups(2);
        if (trackGroups == null) {
            return;
        }

        // Stops when there are no text groups, the index is past the end, or the label was not
        // found.
        if (trackGroups.length == 0 || trackGroups.length <= index || index == -2)
            return;
        // Forces format 0 of the matched group on renderer 2, re-enabling that renderer in case
        // disableSubtitles turned it off.
        DefaultTrackSelector.SelectionOverride override = new DefaultTrackSelector.SelectionOverride(index, 0);
        DefaultTrackSelector.ParametersBuilder newParameters = trackSelector.buildUponParameters();
        newParameters.setSelectUndeterminedTextLanguage(true);
        newParameters.setRendererDisabled(2, false);
        newParameters.setSelectionOverride(2, trackGroups, override);
        trackSelector.setParameters(newParameters);
        // Attaches an EventLogger so track and playback events are logged to logcat.
        player.addAnalyticsListener(new com.google.android.exoplayer2.util.EventLogger(trackSelector));
    }

    /**
     * Implemented by the host to open the programme guide after the account-limit dialog.
     */
    public interface OpenEpgListener {
        void onOpenEpg();
    }


    interface PlayPauseListener {
    }

    /**
     * Disables renderer 2 entirely; selectSubtitle enables it again when a language is chosen.
     */
    public void disableSubtitles() {
        if (trackSelector != null)
            trackSelector.setParameters(trackSelector.buildUponParameters().setRendererDisabled(2, true));
    }

    /**
     * Creates the bandwidth meter, the adaptive track selector and the player, binds the player to
     * this view and registers this class as its listener. Auto quality is turned back on each
     * time.
     */
    public void initPlayer(boolean isLogged) {

        userAgent = Util.getUserAgent(getContext(), "Lumen Media");
        requestFocus();
        qualityAuto = true;
        bandwidthMeter = new com.google.android.exoplayer2.upstream.DefaultBandwidthMeter();
        dataSourceFactory = new DefaultDataSourceFactory(getContext(),
                Util.getUserAgent(getContext(), "mediaPlayerSample"), (com.google.android.exoplayer2.upstream.TransferListener) bandwidthMeter);
        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(getContext());
        // Both branches build the same player; the logged-in branch first has the MainActivity set
        // up its DRM session manager, so the context must be a MainActivity there.
        if (isLogged) {
            com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory();
            trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
            ((MainActivity) getContext()).initDrmSessionManager();
            DefaultDrmSessionManager drmSessionManager = ((MainActivity) getContext()).drmSessionManager;

            player = new SimpleExoPlayer.Builder(getContext(), renderersFactory).setTrackSelector(trackSelector).build();
        } else {
            com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory();
            trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
            player =
                    new SimpleExoPlayer.Builder(getContext(), renderersFactory).setTrackSelector(trackSelector).build();
        }

        // Binds the player to this view's built-in surface and controls.
        setPlayer(player);

        // Without this registration no player callbacks reach this class, so READY, ENDED and
        // error handling would not run.
        player.addListener(this);
        initialized = true;

        // overlayLayout is still null during construction, so this styling applies only on later
        // calls: embedded font sizes, a 70 px bottom padding and a fixed 180 px text size.
        if (overlayLayout != null && ((com.google.android.exoplayer2.ui.PlayerView) overlayLayout).getSubtitleView() != null) {
            ((com.google.android.exoplayer2.ui.PlayerView) overlayLayout).getSubtitleView().setApplyEmbeddedFontSizes(true);
            ((com.google.android.exoplayer2.ui.PlayerView) overlayLayout).getSubtitleView().setPadding(0, 0, 0, 70);
            ((com.google.android.exoplayer2.ui.PlayerView) overlayLayout).getSubtitleView().setFixedTextSize(TypedValue.COMPLEX_UNIT_PX, 180f);
        }

    }
}
