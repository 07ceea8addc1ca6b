/*
 * Shows search result categories as image cards, each with an icon and a localized title carrying
 * the result count. Every selection change recolors the card's background using two colors read
 * from resources. It also reports the card's tag, which holds the bound SearchMenu, to the
 * registered listener. The card consumes moves it cannot handle, and an upward move sends focus to
 * the view with id kb in the root.
 */
package app.tv.presenters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.leanback.widget.ImageCardView;
import androidx.leanback.widget.Presenter;

import com.model.SearchMenu;
import com.toddnet.tv.R;

public class SearchMenuPresenter extends Presenter {

    /**
     * Both colors start as white. onCreateViewHolder replaces them with resource colors before any
     * card exists.
     */
    private int focusedColor = Color.WHITE;
    private int unfocusedColor = Color.WHITE;
    /**
     * Optional. When it is null, selection changes only update the background.
     */
    private OnItemSelectedListener listener;
    private Context context;

    public SearchMenuPresenter(Context context) {
        this.context = context;
    }

    private class SearchMenuViewHolder extends Presenter.ViewHolder {
        public TextView titleView;
        public ImageView imageView;

        public SearchMenuViewHolder(View view) {
            super(view);

            titleView = (TextView) view.findViewById(R.id.title);
            imageView = (ImageView) view.findViewById(R.id.image_view);
        }

    }

    /**
     * Maps a category key to its string resource. An unknown key gives an empty title.
     */
    private String getMenuTitle(String menuTitle) {

        switch (menuTitle) {
            case "TV_SERIES":
                return context.getResources().getString(R.string.search_menu_tv_series);
            case "MOVIES":
                return context.getResources().getString(R.string.search_menu_movies);
            case "CHANNELS":
                return context.getResources().getString(R.string.search_menu_channel);
            case "EPG_EVENTS":
                return context.getResources().getString(R.string.search_menu_live_tv);
            default:
                return "";
        }
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        final SearchMenu searchMenu = (SearchMenu) item;
        ImageCardView cardView = (ImageCardView) viewHolder.view;
        // setSelected reports this tag to the listener, so it is set on every bind.
        cardView.setTag(item);

        // When imageRes is 0, the image size, title text and padding are left as they were.
        if (searchMenu.imageRes != 0) {
            Resources res = cardView.getResources();
            int cardThumbWidth = res.getDimensionPixelSize(R.dimen.search_menu_card_width);
            int cardThumbHeight = res.getDimensionPixelSize(R.dimen.search_menu_card_height);

            ImageView imageView = ((SearchMenuViewHolder) viewHolder).imageView;
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            layoutParams.width = cardThumbWidth;
            layoutParams.height = cardThumbHeight;
            imageView.setLayoutParams(layoutParams);

            // limit number shown
            int itemSize = searchMenu.videoItemSize;
            // Counts above 20 show as "20+", so 25 results render as "( 20+ )" and 7 render as "(
            // 7 )".
            String strItemSize = itemSize > 20 ? "20+" : String.valueOf(itemSize);

            imageView.setImageDrawable(ContextCompat.getDrawable(context, searchMenu.imageRes));
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

            ((SearchMenuViewHolder) viewHolder).titleView.setText(getMenuTitle(searchMenu.title) + " ( " + strItemSize + " )");
            cardView.setPadding(0, 10, 10, 10);
        }
        ((SearchMenuViewHolder) viewHolder).titleView.setMaxLines(1);
    }

    @Override
    public Presenter.ViewHolder onCreateViewHolder(final ViewGroup parent) {
        // The colors are read from the parent's context into fields shared by every card.
        unfocusedColor = ContextCompat.getColor(parent.getContext(), R.color.gray_1);
        focusedColor = ContextCompat.getColor(parent.getContext(), R.color.red_1);

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.search_menu_item, parent, false);

        // The card is built on a themed wrapper of the presenter's context.
        ImageCardView cardView = new ImageCardView(new ContextThemeWrapper(context, R.style.CustomImageCardTheme)) {
            @Override
            public boolean dispatchUnhandledMove(View focused, int direction) {
                // The method returns true for every direction, so unhandled moves stop at the
                // card. Only an upward move redirects focus.
                if(direction == FOCUS_UP) {
                    getRootView().findViewById(R.id.kb).requestFocus();
                }

                return true;
            }

            @Override
            public void setSelected(boolean selected) {
                // The background is updated before the listener runs and before the superclass
                // records the state.
                updateBackground(this, selected);
                if (listener != null)
                    listener.onItemSelected(getTag());
                super.setSelected(selected);
            }
        };

        // Top, left and bottom padding are zeroed, and the right padding is kept.
        cardView.setPadding(0, 0, cardView.getPaddingRight(), 0);
        cardView.setFocusable(true);
        cardView.setFocusableInTouchMode(true);
        // Each new card starts in the unselected color.
        updateBackground(cardView, false);

        cardView.addView(view);

        return new SearchMenuViewHolder(cardView);
    }

    private void updateBackground(ImageCardView cardView, boolean selected) {
        int color = unfocusedColor;
        if (selected)
            color = focusedColor;

        cardView.setBackgroundColor(color);
        // The card's info field is recolored too, so it matches the card body.
        cardView.findViewById(R.id.info_field).setBackgroundColor(color);
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
        ImageCardView cardView = (ImageCardView) viewHolder.view;
        // Remove references to images so that the garbage collector can free up memory
        cardView.setBadgeImage(null);
        cardView.setMainImage(null);
    }

    /**
     * Replaces any previous listener. Passing null stops notifications.
     */
    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnItemSelectedListener {
        void onItemSelected(Object item);
    }
}
