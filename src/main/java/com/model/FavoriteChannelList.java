/*
 * Stores a named favourites list of channel ids, and uses its name as its text form.
 */
package com.model;

import java.io.Serializable;
import java.util.ArrayList;

public class FavoriteChannelList implements Serializable {
    String id;
    String name;
    ArrayList<Integer> channelIds;

    /**
     * Keeps the given ArrayList reference, so later changes to the caller's list show up here.
     */
    public FavoriteChannelList(String id, String name, ArrayList<Integer> channelIds) {
        this.id = id;
        this.name = name;
        this.channelIds = channelIds;
    }

    /**
     * Returns the stored list itself, so any changes made through it affect this object.
     */
    public ArrayList<Integer> getChannelIds() {
        return channelIds;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setChannelIds(ArrayList<Integer> channelIds) {
        this.channelIds = channelIds;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Text rendering shows the list's name, and null when no name is set.
     */
    @Override
    public String toString() {
        return name;
    }
}
