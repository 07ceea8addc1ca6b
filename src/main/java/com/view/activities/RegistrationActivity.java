package com.view.activities;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.toddnet.tv.R;
import com.view.fragments.RegistrationFragment;

/** Hosts the registration: the choice of operator or own account, the phone and code steps, the account form. */
public class RegistrationActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        // Only on a fresh start; after recreation the fragment manager restores the fragment
        // already in the container.
        if (savedInstanceState == null) {
            replaceFragment(R.id.registration_container, RegistrationFragment.newInstance(), RegistrationFragment.TAG, false);
        }
    }

    /** Puts the fragment in place of the current one. */
    public void replaceFragment(int containerId, Fragment fragment, String tag, boolean addToBackStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .replace(containerId, fragment, tag);
        // With the back stack, pressing back undoes the replacement and brings the previous
        // fragment back.
        if (addToBackStack) {
            transaction.addToBackStack(tag);
        }
        transaction.commit();
    }

    /** Shows the fragment over the current one, which stays as it was for the way back. */
    public void showFragment(int containerId, Fragment fragment, String tag, boolean addToBackStack) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment current = fragmentManager.findFragmentById(containerId);
        // Without a back stack, a hidden fragment would have no way back, so plain replacement is
        // used; likewise when nothing is there to cover.
        if (!addToBackStack || current == null) {
            replaceFragment(containerId, fragment, tag, addToBackStack);
            return;
        }
        fragmentManager.beginTransaction()
                .hide(current)
                .add(containerId, fragment, tag)
                .addToBackStack(tag)
                .commit();
    }
}
