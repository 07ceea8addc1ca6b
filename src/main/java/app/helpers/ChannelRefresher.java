package app.helpers;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The EPG schedule windows asked for (pending or loaded), so that one window is not asked twice.
 * A request covers four hours either side of its start; refresh() forgets them all.
 */
public class ChannelRefresher {

    /**
     * A request covers from four hours before its start (inclusive) to four hours after
     * (exclusive), e.g. 12:00 covers 08:00 up to 16:00.
     */
    private static final long HALF_WINDOW = TimeUnit.HOURS.toMillis(4);
    private static final long MAX_AGE = TimeUnit.MINUTES.toMillis(30);

    // key -> {start of the request, time it was made}
    private static final Map<String, long[]> requests = new HashMap<>();

    public static synchronized void refresh() {
        requests.clear();
    }

    /**
     * The age is measured against the caller's now, while addRequest stamps
     * System.currentTimeMillis(), so callers must pass that same clock.
     */
    public static synchronized boolean isTimeCached(long from, long now) {
        for (long[] request : requests.values()) {
            boolean inWindow = from >= request[0] - HALF_WINDOW && from < request[0] + HALF_WINDOW;
            // Entries older than 30 minutes stop counting here but stay in the map, and
            // containsRequest still finds them.
            if (inWindow && now - request[1] < MAX_AGE) {
                return true;
            }
        }
        return false;
    }

    public static String buildRequestKey(long from, ArrayList<String> channelIds) {
        // The channel order is part of the key, so the same channels in another order give another
        // key.
        return from + ":" + TextUtils.join(",", channelIds);
    }

    public static synchronized boolean containsRequest(String key) {
        return requests.containsKey(key);
    }

    public static synchronized void addRequest(String key, long from) {
        // Adding an existing key again resets its time.
        requests.put(key, new long[]{from, System.currentTimeMillis()});
    }

    public static synchronized void removeRequest(String key) {
        requests.remove(key);
    }
}
