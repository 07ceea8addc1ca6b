/*
 * Lays out rows whose items are PlaybackRowPresenter instances. Each bind sets the grid's row
 * count from getSpeed and the focusability of the grid and row view from isPlaybackEnabled. It
 * also applies the optional vertical padding and the optional click listener set beforehand.
 */
package app.tv.presenters;

import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.RowPresenter;

import com.obrora.PlaybackRowPresenter;

public class CustomRowPresenter extends ListRowPresenter {
    private OnItemViewClickedListener itemBridge;
    private int paddingTop = 0;
    private int paddingBottom = 0;
    /**
     * Zero or negative values are ignored, so the last positive value, or the default 0, stays.
     */
    public void setBottomPadding(int bottomPadding){
        if(bottomPadding>0)
        this.paddingBottom = bottomPadding;
    }

    public void setTopPadding(int topPadding){
        if(topPadding>0)
            this.paddingTop = topPadding;
    }

    public void setItemBridge(OnItemViewClickedListener itemBridge) {
        this.itemBridge = itemBridge;
    }


    /**
     * Adds nothing to the base setup.
     */
    @Override
    protected void initializeRowViewHolder(RowPresenter.ViewHolder holder) {
        super.initializeRowViewHolder(holder);
    }

    @Override
    protected void onBindRowViewHolder(RowPresenter.ViewHolder holder, Object item) {
        // Every bound item must be a PlaybackRowPresenter, or the cast throws ClassCastException.
        // The base bind runs both before and after the grid adjustments.
        super.onBindRowViewHolder(holder, item);

        PlaybackRowPresenter playbackRow = (PlaybackRowPresenter) item;
        int gridViewRows = playbackRow.getSpeed();
        boolean rowFocusable = playbackRow.isPlaybackEnabled();

        ListRowPresenter.ViewHolder vh = (ListRowPresenter.ViewHolder) holder;
        vh.getGridView().setNumRows(gridViewRows);
        vh.getGridView().setFocusable(rowFocusable);
        vh.getGridView().setFocusableInTouchMode(rowFocusable);

        vh.view.setFocusable(rowFocusable);
        vh.view.setFocusableInTouchMode(rowFocusable);

        // Padding is applied only when at least one side was set, and it replaces both vertical
        // paddings. For example, a top of 10 with bottom unset gives a bottom padding of 0; left
        // and right padding are kept.
        if (paddingTop > 0 || paddingBottom > 0) {
            vh.getGridView().setPadding(vh.getGridView().getPaddingLeft(), paddingTop, vh.getGridView().getPaddingRight(), paddingBottom);
        }

        // With no bridge set, the holder keeps whatever click listener it already had.
        if (itemBridge != null) holder.setOnItemViewClickedListener(itemBridge);

        super.onBindRowViewHolder(holder, item);
    }
}
