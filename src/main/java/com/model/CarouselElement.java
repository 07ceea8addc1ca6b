/*
 * Display item for a carousel row that can describe a VOD asset, a series, a channel or a catch-up
 * program. It is filled field by field through setters, or from a ChannelSchedule, an AssetVod or
 * an EpgEvent, and each constructor copies a different subset of ids, titles, times and URLs. The
 * details URL it hands out is chosen between its own value and the EPG event URL, then passed
 * through ApiClient.resolveUrl. Several getter and setter pairs are aliases over one field, so a
 * write through one name shows up under the others.
 */
package com.model;

import com.model.epg.ChannelSchedule;
import com.model.epg.EpgEvent;

import api.ApiClient;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class CarouselElement implements Serializable {
    private String description;
    private boolean locked;
    private String channelName;
    private int programId;
    public enum Type {
        VOD_ASSET,
        TV_SERIES,
        BANNER,
        VOD_CATEGORY,
        VOD_BOOKMARK,
        EPG_BOOKMARK,
        CHANNEL,
        CATCHUP
    }

    public enum VisibilityDetails {
        OK,
        NOT_AUTHENTICATED,
        GEO_BLOCKED,
        MISSING_SUBSCRIPTION,
        NEW_CUSTOMER,
        CHURNED_CUSTOMER,
        SUSPENDED_NONPAYMENT,
        NOT_CONFIRMED_COUNTRY_RESIDENCE
    }

    public enum VisibilityRights {
        PLAY,
        PLAY_WITH_ADS,
        PREVIEW
    }

    /**
     * Kept as a String, while AssetVod stores the VisibilityRights enum; getVisibilityRights and
     * getRequiredRights both return this string.
     */
    private String visibilityRights;
    private Type type;
    private AssetVod.PlayStatus playStatus;
    private String contentUrl;
    private String vodAssetsUrl;
    private String detailsUrl;
    private String liveVodAssetsUrl;
    private String episodeVodAssetsUrl;
    private String clipVodAssetsUrl;
    private int seasonNumber;
    private List<Integer> seasonIds;
    private int position;
    private VisibilityDetails visibilityDetails;
    private boolean isPremium;
    private boolean favorite = false;
    private boolean watched;
    private int id;
    private String title;
    private String subTitle;
    private Map<String, String> subTitles;
    private Map<String, String> titles;
    private int dashboardId;
    private DashboardElement.ContentSize dashboardType;
    /**
     * May be null; getEventStartTime substitutes "0" for callers.
     */
    private String eventStartTime;
    private int channelId;
    private int tvSeriesCount;
    private int epgEventId;
    private String epgEventUrl;
    private int bookmarkSeconds;
    private boolean isSeeMore;
    private Map<String, String> imageUrls;
    private List<String> tvSeasonUrls;
    /**
     * Written by setFirstElementInCategoryOrTvShow, setFirstEpisode and setPreviewAsset and read
     * by getSeries, so the last of these calls wins.
     */
    private AssetVod firstElementInCategoryOrTvShow;
    private int targetId;
    private String tvSeriesUrl;
    private AssetTitle assetTitle;
    /**
     * Also returned by getDuration.
     */
    private int runTimeInSeconds;

    private String imageUrl;
    private String hlsUrl;

    /**
     * Leaves every field at its default, with favorite false and all strings null; callers fill it
     * through setters.
     */
    public CarouselElement() {
    }


    public int getBookmarkSeconds() {
        return bookmarkSeconds;
    }

    public int getChannelId() {
        return channelId;
    }

    public String getClipVodAssetsUrl() {
        return clipVodAssetsUrl;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public int getDashboardId() {
        return dashboardId;
    }

    public DashboardElement.ContentSize getDashboardType() {
        return dashboardType;
    }

    /**
     * Get detail url. If a channel id and an epgEventUrl are set then use epgEventUrl.
     *
     * @return detailsUrl
     */
    public String getDetailsUrl() {
        // The EPG URL wins only when there is both a non-zero channel id and a non-null EPG URL;
        // for example, channel 0 with an EPG URL still uses detailsUrl. The chosen value, possibly
        // null, goes to ApiClient.resolveUrl.
        String url = (getChannelId() != 0 && getEpgEventUrl() != null) ? getEpgEventUrl() : detailsUrl;

        return ApiClient.resolveUrl(url);
    }

    public int getEpgEventId() {
        return epgEventId;
    }

    public String getEpgEventUrl() {
        return epgEventUrl;
    }

    public String getEpisodeVodAssetsUrl() {
        return episodeVodAssetsUrl;
    }

    /**
     * Get Start Time for this Carousel
     *
     * @return String, "0" when not set
     */
    public String getEventStartTime() {
        return (eventStartTime == null) ? "0" : eventStartTime;
    }

    public AssetVod getFirstElementInCategoryOrTvShow() {
        return firstElementInCategoryOrTvShow;
    }

    public String getHlsUrl() {
        return hlsUrl;
    }

    public int getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public Map<String, String> getImageUrls() {
        return imageUrls;
    }

    public String getLiveVodAssetsUrl() {
        return liveVodAssetsUrl;
    }

    public AssetVod.PlayStatus getPlayStatus() {
        return playStatus;
    }

    public int getRunTimeInSeconds() {
        return runTimeInSeconds;
    }

    public List<Integer> getSeasonIds() {
        return seasonIds;
    }

    public int getSeasonNumber() {
        return seasonNumber;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public Map<String, String> getSubTitles() {
        return subTitles;
    }

    public int getTargetId() {
        return targetId;
    }

    /**
     * Get Title for this Carousel
     *
     * @return String (Title)
     */
    public String getTitle() {
        return title;
    }

    public Map<String, String> getTitles() {
        return titles;
    }

    public List<String> getTvSeasonUrls() {
        return tvSeasonUrls;
    }

    public Type getType() {
        return type;
    }

    public VisibilityDetails getVisibilityDetails() {
        return visibilityDetails;
    }

    public String getVisibilityRights() {
        return visibilityRights;
    }

    public String getVodAssetsUrl() {
        return vodAssetsUrl;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public boolean isSeeMore() {
        return isSeeMore;
    }

    public boolean isWatched() {
        return watched;
    }

    public void setDashboardId(int dashboardId) {
        this.dashboardId = dashboardId;
    }

    public void setDashboardType(DashboardElement.ContentSize dashboardType) {
        this.dashboardType = dashboardType;
    }

    public void setDetailsUrl(String detailsUrl) {
        this.detailsUrl = detailsUrl;
    }

    public void setFirstElementInCategoryOrTvShow(AssetVod firstElementInCategoryOrTvShow) {
        this.firstElementInCategoryOrTvShow = firstElementInCategoryOrTvShow;
    }

    public void setHlsUrl(String hlsUrl) {
        this.hlsUrl = hlsUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setPlayStatus(AssetVod.PlayStatus playStatus) {
        this.playStatus = playStatus;
    }

    public void setPremium(boolean premium) {
        isPremium = premium;
    }

    /**
     * AssetVod.addSeeMoreElement sets this to mark the placeholder that follows a list of 20
     * items.
     */
    public void setSeeMore(boolean seeMore) {
        isSeeMore = seeMore;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public void setVodAssetsUrl(String vodAssetsUrl) {
        this.vodAssetsUrl = vodAssetsUrl;
    }

    /**
     * Aliases of getSubTitle and getSubTitles over the same fields.
     */
    public String getSubTitleAlt() {
        return subTitle;
    }

    public Map<String, String> getSubTitlesAlt() {
        return subTitles;
    }

    //CarouselElement that refers to ChannelSchedule
    public CarouselElement(ChannelSchedule c) {
        // Copies only identity, titles, start time and details URL. Channel id, image and stream
        // URLs stay unset, so getDetailsUrl always uses detailsUrl for elements built this way.
        id = c.getId();
        targetId = c.getTargetId();
        title = c.getTitle();
        titles = c.getTitles();
        eventStartTime = c.getStartTime();
        detailsUrl = c.getDetailUrl();
    }

    public CarouselElement(AssetVod item) {
        // Precondition: the item's title and movie must be non-null, since both are dereferenced.
        // The asset supplies title, poster, HLS URL and details URL.
        id = item.getId();
        title = item.getTitle().getTitle();
        imageUrl = item.getPosterUrl();
        hlsUrl = item.getMovie().getHlsUrl();
        detailsUrl = item.getDetailURL();

        // When an EPG event is present, its values overwrite the id and details URL set just above
        // and add its channel id and start time; the event's channel must be non-null.
        if (item.getEpgEvent() != null) {
            id = item.getEpgEvent().getId();
            channelId = item.getEpgEvent().getChannel().getId();
            eventStartTime = item.getEpgEvent().getStartTime();
            detailsUrl = item.getEpgEvent().getDetailsUrl();
        }
    }

    //CarouselElement that refers to EpGEvent
    public CarouselElement(EpgEvent c) {
        // Precondition: the event and its channel must be non-null. Only id, channel id, start
        // time and details URL are set, so the title stays null.
        id = c.getId();
        channelId = c.getChannel().getId();
        eventStartTime = c.getStartTime();
        detailsUrl = c.getDetailsUrl();
    }

    public int getPosition() {
        return position;
    }

    /**
     * Same field as getRunTimeInSeconds.
     */
    public int getDuration() {
        return runTimeInSeconds;
    }

    /**
     * getContentSize and setContentSize read and write dashboardType, the same field as
     * getDashboardType and setDashboardType.
     */
    public DashboardElement.ContentSize getContentSize() {
        return dashboardType;
    }

    public void setContentSize(DashboardElement.ContentSize contentSize) {
        this.dashboardType = contentSize;
    }

    public String getChannelName() {
        return channelName;
    }

    public int getProgramId() {
        return programId;
    }

    /**
     * Overwrites detailsUrl, the fallback value used by getDetailsUrl.
     */
    public void setAssetUrl(String assetUrl) {
        this.detailsUrl = assetUrl;
    }

    /**
     * Alias for getHlsUrl.
     */
    public String getStreamUrl() {
        return hlsUrl;
    }

    public void setFirstEpisode(AssetVod firstEpisode) {
        this.firstElementInCategoryOrTvShow = firstEpisode;
    }

    public AssetVod getSeries() {
        return firstElementInCategoryOrTvShow;
    }

    public String getRequiredRights() {
        return visibilityRights;
    }

    /**
     * Same value as getImageUrl.
     */
    public String getImagePath() {
        return imageUrl;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Writes the imageUrls map read by getImageUrls, not the single imageUrl string.
     */
    public void setImages(Map<String, String> images) {
        this.imageUrls = images;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setPreviewAsset(AssetVod previewAsset) {
        this.firstElementInCategoryOrTvShow = previewAsset;
    }
}
