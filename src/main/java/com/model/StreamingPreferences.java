/*
 * Holds streaming and download preferences, with getters and setters for audio and subtitle
 * language only.
 */
package com.model;

import java.io.Serializable;

public class StreamingPreferences implements Serializable {
    private String downloadQuality;
    private String audioLanguage;
    private String subtitlesLanguage;
    private boolean wifiOnly;
    private boolean downloadOnWifiOnly;
    private boolean notifyWhenUsingMobileData;
    private String streamingQuality;

    public String getAudioLanguage() {
        return audioLanguage;
    }

    public String getSubtitlesLanguage() {
        return subtitlesLanguage;
    }

    public void setAudioLanguage(String audioLanguage) {
        this.audioLanguage = audioLanguage;
    }

    public void setSubtitlesLanguage(String subtitlesLanguage) {
        this.subtitlesLanguage = subtitlesLanguage;
    }

    /**
     * Singular-named alias that reads the same subtitlesLanguage field as getSubtitlesLanguage.
     */
    public String getSubtitleLanguage() {
        return subtitlesLanguage;
    }

    /**
     * Singular-named alias that writes subtitlesLanguage, so both setter names change one value.
     */
    public void setSubtitleLanguage(String subtitleLanguage) {
        this.subtitlesLanguage = subtitleLanguage;
    }
}
