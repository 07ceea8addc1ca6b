/*
 * Binds the EPG controller's channel list to cards showing a zero-padded number and a logo.
 * Clicking a card selects that channel in the controller. On the channels screen, the click also
 * starts the selected schedule through the playback listener. It then closes MainActivity's
 * dialogs. The controller is the single source of both the item count and the items.
 */
package app.tv.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.model.epg.Channel;
import com.syvitra.epg.EpgController;
import com.toddnet.tv.R;
import com.view.activities.MainActivity;

import java.util.Locale;

import app.config.ApiUrls;
import app.helpers.ImageLoader;

/** The strip of channels shown under the menu: a click tunes that channel on Live TV. */
public class ChannelsAdapter extends RecyclerView.Adapter<ChannelsAdapter.ChannelHolder> {
    private final EpgController epgController;
    private final FragmentActivity activity;

    public ChannelsAdapter(EpgController epgController, FragmentActivity activity) {
        this.epgController = epgController;
        this.activity = activity;
    }

    static class ChannelHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView number;

        ChannelHolder(View view) {
            super(view);
            image = view.findViewById(R.id.image);
            number = view.findViewById(R.id.lblChannelNum);
        }
    }

    @Override
    public ChannelHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.channel_change_channel_item, parent, false);
        // The card is made focusable so that D-pad navigation can land on it.
        view.setFocusable(true);
        return new ChannelHolder(view);
    }

    @Override
    public void onBindViewHolder(ChannelHolder holder, int position) {
        Channel channel = epgController.getChannels().get(position);
        // Numbers are padded to two digits, so 7 shows as "07", while 123 stays "123".
        holder.number.setText(String.format(Locale.getDefault(), "%02d", channel.getNumber()));
        if (channel.getLogoUrl() != null && !channel.getLogoUrl().isEmpty()) {
            // The logo path is appended to apiBaseUrl as it is, and the image is asked for at 400
            // by 225.
            ImageLoader.loadImage(ApiUrls.apiBaseUrl + channel.getLogoUrl(), 400, 225).into(holder.image);
        } else {
            holder.image.setImageResource(R.drawable.image_not_found);
        }
        // Reference comparison marks only the exact Channel object the controller holds as
        // selected.
        holder.itemView.setSelected(channel == epgController.getSelectedChannel());
        // The position is read when the click happens, not when the card is bound, so moved cards
        // report their current place.
        holder.itemView.setOnClickListener(v -> tune(channel, holder.getAdapterPosition()));
    }

    private void tune(Channel channel, int position) {
        epgController.selectChannel(channel, position);
        // Playback is started only on ChannelsFragment, and only when a listener and a selected
        // schedule exist. Elsewhere the click just changes the selection.
        if ("ChannelsFragment".equals(MainActivity.currentFragmentTag) && epgController.getPlaybackListener() != null
                && epgController.getSelectedSchedule() != null) {
            epgController.getPlaybackListener().onEventClicked(position, epgController.getSelectedSchedule().getPosition(),
                    epgController.getSelectedSchedule());
        }
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).dismissDialogs();
        }
    }

    @Override
    public int getItemCount() {
        return epgController.getChannels().size();
    }
}
