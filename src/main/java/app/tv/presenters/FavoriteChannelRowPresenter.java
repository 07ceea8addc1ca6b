/*
 * Binds favourite channel rows. Each row shows a channel's title and logo, and the row that
 * matches the selected channel gets one of two treatments. In highlight mode the match is drawn
 * plain, and 100 ms later the selection is dropped and the shared channel LiveData is set to null.
 * Otherwise the match shows its remove control and colored backgrounds, and takes focus 100 ms
 * later. The selection comes from setSelectedChannel and is read during each bind, so it must be
 * set before the rows are rebound to take effect.
 */
package app.tv.presenters;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.BaseCardView;
import androidx.lifecycle.MutableLiveData;

import app.config.ApiUrls;
import com.model.epg.Channel;
import com.toddnet.tv.R;
import app.helpers.ImageLoader;

public class FavoriteChannelRowPresenter extends Presenter {
    /**
     * Chooses between the short-lived highlight and the remove-control treatment for the selected
     * row.
     */
    protected boolean highlightMode;
    Context context;

    /**
     * Shared with the caller. Clearing the highlight writes null into it, so its observers see the
     * reset.
     */
    private final MutableLiveData<Channel> channelData;
    private Channel selectedChannel;

    public FavoriteChannelRowPresenter(Context context, MutableLiveData<Channel> channel, MutableLiveData<Channel> selectedChannel, boolean highlightMode) {
        this.context = context;
        this.channelData = channel;
        this.highlightMode = highlightMode;
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        final Channel channel = (Channel) item;
        FavoriteChannelViewHolder channelViewHolder = (FavoriteChannelViewHolder) viewHolder;

        channelViewHolder.nameText.setText(channel.getTitle());
        // Tags the inner row layout with the channel id so that other code can match the view to
        // its channel.
        channelViewHolder.channelListLayout.setTag(channel.getId());
        // The logo URL is the API base URL plus the channel's logo path. It is loaded through the
        // uncached loader at the image view's current size.
        ImageLoader.loadImageUncachedInto(ApiUrls.apiBaseUrl + channel.getLogoUrl(), channelViewHolder.logoImage.getWidth(), channelViewHolder.logoImage.getHeight(), null)
                .into(channelViewHolder.logoImage);

        // check if this item is the selected channel
        if (selectedChannel != null && selectedChannel.getId() == channel.getId()) {
            // Reached only for the row whose id equals the selected channel's id. With no
            // selection, every row takes the plain branch below.
            if (highlightMode) {
                // The Handler is bound to the calling thread's Looper, so binds must run on a
                // Looper thread such as the main thread. The clear runs after this bind returns.
                new Handler().postDelayed(this::clearSelectedChannel, 100);

                channelViewHolder.channelListLayout.setBackgroundColor(context.getResources().getColor(R.color.transparent));
            } else {
                channelViewHolder.removeLayout.setVisibility(View.VISIBLE);
                channelViewHolder.channelListLayout.setBackgroundColor(context.getResources().getColor(R.color.black_1));

                channelViewHolder.backgroundLayout.setBackgroundColor(context.getResources().getColor(R.color.red_1_light_blend));

                // Posting the request makes the focus change run after this bind returns, not
                // while the holder is still being bound.
                new Handler().postDelayed(() -> FavoriteChannelRowPresenter.requestRowFocus(channelViewHolder), 100);
            }
        } else {
            // Each row that is not selected resets the remove control and both backgrounds. This
            // clears anything a recycled holder carries over from a selected row.
            channelViewHolder.removeLayout.setVisibility(View.GONE);
            channelViewHolder.channelListLayout.setBackgroundColor(context.getResources().getColor(R.color.transparent));

            channelViewHolder.backgroundLayout.setBackgroundColor(context.getResources().getColor(R.color.transparent));
        }
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
    }

    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.favorite_channel_row, parent, false);

        // The outer card is a separate frame that wraps the inflated row. The holder's
        // channelListLayout field points to the inner LinearLayout found by id, not to this frame.
        FrameLayout channelListLayout = new BaseCardView(context);
        channelListLayout.addView(rowView);
        // This card frame is the view that takes focus, and requestRowFocus targets it through
        // viewHolder.view.
        channelListLayout.setFocusable(true);
        channelListLayout.setFocusableInTouchMode(true);
        return new FavoriteChannelViewHolder(channelListLayout);
    }

    public void setSelectedChannel(Channel channel) {
        selectedChannel = channel;
    }

    private void clearSelectedChannel(){
        // Dropping the selection makes the next bind of that row take the plain branch.
        selectedChannel = null;
        this.channelData.setValue(null);
    }

    private static void requestRowFocus(FavoriteChannelViewHolder viewHolder) {
        viewHolder.view.requestFocus();
    }

    public class FavoriteChannelViewHolder extends Presenter.ViewHolder {
        public LinearLayout channelListLayout;
        public TextView nameText;
        public AppCompatImageView logoImage;
        public LinearLayout backgroundLayout;
        public LinearLayout removeLayout;

        public FavoriteChannelViewHolder(View view) {
            super(view);
            nameText = (TextView) view.findViewById(R.id.tv_name);
            channelListLayout = (LinearLayout) view.findViewById(R.id.ll_channel_list);
            backgroundLayout = (LinearLayout) view.findViewById(R.id.ll_background);
            logoImage = (AppCompatImageView) view.findViewById(R.id.image);
            removeLayout = view.findViewById(R.id.ll_remove);
        }
    }
}
