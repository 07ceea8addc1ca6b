/*
 * Starts the login check, waits for one of three outcomes from the view model and routes to the
 * matching screen. After each outcome the splash screen finishes itself.
 */
package com.view.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;

import java.util.ArrayList;

import app.viewmodel.SplashScreenViewModel;
import bus.AppComponent;

/** The launcher: decides between the main screen, the login screen and a password change. */
public class SplashScreenActivity extends AppCompatActivity {
    private SplashScreenViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppComponent.getInstance().inject(this);
        viewModel = ViewModelProviders.of(this).get(SplashScreenViewModel.class);
        // The dashboards are copied into an ArrayList so the intent can carry them as a
        // serializable extra.
        viewModel.getDashboardLive().observe(this, dashboardList -> {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("public_dashboard_list_extra", new ArrayList<>(dashboardList.getDashboards()));
            Bundle extras = getIntent().getExtras();
            // The asset and carousel extras are forwarded only when the asset title is present.
            if (extras != null && extras.containsKey("asset_title_extra")) {
                intent.putExtra("asset_title_extra", extras.getSerializable("asset_title_extra"));
                intent.putExtra("carousel_element_extra", extras.getSerializable("carousel_element_extra"));
            }
            open(intent);
        });
        viewModel.getUserReady().observe(this, ignored -> open(new Intent(this, ShouldChangePasswordActivity.class)));
        // The check starts only after all three observers are registered, so every outcome has a
        // listener.
        viewModel.getLoginError().observe(this, ignored -> open(new Intent(this, LoginActivity.class)));
        viewModel.checkLoginState(false);
    }

    /**
     * Finishing right after starting keeps the splash screen out of the back stack.
     */
    private void open(Intent intent) {
        startActivity(intent);
        finish();
    }
}
