/*
 * Serializable search result whose content is a list of guide schedules, returned as the stored
 * list.
 */
package com.network.responses;

import com.model.epg.ChannelSchedule;

import java.io.Serializable;
import java.util.List;

public class SearchedEpgResponse implements Serializable {
    private List<ChannelSchedule> content;

    public List<ChannelSchedule> getContent() {
        return content;
    }
}
