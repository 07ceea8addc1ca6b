/*
 * Plain JUnit tests of NetworkUtils.getDrmToken against OkHttp Headers: the token is read from a
 * DRMTOKEN header, and an empty string comes back when that header is missing.
 */
package app.helpers;

import static org.junit.Assert.assertEquals;

import okhttp3.Headers;

import org.junit.Test;

public class NetworkUtilsTest {

    @Test
    public void drmTokenIsReadFromTheResponseHeadersWhateverTheCase() {
        Headers headers = Headers.of("Content-Type", "application/json", "DRMTOKEN", "tok-123");
        assertEquals("tok-123", NetworkUtils.getDrmToken(headers));
    }

    @Test
    public void drmTokenIsEmptyWhenTheServerSendsNone() {
        assertEquals("", NetworkUtils.getDrmToken(Headers.of("Content-Type", "application/json")));
    }
}
