/*
 * Draws a rounded image and, once loadPlayButton() has been called, a play icon centred on it with
 * a gray arc showing how much has been watched. Until then, and after clearPlayButton(), onDraw
 * draws only the image, because the overlay depends on playButton being non-null. The arc's sweep
 * comes from percentageWatched, on a 0–100 scale.
 */
package com.obrora;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;

import com.makeramen.roundedimageview.RoundedImageView;
import com.toddnet.tv.R;

import androidx.core.content.ContextCompat;

public class ContinueWatchingImageView extends RoundedImageView {

    private Paint ringPaint = new Paint();
    private Drawable playButton;
    private int strokeWidth;
    /**
     * Measured in percent, so 100 gives a full circle.
     */
    private float percentageWatched;
    private RectF oval = new RectF();
    private RectF arcBounds;

    public ContinueWatchingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        percentageWatched = 0f;
        // Stroke width in pixels, used for the arc paint and to pad the arc bounds.
        strokeWidth = 7;
        setupDefaults();
    }

    private void setupDefaults() {

    }

    public void loadPlayButton() {
        // Before Lollipop, the drawable is loaded through ContextCompat instead of
        // Context.getDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)            playButton = getContext().getDrawable(R.drawable.play_button);
        else playButton = ContextCompat.getDrawable(getContext(), R.drawable.play_button);

        // Allocated together with playButton, so onDraw uses it only when both are set.
        arcBounds = new RectF();

        final Bitmap bitmap = Bitmap.createBitmap(playButton.getIntrinsicWidth(), playButton.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Bitmap mutableBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(strokeWidth);
        ringPaint.setColor(Color.GRAY);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (playButton == null)
            return;

        // Centres the icon at its intrinsic size. For example, a 200×100 view with a 48×48 icon
        // gets bounds 76, 26, 124, 74.
        playButton.setBounds(getWidth() / 2 - playButton.getIntrinsicWidth() / 2,
                getHeight() / 2 - playButton.getIntrinsicHeight() / 2,
                getWidth() / 2 + playButton.getIntrinsicWidth() / 2,
                getHeight() / 2 + playButton.getIntrinsicHeight() / 2);
        playButton.draw(canvas);

        // The arc's box is half the icon's size, widened by half a stroke on each side. With the
        // example above and strokeWidth 7 (7 / 2 = 3), the box is 85, 35, 115, 65.
        arcBounds.set(getWidth() / 2 - playButton.getIntrinsicWidth() / 4 - strokeWidth / 2,
                getHeight() / 2 - playButton.getIntrinsicHeight() / 4 - strokeWidth / 2,
                getWidth() / 2 + playButton.getIntrinsicWidth() / 4 + strokeWidth / 2,
                getHeight() / 2 + playButton.getIntrinsicHeight() / 4 + strokeWidth / 2);

        // Converts percent to degrees: 50 gives 180°. Drawing starts at -90°, the top, and sweeps
        // clockwise.
        double angle = percentageWatched * 3.6;
        canvas.drawArc(arcBounds, -90, (float) angle, false, ringPaint);
    }

    public void clearPlayButton() {
        playButton = null;
        invalidate();
    }

    public void setPercentageWatched(float percentageWatched) {
        this.percentageWatched = percentageWatched;
        // Only a positive value triggers a redraw, so setting 0 takes effect at the next redraw
        // from elsewhere.
        if (percentageWatched > 0)
            invalidate();
    }
}
