package app.tv.presenters;

import androidx.leanback.widget.g1_2;
import androidx.leanback.widget.k0_2;
import androidx.leanback.widget.s0_2;

import com.obrora.PlaybackRowPresenter;

public class CustomRowPresenter extends k0_2 {
    private s0_2 itemBridge;
    private int paddingTop = 0;
    private int paddingBottom = 0;
    public void setBottomPadding(int bottomPadding){
        if(bottomPadding>0)
        this.paddingBottom = bottomPadding;
    }

    public void setTopPadding(int topPadding){
        if(topPadding>0)
            this.paddingTop = topPadding;
    }

    public void setItemBridge(s0_2 itemBridge) {
        this.itemBridge = itemBridge;
    }


    @Override
    protected void r(g1_2.b_2 holder) {
        super.r(holder);
    }

    @Override
    protected void w(g1_2.b_2 holder, Object item) {
        super.w(holder, item);

        PlaybackRowPresenter playbackRow = (PlaybackRowPresenter) item;
        int gridViewRows = playbackRow.getSpeed();
        boolean recordingsFocusable = playbackRow.isPlaybackEnabled();

        k0_2.d_2 vh = (k0_2.d_2) holder;
        vh.o().setNumRows(gridViewRows);
        vh.o().setFocusable(recordingsFocusable);
        vh.o().setFocusableInTouchMode(recordingsFocusable);

        vh.a.setFocusable(recordingsFocusable);
        vh.a.setFocusableInTouchMode(recordingsFocusable);

        if (paddingTop > 0 || paddingBottom > 0) {
            vh.o().setPadding(vh.o().getPaddingLeft(), paddingTop, vh.o().getPaddingRight(), paddingBottom);
        }

        if (itemBridge != null) holder.k(itemBridge);

        super.w(holder, item);
    }
}
