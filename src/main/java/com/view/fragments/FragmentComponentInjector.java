/*
 * Hands a UserSession to SettingsFragment by setting its package-visible userSession field.
 */
package com.view.fragments;

import app.helpers.UserSession;

public final class FragmentComponentInjector
{
    public static void setAppComponent(final SettingsFragment fragment,
                                       final UserSession userSession){
        fragment.userSession = userSession;
    }
}
