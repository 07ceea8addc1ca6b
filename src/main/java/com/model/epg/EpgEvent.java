/*
 * Serializable guide event with a channel reference, a details URL, an id, and start and end times
 * kept as unparsed strings. It has no setters, so whatever deserializes it must fill the values.
 */
package com.model.epg;

import java.io.Serializable;

public class EpgEvent implements Serializable {
    private EpgChannel channel;
    private String detailsUrl;
    private String endTime;
    private int id;
    private String startTime;

    public EpgChannel getChannel() {
        return this.channel;
    }

    public String getDetailsUrl() {
        return this.detailsUrl;
    }

    public String getEndTime() {
        return this.endTime;
    }

    public int getId() {
        return this.id;
    }

    public String getStartTime() {
        return this.startTime;
    }
}
