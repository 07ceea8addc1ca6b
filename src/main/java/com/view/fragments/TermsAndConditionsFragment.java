/*
 * Shows the first terms-and-conditions entry as a title and an HTML body in a web view. Once the
 * activity exists the view model is obtained, observed and told to load; each emission appends its
 * terms to a list kept for the fragment's life, and entry 0 fills the screen.
 */
package com.view.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.model.TermsAndConditions;
import com.toddnet.tv.R;

import events.TermsList;

import java.util.ArrayList;
import java.util.List;

import app.viewmodel.TermsAndConditionsViewModel;

public class TermsAndConditionsFragment extends BaseFragment {

    @BindView(R.id.terms_description)
    WebView termsDescription;
    @BindView(R.id.terms_title)
    TextView termsTitle;

    private TermsAndConditionsViewModel termsViewModel;
    /**
     * Never cleared, so a later emission adds to earlier results and entry 0 stays the first one
     * received.
     */
    private List<TermsAndConditions> terms = new ArrayList<>();
    private Unbinder unbinder;

    private Observer<TermsList> termsObserver = new Observer<TermsList>() {
        @Override
        public void onChanged(TermsList result) {
            terms.addAll(result.getTerms());
            if (terms.isEmpty()) return;
            termsTitle.setText(terms.get(0).getTitle());
            // The description is placed into the markup as is, so any HTML tags in it render.
            String content = "<html><body>" +
                    terms.get(0).getDescription() +
                    "</html>";
            termsDescription.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_terms_and_conditions, container, false);
        unbinder = ButterKnife.bind(this, view);
        applyViewSetup(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Views are released when the view is destroyed; the fragment and its terms list can
        // outlive them.
        unbinder.unbind();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        termsViewModel = ViewModelProviders.of(this).get(TermsAndConditionsViewModel.class);
        termsViewModel.getTermsLive().observe(this, termsObserver);
        termsViewModel.loadTermsAndConditions();
    }

    @Override
    public boolean isFullScreen() {
        return true;
    }
}
