package com.view.fragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.toddnet.tv.R;
import com.view.activities.RegistrationActivity;

import app.helpers.ErrorDialogs;
import app.helpers.ExternalLinkOpener;
import app.helpers.LocaleUtils;

import compat.DrawableHelper;

public class RegistrationFragment
        extends RegistrationFormFragment {

    public static final String TAG2 = RegistrationFragment.class.getSimpleName();

    @BindView
    AppCompatImageView btnArrowFavourites;
    @BindView
    AppCompatImageView btnArrowContinueWatching;
    @BindView
    TextView descriptionFavourites;
    @BindView
    TextView descriptionContinueWatching;
    @BindView
    TextView titleFavourites;
    @BindView
    TextView titleContinueWatching;
    @BindView
    LinearLayout tele2layout;
    @BindView
    LinearLayout biteLayout;
    @BindView
    LinearLayout tvplayHomeLayout;
    @BindView
    Button registrationContinueButton;
    @BindView
    TextView termsAndConditionsLink;

    private String buildTermsHtml() {
        return d0(R.string.fragment_registration_terms_and_conditions_part_1)
               + " " +
               "<font color='" + "#AC2524" + "'>" +
               "<a href=\"" + d0(R.string.terms_and_conditions_url) + "\">" +
               d0(R.string.fragment_registration_terms_and_conditions_part_2) +
               "</a>" +
               "</font>" + "  " +
               d0(R.string.fragment_registration_terms_and_conditions_part_3) +
               " " +
               "<font color='" + "#AC2524" + "'>" +
               "<a href=\"" + d0(R.string.privacy_policy_url) + "\"> " +
               d0(R.string.fragment_registration_terms_and_conditions_part_4) +
               "</a>" +
               "</font>";
    }

    private void bindClickListeners() {
        tele2layout.setOnClickListener(this);
        biteLayout.setOnClickListener(this);
        tvplayHomeLayout.setOnClickListener(this);
        registrationContinueButton.setOnClickListener(this);
        btnArrowFavourites.setOnClickListener(this);
        btnArrowContinueWatching.setOnClickListener(this);
        titleFavourites.setOnClickListener(this);
        titleContinueWatching.setOnClickListener(this);
    }

    private void handleTvPlayLink(String redirectUrl) {
        if (!TextUtils.isEmpty(redirectUrl)) {
            ExternalLinkOpener.open(w(), redirectUrl);
        } else {
            ErrorDialogs.showGenericError(w());
        }
    }

    public static RegistrationFragment newInstance() {
        RegistrationFragment fragment = new RegistrationFragment();
        fragment.L1(new Bundle());
        return fragment;
    }

    private static void toggleSection(final AppCompatImageView arrow, final TextView textView) {
        if (arrow.getRotation() != 270.0F) {
            arrow.setRotation(270.0F);
            textView.setVisibility(View.VISIBLE);
        } else {
            arrow.setRotation(90.0F);
            textView.setVisibility(View.GONE);
        }
    }

    private void setOperatorLogo(LinearLayout layout, int resourceIdentifier) {
        ImageView operatorLogo = layout.findViewById(R.id.logo_operator);
        Drawable logo = DrawableHelper.getDrawable(D(), resourceIdentifier);
        operatorLogo.setImageDrawable(logo);
    }

    @Override
    public View H0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View fragment = inflater.inflate(R.layout.fragment_registration, container, false);

        ButterKnife.c(this, fragment);

        String countryCode = LocaleUtils.getCountryCode(D());

        if (countryCode.equals("EE")) {
            biteLayout.setVisibility(View.GONE);
        }

        setOperatorLogo(tele2layout, R.drawable.ic_tele_2_logo);
        setOperatorLogo(biteLayout, R.drawable.ic_bite);
        setOperatorLogo(tvplayHomeLayout, R.drawable.ic_tvp_home_b);

        termsAndConditionsLink.setText(Html.fromHtml(String.valueOf(buildTermsHtml())));
        termsAndConditionsLink.setMovementMethod(LinkMovementMethod.getInstance());

        bindClickListeners();

        applyViewSetup(fragment);

        return fragment;
    }

    @Override
    protected void onRegistrationFinished() {
        ((RegistrationActivity) w()).replaceFragment(R.id.registration_container,
                ContactDataFragment.newInstance(),
                ContactDataFragment.TAG,
                true
        );
    }

    @Override
    protected void submitRegistration() {
        if (validateForm()) {
            viewModel.registerAmb(
                    emailTextInput.getText().toString(),
                    passwordTextInput.getText().toString()
            );
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tele_2_layout:
                String countryCode = LocaleUtils.getCountryCode(D());
                if (countryCode.equals("EE") || countryCode.equals("LT")) {
                    viewModel.fetchOpenWebLink("T2");
                } else {
                    ((RegistrationActivity) w()).replaceFragment(R.id.registration_container,
                            PartnerRegistrationFragment.newInstance("T2"),
                            PartnerRegistrationFragment.TAG,
                            true
                    );
                }
                break;
            case R.id.bite_layout:
                ((RegistrationActivity) w()).replaceFragment(R.id.registration_container,
                        PartnerRegistrationFragment.newInstance("BITE"),
                        PartnerRegistrationFragment.TAG,
                        true
                );
                break;
            case R.id.item_favourites_title:
            case R.id.btn_arrow_favourites:
                toggleSection(btnArrowFavourites, descriptionFavourites);
                break;
            case R.id.item_continue_watching_title:
            case R.id.btn_arrow_continue_watching:
                toggleSection(btnArrowContinueWatching, descriptionContinueWatching);
                break;
            case R.id.tvplay_home_layout:
                ExternalLinkOpener.open(w(), d0(R.string.tvplayhome_registration_link));
                break;
            case R.id.create_account_button:
                submitRegistration();
                break;
        }
    }

    @Override
    public void x0(Bundle savedInstanceState) {
        super.x0(savedInstanceState);

        viewModel.getRedirectUrl().g(this, this::handleTvPlayLink);
    }
}
