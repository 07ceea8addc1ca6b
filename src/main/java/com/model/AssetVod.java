/*
 * Playable item model shared by movies, live channels and catch-up programs. It is built empty,
 * from a channel schedule entry, or from a carousel element. Each constructor fills the title,
 * stream URLs, metadata and dates and links a CarouselElement. It then calls computeAppVideoType,
 * which classifies the item from its dates, channel id, video type and stream URLs and caches the
 * result. AssetVod and CarouselElement construct each other, so the order in which fields are set
 * before that link matters. Many getters are aliases that return the same field under another
 * name.
 */
package com.model;

import com.model.epg.ChannelSchedule;
import com.model.epg.EpgEvent;
import com.model.epg.PlayableItem;
import com.network.requests.TrackingRequest;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;

import util.DateUtils;

public class AssetVod implements Serializable {
    private Map<String, String> images;
    private int id;
    private String name;
    private boolean watched;
    private Map<String, AssetTitle> titles;
    private Bookmark bookmark;
    private Map<String, String> pgRating;
    private AssetMovie movie;
    private AssetVodMetadata metadata;
    private PlayStatus playStatus;
    private CarouselElement carouselElement;


    private String posterUrl;
    private String detailURL;
    private String searchMoreUrl;
    private DashboardElement.ContentSize contentSize;
    /**
     * Defaults to VOD. computeAppVideoType treats only CHANNEL as live, and the PlayableItem
     * constructor switches this to CATCHUP when a catch-up URL is present.
     */
    private TrackingRequest.VideoType videoType = TrackingRequest.VideoType.VOD;
    private CarouselElement.VisibilityDetails visibilityDetails;
    private CarouselElement.VisibilityRights visibilityRights;
    private boolean isSelected;
    private boolean favorite;
    private String subTitle;
    private Map<String, String> subTitles;
    private int dashboardId;
    private String creationDate;
    private int channelId;
    private int epgEventId;
    private AssetTitle title;
    /**
     * computeAppVideoType reads a null startDate or endDate as the current time.
     */
    private DateTime startDate;
    private DateTime endDate;
    private String catchupUrl;

    private List<String> tvSeasonUrls;
    private List<Integer> seasonIds;
    private String episodeVodAssetsUrl;
    private String liveVodAssetsUrl;
    private String clipVodAssetsUrl;
    private String vodAssetsUrl;
    private int seasonNumber;

    private int watchedSeconds;
    private int totalSeconds;

    private EpgEvent epgEvent;
    private String epgEventUrl;

    /**
     * Cached result of computeAppVideoType; it is not recomputed when dates, URLs or the channel
     * id change later.
     */
    private AppVideoType appVideoType;


    public Map<String, AssetTitle> getTitles() {
        return titles;
    }

    public int getTotalSeconds() {
        return totalSeconds;
    }

    public List<String> getTvSeasonUrls() {
        return tvSeasonUrls;
    }

    public TrackingRequest.VideoType getVideoType() {
        return videoType;
    }

    public CarouselElement.VisibilityDetails getVisibilityDetails() {
        return visibilityDetails;
    }

    public CarouselElement.VisibilityRights getVisibilityRights() {
        return visibilityRights;
    }

    public int getWatchedSeconds() {
        return watchedSeconds;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public boolean isWatched() {
        return watched;
    }

    /**
     * Precondition: epgEvent must be non-null, because CarouselElement(EpgEvent) reads its id and
     * channel.
     */
    public void resetCarouselElement() {
        // rebuilds the carousel element from the epg event
        carouselElement = new CarouselElement(getEpgEvent());
    }

    /**
     * Rebuilds the element from the given asset so that it picks up fields set after construction,
     * such as the title.
     */
    public void resetCarouselElement(AssetVod assetVod) {
        carouselElement = new CarouselElement(assetVod);
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public void setContentSize(DashboardElement.ContentSize contentSize) {
        this.contentSize = contentSize;
    }

    public void setDashboardId(int dashboardId) {
        this.dashboardId = dashboardId;
    }

    public void setDetailURL(String detailURL) {
        this.detailURL = detailURL;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMovie(AssetMovie movie) {
        this.movie = movie;
    }

    public void setPlayStatus(PlayStatus playStatus) {
        this.playStatus = playStatus;
    }

    public void setPosterUrl(String posterUrl) {
        this.posterUrl = posterUrl;
    }

    public void setSearchMoreUrl(String searchMoreUrl) {
        this.searchMoreUrl = searchMoreUrl;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setSubTitles(Map<String, String> subTitles) {
        this.subTitles = subTitles;
    }

    public void setTitle(AssetTitle title) {
        this.title = title;
    }

    public void setTotalSeconds(int totalSeconds) {
        this.totalSeconds = totalSeconds;
    }

    public void setPremium(boolean premium) {
    }

    public enum PlayStatus {
        OK,
        NOT_AUTHENTICATED,
        MISSING_SUBSCRIPTION,
        NEW_CUSTOMER,
        CHURNED_CUSTOMER,
        SUSPENDED_NONPAYMENT,
        SUSPENDED_CUSTOMERREQ
    }

    public enum AppVideoType {
        MOVIES,
        LIVE_NOW,
        LIVE_REVERSED,
        CATCHUP
    }

    public AssetVod() {


        // title and movie must be assigned before the carousel element is built below, since
        // CarouselElement(AssetVod) dereferences both.
        title = new AssetTitle();
        // Always true in a fresh object, so both maps start empty rather than null.
        if (this.titles == null) {
            titles = new HashMap<>();
        }

        if(this.pgRating == null) {
            pgRating = new HashMap<>();
        }

        movie = new AssetMovie();
        metadata = new AssetVodMetadata();

        setPremium(true);
        setPlayStatus(PlayStatus.OK);

        // The element copies the title, poster and URLs at this point, so later setters do not
        // reach it without resetCarouselElement.
        carouselElement = new CarouselElement(this);

        // With no dates, channel id 0, video type VOD and no HLS URL, this yields MOVIES.
        computeAppVideoType();
    }

    /**
     * Add See More Element to the carousel
     *
     * @param assets List of AssetVod
     */
    public static void addSeeMoreElement(List<AssetVod> assets) {
        // Only a list of exactly 20 gets the extra element; 19 or 21 items are left unchanged. The
        // list must be non-null and modifiable.
        if (assets.size() != 20) {
            return;
        }

        AssetVod aVod = new AssetVod();

        AssetTitle aTitle = new AssetTitle();
        aTitle.setTitle("SEE MORE");
        aVod.setTitle(aTitle);
        // Needed because the constructor built the carousel element before the SEE MORE title
        // existed, which left the element's title null.
        aVod.resetCarouselElement(aVod);
        aVod.getCarouselElement().setSeeMore(true);

        assets.add(aVod);
    }

    public Bookmark getBookmark() {
        return bookmark;
    }

    public void setWatchedSeconds(int watchedSeconds) {
        this.watchedSeconds = watchedSeconds;
    }

    public CarouselElement getCarouselElement() {
        return carouselElement;
    }

    public String getCatchupUrl() {
        return catchupUrl;
    }

    public int getChannelId() {
        return channelId;
    }

    public DashboardElement.ContentSize getContentSize() {
        return contentSize;
    }

    public int getDashboardId() {
        return dashboardId;
    }

    public String getDetailURL() {
        return detailURL;
    }

    public DateTime getEndDate() {
        return endDate;
    }

    public EpgEvent getEpgEvent() {
        return epgEvent;
    }

    public int getEpgEventId() {
        return epgEventId;
    }

    public String getEpgEventUrl() {
        return epgEventUrl;
    }

    public int getId() {
        return id;
    }

    public AssetVodMetadata getMetadata() {
        return metadata;
    }

    public AssetMovie getMovie() {
        return movie;
    }

    public String getName() {
        return name;
    }

    public Map<String, String> getPgRating() {
        return pgRating;
    }

    public PlayStatus getPlayStatus() {
        return playStatus;
    }

    public String getPosterUrl() {
        return posterUrl;
    }

    public String getSearchMoreUrl() {
        return searchMoreUrl;
    }

    public List<Integer> getSeasonIds() {
        return seasonIds;
    }

    public DateTime getStartDate() {
        return startDate;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public Map<String, String> getSubTitles() {
        return subTitles;
    }

    public AssetTitle getTitle() {
        return title;
    }


    /**
     * Classifies the asset and stores the result; movie must be non-null. On air means the start
     * is before now and the end is after now. A missing end therefore counts as off air, since a
     * freshly created DateTime is never after now. Checks run in order. An HLS URL plus a
     * non-empty content URL while on air gives LIVE_REVERSED. A channel id while on air, or video
     * type CHANNEL, gives LIVE_NOW. A channel id while off air gives CATCHUP, and anything else
     * gives MOVIES. For example, channel 5 with a start an hour ago, an end an hour ahead and no
     * HLS URL is LIVE_NOW, and becomes CATCHUP once the end passes.
     */
    public AppVideoType computeAppVideoType() {
        DateTime sDate = (getStartDate() != null) ? getStartDate() : new DateTime();
        DateTime eDate = (getEndDate() != null) ? getEndDate() : new DateTime();

        boolean isOnAir = sDate.isBeforeNow() && eDate.isAfterNow();
        boolean isLiveDashboard = getVideoType() != null && getVideoType() == TrackingRequest.VideoType.CHANNEL;

        boolean hasHlsFromTv = movie.getContentUrl() != null && !movie.getContentUrl().isEmpty();
        boolean hasHls = movie.getHlsUrl() != null;
        boolean hasChannelId = getChannelId() != 0;

        if(hasHls && hasHlsFromTv && isOnAir) {
            // REV TV
            appVideoType = AppVideoType.LIVE_REVERSED;
        } else if((hasChannelId && isOnAir ) || isLiveDashboard ) {
            //  LIVE TV
            appVideoType = AppVideoType.LIVE_NOW;
        } else if(hasChannelId && !isOnAir) {
            //  CATCHUP
            appVideoType = AppVideoType.CATCHUP;
        } else {
            //  MOVIES
            appVideoType = AppVideoType.MOVIES;
        }

        return appVideoType;
    }

    public void setVideoType(TrackingRequest.VideoType videoType) {
        this.videoType = videoType;
    }

    public String getIdAsString(){
        return String.valueOf(id);
    }


    public void setVisibilityDetails(CarouselElement.VisibilityDetails visibilityDetails) {
        this.visibilityDetails = visibilityDetails;
    }

    /**
     * Precondition: item must be a ChannelSchedule, since it is cast twice, and its catch-up URL
     * must be non-null, because isEmpty is called on it.
     */
    public AssetVod(PlayableItem item) {
        carouselElement = new CarouselElement((ChannelSchedule) item);

        id = item.getId();

        title = new AssetTitle();
        title.setTitle(item.getTitle());
        // DateUtils formats the window strings from the item's millisecond times, and the same
        // times become startDate and endDate below.
        title.setLicensingWindowStart(DateUtils.format(item.getStartTimeMillis()));
        title.setLicensingWindowEnd(DateUtils.format(item.getEndTimeMillis()));

        movie = new AssetMovie();
        movie.setContentUrl(item.getCuTvUrl());
        movie.setHlsUrl(item.getHlsUrl());

        metadata = new AssetVodMetadata();
        // Only live schedule entries get a content type; others leave it null.
        metadata.setContentType(((ChannelSchedule)item).isLive() ? AssetVodMetadata.ContentType.LIVE : null);

        catchupUrl = item.getCuTvUrl();

        // An empty catch-up URL keeps the default VOD video type.
        if (!catchupUrl.isEmpty()) {
            // CATCHUP
            setVideoType(TrackingRequest.VideoType.CATCHUP);
        }
        setChannelId(item.getChannelId());

        setPremium(true);
        setPlayStatus(PlayStatus.OK);
        setPosterUrl(item.getImageUrl());
        setDetailURL(item.getDetailUrl());
        setVisibilityDetails(item.getVisibilityDetails());

        this.startDate = new DateTime(item.getStartTimeMillis());
        this.endDate = new DateTime(item.getEndTimeMillis());

        // Runs last because it reads the movie URLs, channel id and dates set above.
        computeAppVideoType();
    }

    /**
     * Wraps an existing carousel element, which becomes this asset's element as the same object
     * rather than a rebuilt copy.
     */
    public AssetVod(CarouselElement item) {
        carouselElement = item;


        id = item.getId();


        title = new AssetTitle();
        title.setTitle(item.getTitle());
        title.setLicensingWindowStart(item.getEventStartTime());
        title.setLicensingWindowEnd(item.getEventStartTime());

        movie = new AssetMovie();
        // Both stream fields take the element's HLS URL, so on-air classification sees a content
        // URL whenever that URL is non-empty.
        movie.setContentUrl(item.getHlsUrl());
        movie.setHlsUrl(item.getHlsUrl());

        metadata = new AssetVodMetadata();
        // Each copy runs only when the element has a value; otherwise the field keeps its default.
        if (item.getTvSeasonUrls() != null) {
            tvSeasonUrls = item.getTvSeasonUrls();
        }
        if (item.getSeasonIds() != null) {
            seasonIds = item.getSeasonIds();
        }
        if (item.getEpisodeVodAssetsUrl() != null) {
            episodeVodAssetsUrl = item.getEpisodeVodAssetsUrl();
        }
        if (item.getLiveVodAssetsUrl() != null) {
            liveVodAssetsUrl = item.getLiveVodAssetsUrl();
        }
        if (item.getClipVodAssetsUrl() != null) {
            clipVodAssetsUrl = item.getClipVodAssetsUrl();
        }
        if (item.getSeasonNumber() != 0) {
            seasonNumber = item.getSeasonNumber();
        }

        metadata.setContentType(null);

        setPremium(true);
        setPlayStatus(PlayStatus.OK);
        setPosterUrl(item.getImageUrl());
        setDetailURL(item.getDetailsUrl());
        setSubTitle(item.getSubTitle());
        setSubTitles(item.getSubTitles());
        setDashboardId(item.getDashboardId());

        // Only the start is set here; endDate stays null, which computeAppVideoType reads as now.
        startDate = new DateTime(item.getEventStartTime());

        // The channel id is never set in this constructor and endDate is null, so with the default
        // VOD video type this yields MOVIES.
        computeAppVideoType();
    }

    /**
     * getDetails and getAssetTitle both return the same title object as getTitle.
     */
    public AssetTitle getDetails() {
        return title;
    }

    public AssetTitle getAssetTitle() {
        return title;
    }

    public Bookmark getWatchProgress() {
        return bookmark;
    }

    /**
     * getImageUrl and getImagePath both return posterUrl.
     */
    public String getImageUrl() {
        return posterUrl;
    }

    public String getImagePath() {
        return posterUrl;
    }

    public String getSubtitle() {
        return subTitle;
    }

    public Map<String, String> getSubtitleTranslations() {
        return subTitles;
    }

    public Map<String, AssetTitle> getTitleTranslations() {
        return titles;
    }

    public String getCatchup() {
        return catchupUrl;
    }

    public EpgEvent getEpgSchedule() {
        return epgEvent;
    }

    /**
     * Falls back to computing, and caching, the type when the stored value is null.
     */
    public AppVideoType getAppVideoType() {
        return appVideoType != null ? appVideoType : computeAppVideoType();
    }

    public AssetMovie getPlayback() {
        return movie;
    }

    public DateTime getStartTime() {
        return startDate;
    }

    /**
     * Returns the enum field, unlike CarouselElement.getRequiredRights, which returns a String.
     */
    public CarouselElement.VisibilityRights getRequiredRights() {
        return visibilityRights;
    }

    /**
     * Reads the metadata's package-private ids directly and returns 0 when metadata is null, the
     * same value as an unset id.
     */
    public int getSeriesId() {
        return metadata != null ? metadata.tvSeriesId : 0;
    }

    public int getSeasonId() {
        return metadata != null ? metadata.tvSeasonId : 0;
    }

    public Map<String, String> getImages() {
        return images;
    }
}
