/*
 * Holds a channel's schedule list and a lookup of those schedules keyed by id. setChannelSchedules
 * stores the list and fills the lookup in the same call, so the list and the lookup match only
 * when schedules arrive through that setter.
 */
package com.model.epg;

import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

public class Channel extends PlayableItem {
    private List<ChannelSchedule> mChannelSchedules;
    /**
     * Starts empty and is reachable only through its getter, so callers fill the list in place.
     */
    private List<ChannelSchedule> eventsListChunks = new ArrayList<>();
    /**
     * A later schedule with the same id replaces an earlier one, and entries from earlier
     * setChannelSchedules calls are never removed.
     */
    private Dictionary<Integer, ChannelSchedule> indexedEvents = new Hashtable<>();

    public List<ChannelSchedule> getChannelSchedules() {
        return mChannelSchedules;
    }

    public List<ChannelSchedule> getEventsListChunks() {
        return this.eventsListChunks;
    }

    public Dictionary<Integer, ChannelSchedule> getIndexedEvents() {
        return this.indexedEvents;
    }

    public void setChannelSchedules(List<ChannelSchedule> channelSchedules) {
        this.mChannelSchedules = channelSchedules;

        // A null list throws here, after the field has already been assigned.
        Iterator<ChannelSchedule> iterator = channelSchedules.iterator();
        while (iterator.hasNext()) {
            ChannelSchedule event = iterator.next();
            indexedEvents.put(event.getId(), event);
        }
    }
}
