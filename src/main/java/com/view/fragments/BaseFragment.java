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

    protected void applyViewSetup(View view) {
        ViewHolderHelper.prepareView(getActivity(), view);
    }
}
