/*
 * Shows a full-screen popup that previews the programme schedule while the user changes channel:
 * the selected and next programme, each with a title, a start–end time and a status label, plus
 * either one channel's logo and number or a scrolling channel list. The injected EpgController
 * holds all the shared state: selection, pending schedule, focused channel, popup window and toast
 * timer. The constructor builds the views and calls show() once. showPreview() puts this view in a
 * PopupWindow stored on the controller, show() refills the contents from the controller, and
 * hide() dismisses the window and clears the controller's references to it.
 */
package com.obrora;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import app.helpers.ImageLoader;
import app.config.ApiUrls;
import app.tv.ui.ChannelChangeAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;

import bus.AppComponent;
import com.bumptech.glide.request.RequestOptions;
import com.syvitra.epg.EpgController;
import com.model.epg.ChannelSchedule;
import com.model.epg.PlayableItem;
import com.toddnet.tv.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import javax.inject.Inject;

import org.joda.time.DateTime;

public class ChannelChangePreviewToastView extends LinearLayout {

    /**
     * Formats times on a 24-hour clock with two-digit fields, for example 14:05. It is static, so
     * every instance shares one formatter.
     */
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    @Inject
    EpgController epgController;

    @BindView(R.id.image)
    ImageView image;
    @BindView(R.id.arrow_down)
    ImageView arrowDown;
    @BindView(R.id.arrow_up)
    ImageView arrowUp;
    @BindView(R.id.lblChannelNum)
    TextView channelNum;
    @BindView(R.id.layoutOneChannel)
    ViewGroup layoutOneChannel;
    @BindView(R.id.channelsRecyclerView)
    RecyclerView channelsRecyclerView;
    @BindView(R.id.layoutTitleNow)
    TextView layoutTitleNow;
    @BindView(R.id.layoutTitleNext)
    TextView layoutTitleNext;
    @BindView(R.id.text)
    TextView text;
    @BindView(R.id.textTimes)
    TextView textTimes;
    @BindView(R.id.textNext)
    TextView textNext;
    @BindView(R.id.layoutNow)
    LinearLayout layoutNow;
    @BindView(R.id.layoutNext)
    LinearLayout layoutNext;
    @BindView(R.id.textTimesNext)
    TextView textTimesNext;
    @BindView(R.id.toast_layout_root_focus)
    FrameLayout toastLayoutRootFocus;

    /**
     * Only stored and returned through isActive/setActive; nothing in this class reads it.
     */
    private boolean active;
    /**
     * Unlike active, changing this through setOpen also shows or hides the focus frame.
     */
    private boolean open;

    private LinearLayoutManager layoutManager;
    /**
     * Maps a channel logo path to a bitmap, taken from the controller's EPG view. show() uses it
     * so a logo appears at once while the full image loads.
     */
    private Map<String, Bitmap> channelImageCache = null;
    /**
     * When false, show() first copies the pending schedule and the focused channel into the
     * controller's selection. showPreview sets it.
     */
    boolean refreshOnShow = true;

    public ChannelChangePreviewToastView(Context context) {
        super(context);
        initLayout();
    }

    /**
     * Inflation must come before ButterKnife.bind, because binding looks the fields up in the
     * inflated layout. Injection must come before the adapter is created, because the adapter is
     * given epgController.
     */
    private void initLayout() {
        inflate(getContext(), R.layout.channel_change_preview_toast, this);
        ButterKnife.bind(this);

        AppComponent.getInstance().inject(this);

        channelsRecyclerView.setAdapter(new ChannelChangeAdapter(epgController));
        layoutManager = new LinearLayoutManagerWithSmoothScroller(getContext());
        channelsRecyclerView.setLayoutManager(layoutManager);

        // Read once here, so later changes to which map the EPG view returns are not picked up.
        channelImageCache = epgController.getEpgView().getChannelImageCache();
        SpacingItemDecoration decoration = new SpacingItemDecoration(getContext(), R.dimen.small_epg_channel_item_layout_margin);
        channelsRecyclerView.addItemDecoration(decoration);
        // Keeps up to 20 detached item views ready for reuse without rebinding them.
        channelsRecyclerView.setItemViewCacheSize(20);
        channelsRecyclerView.setDrawingCacheEnabled(true);

        show();
    }

    /**
     * Labels the two rows by testing whether the current time falls inside each schedule's window.
     * Both ends count as inside, because only isBefore(start) or isAfter(end) rule a schedule out.
     * Getters are called on the previous, selected, next and pending schedules, so none of them
     * may be null. Example: selected 20:00–21:00, next 21:00–22:00, previous 19:00–20:00, time
     * 19:30. The selected schedule does not cover now, and neither does the next one, but the
     * previous one does, so the now row reads "up next" and the next row stays empty.
     */
    private void updateTitles() {
        PlayableItem previousSchedule = epgController.getPreviousSchedule();
        PlayableItem schedule = epgController.getSelectedSchedule();
        PlayableItem nextSchedule = epgController.getNextSchedule();

        layoutNow.setBackgroundColor(getResources().getColor(R.color.epg_focused_event));
        layoutNext.setBackgroundColor(getResources().getColor(R.color.black_blend));

        final DateTime now = new DateTime();

        // If the selected programme is on air, the rows read "currently on" and "up next".
        // Otherwise both labels are cleared and set again only in the two cases below.
        if (now.isBefore(schedule.getStartTimeMillis()) || now.isAfter(schedule.getEndTimeMillis())) {
            layoutTitleNow.setText("");
            layoutTitleNext.setText("");
            if (now.isBefore(nextSchedule.getStartTimeMillis()) || now.isAfter(nextSchedule.getEndTimeMillis())) {
                if (!(now.isBefore(previousSchedule.getStartTimeMillis()) || now.isAfter(previousSchedule.getEndTimeMillis()))) {
                    layoutTitleNow.setText(getResources().getString(R.string.up_next));
                }
            } else {
                layoutTitleNext.setText(getResources().getString(R.string.currently_on));
            }
        } else {
            layoutTitleNow.setText(getResources().getString(R.string.currently_on));
            layoutTitleNext.setText(getResources().getString(R.string.up_next));
        }
        // Highlights the next row when its id matches the controller's pending schedule.
        if (nextSchedule.getId() == epgController.getPendingSchedule().getId())
            layoutNext.setBackgroundColor(getResources().getColor(R.color.epg_event_layout_background_current));
    }

    /**
     * Finishes any running item animations before the window is dismissed. Clearing the popup and
     * the timer on the controller lets the next showPreview() create a new window. When no popup
     * is stored, nothing is dismissed.
     */
    public void hide() {

        if (channelsRecyclerView.isAnimating()) {
            channelsRecyclerView.getItemAnimator().endAnimations();
        }

        if (epgController.getPopupWindow() != null) {
            epgController.getPopupWindow().dismiss();
            epgController.setToastTimer(null);
            epgController.setPopupWindow(null);
        }
    }


    public boolean isActive() {
        return active;
    }

    /**
     * GONE, unlike INVISIBLE, also gives up the frame's layout space.
     */
    public void setFocusLayoutHidden(boolean hide) {

        if (hide) {
            toastLayoutRootFocus.setVisibility(View.GONE);
        } else {
            toastLayoutRootFocus.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A vertical, non-reversed manager whose smooth scroll brings the target item to the top of
     * the list instead of the nearest edge.
     */
    public class LinearLayoutManagerWithSmoothScroller extends LinearLayoutManager {

        public LinearLayoutManagerWithSmoothScroller(Context context) {
            super(context, LinearLayoutManager.VERTICAL, false);
        }

        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
            RecyclerView.SmoothScroller smoothScroller = new PositionSmoothScroller(recyclerView.getContext());
            smoothScroller.setTargetPosition(position);
            startSmoothScroll(smoothScroller);
        }

        private class PositionSmoothScroller extends LinearSmoothScroller {

            public PositionSmoothScroller(Context context) {
                super(context);
            }

            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                // Leaves the scroll direction to the outer layout manager.
                return LinearLayoutManagerWithSmoothScroller.this.computeScrollVectorForPosition(targetPosition);
            }

            @Override
            protected int getVerticalSnapPreference() {
                // Aligns the target item's top with the list's top.
                return SNAP_TO_START;
            }
        }
    }

    /**
     * Jumps to the first item without animating.
     */
    public void reset() {
        channelsRecyclerView.scrollToPosition(0);
    }

    /**
     * Does nothing visible when the selection is incomplete. Otherwise it fills both rows, updates
     * their labels, chooses between the one-channel layout and the list, and sets the arrows.
     */
    public void show() {
        ChannelSchedule pendingSchedule = epgController.getPendingSchedule();

        // The selected schedule is set first, then the selected channel and its key, all from the
        // controller's pending and focused values.
        if (!refreshOnShow) {
            epgController.selectSchedule(pendingSchedule);
            epgController.setSelectedChannel(epgController.getFocusedChannel());
            epgController.setChannelKey(epgController.getFocusedChannel().getKey());
        }


        // Returning here leaves the previously shown contents unchanged.
        if (epgController.getSelectedSchedule() == null || epgController.getSelectedChannel() == null || epgController.getNextSchedule() == null)
            return;

        PlayableItem schedule = epgController.getSelectedSchedule();
        PlayableItem nextSchedule = epgController.getNextSchedule();

        text.setText(schedule.getTitle());
        // Produces text such as "20:00 - 21:00" from the epoch-millisecond start and end.
        textTimes.setText(timeFormat.format(new Date(schedule.getStartTimeMillis())) + " - " + timeFormat.format(new Date(schedule.getEndTimeMillis())));

        textNext.setText(nextSchedule.getTitle());
        textTimesNext.setText(timeFormat.format(new Date(nextSchedule.getStartTimeMillis())) + " - " + timeFormat.format(new Date(nextSchedule.getEndTimeMillis())));

        updateTitles();

        // When the controller reports it has scrolled, one channel is shown with its logo and
        // number. Otherwise the list is shown and scrolled to the controller's section index.
        if (epgController.isScrolled()) {

            layoutOneChannel.setVisibility(VISIBLE);
            channelsRecyclerView.setVisibility(GONE);

            String imageUrl = epgController.getSelectedChannel().getLogoUrl();

            // A cached bitmap is shown at once and also serves as the placeholder while the
            // 400×225 image loads. skipMemoryCache bypasses Glide's memory cache, and
            // DiskCacheStrategy.DATA keeps only the source data on disk.
            if (channelImageCache != null && channelImageCache.containsKey(imageUrl)) {
                Bitmap placeHolder = channelImageCache.get(imageUrl);
                image.setImageBitmap(placeHolder);

                ImageLoader.loadImage(ApiUrls.apiBaseUrl + imageUrl, 400, 225)
                        .apply(new RequestOptions()
                                .error(R.drawable.image_not_found).placeholder(new BitmapDrawable(placeHolder)).skipMemoryCache(true)
                                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.DATA))
                        .into(image);

            } else {

                ImageLoader.loadImage(ApiUrls.apiBaseUrl + imageUrl, 400, 225)
                        .apply(new RequestOptions()
                                .error(R.drawable.image_not_found).skipMemoryCache(true)
                                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.DATA))
                        .into(image);
            }

            // Pads to at least two digits: 7 becomes "07", and 123 stays "123".
            channelNum.setText(String.format("%02d", epgController.getSelectedChannel().getNumber()));
        } else {
            layoutOneChannel.setVisibility(GONE);
            channelsRecyclerView.setVisibility(VISIBLE);

            // The controller's section index is used directly as the adapter position.
            int positionToScroll = epgController.getSectionIndex();
            channelsRecyclerView.smoothScrollToPosition(positionToScroll);
        }

        // The arrows hide at the ends of the list: index 0 hides the up arrow, and the last index
        // hides the down arrow. With one channel, both are hidden. INVISIBLE keeps their space, so
        // the layout does not shift.
        if (epgController.getSectionIndex() == 0) {
            arrowUp.setVisibility(INVISIBLE);
        } else {
            arrowUp.setVisibility(VISIBLE);
        }
        if (epgController.getSectionIndex() == epgController.getChannels().size() - 1) {
            arrowDown.setVisibility(INVISIBLE);
        } else {
            arrowDown.setVisibility(VISIBLE);
        }
    }

    /**
     * Cancels any running toast timer first. It only manages the window and the refresh flag, and
     * does not call show() itself.
     */
    public void showPreview(View parent, boolean refreshOnShow) {

        if (epgController.getToastTimer() != null) {
            epgController.getToastTimer().cancel();
        }

        if (epgController.getPopupWindow() == null) {

            // Fills the parent window and is created non-focusable, so key focus stays where it
            // was.
            PopupWindow popupWindow = new PopupWindow(this, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, false);
            popupWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            epgController.setPopupWindow(popupWindow);
            // The caller's flag is kept only when a new window is created.
            this.refreshOnShow = refreshOnShow;

        } else {
            // When the window already exists, the argument is ignored and the next show() skips
            // copying the pending selection.
            this.refreshOnShow = true;
        }
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /** Whether the channel list of the popup is open for browsing. */
    public boolean isOpen() {
        return open;
    }

    /**
     * A closed list hides the focus frame, and an open one shows it.
     */
    public void setOpen(boolean open) {
        this.open = open;
        setFocusLayoutHidden(!open);
    }

    /**
     * Gives each item the full spacing on its left and right sides and half of it above and below,
     * so two neighbouring items end up the full spacing apart. For example, spacing 8 gives
     * offsets (8, 4, 8, 4), so adjacent items are 4 + 4 = 8 pixels apart. An odd spacing of 5
     * gives 2 above and 2 below because of integer division.
     */
    public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

        private int spacing;

        public SpacingItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        public SpacingItemDecoration(Context context, int dimenResId) {
            // Converts the dimension resource to whole pixels.
            this(context.getResources().getDimensionPixelSize(dimenResId));
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Overwrites whatever the super call put into the rectangle.
            outRect.set(spacing, spacing / 2, spacing, spacing / 2);
        }
    }
}
