/*
 * Draws a programme grid on one canvas: a time bar, a channel column, and each visible channel's
 * events as rectangles. xFor places each rectangle by mapping time to pixels from timeOffset at a
 * fixed number of pixels per minute. The view keeps its own focused row and event; the move
 * methods change them, and setFocus passes them to the controller and, for moves the user makes,
 * to the PlaybackListener. focusSearch returns the view itself for most directions, so Android
 * focus stays here while the move methods move through events. Rows come from an EpgDataSource,
 * logos are fetched with Glide into a cache keyed by path, and a ticker redraws every minute while
 * resumed.
 */
package com.syvitra.epg;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.model.epg.Channel;
import com.model.epg.ChannelSchedule;
import com.toddnet.tv.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import app.config.ApiUrls;
import bus.AppComponent;

/**
 * The EPG grid: a column of channels, a time line, and each channel's events drawn by time.
 * One event has the focus; moving the focus selects that event in the {@link EpgController}.
 */
public class EPG extends View {
    private static final long MINUTE = 60 * 1000L;
    /**
     * The half hour is used for the margin before the start time, the label spacing and the scroll
     * step when a side has no events left.
     */
    private static final long HALF_HOUR = 30 * MINUTE;

    /**
     * Package-visible and possibly null; every use below checks it first.
     */
    EpgController epgController;
    private EpgDataSource data;
    private PlaybackListener clickListener;
    /**
     * Decoded logos by logo path. getChannelImageCache hands out this same map, so outside changes
     * show at the next draw.
     */
    private final Map<String, Bitmap> channelImageCache = new HashMap<>();
    /**
     * Logo paths with a request under way, so a logo drawn on every frame is requested only once.
     */
    private final Set<String> loadingImages = new HashSet<>();
    /**
     * Formats labels in the device's default time zone.
     */
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Rect rect = new Rect();
    private final int rowHeight;
    private final int channelWidth;
    private final int timeBarHeight;
    private final int gap;
    private final float pxPerMinute;

    private int focusedRow;
    private ChannelSchedule focusedEvent;
    /**
     * First row drawn under the time bar; setFocus shifts it so the focused row stays visible.
     */
    private int firstRow;
    private long timeOffset;
    /**
     * The centre time last passed to onDateChanged; it starts at the initial left edge.
     */
    private long lastReportedTime;
    private boolean paused;
    /**
     * Redraws so the now line advances. resume posts it first, not the constructor.
     */
    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            invalidate();
            if (!paused) {
                postDelayed(this, MINUTE);
            }
        }
    };

    public EPG(Context context, AttributeSet attrs) {
        super(context, attrs);
        rowHeight = dp(64);
        channelWidth = dp(140);
        timeBarHeight = dp(32);
        gap = dp(2);
        // For example, at density 2 this gives 12 px per minute, so a half hour spans 360 px.
        pxPerMinute = dp(6);
        textPaint.setTextSize(dp(16));
        setFocusable(true);
        setWillNotDraw(false);
        // The grid opens half an hour before now, so the now line starts half an hour into the
        // event area.
        timeOffset = System.currentTimeMillis() - HALF_HOUR;
        lastReportedTime = timeOffset;
        AppComponent.getInstance().inject(this);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private int rowCount() {
        return data == null ? 0 : data.getChannelCount();
    }

    private int visibleRows() {
        // At least one row even when the view is shorter than a row. For example, height 600, time
        // bar 64 and rows of 128 px give 4 rows.
        return Math.max((getHeight() - timeBarHeight) / rowHeight, 1);
    }

    private long visibleEnd() {
        // For example, width 1920, channel column 280 and 12 px per minute give 1640 / 12, about
        // 136.7 minutes after timeOffset.
        return timeOffset + (long) ((getWidth() - channelWidth) / pxPerMinute * MINUTE);
    }

    private float xFor(long time) {
        return channelWidth + (time - timeOffset) / (float) MINUTE * pxPerMinute;
    }

    public void setEPGClickListener(PlaybackListener listener) {
        this.clickListener = listener;
    }

    public void setEPGData(EpgDataSource data) {
        this.data = data;
        // A smaller data set pulls focus to its last row, or to row 0 when it is empty. For
        // example, focus on row 9 with 5 rows moves to row 4. The focused event is kept as is.
        if (focusedRow >= rowCount()) {
            focusedRow = Math.max(rowCount() - 1, 0);
            firstRow = Math.min(firstRow, focusedRow);
        }
        invalidate();
    }

    public Map<String, Bitmap> getChannelImageCache() {
        return channelImageCache;
    }

    /** Puts the focus back on the selected event of the controller and redraws. */
    public void refresh() {
        ChannelSchedule selected = epgController == null ? null : epgController.getSelectedSchedule();
        if (selected != null) {
            selectEvent(selected.getIdString());
        }
        invalidate();
    }

    /**
     * Scans row by row and takes the first match. Focus moves without calling the listener, and an
     * unknown id leaves focus unchanged.
     */
    public void selectEvent(String id) {
        for (int row = 0; row < rowCount(); row++) {
            for (ChannelSchedule schedule : data.getSchedules(row)) {
                if (schedule.getIdString().equals(id)) {
                    setFocus(row, schedule, false);
                    return;
                }
            }
        }
    }

    public void scrollToCurrent() {
        scrollToTime(System.currentTimeMillis());
    }

    public void scrollToTime(long time) {
        // Places the given time half an hour right of the left edge, then focuses the event at
        // that time in the current row.
        timeOffset = time - HALF_HOUR;
        ChannelSchedule event = eventAt(focusedRow, time);
        if (event != null) {
            setFocus(focusedRow, event, false);
        }
        reportTime();
        invalidate();
    }

    /**
     * Returns the event covering the time, or else the one whose start is nearest to it. For
     * example, at 10:15 with events 9:00–10:00 and 11:00–12:00, the 11:00 event wins (45 against
     * 75 minutes). Ties keep the earlier entry, and an empty row gives null.
     */
    private ChannelSchedule eventAt(int row, long time) {
        if (row < 0 || row >= rowCount()) {
            return null;
        }
        ChannelSchedule nearest = null;
        for (ChannelSchedule schedule : data.getSchedules(row)) {
            if (schedule.getStartTimeMillis() <= time && time < schedule.getEndTimeMillis()) {
                return schedule;
            }
            if (nearest == null || Math.abs(schedule.getStartTimeMillis() - time) < Math.abs(nearest.getStartTimeMillis() - time)) {
                nearest = schedule;
            }
        }
        return nearest;
    }

    private void setFocus(int row, ChannelSchedule event, boolean notify) {
        focusedRow = row;
        focusedEvent = event;
        // Scrolls the row window only as far as needed. For example, with 4 visible rows and
        // firstRow 0, focusing row 5 sets firstRow to 2.
        if (row < firstRow) {
            firstRow = row;
        } else if (row >= firstRow + visibleRows()) {
            firstRow = row - visibleRows() + 1;
        }
        if (event != null && (event.getStartTimeMillis() > visibleEnd() || event.getEndTimeMillis() < timeOffset)) {
            // Brings an off-screen event back by putting the later of its start and its end minus
            // 30 minutes a quarter hour right of the left edge. For example, 20:00–21:00 gives a
            // left edge of 20:15, and 20:00–20:20 gives 19:45.
            timeOffset = Math.max(event.getStartTimeMillis(), event.getEndTimeMillis() - HALF_HOUR) - HALF_HOUR / 2;
        }
        // Callers reach this only with a row below rowCount, which needs data to be set.
        Channel channel = data.getChannel(row);
        if (epgController != null) {
            epgController.setFocusedChannel(channel);
            if (event != null) {
                epgController.selectSchedule(event);
            }
        }
        invalidate();
        // Only user moves notify, in the order focused, selected, then a time report; selectEvent,
        // refresh and scrollToTime pass false.
        if (notify && clickListener != null && event != null) {
            clickListener.onItemFocused(event);
            clickListener.onItemSelected(event);
            reportTime();
        }
    }

    private void reportTime() {
        if (clickListener == null) {
            return;
        }
        // The visible span is reported every time. A date change is reported only when the span's
        // centre has moved more than two hours from the last reported centre.
        clickListener.onTimeScrolled(timeOffset, visibleEnd());
        // For example, with a 136-minute span the first report puts the centre 68 minutes after
        // timeOffset. That is within two hours of lastReportedTime, so no date change is sent.
        long center = (timeOffset + visibleEnd()) / 2;
        if (Math.abs(center - lastReportedTime) > 4 * HALF_HOUR) {
            lastReportedTime = center;
            clickListener.onDateChanged(center);
        }
    }

    private void moveInRow(int step) {
        if (rowCount() == 0) {
            return;
        }
        List<ChannelSchedule> schedules = data.getSchedules(focusedRow);
        int index = schedules.indexOf(focusedEvent) + step;
        // If the focused event is not in this row's list, the step is ignored and the event at the
        // current time gets the focus.
        if (schedules.indexOf(focusedEvent) < 0 && !schedules.isEmpty()) {
            setFocus(focusedRow, eventAt(focusedRow, System.currentTimeMillis()), true);
        } else if (index >= 0 && index < schedules.size()) {
            setFocus(focusedRow, schedules.get(index), true);
        } else {
            // No more events loaded on this side: scroll the time line so that more get loaded
            timeOffset += step * HALF_HOUR;
            reportTime();
            invalidate();
        }
        // Set after every move, including a scroll that focuses nothing new.
        if (epgController != null) {
            epgController.setScrolled(true);
            epgController.setLastScrollTime(System.currentTimeMillis());
        }
    }

    private void moveToRow(int row) {
        if (row < 0 || row >= rowCount()) {
            return;
        }
        // Clamps now into the focused event so a row change keeps the same time column. For
        // example, with focus on 20:00–21:00 at 18:00 the new row is searched at 20:00; at 20:30
        // it is searched at 20:30.
        long time = focusedEvent == null ? System.currentTimeMillis()
                : Math.max(focusedEvent.getStartTimeMillis(), Math.min(System.currentTimeMillis(), focusedEvent.getEndTimeMillis() - 1));
        setFocus(row, eventAt(row, time), true);
    }

    public void moveLeft() {
        moveInRow(-1);
    }

    public void moveRight() {
        moveInRow(1);
    }

    public void moveUp() {
        moveToRow(focusedRow - 1);
    }

    public void moveDown() {
        moveToRow(focusedRow + 1);
    }

    public boolean canMoveUp() {
        return focusedRow > 0;
    }

    /** Whether the focused event is on air now. */
    public boolean isLive() {
        return focusedEvent != null && focusedEvent.isLive();
    }

    /** Closes the channel-change popup shown over the player. */
    public void closeOverlays() {
        if (epgController != null && epgController.getPreviewToast() != null) {
            epgController.getPreviewToast().hide();
        }
    }

    /** Moves the focus back to the event that is playing. */
    public void resetSelection() {
        ChannelSchedule pending = epgController == null ? null : epgController.getPendingSchedule();
        if (pending != null) {
            // Moves focus without notifying the listener, and does nothing when there is no
            // pending schedule.
            selectEvent(pending.getIdString());
        }
    }

    public void focusCurrentItem() {
        // Focus is requested first because onDraw colours the focused event only while the view
        // has focus.
        requestFocus();
        refresh();
    }

    public void pause() {
        paused = true;
        removeCallbacks(ticker);
    }

    public void resume() {
        paused = false;
        // Removing first stops repeated resume calls from posting the ticker twice.
        removeCallbacks(ticker);
        postDelayed(ticker, MINUTE);
    }

    @Override
    public View focusSearch(int direction) {
        // The grid moves its own focus; only leaving through the top is left to the parent
        if (direction == FOCUS_UP && !canMoveUp()) {
            return super.focusSearch(direction);
        }
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int textInset = dp(8);
        // Baseline that centres one line of text in a row; ascent is negative.
        float textBase = (rowHeight - textPaint.descent() - textPaint.ascent()) / 2;
        // Time line
        textPaint.setColor(ContextCompat.getColor(getContext(), android.R.color.white));
        // Starts at the half hour at or before the left edge and steps past the right edge. For
        // example, a left edge of 14:10 starts at 14:00, whose label is skipped because it falls
        // left of the channel column.
        for (long t = timeOffset - timeOffset % HALF_HOUR; xFor(t) < getWidth(); t += HALF_HOUR) {
            if (xFor(t) >= channelWidth) {
                canvas.drawText(timeFormat.format(new Date(t)), xFor(t) + textInset, timeBarHeight - textInset, textPaint);
            }
        }
        ChannelSchedule pending = epgController == null ? null : epgController.getPendingSchedule();
        // Draws one row more than fits, so a partly visible bottom row is filled too.
        for (int row = firstRow; row < rowCount() && row < firstRow + visibleRows() + 1; row++) {
            int top = timeBarHeight + (row - firstRow) * rowHeight;
            for (ChannelSchedule event : data.getSchedules(row)) {
                // Clipped to the event area; an event wholly outside it is skipped.
                float left = Math.max(xFor(event.getStartTimeMillis()), channelWidth);
                float right = Math.min(xFor(event.getEndTimeMillis()), getWidth());
                if (right <= left) {
                    continue;
                }
                // The focused colour wins, but only while the view has focus. Next comes an event
                // whose id matches the pending schedule, then the default colour.
                int color = event == focusedEvent && isFocused() ? R.color.epg_focused_event
                        : pending != null && pending.getId() == event.getId() ? R.color.epg_event_layout_background_current
                        : R.color.black_blend;
                paint.setColor(ContextCompat.getColor(getContext(), color));
                canvas.drawRect(left + gap, top + gap, right - gap, top + rowHeight - gap, paint);
                String title = TextUtils.ellipsize(event.getTitle() == null ? "" : event.getTitle(), textPaint,
                        right - left - 2 * textInset, TextUtils.TruncateAt.END).toString();
                canvas.drawText(title, left + textInset, top + textBase, textPaint);
            }
            drawChannel(canvas, data.getChannel(row), top, textBase, textInset);
        }
        paint.setColor(ContextCompat.getColor(getContext(), R.color.red_1));
        // The now line is drawn last, over every row, and only when now lies right of the channel
        // column.
        float now = xFor(System.currentTimeMillis());
        if (now >= channelWidth) {
            canvas.drawRect(now - gap / 2f, timeBarHeight, now + gap / 2f, getHeight(), paint);
        }
    }

    private void drawChannel(Canvas canvas, Channel channel, int top, float textBase, int textInset) {
        paint.setColor(ContextCompat.getColor(getContext(), R.color.black_1));
        canvas.drawRect(0, top + gap, channelWidth - gap, top + rowHeight - gap, paint);
        if (channel == null) {
            return;
        }
        String logo = channel.getLogoUrl();
        Bitmap bitmap = logo == null ? null : channelImageCache.get(logo);
        // A cached logo fills the cell inside the inset. Until the logo is cached, the number and
        // name are drawn and a load is started.
        if (bitmap != null) {
            rect.set(textInset, top + textInset, channelWidth - textInset, top + rowHeight - textInset);
            canvas.drawBitmap(bitmap, null, rect, null);
        } else {
            canvas.drawText(channel.getNumber() + " " + (channel.getName() == null ? "" : channel.getName()),
                    textInset, top + textBase, textPaint);
            loadLogo(logo);
        }
    }

    private void loadLogo(String logo) {
        // Set.add returns false for a path already loading, which stops each redraw from sending
        // another request.
        if (logo == null || logo.isEmpty() || !loadingImages.add(logo)) {
            return;
        }
        // The application context keeps the request out of this view's lifecycle; the path is
        // appended to ApiUrls.apiBaseUrl.
        Glide.with(getContext().getApplicationContext()).asBitmap().load(ApiUrls.apiBaseUrl + logo)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        channelImageCache.put(logo, resource);
                        invalidate();
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                        // Only the loading mark is dropped; a cached bitmap stays in the map.
                        loadingImages.remove(logo);
                    }
                });
    }
}
