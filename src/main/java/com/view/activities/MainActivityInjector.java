/*
 * Static setters that write injected dependencies into MainActivity's fields, one field per
 * setter.
 */
package com.view.activities;

import com.syvitra.epg.EpgController;

import api.ApiClient;
import app.helpers.UserSession;
import login.LoginService;

/**
 * Sets injected dependencies on a <code>MainActivity</code>.
 */
public final class MainActivityInjector {
    public static void setApiClient(MainActivity target, ApiClient apiClient) {
        target.apiClient = apiClient;
    }

    public static void setSessionStore(MainActivity target, UserSession session) {
        target.userSession = session;
    }

    public static void setEpgManager(MainActivity target, EpgController epgManager) {
        target.epgManager = epgManager;
    }

    public static void setLoginService(MainActivity target, LoginService loginService) {
        // The login service is stored in the activity's requestRetrier field.
        target.requestRetrier = loginService;
    }
}
