/*
 * Builds the navigation drawer items and slides a selection highlight between them as focus moves.
 * Each bind installs a focus listener that animates the highlight into the newly focused item and
 * out of the previously selected one, then records the focused position. Each view's FocusAnimator
 * is cached on the view's tag, and selectedView and selectedPosition are shared by every item's
 * listener. Bound views are also stored by position, so restoreFocus can return focus to the index
 * MainActivity reports. FocusAnimator drives the slide with a TimeAnimator that rewrites the left
 * and right margins of two inner layouts on each frame.
 */
package app.tv.presenters;

import android.animation.TimeAnimator;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import app.config.ApiUrls;
import com.model.NavigationDrawerItem;
import com.toddnet.tv.R;
import com.view.activities.MainActivity;
import app.helpers.ImageLoader;

import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Hashtable;

public class NavigationDrawerPresenter extends Presenter {
    /**
     * Maps a list position to the last view bound for it. Because put replaces only by key, a
     * recycled view can sit under its new position while still being held under an older one.
     */
    private Dictionary<Integer, View> itemViews = new Hashtable<Integer, View>();
    private Context context;
    private final ArrayList<NavigationDrawerItem> items;

    /**
     * The item that currently shows the highlight. It is null until the first focus and again
     * after clearSelection.
     */
    private ViewGroup selectedView = null;
    /**
     * Position of the last focused item, compared with the next focused position to choose the
     * slide direction.
     */
    private int selectedPosition;

    public NavigationDrawerPresenter(Context context, ArrayList<NavigationDrawerItem> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Returns an FocusAnimator instance. Assures only one FocusAnimator instance is created for
     * a particular target view.
     */
    private FocusAnimator getFocusAnimator(ViewGroup view) {
        // The animator is stored under its own tag id on the view. A recycled view therefore
        // reuses the same instance, and startAnimation can cancel its running slide.
        FocusAnimator animator = (FocusAnimator) view.getTag(R.id.custom_focus_animator);
        if (animator == null) {
            animator = new FocusAnimator(view, 150);
            view.setTag(R.id.custom_focus_animator, animator);
        }
        return animator;
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        NavigationDrawerItem gridItem = (NavigationDrawerItem) item;

        // indexOf uses equals and returns the first match, or -1 if the item is not in the list.
        final int position = items.indexOf(gridItem);

        viewHolder.view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    v.setSelected(true);

                    if (viewHolder.view instanceof ViewGroup) {
                        if (selectedView != null) {
                            // The direction flag is true when the previously selected position is
                            // greater than the newly focused one. For example, moving focus from
                            // position 3 to 1 passes true to both the incoming and the outgoing
                            // animator.
                            getFocusAnimator((ViewGroup) viewHolder.view).animateTo(true, getSelectedPosition() > position);

                            getFocusAnimator(selectedView).animateTo(false, getSelectedPosition() > position);

                        } else {
                            // With no item selected before, the highlight is placed at once
                            // without animation.
                            getFocusAnimator((ViewGroup) viewHolder.view).startAnimation(true, getSelectedPosition() > position, false);
                        }
                        // Only ViewGroup items are stored, since FocusAnimator needs a ViewGroup
                        // target.
                        selectedView =  (ViewGroup)viewHolder.view;

                    }

                    // The position is updated after the direction is computed, so the comparisons
                    // above still see the previous position.
                    setSelectedPosition(position);
                }
            }
        });

        // Titles are compared case-insensitively against string resources to decide whether the
        // selected-state arrow shows.
        if (gridItem.getTitle().equalsIgnoreCase(context.getResources().getString(R.string.navigation_drawer_sports)) ||
                gridItem.getTitle().equalsIgnoreCase(context.getResources().getString(R.string.navigation_drawer_exit)) ||
                gridItem.getTitle().equalsIgnoreCase(context.getResources().getString(R.string.toolbar_search_hint))) {
            viewHolder.view.findViewById(R.id.seeMoreImageViewSelected).setVisibility(View.INVISIBLE);
        } else {
            viewHolder.view.findViewById(R.id.seeMoreImageViewSelected).setVisibility(View.VISIBLE);
        }

        // This check runs second on the same view, so its longer title list decides the visibility
        // that remains after bind.
        if (gridItem.getTitle().equalsIgnoreCase(context.getResources().getString(R.string.navigation_drawer_sports)) || gridItem.getTitle().equalsIgnoreCase(context.getResources().getString(R.string.navigation_drawer_exit)) ||
                gridItem.getTitle().equalsIgnoreCase(context.getResources().getString(R.string.navigation_drawer_my_watchlist)) ||
                gridItem.getTitle().equalsIgnoreCase(context.getResources().getString(R.string.navigation_drawer_settings)) ||
                gridItem.getTitle().equalsIgnoreCase(context.getResources().getString(R.string.toolbar_search_hint))) {
            viewHolder.view.findViewById(R.id.seeMoreImageViewSelected).setVisibility(View.INVISIBLE);
        } else {
            viewHolder.view.findViewById(R.id.seeMoreImageViewSelected).setVisibility(View.VISIBLE);
        }

        itemViews.put(position, viewHolder.view);
        // The holder is kept in the view's default tag. FocusAnimator uses a separate keyed tag,
        // so the two do not collide.
        viewHolder.view.setTag(viewHolder);

        TextView drawerItemText = (TextView) viewHolder.view.findViewById(R.id.item_text_selected);
        drawerItemText.setText(gridItem.getTitle());
        ImageView itemImage = (ImageView) viewHolder.view.findViewById(R.id.item_image);

        // An image URL takes priority over the local resource. The first "sb" in the path gets
        // "/public" appended, so "sb/a.png" becomes "sb/public/a.png".
        if(gridItem.getImageUrl() != null && !gridItem.getImageUrl().isEmpty()) {
            ImageLoader.loadImageUncached(ApiUrls.apiBaseUrl + gridItem.getImageUrl().replaceFirst("sb","sb/public"), 400, 225).into(itemImage);
        } else {
            itemImage.setImageResource(gridItem.getImageRes());
        }

        // The selected-state image takes the same source as the normal image.
        ImageView itemImageSelected = (ImageView) viewHolder.view.findViewById(R.id.item_image_selected);

        if(gridItem.getImageUrl() != null && !gridItem.getImageUrl().isEmpty()) {
            ImageLoader.loadImageUncached(ApiUrls.apiBaseUrl + gridItem.getImageUrl().replaceFirst("sb","sb/public"), 400, 225).into(itemImageSelected);
        } else {
            itemImageSelected.setImageResource(gridItem.getImageRes());
        }

        // The context must be a MainActivity, or the cast fails. Clicking any item passes control
        // to that activity's menu key handling.
        viewHolder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) context).onMenuKeyPressed();
            }
        });
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
    }

    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_navigation_drawer_new, parent, false);

        layoutView.setFocusable(true);
        layoutView.setFocusableInTouchMode(true);

        return new Presenter.ViewHolder(layoutView);
    }

    /**
     * Slides the highlight out with the direction flag set to true, then forgets the view. The
     * next focus therefore places the highlight without animation.
     */
    public void clearSelection() {
        if (selectedView == null) {
            return;
        }

        getFocusAnimator(selectedView).animateTo(false, true);
        selectedView = null;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Does nothing unless the context is a MainActivity and a view is stored for the index it
     * reports.
     */
    public void restoreFocus() {
        if (context instanceof MainActivity) {
            int position = ((MainActivity) context).getFocusedMenuIndex();
            if (itemViews.get(position) != null) {
                itemViews.get(position).requestFocus();
            }
        }
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    /**
     * Drives one item's highlight slide. The offset moves from startOffset by offsetDelta over
     * durationMs, eased by an accelerate-decelerate curve, and each step is written into margins.
     * A selected item goes from full width to offset 0, and a deselected one goes from 0 to full
     * width.
     */
    static class FocusAnimator implements TimeAnimator.TimeListener {
        private final ViewGroup target;
        private final TimeAnimator animator = new TimeAnimator();
        private float startOffset;
        private float offsetDelta;
        private final Interpolator interpolator = new AccelerateDecelerateInterpolator();
        /**
         * Duration in milliseconds. The presenter always passes 150.
         */
        private final int durationMs;
        private boolean movingRight = false;

        private float currentOffset = 0;
        private float width;
        private boolean selected = false;

        FocusAnimator(ViewGroup target, int duration) {
            this.target = target;
            durationMs = duration;
            animator.setTimeListener(this);
        }

        private void applyMargins() {
            // The params of both inner layouts are looked up on every frame. The target's children
            // with these ids must use RelativeLayout params.
            RelativeLayout.LayoutParams selectedItemLP = (RelativeLayout.LayoutParams) target.findViewById(R.id.selectedLayout).getLayoutParams();
            RelativeLayout.LayoutParams selectedContainerLP = (RelativeLayout.LayoutParams) target.findViewById(R.id.selectedContainer).getLayoutParams();

            // The offset is set as a positive margin on one side and the same negative margin on
            // the other, so the layout shifts by currentOffset. With movingRight true, the
            // incoming item starts shifted left by the full width and slides back to 0, while the
            // outgoing item slides from 0 to the right.
            if (selected) {
                // item becoming selected

                if (movingRight) {
                    selectedItemLP.rightMargin = (int) currentOffset;
                    selectedItemLP.leftMargin = -(int) currentOffset;
                } else {
                    selectedItemLP.leftMargin = (int) currentOffset;
                    selectedItemLP.rightMargin = -(int) currentOffset;
                }
            } else {
                // item losing selection

                if (movingRight) {
                    selectedItemLP.leftMargin = (int) currentOffset;
                    selectedItemLP.rightMargin = -(int) currentOffset;
                } else {
                    selectedItemLP.rightMargin = (int) currentOffset;
                    selectedItemLP.leftMargin = -(int) currentOffset;
                }
            }

            // selectedContainer always gets the mirror of selectedLayout's margins, so the two
            // move the same distance in opposite directions.
            if (selected) {
                // item becoming selected

                if (!movingRight) {
                    selectedContainerLP.rightMargin = (int) currentOffset;
                    selectedContainerLP.leftMargin = -(int) currentOffset;
                } else {
                    selectedContainerLP.leftMargin = (int) currentOffset;
                    selectedContainerLP.rightMargin = -(int) currentOffset;
                }
            } else {
                // item losing selection

                if (!movingRight) {
                    selectedContainerLP.leftMargin = (int) currentOffset;
                    selectedContainerLP.rightMargin = -(int) currentOffset;
                } else {
                    selectedContainerLP.rightMargin = (int) currentOffset;
                    selectedContainerLP.leftMargin = -(int) currentOffset;
                }
            }

            // Width is reapplied on each frame together with the margins. It is the 140 dp value
            // computed in startAnimation.
            selectedItemLP.width = (int) width;
            selectedContainerLP.width = (int) width;
            target.findViewById(R.id.selectedLayout).setLayoutParams(selectedItemLP);
            target.findViewById(R.id.selectedContainer).setLayoutParams(selectedContainerLP);
            target.requestLayout();
        }

        void animateTo(boolean selected, boolean movingRight) {
            startAnimation(selected, movingRight, true);
        }

        void startAnimation(boolean selected, boolean movingRight, boolean animate) {
            // Ending any running animation first stops its frames from overwriting the new state.
            cancelAnimation();

            this.movingRight = movingRight;
            this.selected = selected;

            // The flags are stored before this check, but a target that is not a RelativeLayout
            // gets no margin changes.
            if (!(target instanceof RelativeLayout)) {
                return;
            }

            // set initial values for width and offset
            width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 140, target.getContext().getResources().getDisplayMetrics());

            // The width is 140 dp in pixels, which is 280 at a density of 2.0. Selecting starts at
            // width and ends at 0, and deselecting runs the reverse, since offsetDelta negates the
            // width.
            currentOffset = selected ? width : 0;

            startOffset = currentOffset;
            offsetDelta = selected ? -width : width;

            if (animate) {
                // Margins are applied once at the start value, so the item shows its starting
                // position before the first animator update.
                applyMargins();

                animator.start();
            } else {
                // Without animation the offset jumps straight to its end value: 0 when selected,
                // the full width otherwise.
                currentOffset = startOffset + offsetDelta;

                applyMargins();
            }
        }

        void cancelAnimation() {
            animator.end();
        }

        @Override
        public void onTimeUpdate(TimeAnimator animation, long totalTime, long deltaTime) {
            float fraction;
            // Once the duration has passed, the fraction is clamped to 1 and the animator is
            // stopped, so the last frame lands exactly on the end offset.
            if (totalTime >= durationMs) {
                fraction = 1;
                animator.end();
            } else {
                // For example, 75 ms of 150 gives 0.5, and the accelerate-decelerate curve also
                // maps that to 0.5. A 280 px slide is then at 140 px.
                fraction = (float) ((double) totalTime / durationMs);
            }

            if (interpolator != null) {
                fraction = interpolator.getInterpolation(fraction);
            }

            currentOffset = startOffset + fraction * offsetDelta;

            applyMargins();
        }
    }
}
