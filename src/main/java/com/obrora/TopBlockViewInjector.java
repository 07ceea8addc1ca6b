/*
 * Static setters that write a session and an API client straight into TopBlockView's
 * package-visible fields.
 */
package com.obrora;

import api.ApiClient;

import app.helpers.UserSession;

/**
 * Sets injected dependencies on a <code>TopBlockView</code>.
 */
public final class TopBlockViewInjector {
  public static void setSessionStore(TopBlockView target, UserSession session) {
    target.session = session;
  }

  public static void setApiClient(TopBlockView target, ApiClient service) {
    target.apiClient = service;
  }
}
