/*
 * Static setters that write a session into a CarouselView's session field and an API client into
 * its serviceFactory field.
 */
package com.obrora;

import api.ApiClient;

import app.helpers.UserSession;

/**
 * Sets injected dependencies on a <code>CarouselView</code>.
 */
public final class CarouselViewInjector {
  public static void setSessionStore(CarouselView target, UserSession session) {
    target.session = session;
  }

  public static void setApiClient(CarouselView target, ApiClient service) {
    target.serviceFactory = service;
  }
}
