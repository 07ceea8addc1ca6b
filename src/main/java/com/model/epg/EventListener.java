/*
 * Callback fired when the item at a given position changes, typed by item.
 */
package com.model.epg;

public interface EventListener<T> {
    void onItemChanged(T item, int position);
}
