/*
 * Creates one analytics client for the whole app and sends video events to it. Each event carries
 * the asset's id and name. Progress events also carry a percentage. Events reported before init()
 * has run are dropped.
 */
package app.helpers;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.gms.internal.measurement.r2_2;
import com.model.AssetVod;

import analytics.AnalyticsBridge;

/**
 * Starts the app's analytics and reports what the user does with a video.
 */
public class AppInitializer {

    private static AnalyticsBridge analytics;

    // Called by the first screen; the analytics client lives as long as the app.
    public static void init(Activity activity) {
        // Only the first call creates the client. Later calls, such as from a recreated first
        // screen, keep it.
        if (analytics == null) {
            analytics = new AnalyticsBridge(new r2_2());
        }
    }

    public static void reportPlay(AssetVod asset) {
        report("video_play", asset, null);
    }

    public static void reportPause(AssetVod asset) {
        report("video_pause", asset, null);
    }

    public static void reportResume(AssetVod asset) {
        report("video_resume", asset, null);
    }

    public static void reportStop(AssetVod asset) {
        report("video_stop", asset, null);
    }

    public static void reportShare(AssetVod asset) {
        report("video_share", asset, null);
    }

    public static void reportProgress(AssetVod asset, int percent) {
        report("video_progress", asset, percent);
    }

    private static void report(String event, AssetVod asset, Integer percent) {
        // An event is dropped without any error when there is no client yet or no asset.
        if (analytics == null || asset == null) {
            return;
        }
        Bundle params = new Bundle();
        params.putInt("asset_id", asset.getId());
        params.putString("asset_name", asset.getName());
        // Only reportProgress passes a percent, so the other events carry just the asset fields.
        if (percent != null) {
            params.putInt("percent", percent);
        }
        analytics.logEvent(event, "app", params);
    }
}
