/*
 * Entry screen of registration that extends the form fragment with its own layout. It offers two
 * partner rows, a tvplay_home_layout row, two expandable info sections and an email/password form.
 * Tapping a partner row either pushes PartnerRegistrationFragment or, for "T2" in "EE" or "LT",
 * asks the view model for a web link that handleTvPlayLink opens. The form reuses the parent's
 * validateForm, viewModel and success dialog. It registers through registerAmb and then continues
 * to ContactDataFragment instead of closing the activity. The detected country code decides both
 * the row visibility and the "T2" routing.
 */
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
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.toddnet.tv.R;
import com.view.activities.RegistrationActivity;

import app.helpers.ErrorDialogs;
import app.helpers.ExternalLinkOpener;
import app.helpers.LocaleUtils;


/**
 * onCreateView is overridden without calling the parent version, so the parent's private click
 * wiring and terms setup never run for this class. Both are repeated here against the bound views.
 */
public class RegistrationFragment
        extends RegistrationFormFragment {

    public static final String TAG = RegistrationFragment.class.getSimpleName();

    @BindView(R.id.btn_arrow_favourites)
    AppCompatImageView btnArrowFavourites;
    @BindView(R.id.btn_arrow_continue_watching)
    AppCompatImageView btnArrowContinueWatching;
    @BindView(R.id.description_favourites)
    TextView descriptionFavourites;
    @BindView(R.id.description_continue_watching)
    TextView descriptionContinueWatching;
    @BindView(R.id.item_favourites_title)
    TextView titleFavourites;
    @BindView(R.id.item_continue_watching_title)
    TextView titleContinueWatching;
    @BindView(R.id.tele_2_layout)
    LinearLayout tele2layout;
    @BindView(R.id.bite_layout)
    LinearLayout biteLayout;
    @BindView(R.id.tvplay_home_layout)
    LinearLayout tvplayHomeLayout;
    /**
     * Bound to the same create_account_button ID that the parent binds as createAccountButton.
     */
    @BindView(R.id.create_account_button)
    Button registrationContinueButton;
    /**
     * This field hides the parent's same-named field. This class's onCreateView fills in this one.
     */
    @BindView(R.id.terms_and_conditions_link)
    TextView termsAndConditionsLink;

    /**
     * Builds the same markup as the parent's private builder, which this class cannot call.
     */
    private String buildTermsHtml() {
        return getString(R.string.fragment_registration_terms_and_conditions_part_1)
               + " " +
               "<font color='" + "#AC2524" + "'>" +
               "<a href=\"" + getString(R.string.terms_and_conditions_url) + "\">" +
               getString(R.string.fragment_registration_terms_and_conditions_part_2) +
               "</a>" +
               "</font>" + "  " +
               getString(R.string.fragment_registration_terms_and_conditions_part_3) +
               " " +
               "<font color='" + "#AC2524" + "'>" +
               "<a href=\"" + getString(R.string.privacy_policy_url) + "\"> " +
               getString(R.string.fragment_registration_terms_and_conditions_part_4) +
               "</a>" +
               "</font>";
    }

    /**
     * A single listener serves every row, so onClick routes by view ID. Both the title and the
     * arrow of each info section are registered so that either one toggles it.
     */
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

    /**
     * TextUtils.isEmpty treats null as empty, so a null or blank link shows the generic error
     * dialog instead of opening anything.
     */
    private void handleTvPlayLink(String redirectUrl) {
        if (!TextUtils.isEmpty(redirectUrl)) {
            ExternalLinkOpener.open(getActivity(), redirectUrl);
        } else {
            ErrorDialogs.showGenericError(getActivity());
        }
    }

    /**
     * Supplies an empty Bundle, so the parent's onCreate finds no "msisdn" or "partner_name" and
     * leaves them null. registerAmb does not use them.
     */
    public static RegistrationFragment newInstance() {
        RegistrationFragment fragment = new RegistrationFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    /**
     * The arrow's rotation stores the open state. At 270 the section is open. Any other angle,
     * including the initial one, counts as closed, so the first tap rotates to 270 and shows the
     * text, and the next tap sets 90 and hides it.
     */
    private static void toggleSection(final AppCompatImageView arrow, final TextView textView) {
        if (arrow.getRotation() != 270.0F) {
            arrow.setRotation(270.0F);
            textView.setVisibility(View.VISIBLE);
        } else {
            arrow.setRotation(90.0F);
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * Each operator row must contain a logo_operator ImageView. ContextCompat loads the drawable
     * for the current theme.
     */
    private void setOperatorLogo(LinearLayout layout, int resourceIdentifier) {
        ImageView operatorLogo = layout.findViewById(R.id.logo_operator);
        Drawable logo = ContextCompat.getDrawable(getContext(), resourceIdentifier);
        operatorLogo.setImageDrawable(logo);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_registration, container, false);

        ButterKnife.bind(this, view);

        // getCountryCode must return non-null because equals is called on it. For "EE", the "BITE"
        // row is hidden.
        String countryCode = LocaleUtils.getCountryCode(getContext());

        if (countryCode.equals("EE")) {
            biteLayout.setVisibility(View.GONE);
        }

        setOperatorLogo(tele2layout, R.drawable.ic_tele_2_logo);
        setOperatorLogo(biteLayout, R.drawable.ic_bite);
        setOperatorLogo(tvplayHomeLayout, R.drawable.ic_tvp_home_b);

        termsAndConditionsLink.setText(Html.fromHtml(buildTermsHtml()));
        termsAndConditionsLink.setMovementMethod(LinkMovementMethod.getInstance());

        bindClickListeners();

        applyViewSetup(view);

        return view;
    }

    /**
     * Called from the parent's success-dialog button. Instead of posting the finish event and
     * closing the activity, it pushes ContactDataFragment into the same container as the other
     * steps.
     */
    @Override
    protected void onRegistrationFinished() {
        ((RegistrationActivity) getActivity()).replaceFragment(R.id.registration_container,
                ContactDataFragment.newInstance(),
                ContactDataFragment.TAG,
                true
        );
    }

    /**
     * Same validation gate as the parent, but it calls registerAmb with only email and password,
     * without partner or phone.
     */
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
                String countryCode = LocaleUtils.getCountryCode(getContext());
                // For "EE" or "LT", the "T2" tap fetches a web link instead of opening the partner
                // form. Other countries, for example "LV", push PartnerRegistrationFragment for
                // "T2".
                if (countryCode.equals("EE") || countryCode.equals("LT")) {
                    viewModel.fetchOpenWebLink("T2");
                } else {
                    ((RegistrationActivity) getActivity()).replaceFragment(R.id.registration_container,
                            PartnerRegistrationFragment.newInstance("T2"),
                            PartnerRegistrationFragment.TAG,
                            true
                    );
                }
                break;
            // The "BITE" row always opens the partner form. In "EE" the row is hidden and cannot
            // be tapped.
            case R.id.bite_layout:
                ((RegistrationActivity) getActivity()).replaceFragment(R.id.registration_container,
                        PartnerRegistrationFragment.newInstance("BITE"),
                        PartnerRegistrationFragment.TAG,
                        true
                );
                break;
            // Title and arrow share one case each, so both toggle the same section.
            case R.id.item_favourites_title:
            case R.id.btn_arrow_favourites:
                toggleSection(btnArrowFavourites, descriptionFavourites);
                break;
            case R.id.item_continue_watching_title:
            case R.id.btn_arrow_continue_watching:
                toggleSection(btnArrowContinueWatching, descriptionContinueWatching);
                break;
            // Opens a link taken from string resources directly, without a view-model call.
            case R.id.tvplay_home_layout:
                ExternalLinkOpener.open(getActivity(), getString(R.string.tvplayhome_registration_link));
                break;
            case R.id.create_account_button:
                submitRegistration();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // super.onCreate assigns viewModel and registers the parent's observers first, so this
        // line depends on that order. Redirect links from fetchOpenWebLink are handled by
        // handleTvPlayLink.
        viewModel.getRedirectUrl().observe(this, this::handleTvPlayLink);
    }
}
