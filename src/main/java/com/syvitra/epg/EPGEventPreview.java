/*
 * A LinearLayout that builds its own content when constructed and shows one schedule entry: poster
 * image, title, time range and description. The constructor calls initView, which inflates the
 * layout into this view and then binds the four view fields. setData needs those fields, so it
 * works only after construction has finished.
 */
package com.syvitra.epg;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.model.epg.ChannelSchedule;
import com.toddnet.tv.R;

import app.helpers.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;

public class EPGEventPreview extends LinearLayout {
    @BindView(R.id.descriptionText) TextView descriptionText;

    @BindView(R.id.eventPosterImage) AppCompatImageView eventPosterImage;

    @BindView(R.id.timeText) TextView timeText;

    @BindView(R.id.titleText) TextView titleText;

    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

    public EPGEventPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public void initView() {
        // Inflating with this view as the root has to happen before bind, because binding looks up
        // the ids among the inflated children.
        LinearLayout.inflate(getContext(), R.layout.epg_event_preview_view,
                this);
        ButterKnife.bind(this);
    }

    public AppCompatImageView getEventPosterImage() {
        return eventPosterImage;
    }

    public void setData(ChannelSchedule item) {
        String imageUrl = item.getImageUrl();
        // A null or empty URL hides the poster with INVISIBLE rather than GONE, so the layout
        // keeps the poster's space.
        if (imageUrl != null && !imageUrl.isEmpty()) {
            eventPosterImage.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(imageUrl, 400, 225).into(eventPosterImage);
        } else {
            eventPosterImage.setVisibility(View.INVISIBLE);
        }
        titleText.setText(item.getTitle());
        // The range is shown in 24-hour form: a start at 20:00 and an end at 21:30 give "20:00 -
        // 21:30".
        timeText.setText(
                timeFormat.format(new Date(item.getStartTimeMillis())) + " - " + timeFormat
                        .format(new Date(item.getEndTimeMillis())));
        descriptionText.setText(item.getDescription());
    }
}
