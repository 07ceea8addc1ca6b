/*
 * Looks up, by shared ids, the card views every carousel adapter binds: root, poster, loading
 * view, watched icon, title and subtitle.
 */
package app.tv.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.toddnet.tv.R;

import app.helpers.ViewHolderHelper;

public class CarouselViewHolder extends RecyclerView.ViewHolder {
    public View loadingView;
    public View watchedIcon;
    public TextView titleText;
    public TextView subtitleText;
    public RoundedImageView posterImage;
    public View rootView;
    /** The card's own focus listener, which the adapters' highlight hands on to. */
    public View.OnFocusChangeListener selectionListener;

    public CarouselViewHolder(Context context, View itemView) {
        super(itemView);
        rootView = itemView;
        loadingView = itemView.findViewById(R.id.loading_view);
        // The layout's movie_image must be a RoundedImageView for this cast.
        posterImage = (RoundedImageView) itemView.findViewById(R.id.movie_image);
        watchedIcon = itemView.findViewById(R.id.watched_icon);
        titleText = (TextView) itemView.findViewById(R.id.movie_title);
        subtitleText = (TextView) itemView.findViewById(R.id.movie_subtitle);
        // setup runs before the listener is read, so any focus listener it installs is the one
        // captured; CarouselAdapter later replaces the root's listener and forwards to this one.
        ViewHolderHelper.setup(this);
        selectionListener = rootView.getOnFocusChangeListener();
    }
}
