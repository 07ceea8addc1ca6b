package app.helpers;

import org.joda.time.DateTime;

import java.util.Locale;

/**
 * Time-of-day labels of a live event ("HH:mm", local time) and their value.
 */
public class TimeUtils {

    public static String formatTime(String isoTime) {
        // Parsed with its offset and shown in the device's time zone.
        DateTime time = new DateTime(isoTime);
        return String.format(Locale.getDefault(), "%02d:%02d", time.getHourOfDay(), time.getMinuteOfHour());
    }

    // Seconds since midnight of an "HH:mm" or "HH:mm:ss" label.
    public static int parseSeconds(String label) {
        String[] parts = label.split(":");
        int seconds = 0;
        // Missing parts count as 0 and parts after the third are ignored: "01:30" gives 5400 and
        // "01:30:15" gives 5415. Text that is not a number throws.
        for (int i = 0; i < 3; i++) {
            seconds = seconds * 60 + (i < parts.length ? Integer.parseInt(parts[i].trim()) : 0);
        }
        return seconds;
    }

    public static long parseMillis(String label) {
        // 1000L keeps the product in long.
        return parseSeconds(label) * 1000L;
    }
}
