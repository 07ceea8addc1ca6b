package api;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;

import org.joda.time.DateTime;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import app.config.ApiUrls;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** Builds the REST services on {@link ApiUrls#apiBaseUrl}, keeps the session cookie and counts connection errors. */
public class ApiClient {
    /** The session cookie and the other cookies the server set; sent with every request (and with image requests). */
    public static String cookie;

    /**
     * The counter itself; errorCount only mirrors it and uses postValue, because the interceptor
     * runs on OkHttp threads.
     */
    private static final AtomicInteger errors = new AtomicInteger();
    private static final MutableLiveData<Integer> errorCount = new MutableLiveData<>(0);

    private Retrofit retrofit;

    public synchronized <T> T create(Class<T> service) {
        // Retrofit requires a base URL ending in '/'.
        String baseUrl = ApiUrls.apiBaseUrl.endsWith("/") ? ApiUrls.apiBaseUrl : ApiUrls.apiBaseUrl + "/";
        // Rebuilt only when the base URL has changed since the last call.
        if (retrofit == null || !retrofit.baseUrl().toString().equals(baseUrl)) {
            Gson gson = new GsonBuilder()
                    .setDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX")
                    .registerTypeAdapter(DateTime.class, (JsonDeserializer<DateTime>) (json, type, context) -> new DateTime(json.getAsString()))
                    .create();
            // Every request goes through intercept, which adds the cookie and counts errors.
            OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> intercept(chain)).build();
            Handler mainThread = new Handler(Looper.getMainLooper());
            // Callbacks are delivered on the main thread.
            retrofit = new Retrofit.Builder().baseUrl(baseUrl).client(client).callbackExecutor(mainThread::post)
                    .addConverterFactory(GsonConverterFactory.create(gson)).build();
        }
        return retrofit.create(service);
    }

    public <T> T createService(Class<T> service) {
        return create(service);
    }

    /** Connection errors in a row; set back to 0 by the next answer from the server. */
    public LiveData<Integer> getErrorCount() {
        return errorCount;
    }

    private static Response intercept(okhttp3.Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        if (cookie != null) {
            request = request.newBuilder().header("Cookie", cookie).build();
        }
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            // The error is still rethrown, so the caller sees the failure.
            errorCount.postValue(errors.incrementAndGet());
            throw e;
        }
        // Any response, even an HTTP error status, counts as an answer and resets the count.
        errors.set(0);
        errorCount.postValue(0);
        List<String> setCookies = response.headers("Set-Cookie");
        if (!setCookies.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (String setCookie : setCookies) {
                // Only the name=value part before the first ';' is kept, e.g. "sid=2; Path=/"
                // gives "sid=2".
                sb.append(sb.length() == 0 ? "" : "; ").append(setCookie.split(";", 2)[0]);
            }
            // An old cookie is kept unless a new one has the same name, e.g. "sid=1; lang=en" plus
            // Set-Cookie "sid=2" gives "sid=2; lang=en".
            for (String kept : cookie == null ? new String[0] : cookie.split("; ")) {
                if (!("; " + sb + ";").contains("; " + kept.split("=", 2)[0] + "=")) sb.append("; ").append(kept);
            }
            cookie = sb.toString();
        }
        return response;
    }

    /** Makes a relative data URL usable: a single leading slash and a query that starts with '?'. */
    public static String buildUrl(String url) {
        if (url == null) {
            return null;
        }
        // Example: "//sb/list&page=2" becomes "/sb/list&page=2", then "/sb/list?page=2".
        String result = url.replaceFirst("^/+", "/").replace("//sb", "/sb");
        // Only the first '&' changes, and only when there is no '?'.
        if (!result.contains("?") && result.contains("&")) {
            result = result.replaceFirst("&", "?");
        }
        return result;
    }

    /** The URL with the region (tenant) it is asked for. */
    public static String buildUrl(String url, int regionId) {
        return appendParam(buildUrl(url), "regionId", regionId);
    }

    public static String buildRegionUrl(String url, int regionId) {
        return buildUrl(url, regionId);
    }

    /** The details URL of a dashboard or element for one profile. */
    public static String buildDetailsUrl(String url, int profileId) {
        return appendParam(buildUrl(url), "profileId", profileId);
    }

    /** The URL with characters that may not stand in a URL (spaces, quotes...) percent-encoded. */
    public static String encodeUrl(String url) {
        // The listed characters and '%' stay as they are, so sequences that are already encoded
        // are not encoded twice.
        return url == null ? null : Uri.encode(buildUrl(url), ":/?&=%#+,;@!$'()*");
    }

    /** A paging URL from the server, without white space. */
    public static String formatUrl(String url) {
        if (url == null) {
            return null;
        }
        // Trimmed first, so only inner spaces become %20.
        return buildUrl(url.trim().replace(" ", "%20"));
    }

    /** The absolute address of a URL given relative to the API. */
    public static String resolveUrl(String url) {
        if (url == null || url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        // The trailing slash is cut, so a base ending in "/api/" and "x" give ".../api/x" rather
        // than "//x".
        String base = ApiUrls.apiBaseUrl.endsWith("/") ? ApiUrls.apiBaseUrl.substring(0, ApiUrls.apiBaseUrl.length() - 1) : ApiUrls.apiBaseUrl;
        return base + buildUrl(url.startsWith("/") ? url : "/" + url);
    }

    private static String appendParam(String url, String name, int value) {
        if (url == null) {
            return null;
        }
        // Nothing is replaced, so a name already present is added a second time; "/a?x=1" with
        // regionId 5 gives "/a?x=1&regionId=5".
        return url + (url.contains("?") ? "&" : "?") + name + "=" + value;
    }
}
