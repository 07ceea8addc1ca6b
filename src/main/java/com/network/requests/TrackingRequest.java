/*
 * Serializable playback tracking event holding an event type, a video id, a position, the device
 * id from app preferences and a video type. A null video type is replaced with VOD, so that field
 * is never null after construction.
 */
package com.network.requests;

import java.io.Serializable;

import app.helpers.AppPreferences;

public class TrackingRequest  implements Serializable {

    public TrackingRequest(EventType eventType, int videoId, int position, VideoType videoType) {
        this.eventType = eventType;
        this.position = position;
        this.videoId = videoId;
        this.deviceUuid = AppPreferences.getDeviceId();
        this.videoType = videoType;
        if(videoType == null){
            this.videoType = VideoType.VOD;
        }
    }

    private EventType eventType;
    private int position;
    private int videoId;
    private String deviceUuid;
    private VideoType videoType;

    public enum EventType {
        PLAYING, STOP, RESUME, START
    }

    public enum VideoType {
        VOD, CHANNEL, CATCHUP
    }
}
