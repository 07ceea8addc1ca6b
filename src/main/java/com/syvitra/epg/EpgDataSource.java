/*
 * Read access to EPG channels and their schedule lists, addressed by channel position and by
 * schedule position.
 */
package com.syvitra.epg;

import com.model.epg.Channel;
import com.model.epg.ChannelSchedule;

import java.util.List;

public interface EpgDataSource {
    Channel getChannel(int position);

    int getChannelCount();

    ChannelSchedule getSchedule(int channelPosition, int schedulePositionOverEntireDataSet);

    List<ChannelSchedule> getSchedules(int channelPosition);

    boolean hasChannels();
}
