/*
 * Binds the preview view's fields to the views in its inflated layout and releases them again. The
 * constructor looks up each of the fifteen views by id under source, requests it as the expected
 * class along with the field's name, and writes it straight into the target's package-private
 * field. unbind() sets those same fields to null and drops the target reference. A second unbind()
 * call therefore throws IllegalStateException instead of clearing twice. The fields are assigned
 * directly, so they must not be private and must stay in this package.
 */
package com.obrora;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.toddnet.tv.R;

import binding.ButterKnifeUtils;

public class ChannelChangePreviewToastView_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind(), which is how a repeated call is detected.
     */
    private ChannelChangePreviewToastView target;

    /**
     * source is the view whose subtree holds the ids, and target receives the found views.
     */
    public ChannelChangePreviewToastView_ViewBinding(ChannelChangePreviewToastView target, View source) {
        this.target = target;

        target.image = ButterKnifeUtils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
        target.arrowDown = ButterKnifeUtils.findRequiredViewAsType(source, R.id.arrow_down, "field 'arrowDown'", ImageView.class);
        target.arrowUp = ButterKnifeUtils.findRequiredViewAsType(source, R.id.arrow_up, "field 'arrowUp'", ImageView.class);
        target.channelNum = ButterKnifeUtils.findRequiredViewAsType(source, R.id.lblChannelNum, "field 'channelNum'", TextView.class);
        target.layoutOneChannel = ButterKnifeUtils.findRequiredViewAsType(source, R.id.layoutOneChannel, "field 'layoutOneChannel'", ViewGroup.class);
        target.channelsRecyclerView = ButterKnifeUtils.findRequiredViewAsType(source, R.id.channelsRecyclerView, "field 'channelsRecyclerView'", RecyclerView.class);
        target.layoutTitleNow = ButterKnifeUtils.findRequiredViewAsType(source, R.id.layoutTitleNow, "field 'layoutTitleNow'", TextView.class);
        target.layoutTitleNext = ButterKnifeUtils.findRequiredViewAsType(source, R.id.layoutTitleNext, "field 'layoutTitleNext'", TextView.class);
        target.text = ButterKnifeUtils.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
        target.textTimes = ButterKnifeUtils.findRequiredViewAsType(source, R.id.textTimes, "field 'textTimes'", TextView.class);
        target.textNext = ButterKnifeUtils.findRequiredViewAsType(source, R.id.textNext, "field 'textNext'", TextView.class);
        target.layoutNow = ButterKnifeUtils.findRequiredViewAsType(source, R.id.layoutNow, "field 'layoutNow'", LinearLayout.class);
        target.layoutNext = ButterKnifeUtils.findRequiredViewAsType(source, R.id.layoutNext, "field 'layoutNext'", LinearLayout.class);
        target.textTimesNext = ButterKnifeUtils.findRequiredViewAsType(source, R.id.textTimesNext, "field 'textTimesNext'", TextView.class);
        target.toastLayoutRootFocus = ButterKnifeUtils.findRequiredViewAsType(source, R.id.toast_layout_root_focus, "field 'toastLayoutRootFocus'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        // Copied to a local so the fields can still be cleared after this.target is set to null.
        ChannelChangePreviewToastView target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");

        // Cleared before the fields are nulled, so any later call hits the exception above.
        this.target = null;

        target.image = null;
        target.arrowDown = null;
        target.arrowUp = null;
        target.channelNum = null;
        target.layoutOneChannel = null;
        target.channelsRecyclerView = null;
        target.layoutTitleNow = null;
        target.layoutTitleNext = null;
        target.text = null;
        target.textTimes = null;
        target.textNext = null;
        target.layoutNow = null;
        target.layoutNext = null;
        target.textTimesNext = null;
        target.toastLayoutRootFocus = null;
    }
}
