/*
 * Shows the user's favorite channel lists as rows, marks one as the current list and reports
 * clicks through OnChannelListSelectedListener. Rows use focused_text_color while focused,
 * mdtp_button_selected for the selected row held in selectedHolder, and black_1 otherwise. The
 * first selection comes from EpgController's favorite list, matched by id while ignoring case, or
 * is the first row when there is no favorite list. Later clicks move selectedHolder. The flag set
 * by setItemsFocusable is applied only when rows are bound.
 */
package app.tv.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syvitra.epg.EpgController;
import com.model.FavoriteChannelList;
import com.toddnet.tv.R;

import java.util.ArrayList;

public class FavoriteChannelListAdapter extends RecyclerView.Adapter<FavoriteChannelListAdapter.ChannelListViewHolder> {

    public class ChannelListViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public LinearLayout list;
        public View itemView;

        public ChannelListViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            bindViews();
        }

        public void bindViews() {
            title = (TextView) this.itemView.findViewById(R.id.tv_name);
            list = (LinearLayout) this.itemView.findViewById(R.id.ll_channel_list);
        }
    }

    /**
     * Written on every focus change, whether focus is gained or lost. After focus leaves a row, it
     * still holds that row's position until another row takes focus.
     */
    private int focusedPosition;
    private boolean focusable;
    private ArrayList<FavoriteChannelList> lists;
    private Context context;
    private OnChannelListSelectedListener listener;
    /**
     * The holder last marked as selected, either by a click or by a bind that matched the current
     * favorite list.
     */
    private ChannelListViewHolder selectedHolder = null;
    private final EpgController epgManager;

    public FavoriteChannelListAdapter(Context cx, EpgController epgManager, ArrayList<FavoriteChannelList> lists, OnChannelListSelectedListener listener) {
        context = cx;
        this.lists = lists;
        this.listener = listener;
        this.epgManager = epgManager;
    }

    @Override
    public FavoriteChannelListAdapter.ChannelListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.favorite_channel_list_row, parent, false);
        return new ChannelListViewHolder(itemView);
    }

    private void onItemFocusChange(int listPosition, View v, boolean hasFocus) {
        focusedPosition = listPosition;
        if (hasFocus) {
            v.setBackgroundColor(context.getResources().getColor(R.color.focused_text_color));
        }
        else {
            // When a row loses focus it keeps the alternate color only if it is the selected row
            if (selectedHolder != null && selectedHolder.itemView == v) {
                v.setBackgroundColor(context.getResources().getColor(R.color.mdtp_button_selected));
            }
            else {
                v.setBackgroundColor(context.getResources().getColor(R.color.black_1));
            }
        }
    }

    private void onItemClick(int listPosition, FavoriteChannelListAdapter.ChannelListViewHolder holder, View v) {
        // listPosition is the value captured at bind time, so this check keeps a stale position
        // from indexing past the end of lists after the list shrinks.
        if (listPosition < 0 || listPosition >= lists.size()) {
            return;
        }

        // The previous selection is cleared to black first, even when the same holder is clicked
        // again.
        if (selectedHolder != null) {
            selectedHolder.itemView.setBackgroundColor(context.getResources().getColor(R.color.black_1));
        }

        selectedHolder = holder;
        // A clicked row that is also the focused row keeps its focus color instead of switching to
        // the selected color. For example, with focusedPosition 2, clicking row 2 changes no
        // color, while a click on row 3 gives row 3 the selected color.
        if (focusedPosition != listPosition) {
            holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.mdtp_button_selected));
        }

        FavoriteChannelList list = lists.get(listPosition);
        listener.onListSelected(list);
    }

    @Override
    public void onBindViewHolder(final FavoriteChannelListAdapter.ChannelListViewHolder holder, int listPosition) {
        if (listPosition < 0 || listPosition >= lists.size()) {
            return;
        }

        FavoriteChannelList list = lists.get(listPosition);

        // Mark the current favorite list, or the first one when none is set
        if (epgManager.getFavoriteList() != null) {
            // Ids are compared with equalsIgnoreCase, so ids that differ only in case count as the
            // same list.
            if (epgManager.getFavoriteList().getId().equalsIgnoreCase(list.getId())) {
                this.selectedHolder = holder;
                holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.mdtp_button_selected));
            }
        }
        else if (listPosition == 0) {
            this.selectedHolder = holder;
            holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.mdtp_button_selected));
        }

        holder.title.setText(list.getName());
        // Set again on each bind from the flag given to setItemsFocusable.
        holder.list.setFocusable(focusable);
        holder.list.setFocusableInTouchMode(focusable);

        // Both listeners capture listPosition as it was at this bind, not the holder's current
        // adapter position.
        holder.list.setOnFocusChangeListener((v, hasFocus) -> onItemFocusChange(listPosition, v, hasFocus));

        holder.list.setOnClickListener(v -> onItemClick(listPosition, holder, v));
    }

    /**
     * No notify call is made here, so a row picks up the new value only at its next
     * onBindViewHolder.
     */
    public void setItemsFocusable(boolean canFocusChannels) {
        this.focusable = canFocusChannels;
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    public interface OnChannelListSelectedListener {
        void onListSelected(FavoriteChannelList list);
    }
}
