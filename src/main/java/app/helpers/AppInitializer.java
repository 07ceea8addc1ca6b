package app.helpers;

import android.app.Activity;

import com.model.AssetVod;

/** Prepares the app when the main screen starts, and reports what the player does. */
public final class AppInitializer {
    private static final String TAG = "Playback";
    private static boolean initialized;

    private AppInitializer() {
    }

    /** Makes sure the device has the id that playback reports and tracking carry. */
    public static void init(Activity activity) {
        AppPreferences.setApplication(activity.getApplication());
        AppPreferences.ensureDeviceId();
        initialized = true;
    }

    public static void reportPlay(AssetVod asset) {
        report("play", asset, "");
    }

    public static void reportPause(AssetVod asset) {
        report("pause", asset, "");
    }

    public static void reportResume(AssetVod asset) {
        report("resume", asset, "");
    }

    public static void reportStop(AssetVod asset) {
        report("stop", asset, "");
    }

    public static void reportShare(AssetVod asset) {
        report("share", asset, "");
    }

    public static void reportProgress(AssetVod asset, int percent) {
        report("progress", asset, " " + percent + "%");
    }

    private static void report(String event, AssetVod asset, String detail) {
        if (!initialized || asset == null) {
            return;
        }
        AppLog.logMessage(TAG, event + " " + asset.getId() + " " + asset.getName()
                + " device " + AppPreferences.getDeviceId() + detail);
    }
}
