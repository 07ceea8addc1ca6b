/*
 * Represents one programme slot in a channel guide, or wraps another playable item whose fields it
 * copies one by one. Without a wrapped item, air status is checked against the wall clock using
 * the parsed start and end times, and the live, playable and catch-up queries all build on that
 * check. Equality and hashing use only the numeric id, so schedules with the same id are treated
 * as one in sets and maps.
 */
package com.model.epg;

public class ChannelSchedule extends PlayableItem {
    /**
     * Both indexes stay at -1 until a setter assigns them, and this class does not use them
     * itself.
     */
    int index = -1;
    int lastIndex = -1;
    private PlayableItem item = null;

    public ChannelSchedule() {
    }

    public int getIndex() {
        return this.index;
    }

    public PlayableItem getItem() {
        return this.item;
    }

    public int getLastIndex() {
        return this.lastIndex;
    }

    // A schedule wrapping another item always counts as on air
    public boolean isOnAir() {
        if (this.item != null)
            return true;

        // The slot is on air when now lies between start and end, both inclusive. With no times
        // set, both read as 0, so now >= 0 holds but now <= 0 fails and the result is false.
        long now = System.currentTimeMillis();

        return (now >= getStartTimeMillis() && now <= getEndTimeMillis());
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setLastIndex(int lastIndex) {
        this.lastIndex = lastIndex;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ChannelSchedule) {
            ChannelSchedule event = (ChannelSchedule) obj;

            // Two schedules are equal exactly when their ids match; any other object falls back to
            // the inherited check.
            return event.getId() == this.getId();
        }

        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        return this.getId();
    }

    public ChannelSchedule(PlayableItem item) {
        super();

        this.mUri = item.mUri;
        this.mContentId = item.mContentId;
        this.mUrl = item.mUrl;
        this.mThumbnailUrl = item.mThumbnailUrl;
        this.mIsEncrypted = item.mIsEncrypted;

        this.setId(item.getId());
        this.setTitle(item.getTitle());
        this.setTitles(item.getTitles());
        this.setDescription(item.getDescription());
        this.setDescriptions(item.getDescriptions());
        this.setCuTvUrl(item.getCuTvUrl());
        this.setNumber(item.getNumber());
        this.setHlsUrl(item.getHlsUrl());
        this.setLogoUrl(item.getLogoUrl());
        this.setPosition(item.getPosition());
        this.setTargetId(item.getTargetId());
        this.setType(item.getType());
        this.setName(item.getName());
        // The channel id is taken from the wrapped item's own id, not from its channelId.
        this.setChannelId(item.getId());

        this.item = item;
    }

    public boolean isLive() {
        return isOnAir();
    }

    public boolean isPlayable() {
        // getCuTvUrl never returns null, so a slot with no catch-up URL is playable only while it
        // is on air.
        return isOnAir() || !getCuTvUrl().isEmpty();
    }

    public String getCatchupUrl() {
        return getCuTvUrl();
    }
}
