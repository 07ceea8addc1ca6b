package com.view.activities;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.toddnet.tv.R;
import com.view.fragments.AddNewPasswordFragment;

/** Asks a user who must change the password for the old and a new one before going on. */
public class ShouldChangePasswordActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_should_change_password);
        // Only on first creation; after recreation the fragment manager brings back the fragment
        // already in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.should_change_password_container, AddNewPasswordFragment.newInstance(), "AddNewPasswordFragment")
                    .commit();
        }
    }
}
