/*
 * Links AddUpdateChannelListFragment's four view fields to the inflated layout, and routes the
 * save and delete buttons to saveClicked and deleteClicked. The button views are kept so that
 * unbind can detach their listeners. Like the other binding, unbind nulls everything and is
 * single-use.
 */
package com.view.fragments;

import android.view.View;
import android.widget.EditText;

import androidx.leanback.widget.VerticalGridView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;

import com.toddnet.tv.R;

import binding.ButterKnifeUtils;

public class AddUpdateChannelListFragment_ViewBinding implements Unbinder {
    private AddUpdateChannelListFragment target;

    /**
     * Held only so unbind can remove the click listeners.
     */
    private View saveButtonView;
    private View deleteButtonView;

    public AddUpdateChannelListFragment_ViewBinding(AddUpdateChannelListFragment target, View source) {
        this.target = target;

        target.loadingView = ButterKnifeUtils.findRequiredView(source, R.id.progress_bar, "field 'loadingView'");
        target.channelListNameEditText = ButterKnifeUtils.findRequiredViewAsType(source, R.id.channel_list_name, "field 'channelListNameEditText'", EditText.class);
        target.allChannels = ButterKnifeUtils.findRequiredViewAsType(source, R.id.all_channels, "field 'allChannels'", VerticalGridView.class);
        target.listChannels = ButterKnifeUtils.findRequiredViewAsType(source, R.id.list_channels, "field 'listChannels'", VerticalGridView.class);
        saveButtonView = ButterKnifeUtils.findRequiredView(source, R.id.save_button, "method 'saveClicked'");
        // DebouncingOnClickListener blocks further debounced clicks until the main thread
        // re-enables them, so a double tap cannot save twice.
        saveButtonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.saveClicked();
            }
        });
        deleteButtonView = ButterKnifeUtils.findRequiredView(source, R.id.delete_button, "method 'deleteClicked'");
        deleteButtonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.deleteClicked();
            }
        });
    }

    @Override
    public void unbind() {
        AddUpdateChannelListFragment target = this.target;
        // A second unbind throws IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.loadingView = null;
        target.channelListNameEditText = null;
        target.allChannels = null;
        target.listChannels = null;

        // Detaching the listeners stops the buttons from calling into the fragment after its views
        // are released.
        saveButtonView.setOnClickListener(null);
        saveButtonView = null;
        deleteButtonView.setOnClickListener(null);
        deleteButtonView = null;
    }
}
