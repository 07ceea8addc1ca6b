package com.view.fragments;

import com.syvitra.epg.EpgController;

/** Injects the EPG controller into {@link AddUpdateFavoriteChannelsFragment}. */
public final class FragmentEpgBinder {

    /**
     * Overwrites any controller already set, and a null target throws NullPointerException.
     */
    public static void bindEpgManager(AddUpdateFavoriteChannelsFragment target, EpgController source) {
        target.epgManager = source;
    }
}
