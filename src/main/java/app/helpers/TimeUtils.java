package app.helpers;

import org.joda.time.DateTime;
import org.joda.time.Instant;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/** Time labels ("HH:mm", local time) of live events and the positions derived from them. */
public final class TimeUtils {
    private static final DateTimeFormatter LABEL = DateTimeFormat.forPattern("HH:mm");

    private TimeUtils() {
    }

    /** ISO-8601 instant to its local "HH:mm" label; "" when there is no time. */
    public static String formatTime(String iso) {
        if (iso == null || iso.isEmpty()) {
            return "";
        }
        return LABEL.print(new DateTime(Instant.parse(iso).getMillis()));
    }

    /** "HH:mm" label to seconds since midnight; 0 when it is not a label. */
    public static int parseSeconds(String label) {
        if (label == null || label.isEmpty()) {
            return 0;
        }
        return LABEL.parseLocalTime(label).getMillisOfDay() / 1000;
    }

    /** Milliseconds elapsed from the "HH:mm" label of today until now. */
    public static long parseMillis(String label) {
        if (label == null || label.isEmpty()) {
            return 0;
        }
        return new DateTime().getMillisOfDay() - LABEL.parseLocalTime(label).getMillisOfDay();
    }
}
