package com.syvitra.epg;

import com.model.epg.Channel;
import com.model.epg.ChannelSchedule;
import com.model.epg.PlayableItem;

public interface PlaybackListener {
    void onClose();

    void onItemPlay(PlayableItem item);

    void onItemSelected(PlayableItem item);

    void onRefresh();

    void onScheduleClicked(ChannelSchedule schedule, Channel channel);

    void onScheduleSelected(int channelIndex, int scheduleIndex, ChannelSchedule schedule);

    void onSeek(long timestamp);

    void onTimeChanged(long timeInMillis);

    void onTimeRangeChanged(long startTimeInMillis,
            long endTimeInMillis);
}
