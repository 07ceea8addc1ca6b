/*
 * Serializable text and licensing metadata for one title of an asset. Its formatters turn the
 * stored UTC licensing window strings into minute-precision strings in the device's default time
 * zone. The window strings arrive through setters called by AssetVod's constructors. They are read
 * back raw through getStartTime and getEndTime, or formatted through the two Formatted methods.
 * Most other getters are aliases over the same fields.
 */
package com.model;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class AssetTitle implements Serializable {
	
	/**
	 * A separate enum from AssetTvSeason.Rating even though both list the same constants, so a
	 * value of one cannot be assigned to the other.
	 */
	public enum Rating {
		UNKNOWN, R
	}
	
	String licensingWindowEnd;
	String licensingWindowStart;
    List<String> vodCategoryUrls;
    List<String> vodCategoryPublicUrls;
    List<Integer> categories;
    List<String> genres;
    String language;
    String runTime;
    String displayRunTime;
    String title;
    String titleBrief;
    String summaryShort;
    String summaryLong;
    Rating rating;



    /**
     * Parses the end as yyyy-MM-dd'T'HH:mm:ss in UTC and reprints it without seconds in the
     * default zone; for example, an input ending T10:30:45 prints as T12:30 in a zone two hours
     * ahead of UTC. A null end is first stored back into the field as an empty string, which fails
     * to parse, so the result falls back to the current time.
     */
    public String getLicensingWindowEndFormatted() {
        // default to an empty string when null
        licensingWindowEnd = (licensingWindowEnd != null) ? licensingWindowEnd : "";

		// formatting
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date value = new Date();
        try {
            value = formatter.parse(licensingWindowEnd);
        } catch (ParseException e) {
            e.printStackTrace();
        }

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm");
		sdf.setTimeZone(TimeZone.getDefault());
		sdf.format(value.getTime());


        return sdf.format(value.getTime());
    }

    /**
     * Unlike the end, a null start returns null; text that does not parse still yields the current
     * time.
     */
    public String getLicensingWindowStartFormatted() {
        if (licensingWindowStart == null){
            return null;
        }

        // formatting
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date value = new Date();
        try {
            value = formatter.parse(licensingWindowStart);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm");
        sdf.setTimeZone(TimeZone.getDefault());
        sdf.format(value.getTime());


        return sdf.format(value.getTime());
    }

    public Rating getRating() {
        return rating;
    }

    public String getRunTime() {
        return runTime;
    }

    public String getSummaryLong() {
        return summaryLong;
    }

    public String getSummaryShort() {
        return summaryShort;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleBrief() {
        return titleBrief;
    }

    public void setLicensingWindowEnd(String licensingWindowEnd) {
        this.licensingWindowEnd = licensingWindowEnd;
    }

    public void setLicensingWindowStart(String licensingWindowStart) {
        this.licensingWindowStart = licensingWindowStart;
    }


    public void setTitle(String title) {
        this.title = title;
    }

    public String getStartTime() {
        return licensingWindowStart;
    }

    public String getEndTime() {
        return licensingWindowEnd;
    }

    public String getDuration() {
        return runTime;
    }

    public String getName() {
        return title;
    }

    public String getSubtitle() {
        return titleBrief;
    }

    public String getSummary() {
        return summaryShort;
    }

    public String getDescription() {
        return summaryLong;
    }
}
