/*
 * Binds and clears the four view fields of an EPGEventPreview. The constructor looks each view up
 * by id in the source view and assigns it to the target. unbind sets all four fields to null and
 * drops the target.
 */
package com.syvitra.epg;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;

import com.toddnet.tv.R;

import binding.ButterKnifeUtils;

public class EPGEventPreview_ViewBinding implements Unbinder {
    private EPGEventPreview target;

    public EPGEventPreview_ViewBinding(EPGEventPreview target, View source) {
        this.target = target;

        target.eventPosterImage = ButterKnifeUtils.findRequiredViewAsType(source, R.id.eventPosterImage,
                "field 'eventPosterImage'", AppCompatImageView.class);
        target.titleText = ButterKnifeUtils.findRequiredViewAsType(source, R.id.titleText, "field 'titleText'", TextView.class);

        target.timeText = ButterKnifeUtils.findRequiredViewAsType(source, R.id.timeText, "field 'timeText'", TextView.class);

        target.descriptionText = ButterKnifeUtils.findRequiredViewAsType(source, R.id.descriptionText, "field 'descriptionText'", TextView.class);
    }

    @Override
    public void unbind() {
        EPGEventPreview target = this.target;
        // A second unbind call throws, because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.eventPosterImage = null;
        target.titleText = null;
        target.timeText = null;
        target.descriptionText = null;
    }
}
