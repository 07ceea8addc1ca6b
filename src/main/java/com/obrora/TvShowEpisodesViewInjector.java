/*
 * Static setters that write a session and an API client straight into TvShowEpisodesView's
 * package-visible fields.
 */
package com.obrora;

import api.ApiClient;

import app.helpers.UserSession;

/**
 * Sets injected dependencies on a <code>TvShowEpisodesView</code>.
 */
public final class TvShowEpisodesViewInjector {
  public static void setSessionStore(TvShowEpisodesView target, UserSession session) {
    target.session = session;
  }

  public static void setApiClient(TvShowEpisodesView target, ApiClient service) {
    target.apiClient = service;
  }
}
