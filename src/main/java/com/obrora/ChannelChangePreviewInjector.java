/*
 * A static setter that writes an EpgController into the epgController field of a
 * ChannelChangePreviewToastView.
 */
package com.obrora;

import com.syvitra.epg.EpgController;

/**
 * Sets injected dependencies on a <code>ChannelChangePreviewToastView</code>.
 */
public final class ChannelChangePreviewInjector {
  public static void setEpgManager(ChannelChangePreviewToastView target, EpgController epgManager) {
    target.epgController = epgManager;
  }
}
