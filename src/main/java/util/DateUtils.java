package util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class DateUtils {

    // The server's date-time form (in UTC, marked "Z"), as AssetTitle and the player parse it back.
    public static String format(long millis) {
        // A new formatter per call, since SimpleDateFormat is not thread-safe. For example, 0
        // millis gives 1970-01-01T00:00:00Z.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US);
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        return formatter.format(new Date(millis));
    }
}
