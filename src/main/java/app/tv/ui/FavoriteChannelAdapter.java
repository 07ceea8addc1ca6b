/*
 * Lists favorite channels as focusable rows and reports user actions through two MutableLiveData
 * objects: clicks go to clickListener, and sideways d-pad presses on the selected row go to
 * keyListener. selectedChannel, matched by id, decides each row's colors and which row pulls focus
 * when it is bound. It changes only through setSelectedChannel, so a row click itself only posts
 * to clickListener. onBindViewHolder re-attaches every listener and focus link on each bind,
 * because holders are recycled and would otherwise keep handlers from an earlier channel.
 */
package app.tv.ui;

import android.content.Context;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import app.config.ApiUrls;
import com.model.epg.Channel;
import com.toddnet.tv.R;
import app.helpers.ImageLoader;

public class FavoriteChannelAdapter extends RecyclerView.Adapter<FavoriteChannelAdapter.ChannelViewHolder> {

    /**
     * Held as given, not copied; getItemCount treats a null array as an empty list.
     */
    Channel[] channels;
    Context context;
    /**
     * Compared to rows through getId() with ==, not by Channel reference.
     */
    Channel selectedChannel;
    MutableLiveData<Channel> clickListener;
    private MutableLiveData<Channel> keyListener;
    /**
     * Chooses which sideways key leaves the list: false means left, true means right.
     */
    private boolean placedRight;

    public class ChannelViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public LinearLayout row;
        public AppCompatImageView thumbnail;

        public ChannelViewHolder(View view) {
            super(view);
            bindViews();
        }

        public void bindViews() {
            title = (TextView) itemView.findViewById(R.id.tv_name);
            row = (LinearLayout) itemView.findViewById(R.id.ll_channel_list);
            thumbnail = (AppCompatImageView) itemView.findViewById(R.id.image);
        }
    }

    public FavoriteChannelAdapter(Context context, Channel[] channels, MutableLiveData<Channel> clickListener, MutableLiveData<Channel> keyListener, boolean placedRight) {
        this.context = context;
        this.channels = channels;
        this.clickListener = clickListener;
        this.keyListener = keyListener;
        this.placedRight = placedRight;
    }

    public void setSelectedChannel(Channel selectedChannel) {
        this.selectedChannel = selectedChannel;
    }

    public Channel getSelectedChannel() {
        return selectedChannel;
    }

    @Override
    public FavoriteChannelAdapter.ChannelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.favorite_channel_row, parent, false);
        return new ChannelViewHolder(itemView);
    }

    private static void focusRow(ChannelViewHolder holder) {
        holder.row.requestFocus();
    }

    /**
     * Attached to rows that are not selected; returning false leaves every key, left and right
     * included, to the default focus handling.
     */
    private static boolean ignoreKey(View v, int keyCode, KeyEvent keyEvent) {
        return false;
    }

    // Moving sideways away from the selected row (left, or right when the list is placed on the right) notifies the key listener.
    private boolean onRowKey(Channel channel, View v, int keyCode, KeyEvent keyEvent) {
        // Up and down return false so the RecyclerView's normal focus search moves between rows.
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            return false;
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            return false;
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && !placedRight) {
            // Both the press and the release are consumed, but the listener is set only on
            // ACTION_UP, giving one notification per key press instead of two.
            if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                keyListener.setValue(channel);
            }
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && placedRight) {
            if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                keyListener.setValue(channel);
            }
            return true;
        }
        return false;
    }

    /**
     * The selected row stays red whether or not it has focus; other rows turn green on focus and
     * black when focus leaves. holder.row and v are the same view here, since the listener is
     * attached to holder.row.
     */
    private void onRowFocusChange(Channel channel, ChannelViewHolder holder, View v, boolean hasFocus) {
        if (selectedChannel != null && channel.getId() == selectedChannel.getId()) {
            holder.row.setBackgroundColor(context.getResources().getColor(R.color.red_1));
        } else if (hasFocus) {
            v.setBackgroundColor(context.getResources().getColor(R.color.green_1));
        } else {
            v.setBackgroundColor(context.getResources().getColor(R.color.black_1));
        }
    }

    // Clicking the selected channel again clears the selection.
    private void onRowClick(Channel channel, View v) {
        // The adapter leaves selectedChannel as it is; only the observer's later call to
        // setSelectedChannel, if any, changes it.
        if (selectedChannel != null && selectedChannel.getId() == channel.getId()) {
            clickListener.setValue(null);
        } else {
            clickListener.setValue(channel);
        }
    }

    @Override
    public void onBindViewHolder(final FavoriteChannelAdapter.ChannelViewHolder holder, int listPosition) {
        // A position outside the array returns early and leaves the holder's previous content
        // untouched.
        if (listPosition < 0 || listPosition >= channels.length) {
            return;
        }

        final Channel channel = channels[listPosition];

        holder.row.setTag(channel.getId());
        holder.title.setText(channel.getTitle());

        // The thumbnail size is read from the view at bind time; on a row that has not been laid
        // out yet, both values can be 0.
        ImageLoader.loadImageUncachedInto(
           ApiUrls.apiBaseUrl + channel.getLogoUrl(),
            holder.thumbnail.getWidth(), holder.thumbnail.getHeight(), null)
           .into(holder.thumbnail);

        if (selectedChannel != null && channel.getId() == selectedChannel.getId()) {
            // Focus is requested now and again 100 ms later on the current thread's looper, which
            // gives the row a second chance once it has been attached and laid out.
            new Handler().postDelayed(() -> focusRow(holder), 100);
            holder.row.requestFocus();
            holder.row.setBackgroundColor(context.getResources().getColor(R.color.red_1));
            // Only the selected row gets the sideways-key handling; the else branch gives a
            // recycled holder back the pass-through listener.
            holder.row.setOnKeyListener((v, keyCode, keyEvent) -> onRowKey(channel, v, keyCode, keyEvent));
        }
        else {
            holder.row.setBackgroundColor(context.getResources().getColor(R.color.black_1));
            holder.row.setOnKeyListener((v, keyCode, keyEvent) -> ignoreKey(v, keyCode, keyEvent));
        }

        holder.row.setOnFocusChangeListener((v, hasFocus) -> onRowFocusChange(channel, holder, v, hasFocus));

        holder.row.setOnClickListener(v -> onRowClick(channel, v));

        // The first row passes focus up to the add-list control.
        if (listPosition == 0) {
            holder.row.setNextFocusUpId(R.id.add_new_channel_list);
        } else {
            // Resetting to NO_ID removes the link that a recycled holder may still carry from
            // having been row 0.
            holder.row.setNextFocusUpId(View.NO_ID);
        }
    }

    @Override
    public int getItemCount() {
        if (channels != null) {
            return channels.length;
        }

        return 0;
    }
}
