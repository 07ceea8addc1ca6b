package com.player;

import api.ApiClient;

import app.helpers.UserSession;

// Static setters used to inject dependencies into a CustomVideoView.
public final class VideoViewSetters {
  /**
   * Both setters assign directly, replacing any earlier value without checks.
   */
  public static void setSessionStore(CustomVideoView view, UserSession value) {
    view.sessionStore = value;
  }

  public static void setApiClient(CustomVideoView view, ApiClient value) {
    view.apiClient = value;
  }
}
