/*
 * Each setter writes one dependency (database, user session, EPG controller or API client)
 * straight into a field of the given VideoPlayerView, with no checks, so the field holds whatever
 * was last passed, including null.
 */
package com.player;

import com.syvitra.epg.EpgController;
import com.dorraro.AppDatabase;

import api.ApiClient;

import app.helpers.UserSession;

// Static setters used to inject dependencies into a VideoPlayerView.
public final class VideoPlayerViewSetters {
  public static void setDatabase(VideoPlayerView view, AppDatabase value) {
    view.database = value;
  }

  public static void setSession(VideoPlayerView view, UserSession value) {
    view.session = value;
  }

  public static void setEpgManager(VideoPlayerView view, EpgController value) {
    view.epgManager = value;
  }

  public static void setApiClient(VideoPlayerView view, ApiClient value) {
    view.apiClient = value;
  }
}
