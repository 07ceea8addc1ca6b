/*
 * Draws small round markers on a seek bar at the start of each enabled ad segment that still lies
 * ahead of the current progress. Once progress reaches a segment's start, that segment is marked
 * disabled, and the marker colour comes from a resource read once at construction.
 */
package com.obrora;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.model.AdSeekBarItem;
import com.toddnet.tv.R;

import java.util.ArrayList;
import java.util.List;

public class AdSeekBar extends AppCompatSeekBar {

    /**
     * Ad segments to mark, in any order. A segment's disabled flag is set here once playback
     * reaches it and is never cleared, so seeking back does not bring its marker back.
     */
    private List<AdSeekBarItem> items;
    private Paint paint;

    public AdSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    private void initialize() {
        items = new ArrayList<>();
        paint = new Paint();
        paint.setColor(getResources().getColor(R.color.video_player_seek_bar_ad_segment));
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // At progress zero only the base bar is drawn and no segment is disabled.
        if (getProgress() == 0) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            AdSeekBarItem adSeekBarItem = items.get(i);
            if (!adSeekBarItem.isDisabled()) {
                // Maps a segment's start onto the bar's width in proportion to the maximum. For
                // example, width 1000, max 600 and start 150 give cx 250.
                float cx = getWidth() * adSeekBarItem.getSecondStart() / getMax();
                // The comparison is strict, so a segment starting exactly at the current progress
                // is disabled rather than drawn. Markers are 3-pixel circles centred vertically.
                if (adSeekBarItem.getSecondStart() > getProgress())
                    canvas.drawCircle(cx, this.getHeight() / 2, 3, paint);
                else
                    adSeekBarItem.setDisabled(true);
            }
        }
    }
}
