/*
 * Binds SearchFragment's annotated view fields by id from an inflated view and clears them again
 * on unbind, as ButterKnife's Unbinder.
 */
package com.view.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.leanback.widget.VerticalGridView;

import butterknife.Unbinder;

import com.toddnet.tv.R;
import com.obrora.CorrectedForcusWrapper;
import com.obrora.KeyEditWrapper;
import com.obrora.Keyboard;

import binding.ButterKnifeUtils;

public class SearchFragment_ViewBinding implements Unbinder {
    /**
     * Set to null on unbind, so a second unbind can be detected.
     */
    private SearchFragment target;

    public SearchFragment_ViewBinding(SearchFragment target, View source) {
        this.target = target;

        // Each lookup passes the field's name as message text to ButterKnifeUtils.
        target.keyboard = ButterKnifeUtils.findRequiredViewAsType(source, R.id.kb, "field 'keyboard'", Keyboard.class);
        target.searchBarWraopper = ButterKnifeUtils.findRequiredViewAsType(source, R.id.search_bar_wrapper, "field 'searchBarWraopper'", KeyEditWrapper.class);
        target.searchBar = ButterKnifeUtils.findRequiredViewAsType(source, R.id.search_bar, "field 'searchBar'", EditText.class);
        target.suggestions = ButterKnifeUtils.findRequiredViewAsType(source, R.id.suggestions, "field 'suggestions'", VerticalGridView.class);
        target.suggestionsWrapper = ButterKnifeUtils.findRequiredViewAsType(source, R.id.suggestions_wrapper, "field 'suggestionsWrapper'", CorrectedForcusWrapper.class);
        target.resultsGrid = ButterKnifeUtils.findRequiredViewAsType(source, R.id.resultsGrid, "field 'resultsGrid'", VerticalGridView.class);
        target.resultsGridWrapper = ButterKnifeUtils.findRequiredViewAsType(source, R.id.resultsGrid_wrapper, "field 'resultsGridWrapper'", CorrectedForcusWrapper.class);
        target.progressBar = ButterKnifeUtils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
        // dimmedOverlay is declared as a plain View, so no type is given for this lookup.
        target.dimmedOverlay = ButterKnifeUtils.findRequiredView(source, R.id.dimmed_overlay, "field 'dimmedOverlay'");
    }

    @Override
    public void unbind() {
        SearchFragment target = this.target;
        // A second unbind throws IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target reference is dropped before its fields are nulled, so this binding keeps no
        // reference to the fragment.
        this.target = null;

        target.keyboard = null;
        target.searchBarWraopper = null;
        target.searchBar = null;
        target.suggestions = null;
        target.suggestionsWrapper = null;
        target.resultsGrid = null;
        target.resultsGridWrapper = null;
        target.progressBar = null;
        target.dimmedOverlay = null;
    }
}
