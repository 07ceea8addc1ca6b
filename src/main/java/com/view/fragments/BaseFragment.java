package com.view.fragments;

import android.view.View;

import androidx.fragment.app.Fragment;

import app.helpers.ViewHolderHelper;

/**
 * Marker interface with no methods.
 */
public class BaseFragment extends Fragment {

    public interface Listener {
    }

    public boolean isBackHandled() {
        return false;
    }

    /**
     * Defaults to false; TermsAndConditionsFragment and TvShowFragment override it to return true.
     */
    public boolean isFullScreen() {
        return false;
    }

    /** True for a screen that must keep the app alive when the activity stops (MainActivity.onStop exits otherwise). */
    public boolean keepsRunningInBackground() {
        return false;
    }

    /** True for a screen that goes on the back stack even when it replaces the only entry. */
    public boolean addsToBackStack() {
        return false;
    }

    /**
     * Subclasses call this on the inflated root before returning it from onCreateView.
     */
    protected void applyViewSetup(View view) {
        ViewHolderHelper.prepareView(getActivity(), view);
    }
}
