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

import di.AppComponent;

import drm.DrmSessionBuilder;

import events.PlaybackEndedEvent;
import events.PlaybackErrorEvent;
import events.PlaybackReadyEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import login.LoginService;

import n4.f_2;
import n4.j_2;
import n4.k_2;
import n4.l_2;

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

import w3.x_2;
import w3.y_2;

public class CustomVideoView extends com.google.android.exoplayer2.ui.e_2 implements Player.EventListener  {
    public OpenEpgListener openEpgListener;

    public FrameLayout overlayLayout;
    private SimpleExoPlayer player;
    private DataSource.Factory dataSourceFactory;

    private f_2 trackSelector;
    private p4.e_2 bandwidthMeter;
    l_2 selectedTracks;
    private Uri videoUri;
    private AssetVod vod;
    private boolean prepared = false;
    private boolean qualityAuto = false;

    protected String userAgent;

    ApiClient apiClient;
    UserSession sessionStore;


    private Handler handler = new Handler();

    private Runnable heartbeatRunnable;

    private boolean isChannel = false;
    private boolean startPending;
    public boolean accountLimitReached;

    private boolean limitDialogShown;

    public boolean reloading = false;

    public CustomVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void refreshSession() {
        reloading = true;

        int tenantId = AppPreferences.getTenantId() != null ? Integer.parseInt(AppPreferences.getTenantId()) : 1;
        String autoProvisionToken = AppPreferences.getAutoProvisionToken();

        new LoginService().login(tenantId, autoProvisionToken, new h0.a_2<Response>() {

            @Override
            public void accept(Response response) {
                reloading = false;
                String drmToken = NetworkUtils.getDrmToken(response.e());
                sessionStore.setDrmToken(drmToken);
                startPlayback(videoUri, vod);
            }
        }, new h0.a_2<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                reloading = false;
                if (throwable != null && throwable.getMessage() != null) {
                    AppLog.logMessage("FWVideoView", throwable.getMessage());
                }
            }
        });
    }

    private void initView() {

        ButterKnife.b(this);
        AppComponent.getInstance().inject(this);
        initPlayer(true);
        overlayLayout = (FrameLayout) super.getRootView();
    }

    public boolean isPrepared() {
        return this.prepared;
    }

    public boolean isPlaying() {
        return player != null && player.r();
    }

    public void pausePlayback() {

        if (isPlaying())
            sendTrackingEvent(TrackingRequest.EventType.STOP);

        if (player != null) {
            player.j(false);
        }
    }

    public void releasePlayer() {
        if (player != null) {
            player.R0();
            player = null;
            trackSelector = null;
        }
    }

    public void seekToTime(int timeMillis){
        Log.d("VPW", "seekTo(int timeMillis)");
        if((vod.getMetadata().getContentType() != null && vod.getMetadata().getContentType() != AssetVodMetadata.ContentType.LIVE)
                || (vod.getCatchupUrl() != null && !vod.getCatchupUrl().equals(""))) {
            if (player != null) {
                if (player.L() != C.TIME_UNSET) {
                    int msec = Math.min(Math.max(0, timeMillis), getDuration());
                }

                if (getDuration() < timeMillis) {
                    Log.d("VPW", "getDuration() < timeMillis) " + (getDuration() < timeMillis));
                    return;
                }

                Log.d("VPW", "timeMillis " + timeMillis + " getDuration() " + getDuration());
                player.W(timeMillis);

            }
        }else{
            Log.d("VPW", "timeMillis return");
        }
    }

    public void sendTrackingEvent(TrackingRequest.EventType eventType) {

        if(vod == null){
            return;
        }

        if (handler != null && heartbeatRunnable != null) {
            handler.removeCallbacks(heartbeatRunnable);
            handler.removeMessages(0);
        }

        int channelId = 0;
        boolean sendToChannel = vod.getVideoType() != null && vod.getVideoType() == TrackingRequest.VideoType.CHANNEL;

        boolean sendToCatchUp = vod.getChannelId() != 0 && vod.getVideoType() == TrackingRequest.VideoType.VOD;
        if (!sendToChannel && !sendToCatchUp) {
            channelId = vod.getId();
        } else {

            channelId = vod.getChannelId();
            vod.setVideoType(TrackingRequest.VideoType.CHANNEL);
        }

        int bookmark = 0;

        if (eventType == TrackingRequest.EventType.START) {
            bookmark = vod.getBookmark() != null ? vod.getBookmark().getPosition() : 0;
        } else {
            bookmark = TimeHelper.millisToSeconds(getCurrentPosition());
        }

        if (eventType == TrackingRequest.EventType.STOP && heartbeatRunnable != null) {
            Log.i("MDW Tracking", "MDW - remove callback");
            handler.removeCallbacks(heartbeatRunnable);
            handler.removeMessages(0);
        }

        final TextView limitView = getLimitTextView();

        Call<TrackingResponse> call = apiClient.create(ApiService.class).sendTracking(new TrackingRequest(eventType, channelId, bookmark, vod.getVideoType()));

        call.h0(new Callback<TrackingResponse>() {

            @Override
            public void a(Call<TrackingResponse> call, Response<TrackingResponse> response) {
                if (response.b() == 200 && response.a() != null) {
                    overlayLayout.removeView(limitView);
                    Log.i("MDW Tracking", "MDW - AZDIO EVENT - " + eventType + "  time: " + System.currentTimeMillis());
                    if (eventType == TrackingRequest.EventType.PLAYING || eventType == TrackingRequest.EventType.START) {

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

                        handler.postDelayed(heartbeatRunnable, response.a().getInterval() * 1000 * 60);
                    } else if (eventType == TrackingRequest.EventType.STOP) {
                        Log.i("MDW Tracking", "MDW - remove callback second");
                        handler.removeCallbacks(heartbeatRunnable);
                        handler.removeMessages(0);
                    }

                } else if (response.b() == 403) {
                    accountLimitReached = true;
                    pausePlayback();

                    overlayLayout.addView(limitView);
                    if (!limitDialogShown) {
                        limitDialogShown = true;
                        DialogHelper.showMessageDialog((Activity) getContext(), R.string.fragment_open_video_maximum_account_stream, R.string.fragment_open_video_maximum_account_stream_button, (dialog, which) -> {
                            dialog.dismiss();
                            if (openEpgListener != null)
                                openEpgListener.onOpenEpg();
                        });
                    }
                }
            }

            @Override
            public void b(Call<TrackingResponse> call, Throwable t) {
                AppLog.logException("FWVideoView", "Send tracking Request Failed.", t);
            }
        });
    }

    public void startPlayback(Uri videoUri, final AssetVod vod) {
        this.videoUri = videoUri;
        this.vod = vod;
        isChannel = vod.getVideoType() == TrackingRequest.VideoType.CHANNEL;


        dataSourceFactory = new DefaultDataSourceFactory(getContext(),
                Util.e0(getContext(), getContext().getString(R.string.app_name)), (p4.m_2) bandwidthMeter);

        DrmSessionBuilder drmSessionBuilder = new DrmSessionBuilder(((MainActivity) getContext()).getIntent(), getContext().getApplicationContext());
        drmSessionBuilder.setUserSession(sessionStore);
        DefaultDrmSessionManager drmSessionManager = drmSessionBuilder.build();


        DefaultDataSourceFactory httpDataSourceFactory = new DefaultDataSourceFactory(getContext(), userAgent);
        com.google.android.exoplayer2.source.a_2 mediaSource;
        if (videoUri.toString().contains(".mpd")) {
            if (drmSessionManager != null)
                mediaSource = new DashMediaSource.Factory(httpDataSourceFactory).d(drmSessionManager).b(MediaItem.b(videoUri));
            else
                mediaSource = new DashMediaSource.Factory(httpDataSourceFactory).b(MediaItem.b(videoUri));

        } else
            mediaSource = new HlsMediaSource.Factory(dataSourceFactory).a(MediaItem.b(videoUri));

        startPending = true;
        player.Q0(mediaSource, true, false);
        sendTrackingEvent(TrackingRequest.EventType.START);
    }

    public void resumePlayback() {

        if (!isPlaying()) {
            sendTrackingEvent(TrackingRequest.EventType.START);
        }

        if (player != null) {
            player.j(true);
        }
    }

    @Override
    public void L(y_2 trackGroups, l_2 trackSelections) {
        selectedTracks = trackSelections;
    }

    @Override
    public void g(boolean playWhenReady, int playbackState) {
        switch (playbackState) {
            case Player.STATE_READY:
                if (startPending) {
                    EventBus.c().l(new PlaybackReadyEvent());
                    if (vod.getBookmark() != null && !isChannel) {
                        int bookmarkPosition = vod.getBookmark().getPosition() * 1000;
                        player.W(bookmarkPosition);
                        player.j(true);
                    }
                    startPending = false;
                }
                break;
            case Player.STATE_ENDED:
                EventBus.c().l(new PlaybackEndedEvent());
                break;

        }
    }

    public AssetVod getAssetVod() {
        return vod;
    }

    public List<String> getAudiosList() {
        // Gets the current tracks information.
        j_2.a_2 trackInfo = trackSelector.g();
        List<String> list = new ArrayList<>();
        if (trackInfo != null) {
            // Track groups of the audio renderer.
            y_2 trackGroups = trackInfo.f(C.TRACK_TYPE_AUDIO);
            for (int i = 0; i < trackGroups.a; i++) {
                x_2 trackGroup;
                trackGroup = trackGroups.a(i);
                for (int j = 0; j < trackGroup.a; j++) {
                    String audioName = "";
                    if(trackGroup.a(j) != null && trackGroup.a(j).c != null){
                        audioName = trackGroup.a(j).c;
                    }
                    if(audioName.matches(".*\\d+.*")){
                        audioName = getContext().getString(R.string.player_unknown_language);
                    }
                    list.add((audioName));

                }
            }


        }

        return list;
    }

    public int getCurrentPosition() {
        return player != null && player.L() != C.TIME_UNSET ? (int) player.U() : 0;
    }

    public int getDuration() {
        long assetDuration = 0;
        if(vod != null && vod.getTitle() != null && vod.getTitle().getDuration() != null){
            assetDuration = TimeHelper.durationToSeconds(vod.getTitle().getDuration()) * 1000;
        }
        long playerDuration =player != null && player.L() != C.TIME_UNSET ? (int) player.L() : 0;

        long duration = assetDuration <= 0 ? playerDuration : assetDuration;
        return player == null ? 0 : (int) duration;
    }

    public TextView getLimitTextView() {
        FrameLayout.LayoutParams lBtn = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        lBtn.gravity = Gravity.CENTER_VERTICAL;
        TextView limitReachedButton = new TextView(getContext());
        limitReachedButton.setLayoutParams(lBtn);
        limitReachedButton.setText(getContext().getResources().getString(R.string.fragment_open_video_maximum_account_stream));
        limitReachedButton.setBackgroundColor(Color.BLACK);
        limitReachedButton.setTextColor(Color.RED);
        limitReachedButton.setPadding(5,150,5,5);
        limitReachedButton.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

        return limitReachedButton;
    }

    public OpenEpgListener getOpenEpgListener() {
        return openEpgListener;
    }

    public List<String> getQualitiesList() {
        // Gets the current tracks information.
        j_2.a_2 trackInfo = trackSelector.g();
        List list = new ArrayList<>();
        list.add(getContext().getString(R.string.dialog_video_settings_auto));
        if (trackInfo != null && trackInfo.f(0) != null) {
            // Track groups of the video renderer.
            y_2 trackGroups = trackInfo.f(0);
            for (int i = 0; i < trackGroups.a; i++) {
                x_2 trackGroup;
                trackGroup = trackGroups.a(i);
                for (int j = 0; j < trackGroup.a; j++) {
                    list.add(String.valueOf(trackGroup.a(j).r + "p (" + trackGroup.a(j).h / 1000) + "kpbs)");
                }
            }

        }

        return list;
    }

    public String getSelectedAudio() {

        if (selectedTracks != null && selectedTracks.a > 0) {
            k_2 cTracks = selectedTracks.a(C.TRACK_TYPE_AUDIO);
            if (cTracks != null) {
                List<String> list = getAudiosList();
                String selectedAudio = null;
                for (int j = 0; j < list.size(); j++) {
                    if (list.get(j).equals(String.valueOf(cTracks.c(0).c))) {
                        selectedAudio = list.get(j);
                    }
                }

                return selectedAudio;
            } else
                return getContext().getString(R.string.dialog_video_settings_no);

        } else
            return null;
    }

    public String getSelectedQuality() {

        if (qualityAuto)
            return null;

        if (selectedTracks != null && selectedTracks.a > 0) {
            k_2 cTracks = selectedTracks.a(0);
            if (cTracks != null) {
                List<String> list = getQualitiesList();
                String selectedQuality = null;
                for (int j = 0; j < list.size(); j++) {
                    if (list.get(j).startsWith(String.valueOf(cTracks.c(0).r + "p (" + cTracks.c(0).h / 1000) + "kpbs)")) {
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

    public String getSelectedSubtitles() {
        if (selectedTracks != null && selectedTracks.a > 0) {
            k_2 cTracks = selectedTracks.a(2);
            if (cTracks != null) {
                List<String> list = getSubtitlesList();
                String selectedSubtitles = null;
                for (int j = 0; j < list.size(); j++) {
                    if (list.get(j).equalsIgnoreCase(String.valueOf(cTracks.c(0).c))) {
                        selectedSubtitles = list.get(j);
                    }
                }

                return selectedSubtitles;
            } else
                return null;

        } else
            return null;
    }

    public Map<String, String> getShortAudiosList() {

        Map<String, String> map = new HashMap<>();
        // Gets the current tracks information.
        j_2.a_2 trackInfo = trackSelector.g();
        if (trackInfo != null) {
            // Track groups of the audio renderer.
            y_2 trackGroups = trackInfo.f(C.TRACK_TYPE_AUDIO);
            for (int i = 0; i < trackGroups.a; i++) {
                x_2 trackGroup;
                trackGroup = trackGroups.a(i);
                for (int j = 0; j < trackGroup.a; j++) {
                    map.put(trackGroup.a(j).c, trackGroup.a(j).c);
                }
            }

            return map;

        } else
            return null;

    }

    public List<String> getSubtitlesList() {
        if (trackSelector == null) {
            return new ArrayList<>();
        }
        j_2.a_2 trackInfo = trackSelector.g();
        y_2 trackGroups;
        if (trackInfo != null) {
            trackGroups = trackInfo.f(2);
        } else {
            trackGroups = new y_2();
        }
        List<String> list = new ArrayList<>();


        list.add(getContext().getText(R.string.dialog_video_settings_no).toString());

        for (int i = 0; i < trackGroups.a; i++) {
            x_2 trackGroup;
            trackGroup = trackGroups.a(i);
            for (int j = 0; j < trackGroup.a; j++) {
                if (trackGroup.a(j) != null && trackGroup.a(j).c != null){
                    if(!trackGroup.a(j).c.contains("1"))
                        list.add(trackGroup.a(j).c);
                }
            }
        }

        return list;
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

    @Override
    public void t(ExoPlaybackException e) {


        e.printStackTrace();

        if (e.type == ExoPlaybackException.TYPE_SOURCE || e.type == ExoPlaybackException.TYPE_RENDERER || e.type == ExoPlaybackException.TYPE_UNEXPECTED) {

            boolean isDrmLicenceError = e.getCause() != null && e.getCause().getCause() != null && e.getCause().getCause() instanceof MediaDrmCallbackException;
            boolean isDecryptError = e.getCause() != null && e.getCause().getMessage() != null && e.getCause().getMessage().equalsIgnoreCase("Error decrypting data: session not found, possibly reclaimed");
            boolean isSessionError = e.getCause() != null && e.getCause().getMessage() != null && e.getCause().getMessage().equalsIgnoreCase("Attempted to use a closed session");
            boolean isExoPlayerError = e.type == ExoPlaybackException.TYPE_UNEXPECTED;
            // DRM and session errors refresh the session first; other errors restart playback directly.
            if (isDrmLicenceError || isDecryptError || isSessionError || isExoPlayerError) {
                player.V();
                refreshSession();
            } else
                startPlayback(videoUri, vod);
        }

        if (e.getCause() instanceof HttpDataSource.InvalidResponseCodeException) {
            HttpDataSource.InvalidResponseCodeException exception = (HttpDataSource.InvalidResponseCodeException) e.getCause();
            EventBus.c().l(new PlaybackErrorEvent(exception.responseCode));
        }
    }

    @Override
    public void j(boolean isLoading) {
    }

    public void selectAudio(String arg) {

        if (trackSelector == null)
            return;

        Map<String, String> map = getShortAudiosList();
        if (map == null)
            return;
        arg = map.get(arg);

        f_2.d_2 trackSelectionParameters = trackSelector.v().i().j(arg).a();
        trackSelector.M(trackSelectionParameters);
    }

    public void selectSubtitle(String subtitle) {

        if (subtitle.equals(getContext().getText(R.string.dialog_video_settings_no).toString())) {
            disableSubtitles();
            return;
        }

        // The first list entry is the "no subtitles" option.
        int index = getSubtitlesList().indexOf(subtitle) - 1;

        if (trackSelector == null)
            return;

        j_2.a_2 mappedTrackInfo = trackSelector.g();
        if (mappedTrackInfo == null) {
            return;
        }
        y_2 trackGroups = mappedTrackInfo.f(2);
        if (trackGroups == null) {
            return;
        }

        if (trackGroups.a == 0 || trackGroups.a < index || index == -2)
            return;
        f_2.f_3 override = new f_2.f_3(index, 0);
        f_2.e_2 newParameters = trackSelector.o();
        newParameters.n(true);
        newParameters.m(2, false);
        newParameters.o(2, trackGroups, override);
        trackSelector.N(newParameters);
        player.C0(new q4.g_2(trackSelector));
    }

    public interface OpenEpgListener {
        void onOpenEpg();
    }


    interface PlayPauseListener {
    }

    public void disableSubtitles() {
        if (trackSelector != null)
            trackSelector.N(trackSelector.o().m(2, true));
    }

    public void initPlayer(boolean isLogged) {

        userAgent = Util.e0(getContext(), "Lumen Media");
        requestFocus();
        qualityAuto = true;
        bandwidthMeter = new p4.j_2();
        dataSourceFactory = new DefaultDataSourceFactory(getContext(),
                Util.e0(getContext(), "mediaPlayerSample"), (p4.m_2) bandwidthMeter);
        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(getContext());
        if (isLogged) {
            n4.a_2.b_2 videoTrackSelectionFactory = new n4.a_2.b_2();
            trackSelector = new f_2(videoTrackSelectionFactory);
            ((MainActivity) getContext()).initDrmSessionManager();
            DefaultDrmSessionManager drmSessionManager = ((MainActivity) getContext()).drmSessionManager;

            player = new SimpleExoPlayer.Builder(getContext(), renderersFactory).y(trackSelector).x();
        } else {
            n4.a_2.b_2 videoTrackSelectionFactory = new n4.a_2.b_2();
            trackSelector = new f_2(videoTrackSelectionFactory);
            player =
                    new SimpleExoPlayer.Builder(getContext(), renderersFactory).y(trackSelector).x();
        }

        setPlayer(player);

        player.E(this);

        if (overlayLayout != null && ((com.google.android.exoplayer2.ui.e_2) overlayLayout).getSubtitleView() != null) {
            ((com.google.android.exoplayer2.ui.e_2) overlayLayout).getSubtitleView().setApplyEmbeddedFontSizes(true);
            ((com.google.android.exoplayer2.ui.e_2) overlayLayout).getSubtitleView().setPadding(0, 0, 0, 70);
            ((com.google.android.exoplayer2.ui.e_2) overlayLayout).getSubtitleView().b(TypedValue.COMPLEX_UNIT_PX, 180f);
        }

    }
}
