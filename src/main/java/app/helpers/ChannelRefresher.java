package app.helpers;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Remembers which EPG schedule windows were requested, so that a window is neither
 * fetched twice at the same time nor fetched again while its data is fresh.
 */
public final class ChannelRefresher {
    /** A request covers its start time plus and minus four hours. */
    private static final long HALF_WINDOW = 4 * 60 * 60 * 1000L;
    /** Loaded windows count as cached for this long. */
    private static final long MAX_AGE = 15 * 60 * 1000L;

    // request key -> {window start time, time the request was made}
    private static final Map<String, long[]> requests = new HashMap<>();

    private ChannelRefresher() {
    }

    /** Forgets every request, so that the next load fetches fresh schedules. */
    public static synchronized void refresh() {
        requests.clear();
    }

    /** True when a fresh request already covers the window around {@code from}. */
    public static synchronized boolean isTimeCached(long from, long now) {
        Iterator<long[]> it = requests.values().iterator();
        while (it.hasNext()) {
            long[] request = it.next();
            if (now - request[1] > MAX_AGE) {
                it.remove();
            } else if (Math.abs(from - request[0]) < HALF_WINDOW / 2) {
                return true;
            }
        }
        return false;
    }

    public static String buildRequestKey(long from, ArrayList<String> channelIds) {
        return from + ":" + TextUtils.join(",", channelIds);
    }

    public static synchronized boolean containsRequest(String key) {
        return requests.containsKey(key);
    }

    public static synchronized void addRequest(String key, long from) {
        requests.put(key, new long[]{from, System.currentTimeMillis()});
    }

    public static synchronized void removeRequest(String key) {
        requests.remove(key);
    }
}
