/*
 * Holds EPG channels alongside a parallel list of per-channel schedule lists, built from a
 * channel-to-schedules map, and serves them by position. Index i in channels pairs with index i in
 * schedules, and updateData keeps that pairing when it merges new data. A filter id other than
 * item_all makes the getters read filteredChannels and the schedules those channels carry.
 */
package com.syvitra.epg;

import com.model.epg.Channel;
import com.model.epg.ChannelSchedule;
import com.toddnet.tv.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EpgGrid implements EpgDataSource {
    private int channelCount;

    private List<Channel> channels;

    private List<Channel> filteredChannels;

    private int filterId;

    private List<List<ChannelSchedule>> schedules;

    public EpgGrid(Map<Channel, List<ChannelSchedule>> data) {
        channels = com.google.common.collect.Lists.newArrayList();
        schedules = com.google.common.collect.Lists.newArrayList();
        filteredChannels = new ArrayList<>();
        filterId = R.id.item_all;
        channelCount = 0;
        updateData(data);
    }

    @Override
    public Channel getChannel(int position) {
        if (filterId != R.id.item_all) return filteredChannels.get(position);
        // An empty channel list returns null instead of throwing.
        if (channels.size() == 0) return null;
        // Positions past the end clamp to the last channel: with 5 channels, position 7 returns
        // channels.get(4).
        if (position >= channels.size()) position = channels.size() - 1;
        return channels.get(position);
    }

    @Override
    public ChannelSchedule getSchedule(int position, int currentSelectedSchedulePosition) {
        if (filterId != R.id.item_all) return filteredChannels.get(position).getChannelSchedules().get(currentSelectedSchedulePosition);
        return schedules.get(position).get(currentSelectedSchedulePosition);
    }

    @Override
    public List<ChannelSchedule> getSchedules(int index) {
        if (filterId != R.id.item_all) return filteredChannels.get(index).getChannelSchedules();

        // An index past the end falls back to the last channel's schedules, matching the clamp in
        // getChannel.
        try {
            return schedules.get(index);
        } catch (IndexOutOfBoundsException e) {
            return schedules.get(schedules.size() - 1);
        }
    }

    @Override
    public int getChannelCount() {
        if (filterId != R.id.item_all) return filteredChannels.size();
        // This is a cached count, refreshed only by setChannels and updateData.
        return channelCount;
    }

    @Override
    public boolean hasChannels() {
        // Reads the unfiltered list whatever the current filter is.
        return !channels.isEmpty();
    }

    public List<Channel> getChannels() {
        return channels;
    }

    public List<List<ChannelSchedule>> getSchedulesList() {
        return schedules;
    }

    public void setChannels(List<Channel> channels) {
        // Replaces only the channel list, so the caller must keep schedules aligned with it by
        // index.
        this.channels = channels;
        channelCount = channels.size();
    }

    public void updateData(Map<Channel, List<ChannelSchedule>> data) {
        // On the first load, keySet and values of the same map iterate in matching order, so
        // channel i lines up with schedule list i.
        if (channels == null || channels.size() == 0) {
            channels = com.google.common.collect.Lists.newArrayList(data.keySet());
            schedules = com.google.common.collect.Lists.newArrayList(data.values());
            channelCount = channels.size();
            return;
        }

        // Replace the schedules of already known channels in place; a new channel goes at the end
        for (Channel channel : data.keySet()) {
            List<ChannelSchedule> currentSchedules = data.get(channel);
            // Finding a known channel depends on Channel equality.
            int channelIndex = channels.indexOf(channel);
            if (channelIndex < 0) {
                channels.add(channel);
                schedules.add(new ArrayList<>());
                channelIndex = channels.size() - 1;
            }
            // The list is cleared and refilled in place, so anyone holding this list object
            // through getSchedulesList sees the new schedules.
            schedules.get(channelIndex).clear();
            schedules.get(channelIndex).addAll(currentSchedules);
        }

        channelCount = channels.size();
    }

    public void setSchedules(List<List<ChannelSchedule>> schedules) {
        this.schedules = schedules;
    }

    public void setFilter(int filterId) {
        // Setting the same filter id again changes nothing.
        if (filterId != this.filterId) {
            this.filterId = filterId;
            if (filterId == R.id.item_all) {
                filteredChannels = new ArrayList();
            } else {
                this.filteredChannels = new ArrayList<>();
            }
        }
    }
}
