/*
 * Holds the program guide's shared state and turns view-model results into it. The channel-list
 * observer copies the channels, gives each one a schedule list, hands those lists to the grid and
 * the view, then asks for schedules around currentTime. The schedule observer merges each
 * channel's loaded events into those same lists, may play the carousel element's event, picks a
 * first selection, redraws and posts EpgLoadedEvent. The selection methods keep focusedChannel,
 * sectionIndex, selectedChannel and channelKey in step, and the previous and next lookups read the
 * selected event's channel list. The view, view model, listener and popup are set from outside and
 * are checked for null before the callbacks use them.
 */
package com.syvitra.epg;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.CountDownTimer;
import android.widget.PopupWindow;

import androidx.lifecycle.Observer;

import com.dorreria.ChannelScheduleViewModel;
import com.model.AssetVod;
import com.model.CarouselElement;
import com.model.FavoriteChannelList;
import com.model.epg.Channel;
import com.model.epg.ChannelSchedule;
import com.model.epg.PlayableItem;
import com.model.epg.TimedEventListener;
import com.obrora.ChannelChangePreviewToastView;
import com.toddnet.tv.R;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.DateTime;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import events.ChannelListEvent;
import events.ChannelScheduleEvent;
import events.EpgLoadedEvent;

/**
 * The app-wide EPG state: the channels and their schedules, the selected (focused in the grid),
 * pending (playing) and focused items, the EPG view, the channel-change popup and the UI mode.
 */
public class EpgController {
    /** Set once the event of the carousel element that opened Live TV has been found and played. */
    public boolean refreshNeeded;

    /**
     * Replaced by a fresh copy on each channel-list event; setChannels stores the caller's list as
     * it is and does not update epgGrid.
     */
    private ArrayList<Channel> channels = new ArrayList<>();
    /**
     * The same grid object is handed to the view every time, while its channels and schedule lists
     * are replaced on each channel-list event.
     */
    private final EpgGrid epgGrid = new EpgGrid(new LinkedHashMap<>());
    private final EpgLoader epgLoader = new EpgLoader();
    private EPG epgView;
    private ChannelScheduleViewModel viewModel;
    private PlaybackListener playbackListener;
    private ChannelChangePreviewToastView previewToast;
    private PopupWindow popupWindow;
    private CountDownTimer toastTimer;
    /**
     * mergeSchedules keeps this exact object, and pendingSchedule's, instead of a newly loaded
     * event with the same id, so references to them stay valid.
     */
    private ChannelSchedule selectedSchedule;
    private ChannelSchedule pendingSchedule;
    private PlayableItem pendingItem;
    private PlayableItem selectedChannel;
    private Channel focusedChannel;
    /**
     * Stays -1 until a channel has been selected.
     */
    private int channelKey = -1;
    /**
     * Index into channels of the focused channel; selectCurrentSchedule rewrites it from the
     * channel's real position.
     */
    private int sectionIndex;
    private int channelPosition = 2;
    private boolean scrolled;
    private boolean pendingScroll;
    private long lastScrollTime;
    private long lastKeyTime;
    /**
     * The guide's reference time, used by schedule loading and applyPreview; returnToLive resets
     * it to the clock.
     */
    private long currentTime = System.currentTimeMillis();
    private FavoriteChannelList favoriteList;
    private CarouselElement carouselElement;

    /** Loads the schedules around the current EPG time. */
    public class EpgLoader {
        /**
         * Uses the outer controller's currentTime, so it loads around whatever time the guide was
         * last moved to.
         */
        public void load() {
            ensureLoaded(currentTime);
        }
    }

    /**
     * Ignores events without a channel list, which leaves the previous channels and grid in place.
     */
    private final Observer<ChannelListEvent> epgLoadCallback = event -> {
        if (event == null || event.getChannels() == null) {
            return;
        }
        channels = new ArrayList<>(event.getChannels());
        List<List<ChannelSchedule>> schedules = new ArrayList<>();
        for (Channel channel : channels) {
            // Every channel needs a real list, because mergeSchedules later clears and refills
            // that same list, and the grid holds it.
            if (channel.getChannelSchedules() == null) {
                channel.setChannelSchedules(new ArrayList<>());
            }
            // The grid gets the channels' own list objects, so later merges show up in the grid
            // without another setSchedules call.
            schedules.add(channel.getChannelSchedules());
        }
        epgGrid.setChannels(channels);
        epgGrid.setSchedules(schedules);
        if (epgView != null) {
            epgView.setEPGData(epgGrid);
        }
        // Comes after channels is set, because ensureLoaded does nothing while channels is empty.
        ensureLoaded(currentTime);
    };

    private final Observer<ChannelScheduleEvent> scheduleLoadCallback = event -> {
        if (event == null || event.getSchedules() == null) {
            return;
        }
        for (Channel channel : channels) {
            // Schedules are keyed by channel id; a channel missing from the map keeps its events
            // unchanged.
            ArrayList<ChannelSchedule> loaded = event.getSchedules().get(channel.getId());
            if (loaded != null) {
                mergeSchedules(channel, loaded);
            }
        }
        if (epgView != null) {
            epgView.setEPGData(epgGrid);
        }
        // Runs only while the carousel element's event has not been found; once applyPreview sets
        // refreshNeeded, later loads skip it until setCarouselElement resets the flag.
        if (carouselElement != null && !refreshNeeded) {
            applyPreview();
        }
        if (selectedSchedule == null && !channels.isEmpty()) {
            // Clamps the remembered index into range, e.g. sectionIndex 7 with 5 channels gives 4,
            // and -1 gives 0.
            int index = Math.min(Math.max(sectionIndex, 0), channels.size() - 1);
            selectChannel(channels.get(index), index);
            // selectedSchedule can still be null here when the channel has no live event, in which
            // case the listener is not told.
            if (playbackListener != null && selectedSchedule != null) {
                playbackListener.onItemSelected(selectedSchedule);
            }
        }
        if (epgView != null) {
            epgView.refresh();
        }
        // Posted for every non-null schedule event, after the view has been redrawn.
        EventBus.getDefault().post(new EpgLoadedEvent());
    };

    /** Adds the loaded schedules to the channel's list (kept as the same list object), in time order. */
    private void mergeSchedules(Channel channel, List<ChannelSchedule> loaded) {
        // Keyed by event id in insertion order, so a loaded event replaces an existing one with
        // the same id, and a new id is added.
        Map<Integer, ChannelSchedule> byId = new LinkedHashMap<>();
        for (ChannelSchedule schedule : channel.getChannelSchedules()) {
            byId.put(schedule.getId(), schedule);
        }
        for (ChannelSchedule schedule : loaded) {
            ChannelSchedule known = byId.get(schedule.getId());
            // Keeps the selected or pending object itself, so identity checks and indexOf on it
            // still find it after the merge.
            if (known != null && (known == selectedSchedule || known == pendingSchedule)) {
                continue;
            }
            // Only events that are actually taken from the load get the channel's HLS URL.
            schedule.setHlsUrl(channel.getHlsUrl());
            byId.put(schedule.getId(), schedule);
        }
        List<ChannelSchedule> merged = new ArrayList<>(byId.values());
        // Example: existing A at 10:00 and B at 11:00, loaded B with the same id and C at 9:00,
        // give C, A, B with positions 0, 1, 2 after the loop below.
        Collections.sort(merged, (a, b) -> Long.compare(a.getStartTimeMillis(), b.getStartTimeMillis()));
        // Cleared and refilled rather than replaced, because the grid and the channel hold this
        // very list object.
        channel.getChannelSchedules().clear();
        channel.getChannelSchedules().addAll(merged);
        for (int i = 0; i < merged.size(); i++) {
            merged.get(i).setPosition(i);
            // Registers every merged event by id in the channel's index, overwriting the entry for
            // an id that was replaced.
            channel.getIndexedEvents().put(merged.get(i).getId(), merged.get(i));
        }
    }

    /** Asks the view model for the schedules of every channel around the given time. */
    public void ensureLoaded(long time) {
        // Without a view model or channels there is nothing to ask for, and the call quietly does
        // nothing.
        if (viewModel == null || channels.isEmpty()) {
            return;
        }
        ArrayList<String> ids = new ArrayList<>();
        for (Channel channel : channels) {
            ids.add(String.valueOf(channel.getId()));
        }
        viewModel.loadSchedules(time, ids);
    }

    public void reloadChannels() {
        if (viewModel != null) {
            viewModel.loadChannels(currentTime);
        }
    }

    /** Selects the given schedule (or keeps the current selection when null) and redraws the EPG. */
    public void refresh(ChannelSchedule schedule) {
        if (schedule != null) {
            selectSchedule(schedule);
        }
        refreshNow();
    }

    public void refreshNow() {
        if (epgView != null) {
            epgView.refresh();
        }
        // The toast is shown again only when both the toast and the popup have been set.
        if (previewToast != null && popupWindow != null) {
            previewToast.show();
        }
    }

    /**
     * Linear scan that returns the first channel with this id, or null when there is none.
     */
    public Channel findChannel(int channelId) {
        for (Channel channel : channels) {
            if (channel.getId() == channelId) {
                return channel;
            }
        }
        return null;
    }

    /**
     * Returns the first event in list order whose isLive is true, or null for a missing channel or
     * list.
     */
    private static ChannelSchedule liveSchedule(Channel channel) {
        if (channel == null || channel.getChannelSchedules() == null) {
            return null;
        }
        for (ChannelSchedule schedule : channel.getChannelSchedules()) {
            if (schedule.isLive()) {
                return schedule;
            }
        }
        return null;
    }

    public void selectSchedule(ChannelSchedule schedule) {
        selectedSchedule = schedule;
    }

    /** Selects the live event of the focused channel. */
    public void selectCurrentSchedule() {
        // The focused channel wins; without one, sectionIndex is used only when it is in range.
        Channel channel = focusedChannel != null ? focusedChannel
                : (sectionIndex >= 0 && sectionIndex < channels.size() ? channels.get(sectionIndex) : null);
        if (channel == null) {
            return;
        }
        ChannelSchedule live = liveSchedule(channel);
        // When the channel has no live event, the earlier selection stays, even if it belongs to
        // another channel.
        if (live != null) {
            selectSchedule(live);
        }
        // A channel not in channels gives indexOf -1, which is clamped to 0.
        sectionIndex = Math.max(channels.indexOf(channel), 0);
        selectedChannel = channel;
        channelKey = channel.getKey();
    }

    /** Focuses the channel at the given index and selects its live event. */
    public void selectChannel(Channel channel, int index) {
        if (channel == null) {
            return;
        }
        focusedChannel = channel;
        // This index is overwritten in selectCurrentSchedule by the channel's position in
        // channels, or 0 when it is absent.
        sectionIndex = index;
        selectCurrentSchedule();
    }

    /**
     * Returns the event step places away from the selected one in its channel's list, e.g.
     * selected at index 3 with step -1 gives index 2.
     */
    private ChannelSchedule neighbour(int step) {
        if (selectedSchedule == null) {
            return null;
        }
        Channel channel = findChannel(selectedSchedule.getChannelId());
        if (channel == null) {
            return null;
        }
        List<ChannelSchedule> list = channel.getChannelSchedules();
        int index = list.indexOf(selectedSchedule) + step;
        // The second indexOf check stops a selection missing from the list (index -1) from turning
        // into index 0 when step is 1; out-of-range results give null.
        return index >= 0 && index < list.size() && list.indexOf(selectedSchedule) >= 0 ? list.get(index) : null;
    }

    public PlayableItem getPreviousSchedule() {
        return neighbour(-1);
    }

    public PlayableItem getNextSchedule() {
        return neighbour(1);
    }

    /** Goes back to what is on air now on the focused channel. */
    public void returnToLive() {
        // The time is reset first so that scrollToCurrent and later loads use the present moment.
        currentTime = System.currentTimeMillis();
        selectCurrentSchedule();
        if (epgView != null) {
            epgView.scrollToCurrent();
            epgView.refresh();
        }
    }

    /** Looks for the event of the carousel element that opened Live TV, and plays it once found. */
    public void applyPreview() {
        if (carouselElement == null) {
            return;
        }
        Channel channel = findChannel(carouselElement.getChannelId());
        ChannelSchedule target = null;
        if (channel != null) {
            for (ChannelSchedule schedule : channel.getChannelSchedules()) {
                // There is no break, so when events overlap the last one in list order that covers
                // currentTime wins.
                if (schedule.getStartTimeMillis() <= currentTime && currentTime < schedule.getEndTimeMillis()) {
                    target = schedule;
                }
            }
        }
        // No match (or no such channel): clear the flag and request schedules again, so
        // scheduleLoadCallback retries while refreshNeeded is false.
        if (target == null) {
            refreshNeeded = false;
            ensureLoaded(currentTime);
            return;
        }
        focusedChannel = channel;
        // The channel came from findChannel over channels, so this index is not -1.
        sectionIndex = channels.indexOf(channel);
        selectedChannel = channel;
        channelKey = channel.getKey();
        selectSchedule(target);
        // Set before playback so that later schedule loads no longer call applyPreview.
        refreshNeeded = true;
        if (epgView != null) {
            epgView.scrollToTime(target.getStartTimeMillis());
            epgView.selectEvent(target.getIdString());
        }
        if (playbackListener != null) {
            // The listener receives the channel's index in channels and the event's position from
            // the last merge.
            playbackListener.onEventClicked(sectionIndex, target.getPosition(), target);
        }
    }

    /** Counts down to the start of a future event, then hands it to the listener to play. */
    public void showLiveCountdownDialog(Activity activity, DateTime now, ChannelSchedule schedule, AssetVod vod,
                                        TimedEventListener<PlayableItem> listener) {
        // Negative when the event has already begun; the timer below clamps that to 0 and finishes
        // at once.
        long remaining = schedule.getStartTimeMillis() - now.getMillis();
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(schedule.getTitle())
                .setMessage(countdownText(activity, remaining))
                .setNegativeButton(R.string.dialog_premium_content_button_cancel, null)
                .create();
        // Ticks every second to update the remaining time shown in the message.
        CountDownTimer timer = new CountDownTimer(Math.max(remaining, 0), 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                dialog.setMessage(countdownText(activity, millisUntilFinished));
            }

            @Override
            public void onFinish() {
                // Dismissing the dialog cancels the timer, so playback starts only when the
                // countdown runs out with the dialog still open.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                    listener.onItemChanged(schedule, 0);
                }
            }
        };
        dialog.setOnDismissListener(d -> timer.cancel());
        dialog.show();
        timer.start();
    }

    private static String countdownText(Activity activity, long millis) {
        // Example: 3725000 ms gives 3725 s and "01:02:05"; hours do not wrap, so 90000 s gives
        // "25:00:00".
        long seconds = millis / 1000;
        return activity.getString(R.string.live_countdown_message,
                String.format(java.util.Locale.getDefault(), "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
    }

    public ArrayList<Channel> getChannels() {
        return channels;
    }

    public void setChannels(ArrayList<Channel> channels) {
        this.channels = channels;
    }

    public EpgGrid getEpgGrid() {
        return epgGrid;
    }

    public EPG getEpgView() {
        return epgView;
    }

    /**
     * The view gets the grid at once, so epgView must not be null here.
     */
    public void setEpgView(EPG epgView) {
        this.epgView = epgView;
        epgView.setEPGData(epgGrid);
    }

    public EpgLoader getEpgLoader() {
        return epgLoader;
    }

    public Observer<ChannelListEvent> getEpgLoadCallback() {
        return epgLoadCallback;
    }

    public Observer<ChannelScheduleEvent> getScheduleLoadCallback() {
        return scheduleLoadCallback;
    }

    public ChannelScheduleViewModel getViewModel() {
        return viewModel;
    }

    public void setViewModel(ChannelScheduleViewModel viewModel) {
        this.viewModel = viewModel;
    }

    public PlaybackListener getPlaybackListener() {
        return playbackListener;
    }

    public void setPlaybackListener(PlaybackListener playbackListener) {
        this.playbackListener = playbackListener;
    }

    public ChannelChangePreviewToastView getPreviewToast() {
        return previewToast;
    }

    public void setPreviewToast(ChannelChangePreviewToastView previewToast) {
        this.previewToast = previewToast;
    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    public void setPopupWindow(PopupWindow popupWindow) {
        this.popupWindow = popupWindow;
    }

    public CountDownTimer getToastTimer() {
        return toastTimer;
    }

    public void setToastTimer(CountDownTimer toastTimer) {
        this.toastTimer = toastTimer;
    }

    public ChannelSchedule getSelectedSchedule() {
        return selectedSchedule;
    }

    public ChannelSchedule getPendingSchedule() {
        return pendingSchedule;
    }

    public void setPendingSchedule(ChannelSchedule pendingSchedule) {
        this.pendingSchedule = pendingSchedule;
    }

    public PlayableItem getPendingItem() {
        return pendingItem;
    }

    public void setPendingItem(PlayableItem pendingItem) {
        this.pendingItem = pendingItem;
    }

    public PlayableItem getSelectedChannel() {
        return selectedChannel;
    }

    public void setSelectedChannel(PlayableItem selectedChannel) {
        this.selectedChannel = selectedChannel;
    }

    public Channel getFocusedChannel() {
        return focusedChannel;
    }

    public void setFocusedChannel(Channel focusedChannel) {
        this.focusedChannel = focusedChannel;
    }

    /**
     * Gives 0 when no channel is focused or the focused one is not in channels.
     */
    public int getFocusedPosition() {
        return Math.max(channels.indexOf(focusedChannel), 0);
    }

    public int getSectionIndex() {
        return sectionIndex;
    }

    public void setSectionIndex(int sectionIndex) {
        this.sectionIndex = sectionIndex;
    }

    public int getChannelPosition() {
        return channelPosition;
    }

    public void setChannelPosition(int channelPosition) {
        this.channelPosition = channelPosition;
    }

    public int getChannelKey() {
        return channelKey;
    }

    public void setChannelKey(int channelKey) {
        this.channelKey = channelKey;
    }

    public boolean isScrolled() {
        return scrolled;
    }

    public void setScrolled(boolean scrolled) {
        this.scrolled = scrolled;
    }

    public boolean isPendingScroll() {
        return pendingScroll;
    }

    public void setPendingScroll(boolean pendingScroll) {
        this.pendingScroll = pendingScroll;
    }

    public long getLastScrollTime() {
        return lastScrollTime;
    }

    public void setLastScrollTime(long lastScrollTime) {
        this.lastScrollTime = lastScrollTime;
    }

    public void setLastKeyTime(long lastKeyTime) {
        this.lastKeyTime = lastKeyTime;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    public FavoriteChannelList getFavoriteList() {
        return favoriteList;
    }

    public void setFavoriteList(FavoriteChannelList favoriteList) {
        this.favoriteList = favoriteList;
    }

    public void setCarouselElement(CarouselElement carouselElement) {
        this.carouselElement = carouselElement;
        // A new carousel element clears the flag so that the next schedule load looks for its
        // event.
        refreshNeeded = false;
    }
}
