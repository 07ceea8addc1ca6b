package com.syvitra.epg;

/** Injects the EPG controller into the {@link EPG} view. */
public final class EpgBinder {
    /**
     * EPG checks the controller for null before each use, so it may be left unset.
     */
    public static void bindController(EPG epg, EpgController controller) {
        epg.epgController = controller;
    }
}
