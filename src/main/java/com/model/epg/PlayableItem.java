/*
 * Base model for playable content such as channels and guide slots. It holds ids, localized titles
 * and descriptions, stream and image URLs, and start and end times as ISO-8601 strings. Getters
 * add fallbacks: localized text goes from the current country to the "ES" entry to the plain
 * field, time strings become epoch millis or 0 when absent, and the catch-up URL reads as empty
 * rather than null. getImageUrl resolves the image path and stores it back on each call.
 * Subclasses copy the protected stream fields directly.
 */
package com.model.epg;

import app.config.ApiUrls;
import app.helpers.LocaleUtils;

import com.model.CarouselElement;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.joda.time.Instant;

public class PlayableItem implements Serializable {

    /**
     * Uses Joda-Time's ISO instant parser and returns epoch milliseconds; malformed text throws
     * rather than yielding 0.
     */
    public static long parseToMillis(String timestamp) {
        return Instant.parse(timestamp).getMillis();
    }

    private int channelId;
    private boolean catchup;
    private String cuTvUrl;
    public String description;
    private Map<String, String> descriptions;
    private String detailURL;
    private String endTime;
    private String hlsUrl;
    private int id;
    private Map<String, String> imageUrls;
    private String logoUrl;
    private String name;
    private int number;
    private int position;
    private String startTime;
    private int targetId;
    private String title;
    private Map<String, String> titles;
    private String type;
    private String imageUrl;
    protected String mUri;
    protected String mContentId;
    protected String mUrl;
    protected boolean mIsEncrypted;
    protected String mThumbnailUrl;
    private String visibilityRights;

    private String bannerExternalUrl;

    private CarouselElement.VisibilityDetails visibilityDetails;

    private boolean selected;

	private EpgEventState state;

    /**
     * Both maps start empty so that getTitle and getDescription can call size(); passing null to
     * setTitles or setDescriptions would make those calls throw.
     */
    public PlayableItem() {
        this.titles = new HashMap<String, String>();
        this.descriptions = new HashMap<String, String>();

    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public void setCuTvUrl(String cuTvUrl) {
        this.cuTvUrl = cuTvUrl;
    }

    public void setDescriptions(Map<String, String> descriptions) {
        this.descriptions = descriptions;
    }

    public void setDetailUrl(String detailURL) {
        this.detailURL = detailURL;
    }

    public void setHlsUrl(String hlsUrl) {
        this.hlsUrl = hlsUrl;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setTargetId(int targetId) {
        this.targetId = targetId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitles(Map<String, String> titles) {
        this.titles = titles;
    }

    public void setType(String type) {
        this.type = type;
    }

    // Prefers the vertical image; absolute paths are resolved against the API base URL
    public String getImageUrl() {

        String url;
        if ((this.imageUrls != null) && this.imageUrls.containsKey("Vertical") && this.imageUrls.get("Vertical") != null) {
            url = this.imageUrls.get("Vertical");
        } else {
            url = this.imageUrl;
        }

        // A path such as /img/a.jpg counts as absolute and becomes apiBaseUrl + "/img/a.jpg". A
        // relative path like img/a.jpg, or a URL that begins with a scheme, stays unchanged.
        if (url != null && new File(url).isAbsolute()) {
            url = ApiUrls.apiBaseUrl + url;
        }

        // The result is written back to imageUrl, so a later call with no vertical entry starts
        // from the already resolved value.
        this.imageUrl = url;
        return url;
    }

    public String getCuTvUrl() {
        return this.cuTvUrl == null ? "" : this.cuTvUrl;
    }

    public int getChannelId() {
        return this.channelId;
    }

    public String getIdString() {
        return String.valueOf(this.id);
    }

    // Localized description, then the "ES" entry, then the plain field
    public String getDescription() {

        // The country code is lowercased before lookup, while the fallback key is the uppercase
        // "ES". For example, with country ES the code becomes "es"; a map holding only "ES" misses
        // the first check and returns the "ES" entry. A key that is present but maps to null
        // returns null.
        String countryCode = LocaleUtils.getCurrentCountryCode().toLowerCase();

        // An empty map goes straight to the plain description field.
        if (this.descriptions.size() > 0) {
            if (this.descriptions.containsKey(countryCode)) {
                return this.descriptions.get(countryCode);
            } else if (this.descriptions.containsKey("ES")) {
                return this.descriptions.get("ES");
            }
        }

        return this.description;
    }

    public Map<String, String> getDescriptions() {
        return this.descriptions;
    }

    public String getDetailUrl() {
        return this.detailURL;
    }

    public long getEndTimeMillis() {
        // A missing end time reads as 0, so ChannelSchedule.isOnAir treats such a slot as not on
        // air.
        return this.endTime != null ? PlayableItem.parseToMillis(this.endTime
        ) : 0;
    }

    public String getHlsUrl() {
        return this.hlsUrl;
    }

    public int getId() {
        return this.id;
    }

    public String getLogoUrl() {
        return this.logoUrl;
    }

    public String getName() {
        return this.name;
    }

    public int getNumber() {
        return this.number;
    }

    public int getPosition() {
        return this.position;
    }

    public long getStartTimeMillis() {
        return this.startTime != null ? PlayableItem.parseToMillis(this.startTime) : 0;
    }



	public EpgEventState getState() {
		return state;
	}

    public String getStartTime() {
        // Returns "" when unset, while getStartTimeMillis returns 0 in the same case.
        return this.startTime == null ? "" : this.startTime;
    }

    public int getTargetId() {
        return this.targetId;
    }

    // Localized title, then the "ES" entry, then the plain field
    public String getTitle() {
        // Uses the same lookup order and key casing as getDescription.
        String countryCode = LocaleUtils.getCurrentCountryCode().toLowerCase();

        if (this.titles.size() > 0) {
            if (this.titles.containsKey(countryCode)) {
                return this.titles.get(countryCode);
            } else if (this.titles.containsKey("ES")) {
                return this.titles.get("ES");
            }
        }

        return this.title;
    }

    public Map<String, String> getTitles() {
        return this.titles;
    }

    public String getType() {
        return this.type;
    }

	public boolean isCatchup() {
		return this.catchup;
	}

    public String getUrl() {
        return this.mUrl;
    }

    public CarouselElement.VisibilityDetails getVisibilityDetails() {
        return this.visibilityDetails;
    }

    public String getVisibilityRights() {
        return this.visibilityRights;
    }

    public enum EpgEventState {
        LIVE_CATCHUP,
        LIVE,
        CATCHUP
	}

    /**
     * The key and the id are the same value.
     */
    public int getKey() {
        return getId();
    }
}
