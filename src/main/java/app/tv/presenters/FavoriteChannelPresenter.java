/*
 * Shows favourite channel lists and an "add new list" tile with one view type. onCreateViewHolder
 * wraps the favorite_channel_list_item layout in a focusable ItemContainerLayout. onBindViewHolder
 * shows a list's name at 22sp with the image hidden, or, for any other item, the add-new string at
 * 17sp with the image shown. Both branches set the visibility of both views, so a recycled holder
 * switches cleanly between the two looks. Unbinding does nothing.
 */
package app.tv.presenters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import com.model.FavoriteChannelList;
import com.toddnet.tv.R;
import com.obrora.ItemContainerLayout;

public class FavoriteChannelPresenter extends Presenter {
    private final Context context;

    public FavoriteChannelPresenter(Context context) {
        this.context = context;
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder holder, Object item) {
        ChannelViewHolder channelViewHolder = (ChannelViewHolder) holder;

        // Any item that is not a FavoriteChannelList, including null, becomes the add-new tile.
        if(item instanceof FavoriteChannelList) {
            channelViewHolder.nameView.setVisibility(View.VISIBLE);
            channelViewHolder.imageView.setVisibility(View.GONE);
            FavoriteChannelList menuItem = (FavoriteChannelList) item;

            channelViewHolder.nameView.setText(menuItem.getName());
            // The one-argument setTextSize uses scaled pixels, so the size follows the user's font
            // scale.
            channelViewHolder.nameView.setTextSize(22);

        } else {
            channelViewHolder.nameView.setVisibility(View.VISIBLE);
            channelViewHolder.nameView.setText(context.getString(R.string.add_new_favorite_channel_list));
            channelViewHolder.nameView.setTextSize(17);
            channelViewHolder.imageView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        final View content = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.favorite_channel_list_item, parent, false);

        // The inflated row is wrapped so the container, not the inner views, takes focus.
        ItemContainerLayout favoriteListTextView = new ItemContainerLayout(context);
        favoriteListTextView.addView(content);

        favoriteListTextView.setFocusable(true);
        favoriteListTextView.setFocusableInTouchMode(true);

        return new ChannelViewHolder(favoriteListTextView);
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
    }

    /**
     * Looks up the name and image views once per holder; both branches of the bind rely on these
     * two fields.
     */
    public class ChannelViewHolder extends Presenter.ViewHolder {
        TextView nameView;
        ImageView imageView;

        public ChannelViewHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.tv_name);
            imageView = (ImageView) view.findViewById(R.id.image_view);
        }
    }
}
