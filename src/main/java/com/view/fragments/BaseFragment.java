package com.view.fragments;

import android.view.View;

import androidx.fragment.app.Fragment;

import app.helpers.ViewHolderHelper;

public class BaseFragment extends Fragment {

    public interface Listener {
    }

    public boolean isBackHandled() {
        return false;
    }

    public boolean isFullScreen() {
        return false;
    }

    /** Whether the app keeps running when this screen goes to the background (else it exits). */
    public boolean keepsRunningInBackground() {
        return false;
    }

    /** Whether showing this screen always adds it to the back stack. */
    public boolean addsToBackStack() {
        return false;
    }

    protected void applyViewSetup(View view) {
        ViewHolderHelper.prepareView(getActivity(), view);
    }
}
