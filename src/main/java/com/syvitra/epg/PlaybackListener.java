/*
 * Callback interface for EPG playback and navigation events. It covers focus and selection of
 * playable items, event clicks with channel and schedule indices, refresh and reset, and changes
 * of time, date or scrolled range.
 */
package com.syvitra.epg;

import com.model.epg.Channel;
import com.model.epg.ChannelSchedule;
import com.model.epg.PlayableItem;

public interface PlaybackListener {
    void onPlaybackReset();

    void onItemFocused(PlayableItem item);

    void onItemSelected(PlayableItem item);

    void onRefresh();

    void onUpcomingEventSelected(ChannelSchedule schedule, Channel channel);

    void onEventClicked(int channelIndex, int scheduleIndex, ChannelSchedule schedule);

    void onTimeUpdated(long timestamp);

    void onDateChanged(long timeInMillis);

    void onTimeScrolled(long startTimeInMillis,
            long endTimeInMillis);
}
