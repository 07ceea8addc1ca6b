package com.view.activities;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.toddnet.tv.R;
import com.view.fragments.LoginFragment;

/**
 * Hosts the login screen and the forgotten-password flow (code by e-mail or SMS, then a new password).
 * Extras it was started with (the asset the user wanted to open) are handed on once the user is logged in.
 */
public class LoginActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Only on a fresh start: after recreation the fragment manager restores the fragments
        // itself, and adding again would stack a second login screen.
        if (savedInstanceState == null) {
            showFragment(R.id.login_container, LoginFragment.newInstance(), LoginFragment.TAG, false);
        }
    }

    /** Shows the fragment in the container; kept on the back stack, it covers the current one, which stays as it was. */
    public void showFragment(int containerId, Fragment fragment, String tag, boolean addToBackStack) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment current = fragmentManager.findFragmentById(containerId);
        // With nothing to cover, or no way back wanted, the new fragment simply replaces whatever
        // is there.
        if (addToBackStack && current != null) {
            // Hiding keeps the covered fragment and its input; popping the back stack shows it
            // again.
            transaction.hide(current).add(containerId, fragment, tag).addToBackStack(tag);
        } else {
            transaction.replace(containerId, fragment, tag);
        }
        transaction.commit();
    }
}
