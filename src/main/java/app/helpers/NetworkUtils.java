/*
 * Helpers over OkHttp headers and Android connectivity. They pull a DRM token and the session
 * cookie out of response headers, report connection state through ConnectivityManager and append
 * query parameters. waitForNetwork blocks the calling thread for a bounded time while waiting for
 * a network.
 */
package app.helpers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;

import kotlin.Pair;

import okhttp3.Headers;

public class NetworkUtils {

    /**
     * Matches the header name without regard to case and returns the first match's value. When no
     * header matches it returns "" rather than null.
     */
    public static String getDrmToken(Headers headers) {
        for (Pair<? extends String, ? extends String> item : headers) {
            if (item.getFirst().toLowerCase().equals("drmToken".toLowerCase())) {
                return item.getSecond();
            }
        }

        return "";
    }

    /** The session cookie that a response sets ("name=value" pairs joined by "; "), or null when it sets none. */
    public static String getSessionCode(Headers headers) {
        StringBuilder sb = new StringBuilder();
        for (String setCookie : headers.values("Set-Cookie")) {
            // Keeps only the part of each Set-Cookie value before its first ';', which drops
            // attributes. For example, "sid=abc; Path=/" and "lang=es; HttpOnly" give "sid=abc;
            // lang=es".
            sb.append(sb.length() == 0 ? "" : "; ").append(setCookie.split(";", 2)[0]);
        }
        return sb.length() == 0 ? null : sb.toString();
    }

    /**
     * Returns true only when some connected network is of the mobile type. Wi-Fi alone gives
     * false, and below API 21 (LOLLIPOP) nothing is checked and the result is false.
     */
    public static boolean isAnyNetworkConnected(Context ctx) {
        boolean mobile = false;
        int result = 0;

        ConnectivityManager connectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Network[] networks = connectivityManager.getAllNetworks();
            NetworkInfo networkInfo;
            for (Network network : networks) {
                networkInfo = connectivityManager.getNetworkInfo(network);
                if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    networkInfo.isConnected();
                }
                if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    if (networkInfo.isConnected()) {
                        mobile = true;
                    }
                }
            }

        }

        // only a connected mobile network counts
        result |= mobile ? 1 : 0;

        return ((result & 1) != 0);
    }

    /**
     * Looks only at the active network, and a network that is still connecting counts as
     * connected.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null &&
                activeNetwork.isConnectedOrConnecting();
    }

    /**
     * Always prefixes "&", so the builder must already hold the first parameter; key and value go
     * in unencoded. For example, "?a=1" plus ("k", "v") gives "?a=1&k=v".
     */
    public static void appendParam(StringBuilder stringBuilder, String key, String value) {
        stringBuilder.append("&");
        stringBuilder.append(key).append("=").append(value);
    }

    /**
     * Polls every 100 ms. The counter starts at 25 and the loop breaks once it drops below zero,
     * so it makes at most 26 sleeps, about 2.6 s, then returns whether or not a network came up.
     * An interrupt is printed and the loop goes on, and because the method blocks it must not run
     * on the main thread.
     */
    public static void waitForNetwork(Context ctx) {
        long value = 25;
        while (!isNetworkConnected(ctx)) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            value--;
            if (value < 0) {
                break;
            }
        }
    }
}
