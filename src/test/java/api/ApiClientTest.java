/*
 * Robolectric tests of ApiClient's static URL helpers, its connection-error counter and its cookie
 * handling, run against OkHttp MockWebServer instances. Each test points the static
 * ApiUrls.apiBaseUrl at a server. The @After method restores that URL and clears the static
 * ApiClient.cookie, so no test leaks a base URL or session cookie into the next.
 */
package api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

import app.config.ApiUrls;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import retrofit2.Call;
import retrofit2.http.GET;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
    interface Session {
        @GET("sb/session")
        Call<Void> check();
    }

    /**
     * Captured when the test instance is created, before the test body changes the static base
     * URL.
     */
    private final String savedBaseUrl = ApiUrls.apiBaseUrl;

    @After
    public void restore() {
        ApiUrls.apiBaseUrl = savedBaseUrl;
        ApiClient.cookie = null;
    }

    @Test
    public void buildsUrlsFromTheData() {
        // The leading double slash collapses to one, and the first '&' becomes '?':
        // "//sb/asset/search&..." turns into "/sb/asset/search?...".
        assertEquals("/sb/asset/search?f_metadata.tvSeasonId=3&page=1", ApiClient.buildUrl("//sb/asset/search&f_metadata.tvSeasonId=3&page=1"));
        assertEquals("/sb/tvSeries/4?detailed=true&regionId=2", ApiClient.buildRegionUrl("/sb/tvSeries/4?detailed=true", 2));
        assertEquals("/sb/dashboard/1?profileId=8", ApiClient.buildDetailsUrl("/sb/dashboard/1", 8));
        // Only the space is percent-encoded, as %20; the rest of the query is kept as written.
        assertEquals("/sb/search?q=the%20film", ApiClient.encodeUrl("/sb/search?q=the film"));
        // resolveUrl reads the static base URL when it is called, so setting it just before the
        // call is enough.
        ApiUrls.apiBaseUrl = "http://server.test/";
        assertEquals("http://server.test/sb/epg/5", ApiClient.resolveUrl("sb/epg/5"));
    }

    @Test
    public void countsConnectionErrorsAndKeepsTheSessionCookie() throws Exception {
        ApiClient client = new ApiClient();
        MockWebServer server = new MockWebServer();
        server.start();
        // The server is started only to obtain a local address and is shut down at once, so calls
        // to that address fail with IOException.
        ApiUrls.apiBaseUrl = server.url("/").toString();
        server.shutdown();
        // Runs work queued on the main looper, so any pending error-count update lands before the
        // baseline is read.
        shadowOf(Looper.getMainLooper()).idle();
        int before = client.getErrorCount().getValue();
        for (int i = 0; i < 2; i++) {
            try {
                client.create(Session.class).check().execute();
                fail();
            } catch (IOException expected) {
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Each failed call adds one, so two failures give before + 2.
        assertEquals(Integer.valueOf(before + 2), client.getErrorCount().getValue());

        server = new MockWebServer();
        // The first response sets a SESSION cookie, which the second request is expected to send
        // back.
        server.enqueue(new MockResponse().addHeader("Set-Cookie", "SESSION=abc; Path=/"));
        server.enqueue(new MockResponse());
        server.start();
        ApiUrls.apiBaseUrl = server.url("/").toString();
        client.create(Session.class).check().execute();
        client.create(Session.class).check().execute();
        shadowOf(Looper.getMainLooper()).idle();
        // After successful responses the counter is expected to read 0, not before + 2.
        assertEquals(Integer.valueOf(0), client.getErrorCount().getValue());
        // Discards the first recorded request so the next takeRequest returns the second call.
        server.takeRequest();
        assertEquals("SESSION=abc", server.takeRequest().getHeader("Cookie"));
        server.shutdown();
    }

    @Test
    public void anotherCookieKeepsTheSessionCookie() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().addHeader("Set-Cookie", "SESSION=abc; Path=/"));
        server.enqueue(new MockResponse().addHeader("Set-Cookie", "lang=en; Path=/"));
        server.enqueue(new MockResponse());
        server.start();
        ApiUrls.apiBaseUrl = server.url("/").toString();
        // A new ApiClient is used for each call, which shows the cookie is kept in the static
        // field rather than per client.
        for (int i = 0; i < 3; i++) new ApiClient().create(Session.class).check().execute();
        server.takeRequest();
        server.takeRequest();
        // The later lang cookie is placed before the stored SESSION cookie rather than replacing
        // it.
        assertEquals("lang=en; SESSION=abc", server.takeRequest().getHeader("Cookie"));
        server.shutdown();
    }
}
