/*
 * Hosts a TV channel screen that pairs a program guide grid, held by the shared EpgController,
 * with an embedded video player, and turns guide selections and remote-control keys into playback.
 * Guide clicks and selections arrive through the epgListener field, which copies the channel
 * stream URL onto the item, checks the parental lock and the event's timing, and then plays live,
 * upcoming or catch-up items through playAsset and loadCurrentAsset. Keys arrive over EventBus and
 * are dispatched on the static eventPreviewEnabled flag (guide overlay versus fullscreen player)
 * and on the controller's channel position, which holds one of the three state ints. A
 * favorite-list chooser filters the grid from a cached unfiltered snapshot that onPause restores.
 * Bus registration spans onStart to onStop, and while the player is fullscreen a five-second
 * timer, restarted by key and small-guide events, closes the controls and popup after inactivity.
 */
package com.view.fragments;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import app.tv.ui.FavoriteChannelListAdapter;

import api.ApiClient;

import bus.AppComponent;

import events.CloseVideoEvent;
import events.EpgLoadedEvent;
import events.KeyPressEvent;
import events.PlayFromStartEvent;
import events.ShouldOpenEpgEvent;
import events.ShowSmallEpgEvent;
import events.ShowToolbarEvent;
import events.StartSmallEpgTimerEvent;

import app.helpers.DialogHelper;
import app.helpers.NetworkUtils;
import app.helpers.ViewHolderHelper;

import app.viewmodel.ChangePinViewModel;
import app.viewmodel.FavoriteChannelsViewModel;
import app.viewmodel.VodDetailViewModel;

import com.syvitra.epg.EPG;
import com.syvitra.epg.EPGEventPreview;
import com.syvitra.epg.EpgController;
import com.syvitra.epg.PlaybackListener;
import com.model.AssetVod;
import com.model.CarouselElement;
import com.model.FavoriteChannelList;
import com.model.epg.Channel;
import com.model.epg.ChannelSchedule;
import com.model.epg.PlayableItem;
import com.model.epg.TimedEventListener;
import com.network.requests.TrackingRequest;
import com.player.CustomVideoView;
import com.player.VideoPlayerView;
import com.toddnet.tv.R;
import com.view.activities.MainActivity;
import com.dorreria.ChannelScheduleViewModel;
import com.obrora.PinDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.function.Consumer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTime;

public class ChannelsFragment extends BaseFragment {

    /**
     * Static, so every instance shares the value and it survives fragment recreation. True means
     * the guide overlay layout is shown and keys move through the grid; false means the player
     * fills the screen and keys follow the channel-position states. showEpgOverlay,
     * onActivityCreated and onUpcomingEventSelected set it true; showFullscreenPlayer and the
     * green or center key set it false.
     */
    public static boolean eventPreviewEnabled = true;
    public static boolean openedFromMenu;
    private int defaultSpan = 2;
    /**
     * Five-second inactivity timer for the fullscreen player; replaced on every
     * StartSmallEpgTimerEvent and cancelled in onPause.
     */
    private CountDownTimer smallEpgTimer = null;
    /**
     * Digits typed on the remote, capped at four characters and cleared when the three-second
     * entry timer fires.
     */
    private String channelNumberInput = "";
    /**
     * Set through setCarouselElement before the view is created; while non-null the loading
     * overlay and progress bar stay up and onActivityCreated moves the guide to the element.
     * onEvent(EpgLoadedEvent) clears it once the controller reports refreshNeeded.
     */
    private CarouselElement carouselElement = null;
    /**
     * Null until setupChannelChooser runs; setChannelChooserFocusable does nothing before then.
     */
    private FavoriteChannelListAdapter channelListAdapter = null;
    /**
     * onCreateView and every later callback dereference this without a null check, so it has to be
     * non-null by the time the view is created.
     */
    EpgController epgManager;
    private FavoriteChannelsViewModel favoriteListViewModel;
    /**
     * Unfiltered channels of the grid, captured the first time applyChannelFilter sees a non-empty
     * grid. Restored into the grid when a list with no ids is chosen and again in onPause. Must
     * stay aligned index by index with channelSchedules.
     */
    private List<Channel> channels = null;
    /**
     * The attached Context cast in onAttach and cleared in onDetach; onDateChanged forwards the
     * new time to it.
     */
    private TimedEventListener<PlayableItem> interactionListener;
    /**
     * Per-channel schedule lists from the same snapshot, at the same indexes as channels.
     */
    private List<List<ChannelSchedule>> channelSchedules = null;
    private VodDetailViewModel playbackViewModel;
    /**
     * Id lookup built from the snapshot, so a favorite list's ids can be turned into Channel
     * objects in the list's own order.
     */
    private Hashtable<Integer, Channel> channelsById = null;
    @BindView(R.id.carouselElementLoadingBlackOverlay)
    View carouselElementLoadingBlackOverlay;
    ApiClient apiClient;
    @BindView(R.id.channelListChooser)
    RecyclerView channelListChooser;
    @BindView(R.id.choosersHolder)
    LinearLayout choosersHolder;
    @BindView(R.id.epgAndData)
    LinearLayout epgAndData;
    @BindView(R.id.eventData)
    EPGEventPreview eventData;
    @BindView(R.id.layoutChannelNumbers)
    RelativeLayout layoutChannelNumbers;
    @BindView(R.id.left_player_view)
    View leftPlayerViewLayout;
    /**
     * Parental-lock view model: supplies the locked channel list, per-channel unlock times, and
     * the pinUpdated flag that makes the center key open a PinDialog.
     */
    private ChangePinViewModel parentalControl;
    @BindView(R.id.progress_bar_channels)
    ProgressBar progressBar;
    @BindView(R.id.txtChannelNumbers)
    TextView txtChannelNumbers;
    @BindView(R.id.video_player_view)
    RelativeLayout videoPlayerViewLayout;
    /**
     * Created in code in onCreateView and added into videoPlayerViewLayout rather than bound from
     * the layout.
     */
    VideoPlayerView videoPlayerView;
    /**
     * The asset last handed to the player. playAsset compares ids against it to skip reloading the
     * same item, and onPlaybackReset clears it so the pending schedule can load again.
     */
    private AssetVod currentVod;
    private Unbinder unbinder;
    /**
     * Counts down-key presses in the channel-switch state: the first press only re-selects the
     * current schedule, later presses also move the grid down. Reset by back in that state and by
     * center in the fullscreen guide state.
     */
    private int dpadPressCount;
    /**
     * One listener instance serves both the EPG view's click callbacks and the controller's
     * playback callbacks (both wired in onCreateView), so refreshCurrentChannel and the digit
     * timer reach onEventClicked through it.
     */
    PlaybackListener epgListener = new PlaybackListener() {
        // Target for the premium-content dialog's button; it only closes the dialog.
        private static void dismissDialog(DialogInterface dialogInterface, int which) {
            dialogInterface.dismiss();
        }

        @Override
        public void onItemSelected(PlayableItem playableItem) {
            if (playableItem == null) {
                return;
            }
            // Walks every channel first, copying the matching channel's HLS URL onto the item; the
            // rest of the method runs only once the iterator is exhausted, so the URL is already
            // set when the asset is built.
            Iterator<Channel> it = epgManager.getChannels().iterator();
            while (true) {
                boolean started = false;
                if (it.hasNext()) {
                    Channel next = it.next();
                    if (next.getId() == playableItem.getChannelId()) {
                        playableItem.setHlsUrl(next.getHlsUrl());
                    }
                } else {
                    // The details panel is made visible only while the overlay flag is on, but its
                    // data is refreshed in either mode.
                    if (playableItem instanceof ChannelSchedule) {
                        if (eventPreviewEnabled) {
                            eventData.setVisibility(View.VISIBLE);
                        }
                        eventData.setData((ChannelSchedule) playableItem);
                    }
                    // An asset already held by the fragment stops the method here, so selection
                    // only starts playback while currentVod is null.
                    if (currentVod != null) {
                        return;
                    }
                    AssetVod generatedChannelAsset = new AssetVod(playableItem);
                    if (currentVod != null && currentVod.getId() != generatedChannelAsset.getId()) {
                        return;
                    }
                    DateTime now = new DateTime();
                    // Cast without a check, so callers must pass ChannelSchedule instances to
                    // reach this point.
                    ChannelSchedule channelSchedule = (ChannelSchedule) playableItem;
                    // A locked channel is not played; the first live schedule of the first
                    // unlocked channel becomes pending instead.
                    if (updatePinLock(channelSchedule.getChannelId())) {
                        playNextAvailableSchedule(channelSchedule);
                        return;
                    }
                    // Live now or starting later plays as a channel stream; an ended event plays
                    // its catch-up URL when that is non-empty. Example: an event that ended an
                    // hour ago with an empty catch-up URL falls through to the final branch.
                    if (channelSchedule.isLive() || now.isBefore(generatedChannelAsset.getStartDate())) {
                        generatedChannelAsset.setVideoType(TrackingRequest.VideoType.CHANNEL);
                        generatedChannelAsset.setChannelId(playableItem.getChannelId());
                        started = playAsset(generatedChannelAsset);
                    } else if (!channelSchedule.getCuTvUrl().isEmpty()) {
                        generatedChannelAsset.setVideoType(TrackingRequest.VideoType.CATCHUP);
                        generatedChannelAsset.getMovie().setUrl(channelSchedule.getCuTvUrl());
                        started = playAsset(generatedChannelAsset);
                    } else {
                        // Ended event without catch-up: re-enters this method with each live
                        // schedule of the same channel, so the viewer lands on what is airing now.
                        // Once one of them loads, currentVod is set and the guard above stops any
                        // later calls.
                        for (Channel next2 : epgManager.getChannels()) {
                            if (next2.getId() == playableItem.getChannelId()) {
                                for (ChannelSchedule channelSchedule2 : next2.getChannelSchedules()) {
                                    if (channelSchedule2.isLive()) {
                                        onItemSelected(channelSchedule2);
                                    }
                                }
                            }
                        }
                        return;
                    }
                    // Only a schedule that actually loaded becomes pending; playAsset returns
                    // false when an asset with the same id is already current.
                    if (started && (playableItem instanceof ChannelSchedule)) {
                        epgManager.setPendingSchedule(channelSchedule);
                        return;
                    }
                    return;
                }
            }
        }

        // Handles a click on a guide event, and is also replayed by refreshCurrentChannel and the
        // digit-entry timer. Resolves the owning channel from the grid, falling back to the
        // controller's selected channel when the grid lacks it, then checks visibility rights, the
        // parental lock and the start time before choosing a dialog, a countdown, playback or
        // fullscreen.
        @Override
        public void onEventClicked(int channelPosition, int eventPosition, final ChannelSchedule channelSchedule) {
            PlayableItem playableItem;
            List<Channel> channelList = epgManager.getEpgGrid().getChannels();
            PlayableItem selectedChannel = epgManager.getSelectedChannel();
            Iterator<Channel> it = channelList.iterator();
            while (true) {
                if (it.hasNext()) {
                    playableItem = it.next();
                    if (playableItem.getId() == channelSchedule.getChannelId()) {
                        break;
                    }
                } else {
                    playableItem = selectedChannel;
                    break;
                }
            }
            // The schedule's own visibility rights win; the channel's are used only when the
            // schedule has none. A value of "preview" in any letter case shows the premium dialog
            // and plays nothing.
            String visibilityRights = channelSchedule.getVisibilityRights() == null ? playableItem.getVisibilityRights() : channelSchedule.getVisibilityRights();
            if (visibilityRights != null && visibilityRights.equalsIgnoreCase("preview")) {
                DialogHelper.showThemedDialog(ChannelsFragment.this.getActivity(), false, R.string.dialog_premium_content_title, R.string.dialog_premium_content_subtitle, R.string.dialog_premium_content_button_ok, (dialogInterface, i) -> dismissDialog(dialogInterface, i));
            } else {
                final DateTime now = new DateTime();
                // Copies the stream URL from the matching channel so the AssetVod built below
                // carries it.
                Iterator<Channel> it2 = epgManager.getChannels().iterator();
                while (it2.hasNext()) {
                    final Channel next = it2.next();
                    if (next.getId() == channelSchedule.getChannelId()) {
                        channelSchedule.setHlsUrl(next.getHlsUrl());
                    }
                }
                // Locked channel: the event is still highlighted in the grid but nothing plays; a
                // replacement pending schedule is chosen only when none is pending yet.
                if (updatePinLock(playableItem.getId())) {
                    epgManager.getEpgView().selectEvent("" + channelSchedule.getId());
                    if (epgManager.getPendingSchedule() == null) {
                        playNextAvailableSchedule(channelSchedule);
                    }
                    return;
                }
                final AssetVod vod = new AssetVod(channelSchedule);
                // Future event: shows a countdown dialog whose listener plays the item through
                // playScheduleWithCheck. The overlay flag becomes true unless the channel-change
                // popup is on screen at this moment.
                if (now.isBefore(vod.getStartDate())) {
                    if (epgManager.getPreviewToast() == null || !epgManager.getPreviewToast().isShown()) {
                        eventPreviewEnabled = true;
                    } else {
                        eventPreviewEnabled = false;
                    }
                    epgManager.showLiveCountdownDialog((Activity) ChannelsFragment.this.getContext(), now, channelSchedule, vod, new TimedEventListener<PlayableItem>() {
                        @Override
                        public void onItemChanged(PlayableItem playableItem, int i) {
                            if (playableItem instanceof ChannelSchedule) {
                                playScheduleWithCheck((ChannelSchedule) playableItem, now, vod);
                            }
                        }

                        @Override
                        public void onTimeChanged(long time) {
                        }
                    });
                } else if (currentVod == null || currentVod.getId() != vod.getId()) {
                    playScheduleWithCheck(channelSchedule, now, vod);
                } else {
                    showFullscreenPlayer();
                }
            }
        }

        // Only moves the controller's time to the visible start; unlike onDateChanged it does not
        // call ensureLoaded.
        @Override
        public void onTimeScrolled(long start, long end) {
            epgManager.setCurrentTime(start);
        }

        // Sets the time, asks the controller to load data for it, then forwards the controller's
        // time, read back after setting, to the attached listener.
        @Override
        public void onDateChanged(long time) {
            epgManager.setCurrentTime(time);
            epgManager.ensureLoaded(epgManager.getCurrentTime());
            interactionListener.onTimeChanged(epgManager.getCurrentTime());
        }

        // Replays the pending schedule after the player resets; clearing currentVod first lets
        // playAsset accept the same asset id again. Uses the same live or upcoming versus catch-up
        // rule as onItemSelected and does nothing for an ended event without a catch-up URL.
        @Override
        public void onPlaybackReset() {
            if (epgManager.getPendingSchedule() != null) {
                currentVod = null;
                ChannelSchedule pendingSchedule = epgManager.getPendingSchedule();
                AssetVod generatedChannelAsset = new AssetVod(pendingSchedule);
                DateTime now = new DateTime();
                if (pendingSchedule.isLive() || now.isBefore(generatedChannelAsset.getStartDate())) {
                    generatedChannelAsset.setVideoType(TrackingRequest.VideoType.CHANNEL);
                    generatedChannelAsset.setChannelId(pendingSchedule.getChannelId());
                    playAsset(generatedChannelAsset);
                } else if (!pendingSchedule.getCuTvUrl().isEmpty()) {
                    generatedChannelAsset.setVideoType(TrackingRequest.VideoType.CATCHUP);
                    generatedChannelAsset.getMovie().setUrl(pendingSchedule.getCuTvUrl());
                    playAsset(generatedChannelAsset);
                }
            }
        }

        // Focus only refreshes the details panel; it never starts playback or changes visibility.
        @Override
        public void onItemFocused(PlayableItem playableItem) {
            if (playableItem == null) {
                return;
            }
            if (playableItem instanceof ChannelSchedule) {
                eventData.setData((ChannelSchedule) playableItem);
            }
        }

        // Searches the channel for its first live schedule; when one exists it shows the countdown
        // dialog for the upcoming event and meanwhile plays the live one through onItemSelected. A
        // channel with nothing live gets neither.
        @Override
        public void onUpcomingEventSelected(ChannelSchedule channelSchedule, Channel channel) {
            final DateTime now = new DateTime();
            for (ChannelSchedule liveSchedule : channel.getChannelSchedules()) {
                if (!liveSchedule.isLive()) {
                    continue;
                }
                final AssetVod vod = new AssetVod(channelSchedule);
                eventPreviewEnabled = true;
                epgManager.showLiveCountdownDialog((Activity) ChannelsFragment.this.getContext(), now, channelSchedule, vod, new TimedEventListener<PlayableItem>() {
                    @Override
                    public void onItemChanged(PlayableItem playableItem, int i) {
                        if (playableItem instanceof ChannelSchedule) {
                            ChannelsFragment.this.playScheduleWithCheck((ChannelSchedule) playableItem, now, vod);
                        }
                    }

                    @Override
                    public void onTimeChanged(long time) {
                    }
                });
                onItemSelected(liveSchedule);
                break;
            }
        }

        @Override
        public void onTimeUpdated(long time) {
        }

        @Override
        public void onRefresh() {
        }
    };
    /**
     * The three values stored as the controller's channel position: channel switching in
     * fullscreen, playback with controls, and the guide state. Key handling compares them with ==,
     * so they must stay distinct.
     */
    private int stateChannelSwitch = 0;
    private int statePlayback = 1;
    private int stateEpg = 2;

    /**
     * Hides the choosers, grid and left panel by setting alpha to 0 and removes the player's
     * margins so it fills the screen. If the player is not playing, controls appear and the state
     * becomes playback, and ShowSmallEpgEvent restarts the inactivity timer.
     */
    private void showFullscreenPlayer() {
        eventPreviewEnabled = false;
        ViewHolderHelper.setAlpha(choosersHolder, 0.0f);
        ViewHolderHelper.setAlpha(epgManager.getEpgView(), 0.0f);
        ViewHolderHelper.setAlpha(leftPlayerViewLayout, 0.0f);
        ViewHolderHelper.setMargins(videoPlayerViewLayout, 0, 0, 0, 0);
        eventData.setVisibility(View.INVISIBLE);
        if (!videoPlayerView.isPlaying()) {
            videoPlayerView.showControls();
            epgManager.setChannelPosition(statePlayback);
            EventBus.getDefault().post(new ShowSmallEpgEvent());
        }
    }

    /**
     * Returns true only when the channel id appears in the locked-channel list and the channel has
     * no active unlock. An unlocked channel, a missing list or null ids all give false.
     */
    private boolean isChannelInFavorites(Integer num) {
        if (parentalControl.isUnlocked(num)) {
            return false;
        }
        Context context = requireContext();
        boolean found = false;
        if (context != null) {
            FavoriteChannelList loadLockedChannels = parentalControl.loadLockedChannels(context);
            if (loadLockedChannels == null) {
                return false;
            }
            ArrayList<Integer> channelIds = loadLockedChannels.getChannelIds();
            if (channelIds != null) {
                Iterator<Integer> it = channelIds.iterator();
                while (true) {
                    if (it.hasNext()) {
                        // Objects.equals compares the boxed values; == on two Integer objects
                        // compares references and can miss ids outside the small cached range.
                        if (Objects.equals(num, it.next())) {
                            found = true;
                            break;
                        }
                    } else {
                        break;
                    }
                }
            }
        }
        return found;
    }

    /**
     * A null value from the loading LiveData hides the bar, the same as false.
     */
    private void updateLoadingState(Boolean bool) {
        progressBar.setVisibility(bool != null && bool ? View.VISIBLE : View.GONE);
    }

    /**
     * Every emission of the favorites LiveData rebuilds the chooser and its adapter from scratch.
     */
    private void setFavoriteLists(ArrayList<FavoriteChannelList> arrayList) {
        setupChannelChooser(arrayList);
    }

    /**
     * Unlocks the selected schedule's channel until ChangePinViewModel.TIMEOUT milliseconds from
     * now, hides the PIN prompt, clears pinUpdated, then replays the selection so it plays. Passed
     * to PinDialog.show from the overlay's center key; the two methods below take the same steps
     * for the channel-switch and fullscreen guide states.
     */
    private void grantPinAccessNow() {
        parentalControl.recordUnlockTime(epgManager.getSelectedSchedule().getChannelId(), new Date(new Date().getTime() + ChangePinViewModel.TIMEOUT));
        videoPlayerView.setEnterPinVisible(false);
        parentalControl.setPinUpdated(false);
        refreshCurrentChannel();
    }

    /**
     * PinDialog callback for the channel-switch state; same steps as grantPinAccessNow.
     */
    private void grantPinAccessLater() {
        parentalControl.recordUnlockTime(epgManager.getSelectedSchedule().getChannelId(), new Date(new Date().getTime() + ChangePinViewModel.TIMEOUT));
        videoPlayerView.setEnterPinVisible(false);
        parentalControl.setPinUpdated(false);
        refreshCurrentChannel();
    }

    /**
     * PinDialog callback for the fullscreen guide state; same steps as grantPinAccessNow.
     */
    private void grantPinAccessRetry() {
        parentalControl.recordUnlockTime(epgManager.getSelectedSchedule().getChannelId(), new Date(new Date().getTime() + ChangePinViewModel.TIMEOUT));
        videoPlayerView.setEnterPinVisible(false);
        parentalControl.setPinUpdated(false);
        refreshCurrentChannel();
    }

    /**
     * Only the list the controller currently has selected is reapplied, matched by id ignoring
     * case; updates to any other list are ignored.
     */
    private void onFavoriteListUpdated(FavoriteChannelList favoriteChannelList) {
        if (favoriteChannelList.getId().equalsIgnoreCase(epgManager.getFavoriteList().getId())) {
            epgManager.setFavoriteList(favoriteChannelList);
            applyChannelFilter(favoriteChannelList);
            channelListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Runs onFavoriteListUpdated for each list, so whichever entry matches the selected id
     * refreshes the grid.
     */
    private void onFavoriteListsRefreshed(ArrayList<FavoriteChannelList> arrayList) {
        arrayList.forEach((Consumer<FavoriteChannelList>) favoriteChannelList ->
                onFavoriteListUpdated(favoriteChannelList)
        );
    }

    // Simulated D-pad up and down presses
    private static void postChannelSwitchEvents() {
        EventBus.getDefault().post(new KeyPressEvent(KeyEvent.KEYCODE_DPAD_UP));
        EventBus.getDefault().post(new KeyPressEvent(KeyEvent.KEYCODE_DPAD_DOWN));
    }

    /**
     * Four alternating presses starting downward. refreshEpg posts this sequence when the section
     * index is more than two rows from the end of the channel list, and the up-first pair
     * otherwise.
     */
    private static void postChannelSwitchEventsAlt() {
        EventBus.getDefault().post(new KeyPressEvent(KeyEvent.KEYCODE_DPAD_DOWN));
        EventBus.getDefault().post(new KeyPressEvent(KeyEvent.KEYCODE_DPAD_UP));
        EventBus.getDefault().post(new KeyPressEvent(KeyEvent.KEYCODE_DPAD_DOWN));
        EventBus.getDefault().post(new KeyPressEvent(KeyEvent.KEYCODE_DPAD_UP));
    }

    /**
     * Syncs the player with the lock state of the given channel. A locked channel pauses with
     * progress saved, is marked to stop playback and hides controls; an unlocked one resumes
     * through playOrRestart. The result is also stored as pinUpdated, which the center key checks
     * before opening the PIN dialog. Returns true when locked.
     */
    private boolean updatePinLock(Integer num) {
        boolean isChannelInFavorites = isChannelInFavorites(num);
        VideoPlayerView player = videoPlayerView;
        if (player != null) {
            player.setEnterPinVisible(isChannelInFavorites);
            if (isChannelInFavorites) {
                videoPlayerView.pausePlaybackAndSave();
                videoPlayerView.setShouldStopPlayback(true);
                videoPlayerView.hideControls();
            } else {
                videoPlayerView.playOrRestart();
            }
        }
        parentalControl.setPinUpdated(isChannelInFavorites);
        return isChannelInFavorites;
    }

    public static ChannelsFragment newInstance() {
        return new ChannelsFragment();
    }

    /**
     * Replays the controller's selected schedule through the shared listener's onEventClicked,
     * which is how key handlers and PIN callbacks start the channel under the cursor. Skipped
     * before onActivityCreated attaches the schedule view model; returns true in both cases.
     */
    private boolean refreshCurrentChannel() {
        if (epgManager.getViewModel() == null) {
            return true;
        }
        epgManager.getPlaybackListener().onEventClicked(0, 0, epgManager.getSelectedSchedule());
        return true;
    }

    /**
     * Removes the view from its current parent, if any; adding a view that still has a parent
     * throws IllegalStateException.
     */
    private void detachFromParent(View view) {
        ViewGroup viewGroup = (ViewGroup) view.getParent();
        if (viewGroup != null) {
            viewGroup.removeView(view);
        }
    }

    /**
     * Filters the guide to a favorite list. The first call with a populated grid snapshots the
     * full channel and schedule lists plus an id lookup; every later filter starts from that
     * snapshot. Null or empty ids restore the full grid; otherwise channels follow the list's id
     * order and ids missing from the snapshot are skipped. Example: ids [7, 3, 99] with 99 unknown
     * gives channel 7 then channel 3.
     */
    private void applyChannelFilter(FavoriteChannelList favoriteChannelList) {
        if (epgManager.getPreviewToast() != null) {
            epgManager.getPreviewToast().reset();
        }
        if (channels == null && channelSchedules == null && channelsById == null) {
            if (epgManager.getEpgGrid().getChannels() == null || epgManager.getEpgGrid().getChannels().size() == 0) {
                // An empty grid leaves the snapshot unset so a later call can still take it.
                return;
            }
            channels = epgManager.getEpgGrid().getChannels();
            channelSchedules = epgManager.getEpgGrid().getSchedulesList();
            channelsById = new Hashtable<>();
            Iterator<Channel> it = channels.iterator();
            while (it.hasNext()) {
                Channel next = it.next();
                channelsById.put(next.getId(), next);
            }
        }
        if (favoriteChannelList.getChannelIds() == null || favoriteChannelList.getChannelIds().size() <= 0) {
            epgManager.getEpgGrid().setChannels(channels);
            epgManager.getEpgGrid().setSchedules(channelSchedules);
            epgManager.setChannels((ArrayList<Channel>) channels);
        } else {
            ArrayList<Channel> arrayList = new ArrayList<>();
            ArrayList arrayList2 = new ArrayList();
            // Each channel's schedule list is added alongside it so the two grid lists keep
            // matching indexes.
            for (int intValue : favoriteChannelList.getChannelIds()) {
                Channel channel = channelsById.get(Integer.valueOf(intValue));
                if (channel != null) {
                    arrayList.add(channel);
                    arrayList2.add(channel.getChannelSchedules());
                }
            }
            epgManager.getEpgGrid().setChannels(arrayList);
            epgManager.getEpgGrid().setSchedules(arrayList2);
            epgManager.setChannels(arrayList);
        }
        // If the selected channel survives the filter, or the ids are null, or the filtered grid
        // is empty, only refreshEpg runs. An empty, non-null id list falls through, since contains
        // is then false.
        if (favoriteChannelList.getChannelIds() == null || favoriteChannelList.getChannelIds().contains(epgManager.getSelectedSchedule().getChannelId())
                || epgManager.getEpgGrid().getChannels().isEmpty()) {
            refreshEpg();
            return;
        }
        for (ChannelSchedule next2 : epgManager.getEpgGrid().getChannels().get(0).getChannelSchedules()) {
            // Picks the first live schedule of the new first row whose key differs from the
            // current selection, plays it, and resets the grid to the top.
            if (next2.isLive() && epgManager.getSelectedSchedule().getKey() != next2.getKey()) {
                epgManager.selectSchedule(next2);
                refreshCurrentChannel();
                epgManager.setSectionIndex(0);
                epgManager.getEpgView().setEPGData(epgManager.getEpgGrid());
                epgManager.getEpgView().refresh();
                epgManager.getEpgView().scrollToCurrent();
                epgManager.getEpgView().requestFocus();
                refreshEpg();
                return;
            }
        }
        // Without such a schedule the grid is still reset to the first row and redrawn, keeping
        // the current selection.
        epgManager.setSectionIndex(0);
        epgManager.getEpgView().setEPGData(epgManager.getEpgGrid());
        epgManager.getEpgView().refresh();
        epgManager.getEpgView().scrollToCurrent();
        epgManager.getEpgView().requestFocus();
        refreshEpg();
    }

    /**
     * Opens the activity's navigation menu and sets the bar's visibility status to 0, one of the
     * two values key handling treats as navigation open.
     */
    private void showMainToolbar() {
        ((MainActivity) getActivity()).openNavigationMenu();
        ((MainActivity) getActivity()).getNavigationBar().setVisibilityStatus(0);
    }

    /**
     * Applies focusability through the adapter and directly on each child view the RecyclerView
     * currently holds.
     */
    private void setChannelChooserFocusable(boolean focusable) {
        if (channelListAdapter == null) {
            return;
        }
        channelListAdapter.setItemsFocusable(focusable);
        for (int i = 0; i < channelListChooser.getChildCount(); i++) {
            channelListChooser.getChildAt(i).setFocusable(focusable);
            channelListChooser.getChildAt(i).setFocusableInTouchMode(focusable);
        }
    }

    /**
     * Takes focus and selection off the navigation bar and sets its status to 1, which key
     * handling treats as closed.
     */
    private void hideNavigationBar() {
        ((MainActivity) getActivity()).getNavigationBar().setFocusable(false);
        ((MainActivity) getActivity()).getNavigationBar().setSelected(false);
        ((MainActivity) getActivity()).getNavigationBar().clearFocus();
        ((MainActivity) getActivity()).getNavigationBar().setVisibilityStatus(1);
    }

    /**
     * Chooses a replacement pending schedule for a locked channel. Only the first unlocked channel
     * in the controller's list is examined, and its first live schedule replaces the argument. If
     * that channel has nothing live, or every channel is locked, the argument itself becomes
     * pending.
     */
    private void playNextAvailableSchedule(ChannelSchedule channelSchedule) {
        Iterator<Channel> it = epgManager.getChannels().iterator();
        while (it.hasNext()) {
            Channel next = it.next();
            if (!isChannelInFavorites(next.getId())) {
                Iterator<ChannelSchedule> it2 = next.getChannelSchedules().iterator();
                while (it2.hasNext()) {
                    ChannelSchedule next2 = it2.next();
                    if (next2.isLive()) {
                        channelSchedule = next2;
                        break;
                    }
                }
                break;
            }
        }
        epgManager.setPendingSchedule(channelSchedule);
    }

    /**
     * Hands currentVod to the player and to the detail view model; requires currentVod to be
     * non-null.
     */
    private void loadCurrentAsset() {
        videoPlayerView.setUp(currentVod);
        playbackViewModel.setAsset(currentVod);
        if (currentVod.getMovie().getStream() == null) {
            // With no stream, a redirect URL is fetched only for MISSING_SUBSCRIPTION or
            // NEW_CUSTOMER; either of those already rules out OK and NOT_AUTHENTICATED.
            if (currentVod.getPlayStatus() != AssetVod.PlayStatus.OK
                    && currentVod.getPlayStatus() != AssetVod.PlayStatus.NOT_AUTHENTICATED
                    && (currentVod.getPlayStatus() == AssetVod.PlayStatus.MISSING_SUBSCRIPTION
                    || currentVod.getPlayStatus() == AssetVod.PlayStatus.NEW_CUSTOMER)) {
                playbackViewModel.fetchRedirectUrl();
            }
        } else {
            // A present stream forces the status to OK whatever it was before.
            currentVod.setPlayStatus(AssetVod.PlayStatus.OK);
        }
    }

    /**
     * Builds the horizontal chooser with an extra first entry whose id is "-1", named from the
     * all_channels string, followed by the given lists. Selecting any entry stores it on the
     * controller and filters the grid.
     */
    private void setupChannelChooser(ArrayList<FavoriteChannelList> arrayList) {
        ArrayList channelLists = new ArrayList();
        channelLists.add(new FavoriteChannelList("-1", getResources().getString(R.string.all_channels), null));
        channelLists.addAll(arrayList);
        channelListChooser.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        channelListAdapter = new FavoriteChannelListAdapter(getContext(), epgManager, channelLists, new FavoriteChannelListAdapter.OnChannelListSelectedListener() {
            @Override
            public void onListSelected(final FavoriteChannelList list) {
                epgManager.setFavoriteList(list);
                applyChannelFilter(list);
            }
        });
        channelListChooser.setAdapter(channelListAdapter);
        // Whenever the grid gains focus the activity's header and its background are hidden;
        // losing focus changes nothing here.
        epgManager.getEpgView().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus || getActivity() == null || ((MainActivity) getActivity()).getHeaderView() == null) {
                    return;
                }
                ((MainActivity) getActivity()).getHeaderView().setVisibility(View.INVISIBLE);
                ((MainActivity) getActivity()).getHeaderBackground().setVisibility(View.INVISIBLE);
            }
        });
        epgManager.getEpgView().requestFocus();
        if (epgManager.getFavoriteList() != null) {
            // When a list was already selected, the filter is reapplied 500 ms later against the
            // new lists so changed contents of that list take effect.
            new Handler().postDelayed(() -> onFavoriteListsRefreshed(channelLists), 500L);
        }
    }

    /**
     * Switches the layout into guide mode: header hidden, details panel shown, choosers dimmed to
     * alpha 0.1, grid and left panel opaque, and a margin around the player. Returns early while
     * views are unbound (eventData null). The popup is hidden and the guide state set only when
     * the popup exists.
     */
    private void showEpgOverlay() {
        if (eventData == null) {
            return;
        }
        if (((MainActivity) getActivity()).getHeaderView() != null) {
            ((MainActivity) getActivity()).getHeaderView().setVisibility(View.INVISIBLE);
            ((MainActivity) getActivity()).getHeaderBackground().setVisibility(View.INVISIBLE);
        }
        eventPreviewEnabled = true;
        eventData.setVisibility(View.VISIBLE);
        ViewHolderHelper.setAlpha(choosersHolder, 0.1f);
        ViewHolderHelper.setAlpha(epgManager.getEpgView(), 1.0f);
        ViewHolderHelper.setAlpha(leftPlayerViewLayout, 1.0f);
        // Converts 16 dp to pixels for the current display; at density 2.0 that is 32 px on each
        // side.
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0f, getResources().getDisplayMetrics());
        ViewHolderHelper.setMargins(videoPlayerViewLayout, margin, margin, margin, margin);
        if (epgManager.getPreviewToast() != null) {
            epgManager.getPreviewToast().hide();
            epgManager.setChannelPosition(stateEpg);
        }
        epgManager.setScrolled(false);
    }

    /**
     * The EPG view lives on the controller and outlives this fragment's views. The first call
     * adopts the one inflated in this layout and sets the time to now; later calls keep the stored
     * view.
     */
    private void setupEpgView(View view) {
        if (epgManager.getEpgView() == null) {
            epgManager.setCurrentTime(System.currentTimeMillis());
            epgManager.setEpgView((EPG) view.findViewById(R.id.epg));
        }
        // Both views are detached so the freshly inflated copy leaves the layout and the stored
        // view can be added to epgAndData without a parent conflict.
        detachFromParent(view.findViewById(R.id.epg));
        detachFromParent(epgManager.getEpgView());
        epgAndData.addView(epgManager.getEpgView());
    }

    /**
     * Left-pads the typed digits to four characters with underscores. Example: "12" becomes "  12"
     * and displays as "__12".
     */
    private String formatChannelNumberInput() {
        return String.format("%" + 4 + "s", channelNumberInput).replaceAll(" ", "_");
    }

    /**
     * Moves the controller's section index to the focused channel, matched by identity, then
     * closes overlays by state. In playback it acts only if the popup is showing; in channel
     * switching it always returns to the guide state and hides a shown popup; otherwise it hides
     * controls when options are visible or the state is not guide. Each closing path posts
     * CloseVideoEvent.
     */
    private void handleStateChange() {
        for (Channel channel : epgManager.getChannels()) {
            if (channel == epgManager.getFocusedChannel()) {
                epgManager.setSectionIndex(epgManager.getChannels().indexOf(channel));
            }
        }
        boolean atEpg = true;
        boolean atPlayback = epgManager.getChannelPosition() == statePlayback;
        boolean atChannelSwitch = epgManager.getChannelPosition() == stateChannelSwitch;
        if (epgManager.getChannelPosition() != stateEpg) {
            atEpg = false;
        }
        if (atPlayback) {
            if (epgManager.getPreviewToast() != null && epgManager.getPreviewToast().isShown()) {
                epgManager.getPreviewToast().hide();
                videoPlayerView.hideControls();
                epgManager.setChannelPosition(stateEpg);
                EventBus.getDefault().post(new CloseVideoEvent());
            }
        } else if (atChannelSwitch) {
            epgManager.setChannelPosition(stateEpg);
            if (epgManager.getPreviewToast() != null && epgManager.getPreviewToast().isShown()) {
                epgManager.getPreviewToast().hide();
                videoPlayerView.hideControls();
                EventBus.getDefault().post(new CloseVideoEvent());
            }
        } else if (videoPlayerView.getVideoOptionsContainer().getVisibility() != View.INVISIBLE || !atEpg) {
            videoPlayerView.hideControls();
            if (epgManager.getPreviewToast() != null && epgManager.getPreviewToast().isShown()) {
                epgManager.getPreviewToast().hide();
            }
            EventBus.getDefault().post(new CloseVideoEvent());
        }
    }

    /**
     * Injects dependencies before anything else, then requires the host context to implement
     * TimedEventListener; any other host throws.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        AppComponent.getInstance().inject(this);
        // Generic types are erased at runtime, so the cast to TimedEventListener<PlayableItem> is
        // unchecked.
        if (context instanceof TimedEventListener<?>) {
            interactionListener = (TimedEventListener<PlayableItem>) context;
            return;
        }
        throw new RuntimeException(context.toString() + " must implement OnChannelItemInteraction, OnDateSetListener");
    }

    /**
     * Reads the shared static flag, so every instance returns the same value.
     */
    public boolean isPreviewEnabled() {
        return eventPreviewEnabled;
    }

    /**
     * Inflates the layout, binds views, raises the loading overlay for a carousel launch, moves
     * the controller's EPG view into this layout, and wires the shared listener into both the grid
     * and the controller.
     */
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.fragment_channel_list, viewGroup, false);
        // Built before binding and before anything below reads videoPlayerView.
        this.videoPlayerView = new VideoPlayerView(getContext());
        this.unbinder = ButterKnife.bind(this, inflate);
        if (this.carouselElement != null) {
            carouselElementLoadingBlackOverlay.setVisibility(View.VISIBLE);
            this.progressBar.setVisibility(View.VISIBLE);
            this.progressBar.bringToFront();
        }
        setupEpgView(inflate);
        epgManager.getEpgView().setFocusable(true);
        epgManager.getEpgView().setEPGClickListener(epgListener);
        epgManager.setPlaybackListener(epgListener);
        videoPlayerViewLayout.addView(videoPlayerView);
        videoPlayerView.getAddToWatchlistVideoButton().setVisibility(View.INVISIBLE);
        videoPlayerView.getAddToWatchlistVideoText().setVisibility(View.INVISIBLE);
        // The player's open-guide callback switches to the guide state and reopens the overlay
        // through refreshEpg.
        videoPlayerView.getVideoPlayer().setOpenEpgListener(new CustomVideoView.OpenEpgListener() {
            @Override
            public void onOpenEpg() {
                Log.d("AZDIO", "openEpg");
                epgManager.setChannelPosition(stateEpg);
                epgManager.setScrolled(false);
                videoPlayerView.hideControls();
                refreshEpg();
            }
        });
        return inflate;
    }

    /**
     * Saves playback progress before unbinding, cancels the schedule view model's outstanding
     * requests, and cancels any digit-entry timer on the controller, whose finish handler touches
     * bound views.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        videoPlayerView.saveProgress();
        unbinder.unbind();
        epgManager.getViewModel().cancelAllRequests();
        if (epgManager.getToastTimer() != null) {
            epgManager.getToastTimer().cancel();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.interactionListener = null;
    }

    /**
     * Plays a schedule by time: live or not yet started as a channel stream, ended with a catch-up
     * URL as catch-up, otherwise an "old event" message. The schedule becomes pending only when
     * playAsset actually loaded a new asset.
     */
    public void playScheduleWithCheck(ChannelSchedule channelSchedule, DateTime dateTime, AssetVod assetVod) {
        boolean started = false;
        if (channelSchedule.isLive() || dateTime.isBefore(assetVod.getStartDate())) {
            assetVod.setVideoType(TrackingRequest.VideoType.CHANNEL);
            assetVod.setChannelId(channelSchedule.getChannelId());
            started = playAsset(assetVod);
        } else if (!channelSchedule.getCuTvUrl().isEmpty()) {
            assetVod.setVideoType(TrackingRequest.VideoType.CATCHUP);
            assetVod.getMovie().setUrl(channelSchedule.getCuTvUrl());
            started = playAsset(assetVod);
        } else {
            DialogHelper.showMessageDialog((Activity) getContext(), R.string.channel_fragment_old_event_message, R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Closing the message recomputes the overlay flag: true unless the
                    // channel-change popup is on screen.
                    if (epgManager.getPreviewToast() == null || !epgManager.getPreviewToast().isShown()) {
                        eventPreviewEnabled = true;
                    } else {
                        eventPreviewEnabled = false;
                    }
                    dialogInterface.dismiss();
                }
            });
        }
        if (started) {
            epgManager.setPendingSchedule(channelSchedule);
        }
    }

    /**
     * Stops the inactivity timer, pauses player and grid, and marks a live pending schedule for a
     * scroll check in onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        // A locked focused channel drops the pending and focused state so resuming does not replay
        // it.
        if (this.epgManager.getFocusedChannel() != null && isChannelInFavorites(this.epgManager.getFocusedChannel().getId())) {
            this.epgManager.setPendingSchedule(null);
            this.epgManager.setFocusedChannel(null);
        }
        CountDownTimer countDownTimer = this.smallEpgTimer;
        if (countDownTimer != null) {
            countDownTimer.cancel();
            this.smallEpgTimer = null;
        }
        this.videoPlayerView.onPause();
        this.epgManager.getEpgView().pause();
        // Restores the unfiltered snapshot into the grid and the controller so the shared
        // controller never keeps a filtered view across pauses.
        if (!(channels == null || channelSchedules == null)) {
            this.epgManager.getEpgGrid().setChannels(channels);
            this.epgManager.getEpgGrid().setSchedules(channelSchedules);
            this.epgManager.setChannels((ArrayList<Channel>) this.channels);
            this.epgManager.getEpgView().setEPGData(this.epgManager.getEpgGrid());
        }
        boolean hasPendingSchedule = false;
        boolean hasUri = this.videoPlayerView != null && this.videoPlayerView.getVideoPlayer() != null && this.videoPlayerView.getVideoPlayer().getUri() != null;
        if (this.epgManager != null && this.epgManager.getPendingSchedule() != null) {
            hasPendingSchedule = true;
        }
        // Flags a pending scroll and stamps the time only when the pending schedule is live and
        // the player's URI equals the current asset's movie URL.
        if (hasPendingSchedule && this.epgManager.getPendingSchedule().isLive() && hasUri && this.videoPlayerView.getVideoPlayer().getUri().toString().equals(currentVod.getMovie().getUrl())) {
            this.epgManager.setPendingScroll(true);
            this.epgManager.setLastScrollTime(System.currentTimeMillis());
        }
    }

    /**
     * Must be called before the view is created for the loading overlay and the guide jump to take
     * effect.
     */
    public void setCarouselElement(CarouselElement element) {
        this.carouselElement = element;
    }

    /**
     * Resumes player and grid, then restores the pending selection when both a pending schedule
     * and an asset exist.
     */
    @Override
    public void onResume() {
        NetworkUtils.waitForNetwork(getContext());
        super.onResume();
        this.videoPlayerView.onResume();
        ((MainActivity) requireActivity()).onFragmentChanged("ChannelsFragment");
        this.epgManager.getEpgView().resume();
        // Clears all unlock times, so every locked channel needs the PIN again after a resume.
        this.parentalControl.clearUnlockTimes();
        if (this.epgManager.getPendingSchedule() != null && currentVod != null) {
            loadCurrentAsset();
            // The pending schedule is reselected unless a pending scroll was flagged and it is no
            // longer live; in that case the channel at the saved section index is selected, its
            // selected schedule becomes pending, loading is flagged and the grid scrolls to now.
            if (!this.epgManager.isPendingScroll() || this.epgManager.getPendingSchedule().isLive()) {
                if (this.epgManager.getPendingSchedule() != null) {
                    this.epgManager.selectSchedule(this.epgManager.getPendingSchedule());
                    this.epgManager.getEpgView().refresh();
                }
            } else {
                Channel channel = this.epgManager.getEpgGrid().getChannel(this.epgManager.getSectionIndex());
                this.epgManager.selectChannel(channel, this.epgManager.getSectionIndex());
                this.epgManager.setPendingSchedule(this.epgManager.getSelectedSchedule());
                this.epgManager.getViewModel().getLoadingLiveData().setValue(Boolean.TRUE);
                this.epgManager.getEpgView().scrollToTime(System.currentTimeMillis());
                // Older than four hours
                if (System.currentTimeMillis() - this.epgManager.getLastScrollTime() > 14400000) {
                    // Measured from the stamp taken in onPause; recreating the activity rebuilds
                    // this fragment along with it.
                    getActivity().recreate();
                }
            }
        }
    }

    /**
     * Returns false and changes nothing when the asset's id equals the current one; otherwise
     * loads it and returns true. Callers use the result to decide whether to mark the schedule
     * pending.
     */
    public boolean playAsset(AssetVod assetVod) {
        if (currentVod != null && currentVod.getId() == assetVod.getId()) {
            return false;
        }
        currentVod = assetVod;
        loadCurrentAsset();
        return true;
    }

    /**
     * Initialises the activity's DRM session manager only while the player is not prepared, then
     * lays the player out to fill its container and starts playback in the guide state.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (!videoPlayerView.getVideoPlayer().isPrepared()) {
            ((MainActivity) getContext()).initDrmSessionManager();
        }
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        videoPlayerView.setLayoutParams(layoutParams);
        videoPlayerView.applyFullscreen(true);
        videoPlayerView.hideSeekBar();
        videoPlayerView.startPlayback();
        epgManager.setChannelPosition(stateEpg);
        epgManager.setScrolled(false);
        // EventBus throws when the same subscriber registers twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Returns to the guide overlay and, when a schedule is pending, reselects it on the focused
     * row unless that row's channel is locked; updatePinLock has then already paused the player
     * and the method stops. Otherwise playback restarts and simulated D-pad presses follow
     * shortly.
     */
    public void refreshEpg() {
        if (eventData == null) {
            return;
        }
        showEpgOverlay();
        if (epgManager.getPendingSchedule() != null) {
            if (epgManager.getFocusedChannel() == null || !updatePinLock(epgManager.getFocusedChannel().getId())) {
                epgManager.setSectionIndex(epgManager.getFocusedPosition());
                epgManager.selectSchedule(epgManager.getPendingSchedule());
                // -1 stands in for the channel key when no row is focused.
                epgManager.setChannelKey(epgManager.getFocusedChannel() == null ? -1 : epgManager.getFocusedChannel().getKey());
                epgManager.setSelectedChannel(epgManager.getFocusedChannel());
                epgManager.getEpgView().refresh();
            } else {
                return;
            }
        }
        getVideoPlayerView().playOrRestart();
        // Example: with 10 channels, section index 8 or 9 posts the up-down pair after 5 ms;
        // indexes 0 to 7 post the four-press sequence after 10 ms.
        if (epgManager.getSectionIndex() >= epgManager.getChannels().size() - 2) {
            epgManager.getEpgView().postDelayed(() -> postChannelSwitchEvents(), 5L);
        } else {
            epgManager.getEpgView().postDelayed(() -> postChannelSwitchEventsAlt(), 10L);
        }
    }

    /**
     * Releases the player and stops bus events until the next onStart.
     */
    @Override
    public void onStop() {
        super.onStop();
        videoPlayerView.releaseResources();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Acts only on a carousel launch. Once the controller reports refreshNeeded, the carousel is
     * cleared, a green key press is posted, the loading overlay removed and overlays reset; until
     * then each load reapplies the preview.
     */
    @Subscribe
    public void onEvent(EpgLoadedEvent event) {
        if (this.carouselElement != null) {
            if (this.epgManager.refreshNeeded) {
                this.carouselElement = null;
                this.epgManager.setCarouselElement(null);
                EventBus.getDefault().post(new KeyPressEvent(KeyEvent.KEYCODE_PROG_GREEN));
                carouselElementLoadingBlackOverlay.setVisibility(View.GONE);
                handleStateChange();
                this.progressBar.setVisibility(View.GONE);
            } else {
                this.epgManager.applyPreview();
            }
        }
    }

    /**
     * Main-thread remote-key dispatcher. Digits are collected whatever the mode, and every key
     * restarts the inactivity timer. Menu, play/pause and play are handled in any mode; other keys
     * go to overlay handling while eventPreviewEnabled is true, otherwise to fullscreen handling
     * for the current channel position. Several independent if blocks can fire for one key.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @TargetApi(23)
    public void onRemoteControlEventEvent(KeyPressEvent keyPressEvent) {
        int keyCode = keyPressEvent.getKeyCode();
        this.epgManager.getSelectedSchedule();
        boolean isCenter = keyCode == KeyEvent.KEYCODE_DPAD_CENTER;
        boolean isLeft = keyCode == KeyEvent.KEYCODE_DPAD_LEFT;
        boolean isRight = keyCode == KeyEvent.KEYCODE_DPAD_RIGHT;
        boolean isBack = keyCode == KeyEvent.KEYCODE_BACK;
        boolean isBackwardKey = keyCode == KeyEvent.KEYCODE_MEDIA_STEP_BACKWARD || keyCode == KeyEvent.KEYCODE_DPAD_LEFT;
        boolean isForwardKey = keyCode == KeyEvent.KEYCODE_MEDIA_STEP_FORWARD || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT;
        // Page-down counts as up and page-up as down here.
        boolean isUp = keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_PAGE_DOWN;
        boolean isDown = keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_PAGE_UP;
        boolean isChannelUp = keyCode == KeyEvent.KEYCODE_CHANNEL_UP;
        boolean isChannelDown = keyCode == KeyEvent.KEYCODE_CHANNEL_DOWN;
        boolean isPlaybackState = this.epgManager.getChannelPosition() == statePlayback;
        boolean isChannelSwitchState = this.epgManager.getChannelPosition() == stateChannelSwitch;
        boolean isEpgState = this.epgManager.getChannelPosition() == stateEpg;
        // Navigation counts as open at visibility status 0 (set by showMainToolbar) or 2 (set by
        // back in overlay mode); hideNavigationBar sets 1.
        boolean isNavigationOpen = ((MainActivity) getActivity()).getNavigationBar() != null && (((MainActivity) getActivity()).getNavigationBar().getVisibilityStatus() == 0 || ((MainActivity) getActivity()).getNavigationBar().getVisibilityStatus() == 2);
        boolean isMenu = keyCode == KeyEvent.KEYCODE_MENU;
        boolean isPlayPause = keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE || keyCode == KeyEvent.KEYCODE_BREAK;
        boolean isPlay = keyCode == KeyEvent.KEYCODE_MEDIA_PLAY;
        boolean isGreen = keyCode == KeyEvent.KEYCODE_PROG_GREEN;
        boolean isYellow = keyCode == KeyEvent.KEYCODE_PROG_YELLOW;
        // At most four digits are kept; a fifth press still re-shows the number and restarts the
        // timer but adds nothing.
        if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
            this.layoutChannelNumbers.setVisibility(View.VISIBLE);
            if (this.channelNumberInput.length() < 4) {
                this.channelNumberInput += keyCodeToDigit(keyCode);
            }
            this.txtChannelNumbers.setText(formatChannelNumberInput());
            // Switches to the typed channel number once input pauses
            if (epgManager.getToastTimer() != null) {
                epgManager.getToastTimer().cancel();
            }
            // Single-shot three-second window; keeping it on the controller lets the next digit
            // cancel and restart it. Example: pressing 1 then 2 within three seconds shows "__12",
            // and three seconds after the 2 the channel numbered 12 is tuned.
            CountDownTimer timer = new CountDownTimer(3000, 3000) {
                @Override
                public void onFinish() {
                    layoutChannelNumbers.setVisibility(View.INVISIBLE);
                    if (channelNumberInput.length() > 0) {
                        int parseInt = Integer.parseInt(channelNumberInput);
                        int i = 0;
                        channelLoop:
                        for (Channel next : epgManager.getChannels()) {
                            // Skips the channel whose key is already current, so retyping the
                            // current number does nothing. i ends as the row index of the match
                            // because it grows only for rows passed over. Only the first matching
                            // channel is examined; without a live schedule the search ends without
                            // tuning.
                            if (next.getNumber() == parseInt && epgManager.getChannelKey() != next.getKey()) {
                                for (ChannelSchedule next2 : next.getChannelSchedules()) {
                                    if (next2.isLive()) {
                                        epgManager.selectSchedule(next2);
                                        // Stops before tuning when the schedule view model is not
                                        // attached yet, the same check refreshCurrentChannel
                                        // makes.
                                        if (epgManager.getViewModel() == null) {
                                            break channelLoop;
                                        }
                                        epgManager.getPlaybackListener().onEventClicked(i, epgManager.getSelectedSchedule().getPosition(), epgManager.getSelectedSchedule());
                                        epgManager.setPendingSchedule(next2);
                                        epgManager.setFocusedChannel(next);
                                        epgManager.setSectionIndex(i);
                                        epgManager.setSelectedChannel(next);
                                        // In overlay mode the guide is refreshed; in fullscreen
                                        // the channel-change popup appears instead.
                                        if (isPreviewEnabled()) {
                                            refreshEpg();
                                            refreshEpg();
                                        } else if (epgManager.getPreviewToast() != null) {
                                            epgManager.getPreviewToast().show();
                                        }
                                        break channelLoop;
                                    }
                                }
                                break;
                            }
                            i++;
                        }
                    }
                    // Input is cleared whether or not a channel matched.
                    channelNumberInput = "";
                }

                @Override
                public void onTick(long millisUntilFinished) {
                }
            };
            epgManager.setToastTimer(timer);
            timer.start();
        }
        // Posted for every key, digits included; startSmallEPGTimer ignores it while the overlay
        // is enabled.
        EventBus.getDefault().post(new StartSmallEpgTimerEvent());
        // Menu opens the navigation menu when the drawer reports status 1, and otherwise restores
        // content focus.
        if (isMenu) {
            if (getContext() instanceof MainActivity) {
                MainActivity mainActivity = (MainActivity) getContext();
                if (mainActivity.drawerLayout.getVisibilityStatus() == 1) {
                    mainActivity.openNavigationMenu();
                } else {
                    mainActivity.restoreContentFocusAndMenu();
                }
            }
        } else if (isPlayPause) {
            // Toggles play and pause; in fullscreen mode it also shows the controls and enters the
            // playback state.
            if (this.videoPlayerView.isPlaying()) {
                this.videoPlayerView.pausePlaybackAndSave();
            } else {
                this.videoPlayerView.onPlayButtonClicked();
            }
            if (!eventPreviewEnabled) {
                this.videoPlayerView.showControls();
                this.epgManager.setChannelPosition(this.statePlayback);
                EventBus.getDefault().post(new ShowSmallEpgEvent());
            }
        } else if (isPlay) {
            // Play never pauses; otherwise it matches play/pause.
            this.videoPlayerView.onPlayButtonClicked();
            if (!eventPreviewEnabled) {
                this.videoPlayerView.showControls();
                this.epgManager.setChannelPosition(this.statePlayback);
                EventBus.getDefault().post(new ShowSmallEpgEvent());
            }
        } else if (eventPreviewEnabled) {
            setChannelChooserFocusable(true);
            if (isNavigationOpen) {
                this.epgManager.getEpgView().setFocusable(false);
                if (isBack) {
                    EventBus.getDefault().post(new CloseVideoEvent());
                    this.epgManager.getEpgView().setFocusable(true);
                    this.epgManager.selectSchedule(this.epgManager.getPendingSchedule());
                }
                return;
            } else if (this.epgManager.getEpgView().isFocused()) {
                // With the grid focused the state is reset to guide and any popup hidden before
                // arrows move the cursor.
                this.epgManager.setChannelPosition(this.stateEpg);
                this.epgManager.setScrolled(false);
                if (this.epgManager.getPreviewToast() != null && this.epgManager.getPreviewToast().isShown()) {
                    this.epgManager.getPreviewToast().hide();
                }
                if (isRight) {
                    this.epgManager.getEpgView().moveRight();
                }
                if (isLeft) {
                    this.epgManager.getEpgView().moveLeft();
                }
                // Up on the top row hands focus to the chooser and shows the header. Up and down
                // re-check the lock for the newly selected channel so the player pauses or resumes
                // at once.
                if (isUp) {
                    if (!this.epgManager.getEpgView().canMoveUp() && this.epgManager.getEpgView().isFocused()) {
                        this.epgManager.getEpgView().clearFocus();
                        if (((MainActivity) getActivity()).getHeaderView() != null) {
                            ((MainActivity) getActivity()).getHeaderView().setVisibility(View.VISIBLE);
                            ((MainActivity) getActivity()).getHeaderBackground().setVisibility(View.VISIBLE);
                        }
                        this.channelListChooser.requestFocus();
                        return;
                    }
                    this.epgManager.getEpgView().moveUp();
                    this.epgManager.getEpgView().requestFocus();
                    updatePinLock(this.epgManager.getSelectedSchedule().getChannelId());
                }
                if (isDown) {
                    this.epgManager.getEpgView().moveDown();
                    updatePinLock(this.epgManager.getSelectedSchedule().getChannelId());
                }
                // Green switches to fullscreen on the current channel without replaying it.
                if (isGreen) {
                    eventPreviewEnabled = false;
                    ((MainActivity) getActivity()).isFirstRun = false;
                    this.epgManager.setChannelPosition(this.stateEpg);
                    this.epgManager.setScrolled(false);
                    showFullscreenPlayer();
                    if (((MainActivity) getActivity()).getHeaderView() != null) {
                        ((MainActivity) getActivity()).getHeaderView().setVisibility(View.INVISIBLE);
                        ((MainActivity) getActivity()).getHeaderBackground().setVisibility(View.INVISIBLE);
                    }
                }
                // Center on a channel awaiting a PIN opens the PIN dialog. Otherwise center on the
                // schedule already pending goes fullscreen, and on any other schedule plays it and
                // shows the header.
                if (isCenter) {
                    if (this.parentalControl.getPinUpdated()) {
                        new PinDialog(((MainActivity) requireActivity()).userSession.getProfile(), this.parentalControl, requireContext()).show(() -> grantPinAccessNow());
                        return;
                    } else if (!isNavigationOpen) {
                        if (this.epgManager.getPendingSchedule().getId() == this.epgManager.getSelectedSchedule().getId()) {
                            eventPreviewEnabled = false;
                            ((MainActivity) getActivity()).isFirstRun = false;
                            this.epgManager.setChannelPosition(this.stateEpg);
                            this.epgManager.setScrolled(false);
                            showFullscreenPlayer();
                            if (((MainActivity) getActivity()).getHeaderView() != null) {
                                ((MainActivity) getActivity()).getHeaderView().setVisibility(View.INVISIBLE);
                                ((MainActivity) getActivity()).getHeaderBackground().setVisibility(View.INVISIBLE);
                            }
                        } else {
                            refreshCurrentChannel();
                            if (((MainActivity) getActivity()).getHeaderView() != null) {
                                ((MainActivity) getActivity()).getHeaderView().setVisibility(View.VISIBLE);
                                ((MainActivity) getActivity()).getHeaderBackground().setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        this.epgManager.setChannelPosition(this.stateEpg);
                        this.epgManager.setScrolled(false);
                        this.videoPlayerView.hideControls();
                        this.videoPlayerView.pausePlaybackAndSave();
                    }
                }
            }
            // Back in overlay mode: a missing or non-live selection returns to live; a live
            // selection with the grid focused moves focus to the chooser; otherwise focus leaves
            // both and the toolbar and navigation menu open. Back always marks the activity as
            // initialized.
            if (isBack) {
                if (this.epgManager.getSelectedSchedule() == null || !this.epgManager.getSelectedSchedule().isLive()) {
                    this.epgManager.returnToLive();
                } else if (this.epgManager.getEpgView().isFocused()) {
                    this.epgManager.getEpgView().clearFocus();
                    if (((MainActivity) getActivity()).getHeaderView() != null) {
                        ((MainActivity) getActivity()).getHeaderView().setVisibility(View.VISIBLE);
                        ((MainActivity) getActivity()).getHeaderBackground().setVisibility(View.VISIBLE);
                    }
                    this.channelListChooser.requestFocus();
                } else {
                    this.epgManager.getEpgView().clearFocus();
                    this.channelListChooser.clearFocus();
                    EventBus.getDefault().post(new ShowToolbarEvent());
                    ((MainActivity) getActivity()).getNavigationBar().setVisibilityStatus(2);
                    showMainToolbar();
                }
                MainActivity.isInitialized = true;
            }
            // Yellow re-runs refreshEpg.
            if (isYellow) {
                refreshEpg();
            }
        } else {
            // Fullscreen mode: chooser rows lose focus and the inactivity timer restarts, then
            // keys are handled by channel position.
            setChannelChooserFocusable(false);
            EventBus.getDefault().post(new StartSmallEpgTimerEvent());
            // Playback state. Left or right while the seek bar is focusable drops to the guide
            // state and stops.
            if (isPlaybackState) {
                if ((isLeft || isRight) && this.videoPlayerView.getVideoSeekBar().isFocusable() && this.videoPlayerView.getVideoSeekBar().isFocusable()) {
                    this.epgManager.setChannelPosition(this.stateEpg);
                    return;
                }
                // Up moves the grid only while the popup reports open.
                if ((isChannelUp || isUp) && this.epgManager.getPreviewToast().isOpen()) {
                    this.epgManager.getEpgView().moveUp();
                }
                // Down from the seek bar hides and disables the navigation bar and deactivates the
                // popup; down from the play button activates the popup and enters channel
                // switching. An open popup also moves the grid down.
                if (isChannelDown || isDown) {
                    if (this.videoPlayerView.getVideoSeekBar().isFocusable()) {
                        ((MainActivity) getActivity()).getNavigationBar().setVisibilityStatus(1);
                        this.epgManager.getPreviewToast().setActive(false);
                        this.epgManager.setChannelPosition(this.stateEpg);
                        ((MainActivity) getActivity()).getNavigationBar().setEnabled(false);
                        return;
                    }
                    if (this.videoPlayerView.getPlayButtonView().isFocusable()) {
                        this.epgManager.getPreviewToast().setActive(true);
                        ((MainActivity) getActivity()).getNavigationBar().setEnabled(false);
                        this.epgManager.setChannelPosition(this.stateChannelSwitch);
                        EventBus.getDefault().post(new ShowSmallEpgEvent());
                    }
                    if (this.epgManager.getPreviewToast().isOpen()) {
                        this.epgManager.getEpgView().moveDown();
                    }
                }
                // Back peels one layer per press: hide the popup, else reset the play button's
                // focus, else return to the guide overlay and show the header.
                if (isBack) {
                    if (this.epgManager.getPreviewToast().isShown()) {
                        this.epgManager.getPreviewToast().hide();
                        this.videoPlayerView.hideControls();
                        this.epgManager.setChannelPosition(this.stateEpg);
                        Log.d("AZDIO", "isDpadBack epgDataManager.getChannelChangePreviewToastView().isShown() ");
                        return;
                    } else if (this.videoPlayerView.getPlayButtonView().isFocusable()) {
                        ViewHolderHelper.resetFocus(this.videoPlayerView.getPlayButtonView());
                        Log.d("AZDIO", "isDpadBack videoPlayerView.getPlayButtonView().isFocusable()");
                        return;
                    } else {
                        this.epgManager.setChannelPosition(this.stateEpg);
                        refreshEpg();
                        Log.d("AZDIO", "isDpadBack  epgDataManager.setSmallEpgVisibilityStatus(SMALL_EPG_CLOSED)");
                        if (((MainActivity) getActivity()).getHeaderView() != null) {
                            ((MainActivity) getActivity()).getHeaderView().setVisibility(View.VISIBLE);
                            ((MainActivity) getActivity()).getHeaderBackground().setVisibility(View.VISIBLE);
                            return;
                        }
                        return;
                    }
                }
            } else if (isChannelSwitchState) {
                // Channel switch state. Center asks for a PIN when one is needed, and otherwise
                // plays the selection if it differs from the pending schedule.
                if (isCenter) {
                    if (this.parentalControl.getPinUpdated()) {
                        new PinDialog(((MainActivity) requireActivity()).userSession.getProfile(), this.parentalControl, requireContext()).show(() -> grantPinAccessLater());
                        return;
                    }
                    if (this.epgManager.getPendingSchedule().getId() != this.epgManager.getSelectedSchedule().getId()) {
                        refreshCurrentChannel();
                    }
                }
                // Left and right only move the grid and keep the small guide up.
                if (isLeft) {
                    this.epgManager.getEpgView().moveLeft();
                    EventBus.getDefault().post(new ShowSmallEpgEvent());
                }
                // Up moves the grid, and while the controller reports it has not scrolled, the
                // current schedule of the new row is selected and played at once.
                if (isChannelUp || isUp) {
                    this.epgManager.getEpgView().moveUp();
                    if (!this.epgManager.isScrolled()) {
                        this.epgManager.selectCurrentSchedule();
                        refreshCurrentChannel();
                    }
                    EventBus.getDefault().post(new ShowSmallEpgEvent());
                }
                // Down: the first press after a reset only re-selects and plays the current
                // schedule; each later press also moves the grid down first. Example: three
                // presses move the cursor two rows.
                if (isChannelDown || isDown) {
                    this.videoPlayerView.setControlsFocusable(false);
                    this.epgManager.getPreviewToast().setOpen(true);
                    if (eventPreviewEnabled) {
                        this.epgManager.setChannelPosition(this.stateEpg);
                        return;
                    }
                    this.epgManager.selectCurrentSchedule();
                    if (this.dpadPressCount != 0) {
                        this.epgManager.getEpgView().moveDown();
                    }
                    if (!this.epgManager.isScrolled()) {
                        this.epgManager.selectCurrentSchedule();
                        refreshCurrentChannel();
                    }
                    EventBus.getDefault().post(new ShowSmallEpgEvent());
                    this.dpadPressCount++;
                }
                if (isRight) {
                    this.epgManager.getEpgView().moveRight();
                    EventBus.getDefault().post(new ShowSmallEpgEvent());
                }
                // Back restores control focus and closes the popup. With options visible it
                // returns to the playback state; otherwise it goes to the guide state and either
                // hides a shown popup or reopens the guide overlay.
                if (isBack) {
                    this.videoPlayerView.setControlsFocusable(true);
                    this.epgManager.getPreviewToast().setOpen(false);
                    if (this.dpadPressCount != 0) {
                        this.dpadPressCount = 0;
                    }
                    if (this.videoPlayerView.getVideoOptionsContainer().getVisibility() == View.VISIBLE) {
                        ViewHolderHelper.resetFocus(this.videoPlayerView.getPlayButtonView());
                        this.epgManager.setChannelPosition(this.statePlayback);
                        EventBus.getDefault().post(new ShowSmallEpgEvent());
                        return;
                    }
                    this.epgManager.setChannelPosition(this.stateEpg);
                    if (this.epgManager.getPreviewToast().isShown()) {
                        this.epgManager.getPreviewToast().hide();
                        this.videoPlayerView.hideControls();
                        return;
                    }
                    refreshEpg();
                }
            } else {
                // Fullscreen guide state. Back syncs the section index to the focused channel,
                // then hides controls and popup when options are not invisible, or otherwise
                // reopens the overlay with the header.
                if (isBack) {
                    for (Channel channel : this.epgManager.getChannels()) {
                        if (channel == this.epgManager.getFocusedChannel()) {
                            this.epgManager.setSectionIndex(this.epgManager.getChannels().indexOf(channel));
                        }
                    }
                    if (this.videoPlayerView.getVideoOptionsContainer().getVisibility() != View.INVISIBLE || !isEpgState) {
                        this.videoPlayerView.hideControls();
                        if (this.epgManager != null && this.epgManager.getPreviewToast() != null && this.epgManager.getPreviewToast().isShown()) {
                            this.epgManager.getPreviewToast().hide();
                        }
                    } else {
                        this.epgManager.setChannelPosition(this.stateEpg);
                        refreshEpg();
                        if (((MainActivity) getActivity()).getHeaderView() != null) {
                            ((MainActivity) getActivity()).getHeaderView().setVisibility(View.VISIBLE);
                            ((MainActivity) getActivity()).getHeaderBackground().setVisibility(View.VISIBLE);
                        }
                    }
                }
                // Left or right with options hidden shows the controls.
                if ((isBackwardKey || isLeft) && this.videoPlayerView.getVideoOptionsContainer().getVisibility() == View.INVISIBLE && isEpgState) {
                    this.videoPlayerView.showControls();
                }
                if ((isForwardKey || isRight) && this.videoPlayerView.getVideoOptionsContainer().getVisibility() == View.INVISIBLE && isEpgState) {
                    this.videoPlayerView.showControls();
                }
                // Up with options hidden enters channel switching; the next block also fires for
                // up, so up both shows the small guide and moves to and plays the row above.
                // Channel-up takes only the second path.
                if (isUp && this.videoPlayerView.getVideoOptionsContainer().getVisibility() == View.INVISIBLE) {
                    this.epgManager.setChannelPosition(this.stateChannelSwitch);
                    EventBus.getDefault().post(new ShowSmallEpgEvent());
                }
                if ((isChannelUp || isUp) && this.videoPlayerView.getVideoOptionsContainer().getVisibility() == View.INVISIBLE) {
                    this.epgManager.setChannelPosition(this.stateChannelSwitch);
                    this.epgManager.getEpgView().moveUp();
                    this.epgManager.selectCurrentSchedule();
                    refreshCurrentChannel();
                    this.epgManager.getPreviewToast().setOpen(true);
                }
                // Mirrors up. isChannelSwitchState was read before handling began, so setting that
                // state here does not stop the next block.
                if (isDown && this.videoPlayerView.getVideoOptionsContainer().getVisibility() == View.INVISIBLE && !isChannelSwitchState) {
                    this.epgManager.setChannelPosition(this.stateChannelSwitch);
                    EventBus.getDefault().post(new ShowSmallEpgEvent());
                    this.videoPlayerView.getVideoOptionsContainer().setFocusable(false);
                }
                if ((isChannelDown || isDown) && this.videoPlayerView.getVideoOptionsContainer().getVisibility() == View.INVISIBLE && !isChannelSwitchState) {
                    this.epgManager.setChannelPosition(this.stateChannelSwitch);
                    this.epgManager.getEpgView().moveDown();
                    this.epgManager.selectCurrentSchedule();
                    refreshCurrentChannel();
                    if (this.epgManager.getPreviewToast() != null) {
                        this.epgManager.getPreviewToast().setOpen(true);
                    }
                }
                // Center asks for a PIN when one is needed; otherwise it resets the down counter,
                // shows controls, enters playback, and reselects the pending schedule and focused
                // channel so the cursor matches what is playing.
                if (isCenter) {
                    if (this.parentalControl.getPinUpdated()) {
                        new PinDialog(((MainActivity) requireActivity()).userSession.getProfile(), this.parentalControl, requireContext()).show(() -> grantPinAccessRetry());
                        return;
                    }
                    this.dpadPressCount = 0;
                    this.videoPlayerView.showControls();
                    this.epgManager.setChannelPosition(this.statePlayback);
                    EventBus.getDefault().post(new ShowSmallEpgEvent());
                    this.epgManager.selectSchedule(this.epgManager.getPendingSchedule());
                    this.epgManager.setSelectedChannel(this.epgManager.getFocusedChannel());
                    if (this.epgManager.getPreviewToast() != null) {
                        this.epgManager.getPreviewToast().setOpen(false);
                    }
                    for (Channel channel2 : this.epgManager.getChannels()) {
                        if (channel2 == this.epgManager.getFocusedChannel()) {
                            this.epgManager.setSectionIndex(this.epgManager.getChannels().indexOf(channel2));
                        }
                    }
                }
            }
        }
    }

    /**
     * Goes fullscreen with controls in the playback state and clears the activity's first-run
     * flag. The state is set before showFullscreenPlayer, which sets it again only when not
     * playing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShouldOpenEpgEvent(ShouldOpenEpgEvent event) {
        ((MainActivity) getActivity()).isFirstRun = false;
        this.epgManager.setChannelPosition(this.statePlayback);
        showFullscreenPlayer();
        this.videoPlayerView.showControls();
        EventBus.getDefault().post(new ShowSmallEpgEvent());
    }

    /**
     * Every small-guide display restarts the inactivity timer through a second bus event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowSmallEpgEvent(ShowSmallEpgEvent showSmallEpgEvent) {
        EventBus.getDefault().post(new StartSmallEpgTimerEvent());
    }

    /**
     * Ignored while the overlay is enabled. Otherwise replaces any running timer with a fresh one,
     * so each key pushes the timeout back.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void startSmallEPGTimer(StartSmallEpgTimerEvent event) {
        if (isPreviewEnabled()) {
            return;
        }
        CountDownTimer countDownTimer = this.smallEpgTimer;
        if (countDownTimer != null) {
            countDownTimer.cancel();
            this.smallEpgTimer = null;
        }
        // Five seconds in total; ticks arrive each second but do nothing. On finish, overlays
        // close through handleStateChange only while video is playing.
        this.smallEpgTimer = new CountDownTimer(5000, 1000) {
            @Override
            public void onFinish() {
                if (videoPlayerView.isPlaying()) {
                    handleStateChange();
                    for (Channel channel : epgManager.getChannels()) {
                        if (channel == epgManager.getFocusedChannel()) {
                            epgManager.setSectionIndex(epgManager.getChannels().indexOf(channel));
                        }
                    }
                }
            }

            @Override
            public void onTick(long millisUntilFinished) {
            }
        };
        this.smallEpgTimer.start();
    }

    public int getDefaultSpan() {
        return this.defaultSpan;
    }

    /**
     * Connects the schedule view model to the controller's callbacks, sets up the chooser and
     * favorites, and moves the guide to a carousel element.
     */
    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        ChannelScheduleViewModel channelScheduleViewModel = ViewModelProviders.of(this).get(ChannelScheduleViewModel.class);
        this.parentalControl = ViewModelProviders.of(this).get(ChangePinViewModel.class);
        channelScheduleViewModel.clearLiveData();
        channelScheduleViewModel.getChannelListLiveData().observe(getViewLifecycleOwner(), epgManager.getEpgLoadCallback());
        // Loading observation and the initial channel load run only while the controller has no
        // view model, that is on the first creation; the view model is then stored on the
        // controller.
        if (epgManager.getViewModel() == null) {
            channelScheduleViewModel.getLoadingLiveData().observe(getViewLifecycleOwner(), loading -> updateLoadingState(loading));
        }
        channelScheduleViewModel.getScheduleLiveData().observe(getViewLifecycleOwner(), epgManager.getScheduleLoadCallback());
        if (epgManager.getViewModel() == null) {
            channelScheduleViewModel.loadChannels(epgManager.getCurrentTime());
        }
        epgManager.setViewModel(channelScheduleViewModel);
        if (this.carouselElement == null) {
            this.progressBar.setVisibility(View.GONE);
        }
        // Receives each asset in loadCurrentAsset and fetches redirect URLs from there.
        this.playbackViewModel = new ViewModelProvider(this).get(VodDetailViewModel.class);
        FavoriteChannelsViewModel favoriteChannelsViewModel = new ViewModelProvider(this).get(FavoriteChannelsViewModel.class);
        this.favoriteListViewModel = favoriteChannelsViewModel;
        favoriteChannelsViewModel.getFavoriteChannels().observe(getViewLifecycleOwner(), list -> setFavoriteLists((ArrayList<FavoriteChannelList>) list));
        // Builds the chooser at once with only the all-channels entry; the favorites observer
        // rebuilds it when lists arrive.
        setupChannelChooser(new ArrayList<>());
        this.favoriteListViewModel.loadFavoriteChannels();
        this.videoPlayerView.hideBottomLayout();
        // Starts in overlay mode with the details panel showing the current selection, if any.
        eventPreviewEnabled = true;
        this.eventData.setVisibility(View.VISIBLE);
        if (epgManager.getSelectedSchedule() != null) {
            this.eventData.setData(epgManager.getSelectedSchedule());
        }
        epgManager.getEpgView().requestFocus();
        hideNavigationBar();
        if (this.carouselElement != null) {
            // Above API 23 the XXX zone pattern is used, otherwise ZZZZZ; both read an offset
            // written with a colon, as in +01:00.
            SimpleDateFormat simpleDateFormat = Build.VERSION.SDK_INT > 23 ? new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.getDefault()) : new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ", Locale.getDefault());
            try {
                this.epgManager.setCarouselElement(this.carouselElement);
                long time = new Date().getTime();
                // Only guide links take the element's event start time; any other link opens the
                // guide at now. A parse failure is printed and skips setting the time and applying
                // the preview, though the element is already stored on the controller.
                if (this.carouselElement.getDetailsUrl().contains("/epg")) {
                    time = simpleDateFormat.parse(this.carouselElement.getEventStartTime()).getTime();
                }
                this.epgManager.setCurrentTime(time);
                this.epgManager.applyPreview();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    public VideoPlayerView getVideoPlayerView() {
        return this.videoPlayerView;
    }

    public EPG getEpgView() {
        return epgManager.getEpgView();
    }

    /** Whether the channel-change popup is shown over the player. */
    public boolean isOverlayVisible() {
        return epgManager.getPreviewToast() != null && epgManager.getPreviewToast().isShown();
    }

    /**
     * Always true for this fragment.
     */
    @Override
    public boolean keepsRunningInBackground() {
        return true;
    }

    public boolean hasCarouselElement() {
        return this.carouselElement != null;
    }

    /**
     * Moves the grid right, plays the selected schedule read afterwards, and seeks to zero.
     * playAsset does not reload an asset with the current id, so in that case the seek restarts
     * the one already playing.
     */
    @Subscribe
    public void onEvent(PlayFromStartEvent event) {
        this.epgManager.getEpgView().moveRight();
        playScheduleWithCheck(this.epgManager.getSelectedSchedule(), new DateTime(), new AssetVod(this.epgManager.getSelectedSchedule()));
        this.videoPlayerView.seekToSecond(0);
    }

    // Maps KEYCODE_0..KEYCODE_9 to their digit
    private int keyCodeToDigit(int keyCode) {
        // Android's KEYCODE_0 has value 7 and reaches the default, returning 0; values 8 through
        // 16 are KEYCODE_1 to KEYCODE_9. Any other code also yields 0.
        switch (keyCode) {
            case 8:
                return 1;
            case 9:
                return 2;
            case 10:
                return 3;
            case 11:
                return 4;
            case 12:
                return 5;
            case 13:
                return 6;
            case 14:
                return 7;
            case 15:
                return 8;
            case 16:
                return 9;
            default:
                return 0;
        }
    }
}
