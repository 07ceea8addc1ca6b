/*
 * Feeds one horizontal row of dashboard cards to a RecyclerView. Items are cut to a per-size limit
 * with a trailing see-more card, and each card is sized from the screen. Each card is bound with
 * poster, texts, progress and badges, and gets a view id so D-pad focus stays in the row. Clicks
 * go through the hosting MainActivity, which the context must be, to the channel guide, the video
 * screen or a full grid. dashboardElement must be set before the row is counted, and viewModel is
 * fetched in onCreateViewHolder, before any click can use it.
 */
package app.tv.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import app.config.ApiUrls;
import app.viewmodel.VodDetailViewModel;
import com.model.CarouselElement;
import com.model.DashboardElement;
import com.model.epg.ChannelSchedule;
import com.toddnet.tv.R;
import com.view.activities.MainActivity;
import com.view.fragments.CarouselGridFragment;
import com.view.fragments.ChannelsFragment;
import com.view.fragments.OpenVideoFragment;
import com.obrora.ContinueWatchingImageView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import events.CloseVideoEvent;
import app.helpers.DensityUtils;
import app.helpers.DisplayUtils;
import app.helpers.ImageLoader;
import app.helpers.LocaleUtils;

public class CarouselAdapter extends RecyclerView.Adapter<CarouselAdapter.CarouselItemViewHolder> {

    /**
     * Full, untrimmed list; getDisplayItems derives what is shown from it on every call.
     */
    private List<CarouselElement> items;
    private DashboardElement dashboardElement;
    private Context context;
    /**
     * Shared by all adapters; each constructor takes the next value as adapterId, so no two
     * adapters share an id.
     */
    private static int instanceCount = 0;
    private int adapterId;
    private int layoutResId;
    /**
     * Pixel card size, computed once in the constructor; a width or height of 0 or less makes
     * applyLayoutParams keep the inflated sizes.
     */
    private int itemWidth;
    private int itemHeight;
    private int itemMarginEnd;
    private boolean useSimpleLoader;
    /**
     * Activity-scoped; assigned in onCreateViewHolder and read by openEpgChannels.
     */
    private VodDetailViewModel viewModel;

    /**
     * computeItemSize runs inside this superclass constructor, so subclass overrides of the width
     * hooks must not read subclass fields, which are not yet assigned.
     */
    CarouselAdapter(int layout, Context context) {
        this.items = new ArrayList<>();
        this.layoutResId = layout;
        this.context = context;
        computeItemSize(context);
        adapterId = instanceCount++;
    }

    /**
     * Width is the smaller of a share of the screen and a fixed dp width in pixels; height is 9/16
     * of it and the end margin a tenth. E.g. MainCarousel on a 1920 px screen: 1920 × 0.3125 =
     * 600; if 320 dp is 640 px, width 600, height (int) 337.5 = 337, margin 60. With the base
     * hooks, the screen share is 0, so the width is at most 0.
     */
    private void computeItemSize(Context context) {
        int widthRatio = (int) (DisplayUtils.getScreenWidth() * getWidthRatio());
        int fixedWidth = (int) DensityUtils.dpToPx(getFixedWidth(), context);
        itemWidth = Math.min(widthRatio, fixedWidth);
        itemHeight = (int) (itemWidth * getAspectRatio());
        itemMarginEnd = itemWidth/10;
    }

    protected float getWidthRatio() {
        return 0;
    } // to override

    protected int getFixedWidth() {
        return 0;
    } // to override

    /**
     * Loads the channel's schedule through the view model, then opens the guide at the first
     * schedule entry, carrying the source's stream URL and an /sb/epg/ details path.
     */
    private void openEpgChannels(final CarouselElement source) {
        viewModel.getChannelSchedules().setValue(null); // the last channel's schedule must not open this one
        viewModel.loadChannelSchedule(source.getTargetId());
        viewModel.getChannelSchedules().observe((MainActivity) context, new Observer<List<ChannelSchedule>>() {
            @Override
            public void onChanged(List<ChannelSchedule> channelScheduleList) {
                // Null values leave the observer attached so the pending load can still arrive;
                // any non-null list, even an empty one, detaches it, and an empty list opens
                // nothing.
                if (channelScheduleList != null)
                    viewModel.getChannelSchedules().removeObserver(this);
                if (channelScheduleList != null && channelScheduleList.size() > 0) {
                    CarouselElement carouselElement = new CarouselElement(channelScheduleList.get(0));
                    carouselElement.setHlsUrl(source.getHlsUrl());
                    carouselElement.setDetailsUrl("/sb/epg/" + carouselElement.getId());

                    ChannelsFragment fragment = ChannelsFragment.newInstance();
                    fragment.setCarouselElement(carouselElement);
                    ((MainActivity) context).setFocusedMenuIndex(fragment.getDefaultSpan());
                    ((MainActivity) context).showContentFragment(fragment, "ChannelsFragment");
                }
            }
        });
    }

    /**
     * Returns either items itself or, when it exceeds the limit, a new list of the first
     * maxVisibleItems plus a see-more card. E.g. a MENU row with 15 items shows 10 plus see-more,
     * 11 in all. Rebuilt on every count and bind, so the see-more card is a new object each time.
     */
    private List<CarouselElement> getDisplayItems() {
        int maxVisibleItems = getMaxVisibleItems();
        if (items.size() > maxVisibleItems) {
            List<CarouselElement> visibleItems = null;
            // Both branches build a new list, so adding the see-more card never changes items.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                visibleItems = items.stream()
                        .limit(maxVisibleItems).collect(Collectors.toList());
            else
                visibleItems = new ArrayList<>(items.subList(0, maxVisibleItems));

            CarouselElement seeMoreItem = new CarouselElement();
            seeMoreItem.setTitle(context.getResources().getString(R.string.carousel_view_see_more_text));
            seeMoreItem.setDetailsUrl("");
            seeMoreItem.setSeeMore(true);

            visibleItems.add(seeMoreItem);
            return visibleItems;
        } else
            return items;
    }

    /**
     * Takes the current country code's entry from the localized title or subtitle map, else the
     * plain title or alternate subtitle. The subtitle falls back to "" and is never null; the
     * title is null when getTitle is.
     */
    private String pickText(CarouselElement carouselElement, boolean isTitle) {
        String result = null;
        if (isTitle) {
            if (carouselElement.getTitles() != null && carouselElement.getTitles().size() > 0)
                result = carouselElement.getTitles().get(LocaleUtils.getCurrentCountryCode());
        } else {
            if (carouselElement.getSubTitlesAlt() != null && carouselElement.getSubTitlesAlt().size() > 0)
                result = carouselElement.getSubTitlesAlt().get(LocaleUtils.getCurrentCountryCode());
        }
        if (result == null) {
            if (isTitle) {
                result = carouselElement.getTitle();
            } else {
                result = (carouselElement.getSubTitleAlt() != null) ? carouselElement.getSubTitleAlt() : "";
            }
        }
        return result;
    }

    /**
     * Highlights title and subtitle, then hands the event to the listener the holder captured, so
     * that listener still runs.
     */
    private void onItemFocusChanged(View.OnFocusChangeListener listener, View view, boolean hasFocus) {
        setFocusHighlight(hasFocus, view.findViewById(R.id.movie_title));
        setFocusHighlight(hasFocus, view.findViewById(R.id.movie_subtitle));
        listener.onFocusChange(view, hasFocus);
    }

    /**
     * See-more opens the full grid. Details URLs containing /sb/epg/ or /sb/channel open the
     * channel guide, at once when the element has a start time, else after fetching the schedule.
     * Anything else opens the video screen.
     */
    private void onItemClicked(boolean isSeeMore, CarouselElement carouselElement, View view) {
        if (isSeeMore) {
            ((MainActivity) context).dismissDialogs();
            openVerticalGrid(getDashboardElement());
            return;
        }

        if (carouselElement.getDetailsUrl().contains("/sb/epg/") || carouselElement.getDetailsUrl().contains("/sb/channel")) {
            if (carouselElement.getEventStartTime() != null && !carouselElement.getEventStartTime().isEmpty()) {
                ChannelsFragment fragment = ChannelsFragment.newInstance();
                fragment.setCarouselElement(carouselElement);
                ((MainActivity) context).setFocusedMenuIndex(fragment.getDefaultSpan());
                ((MainActivity) context).showContentFragment(fragment, "ChannelsFragment");
            } else {
                // CarouselElement has no time data, needs manual fetching
                openEpgChannels(carouselElement);
            }
        } else {
            OpenVideoFragment fragment = null;

            // Series and categories open their first contained element; when there is none no
            // fragment is shown, yet CloseVideoEvent is still posted.
            if (carouselElement.getType() == CarouselElement.Type.TV_SERIES ||
                    carouselElement.getType() == CarouselElement.Type.VOD_CATEGORY
            ) {
                if (carouselElement.getFirstElementInCategoryOrTvShow() != null) {
                    fragment = OpenVideoFragment.newInstanceForVod(carouselElement.getFirstElementInCategoryOrTvShow());
                }
            } else {
                fragment = OpenVideoFragment.newInstanceFromCarousel(carouselElement);
            }

            if (fragment != null) {
                ((MainActivity) context).showContentFragment(fragment, "OpenVideoFragment");
            }
            EventBus.getDefault().post(new CloseVideoEvent());
        }
    }

    /**
     * Shows the carousel's content, minus see-more cards, as a grid, and stamps each of those
     * shared elements in place with the row's content size.
     */
    private void openVerticalGrid(DashboardElement dashboardElement) {
        ((MainActivity) context).dismissDialogs();

        ArrayList<CarouselElement> elements = new ArrayList<>();
        for (CarouselElement carouselElement : dashboardElement.getCarousel().getContent()) {
            carouselElement.setDashboardType(dashboardElement.getContentSize());
            if (!carouselElement.isSeeMore())
                elements.add(carouselElement);
        }

        ((MainActivity) context).showFragment(CarouselGridFragment.newCarouselInstance(
                elements, dashboardElement), "VerticalGridFragment");
    }

    /**
     * Runs once per holder at creation, so recycled holders keep their size. The card's layout
     * params must be MarginLayoutParams for the cast to hold.
     */
    private void applyLayoutParams(CarouselItemViewHolder holder) {
        if (holder == null || itemWidth <= 0 || itemHeight <= 0)
            return;

        View cardView = holder.rootView;
        View imageLayout = holder.imageLayout;
        // Card width, end margin and image size are set only when the layout has
        // movie_image_layout; the text margins below are set either way.
        if (imageLayout != null) {
            ViewGroup.MarginLayoutParams cardParams =
                    (ViewGroup.MarginLayoutParams) cardView.getLayoutParams();
            cardParams.width = itemWidth;
            cardParams.setMarginEnd(itemMarginEnd);
            ViewGroup.LayoutParams imageParams = imageLayout.getLayoutParams();
            imageParams.width = itemWidth;
            imageParams.height = itemHeight;
        }

        // On a 1080 px screen the title's top margin is 1080/36 = 30; the subtitle gets 1080/180 =
        // 6 on top and 30 below.
        int screenHeight = DisplayUtils.getScreenHeight();
        ViewGroup.MarginLayoutParams titleParams =
                (ViewGroup.MarginLayoutParams) holder.titleText.getLayoutParams();
        titleParams.setMargins(titleParams.leftMargin, screenHeight/36, titleParams.rightMargin, titleParams.bottomMargin);

        ViewGroup.MarginLayoutParams subTitleParams =
                (ViewGroup.MarginLayoutParams) holder.subtitleText.getLayoutParams();
        subTitleParams.setMargins( subTitleParams.leftMargin, screenHeight/180, subTitleParams.rightMargin, screenHeight/36);

    }

    /**
     * 10 for MENU, every item for ALL (so no see-more card), 20 otherwise; dashboardElement must
     * already be set.
     */
    public int getMaxVisibleItems() {
        switch (getDashboardElement().getContentSize()) {
            case MENU:
                return 10;

            case ALL:
                return items.size();

            default:
                return 20;
        }
    }

    public void addItems(List<CarouselElement> newItems) {
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    /**
     * Unfocused views also get alpha reset to 1.
     */
    public void setFocusHighlight(boolean isOnFocus, View selectionView) {
        if (isOnFocus) {
            selectionView.setBackground(new ColorDrawable(context.getResources().getColor(R.color.colorAccent)));
        } else {
            selectionView.setBackground(new ColorDrawable(context.getResources().getColor(android.R.color.transparent)));
            selectionView.setAlpha(1);
        }
    }

    /**
     * Requested poster size; 400 × 9/16 = 225, matching getAspectRatio.
     */
    private int getPosterWidth() {
        return 400;
    }

    private int getPosterHeight() {
        return 225;
    }

    private float getAspectRatio() {
        return 9f / 16f;
    }

    public DashboardElement getDashboardElement() {
        return dashboardElement;
    }

    @Override
    public void onBindViewHolder(CarouselItemViewHolder holder, final int position) {
        final CarouselElement carouselElement = getDisplayItems().get(position);

        final View.OnFocusChangeListener listener = holder.selectionListener;
        holder.rootView.setOnFocusChangeListener((view, hasFocus) ->
                onItemFocusChanged(listener, view, hasFocus));

        // view ids are offset per adapter instance so focus navigation stays within this row
        holder.rootView.setId(adapterId * 5999999 + position);
        holder.rootView.setFocusable(true);
        // Adapter 2 at position 3 has id 2 × 5999999 + 3 = 12000001 and left target 12000000;
        // position 0 targets itself, so left presses stop at the row start.
        if (position > 0)
            holder.rootView.setNextFocusLeftId(position - 1 + adapterId * 5999999);
        else
            holder.rootView.setNextFocusLeftId(0 + adapterId * 5999999);

        // Right targets the next position until position reaches items.size() - 1, where it
        // targets itself.
        if (position < items.size() - 1)
            holder.rootView.setNextFocusRightId(position + 1 + adapterId * 5999999);
        else
            holder.rootView.setNextFocusRightId(position + adapterId * 5999999);

        // Shown only when both values are positive, which keeps the division off zero: 1800 of
        // 3600 seconds gives 50.0 percent. The else branch clears a button a recycled holder may
        // still show.
        if (carouselElement.getBookmarkSeconds() > 0 &&
                carouselElement.getRunTimeInSeconds() > 0) {
            ((ContinueWatchingImageView) holder.posterImage).loadPlayButton();
            ((ContinueWatchingImageView) holder.posterImage).setPercentageWatched((carouselElement.getBookmarkSeconds()*100.0f)/carouselElement.getRunTimeInSeconds());
        } else {
            ((ContinueWatchingImageView) holder.posterImage).clearPlayButton();
        }

        // Details URLs containing epg are fitted to the start edge instead of center-cropped.
        boolean isEpgType = carouselElement.getDetailsUrl().contains("epg");
        if (isEpgType)
            holder.posterImage.setScaleType(ImageView.ScaleType.FIT_START);
        else
            holder.posterImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // Both request 400 × 225 from apiBaseUrl plus the image path; only the second is given the
        // loading view.
        if (useSimpleLoader) {
            ImageLoader.loadImageUncached(ApiUrls.apiBaseUrl + carouselElement.getImageUrl(), getPosterWidth(), getPosterHeight())
                    .into(holder.posterImage);
        } else {
            ImageLoader.loadImageInto(ApiUrls.apiBaseUrl + carouselElement.getImageUrl(), getPosterWidth(), getPosterHeight(), holder.loadingView)
                    .into(holder.posterImage);
        }

        holder.titleText.setText(pickText(carouselElement, true) );
        holder.subtitleText.setText(pickText(carouselElement, false) != null ? pickText(carouselElement, false) : "" );


        // Both icons are optional in the layout; watched collapses when off, while premium turns
        // INVISIBLE and keeps its space.
        if (holder.watchedIcon != null)
            holder.watchedIcon.setVisibility(carouselElement.isWatched() ? View.VISIBLE : View.GONE);

        if (holder.premiumIcon != null) {
            boolean v = carouselElement.getVisibilityDetails() != null &&
                    carouselElement.getVisibilityDetails() == CarouselElement.VisibilityDetails.MISSING_SUBSCRIPTION;
            if (v)
                holder.premiumIcon.setVisibility(View.VISIBLE);
            else
                holder.premiumIcon.setVisibility(View.INVISIBLE);
        }

        // Runs after normal binding so its asset image, empty title and hidden loading view
        // override what was set above.
        final boolean isSeeMore = carouselElement.isSeeMore();
        if (isSeeMore) {
            Glide
                    .with(context)
                    .load(Uri.parse("file:///android_asset/see_more.jpg"))
                    .into(holder.posterImage);
            holder.titleText.setText("");
            holder.loadingView.setVisibility(View.GONE);
        }

        // The tag and click handler capture this bind's element, replacing those of any earlier
        // bind.
        holder.rootView.setTag(carouselElement);
        holder.rootView.setOnClickListener((view) -> onItemClicked(isSeeMore, carouselElement, view));
    }

    @Override
    public CarouselItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
        final CarouselItemViewHolder holder = new CarouselItemViewHolder(context, v);
        applyLayoutParams(holder);

        // Returns the same activity-scoped instance each time, so every holder creation sets the
        // same model.
        viewModel = ViewModelProviders.of((MainActivity) context).get(VodDetailViewModel.class);
        return holder;
    }

    @Override
    public int getItemCount() {
        return getDisplayItems().size();
    }

    public void setItems(List<CarouselElement> carouselElements) {
        items.clear();
        items.addAll(carouselElements);
        notifyDataSetChanged();
    }

    /**
     * Must be called before the RecyclerView counts items, since getMaxVisibleItems reads it.
     */
    public void setDashboardElement(DashboardElement dashboardElement) {
        this.dashboardElement = dashboardElement;
    }

    /**
     * Read at bind time, so it affects cards bound after the call.
     */
    public void setUseSimpleLoader(boolean useSimpleLoader) {
        this.useSimpleLoader = useSimpleLoader;
    }

    /**
     * Adds the optional image frame and premium badge, either of which may be null when the layout
     * lacks it.
     */
    static class CarouselItemViewHolder extends CarouselViewHolder {

        public View imageLayout;
        public View premiumIcon;

        CarouselItemViewHolder(Context context, View rootView) {
            super(context, rootView);
            imageLayout = rootView.findViewById(R.id.movie_image_layout);
            premiumIcon = rootView.findViewById(R.id.premium_icon);
            this.loadingView = rootView.findViewById(R.id.loading_view);
        }
    }
}
