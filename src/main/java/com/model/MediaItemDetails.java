/*
 * Builds a flat, serialisable detail record from an AssetVod, preferring the localised entry for
 * the current country code and otherwise falling back to the asset's default title object. The
 * constructor calls the three resolve methods, then copies the ids, URLs and season data.
 */
package com.model;

import java.io.Serializable;
import java.util.List;

import app.helpers.LocaleUtils;

public class MediaItemDetails implements Serializable {
    private int id;
    private String dashUrl;
    private String detailsUrl;
    public String title;
    public String subTitle;
    public String description;
    private String posterUrl;
    private List<Integer> seasonIds;
    private List<String> tvSeasonUrls;

    public MediaItemDetails(AssetVod assetVod) {
        this.id = assetVod.getId();
        this.title = resolveTitle(assetVod);
        this.subTitle = resolveSubTitle(assetVod);
        // The stream URL comes from the asset's movie object, so the result of getMovie() must be
        // non-null here.
        this.dashUrl = assetVod.getMovie().getContentUrl();
        this.description = resolveDescription(assetVod);
        this.detailsUrl = assetVod.getDetailURL();
        this.posterUrl = assetVod.getPosterUrl();
        // The season lists are copied only when present; otherwise these fields stay null.
        if(assetVod.getTvSeasonUrls() != null)
            this.tvSeasonUrls = assetVod.getTvSeasonUrls();
        if(assetVod.getSeasonIds() != null)
            this.seasonIds = assetVod.getSeasonIds();
    }

    /**
     * The localised long summary is used only when the titles map, its entry for the current
     * country code, and the summary are all non-null. Otherwise the description falls back to the
     * default title's title text, not a summary, or to "" when there is no default title.
     */
    public String resolveDescription(AssetVod assetVod) {
        if (assetVod.getTitles() != null && assetVod.getTitles().get(LocaleUtils.getCurrentCountryCode()) != null && assetVod.getTitles().get(LocaleUtils.getCurrentCountryCode()).getSummaryLong() != null)
            return assetVod.getTitles().get(LocaleUtils.getCurrentCountryCode()).getSummaryLong();
        else
            return assetVod.getTitle() != null ? assetVod.getTitle().getTitle() : "";
    }

    public String getPosterUrl() {
        return posterUrl;
    }

    public List<Integer> getSeasonIds() {
        return seasonIds;
    }

    /**
     * This uses the same three-step null check as resolveDescription, but reads the localised
     * title field.
     */
    public String resolveTitle(AssetVod assetVod) {
        if (assetVod.getTitles() != null && assetVod.getTitles().get(LocaleUtils.getCurrentCountryCode()) != null && assetVod.getTitles().get(LocaleUtils.getCurrentCountryCode()).getTitle() != null)
            return assetVod.getTitles().get(LocaleUtils.getCurrentCountryCode()).getTitle();
        else
            return assetVod.getTitle() != null ? assetVod.getTitle().getTitle() : "";
    }

    /**
     * This reads the brief title, both from the localised entry and from the fallback.
     */
    public String resolveSubTitle(AssetVod assetVod) {
        if (assetVod.getTitles() != null && assetVod.getTitles().get(LocaleUtils.getCurrentCountryCode()) != null && assetVod.getTitles().get(LocaleUtils.getCurrentCountryCode()).getTitleBrief() != null)
            return assetVod.getTitles().get(LocaleUtils.getCurrentCountryCode()).getTitleBrief();
        else
            return assetVod.getTitle() != null ? assetVod.getTitle().getTitleBrief() : "";
    }
}
