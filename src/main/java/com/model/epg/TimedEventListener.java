/*
 * Adds a timestamp notification to the item-change callback, for playable items only.
 */
package com.model.epg;

public interface TimedEventListener<E extends PlayableItem> extends EventListener<E> {
    void onTimeChanged(long timestamp);
}
