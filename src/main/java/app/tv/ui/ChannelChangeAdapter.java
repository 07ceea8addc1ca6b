package app.tv.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import app.config.ApiUrls;
import com.syvitra.epg.EpgController;
import com.model.epg.PlayableItem;
import com.toddnet.tv.R;

import java.util.Map;

import app.helpers.ImageLoader;

/**
 * Channel i sits at position headerCount + i. The headerCount positions before it and two after
 * the last channel are invisible placeholders. Example: 3 headers and 10 channels give 15 items,
 * with channels at 3 to 12.
 */
public class ChannelChangeAdapter extends RecyclerView.Adapter<ChannelChangeAdapter.ChannelViewHolder> {

    EpgController epgManager;
    private Map<String, Bitmap> channelImageCache;
    private int headerCount;

    public ChannelChangeAdapter(EpgController manager) {
        epgManager = manager;
        channelImageCache = epgManager.getEpgView().getChannelImageCache();
        // Read again in onCreateViewHolder from the parent's context.
        headerCount = epgManager.getEpgView().getResources().getInteger(R.integer.small_epg_channel_items_header_count);
    }

    @Override
    public void onBindViewHolder(ChannelViewHolder holder, int position) {

        // INVISIBLE, not GONE, so placeholders still take up their slot.
        if (position < headerCount) {
            holder.channelImage.setVisibility(View.INVISIBLE);
            holder.channelNumber.setVisibility(View.INVISIBLE);
            holder.rootView.setVisibility(View.INVISIBLE);
            return;
        }

        // True for the two trailing placeholders.
        if (position - headerCount - epgManager.getChannels().size() >= 0) {
            holder.channelImage.setVisibility(View.INVISIBLE);
            holder.channelNumber.setVisibility(View.INVISIBLE);
            holder.rootView.setVisibility(View.INVISIBLE);
            return;
        }

        // A recycled holder may have been a placeholder, so visibility must be restored.
        holder.channelImage.setVisibility(View.VISIBLE);
        holder.channelNumber.setVisibility(View.VISIBLE);
        holder.rootView.setVisibility(View.VISIBLE);

        PlayableItem item = epgManager.getChannels().get(position - headerCount);

        String logoUrl = item.getLogoUrl();
        if (logoUrl == null || logoUrl.isEmpty()) {
            // Clearing cancels any pending load, so a recycled holder does not later show another
            // channel's logo.
            Glide.with(holder.channelImage).clear(holder.channelImage);
            holder.channelImage.setImageDrawable(null);
            // Pads to two digits: 7 becomes "07".
            holder.channelNumber.setText(String.format("%02d", item.getNumber()));
            return;
        }

        AppCompatImageView channelImage = holder.channelImage;
        if (channelImage == null)
            return;

        // The cached bitmap shows at once and stays as placeholder while Glide reloads. The memory
        // cache is skipped and only source data is kept on disk.
        if (channelImageCache != null && channelImageCache.containsKey(logoUrl)) {
            Bitmap cachedBitmap = channelImageCache.get(logoUrl);
            channelImage.setImageBitmap(cachedBitmap);
            ImageLoader
                    .loadImage(ApiUrls.apiBaseUrl + logoUrl, 400, 225)
                    .apply(new RequestOptions()
                            .error(R.drawable.image_not_found)
                            .placeholder(new BitmapDrawable(cachedBitmap))
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.DATA))
                    .into(channelImage);
        } else {
            ImageLoader
                    .loadImage(ApiUrls.apiBaseUrl + logoUrl, 400, 225)
                    .apply(new RequestOptions()
                            .error(R.drawable.image_not_found)
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.DATA))
                    .into(channelImage);
        }

        holder.channelNumber.setText(String.format("%02d", item.getNumber()));
    }

    @Override
    public ChannelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.channel_change_channel_item, parent, false);
        final ChannelViewHolder holder = new ChannelViewHolder(v);
        headerCount = parent.getContext().getResources().getInteger(R.integer.small_epg_channel_items_header_count);
        return holder;
    }

    @Override
    public int getItemCount() {
        // header items, the channels and two hidden trailing items
        return epgManager.getChannels().size() + headerCount + 2;
    }

    static class ChannelViewHolder extends RecyclerView.ViewHolder {
        public AppCompatImageView channelImage;
        public TextView channelNumber;
        private final View rootView;

        public ChannelViewHolder(View v) {
            super(v);
            rootView = v;
            bindViews();
        }

        public void bindViews() {
            channelImage = (AppCompatImageView) rootView.findViewById(R.id.image);
            channelNumber = (TextView) rootView.findViewById(R.id.lblChannelNum);
        }
    }
}
