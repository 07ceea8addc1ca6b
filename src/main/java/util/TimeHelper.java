/*
 * Converts time values to whole seconds: milliseconds by truncating division, and colon-separated
 * durations by folding each part into base 60.
 */
package util;

public final class TimeHelper {

    public static int millisToSeconds(long millis) {
        return (int) (millis / 1000);
    }

    // Seconds of a duration written "HH:mm:ss" (or "mm:ss"); 0 when empty.
    public static int durationToSeconds(String duration) {
        if (duration == null || duration.trim().isEmpty()) {
            return 0;
        }
        int seconds = 0;
        // For example, "1:02:03" gives (1*60+2)*60+3 = 3723. A non-numeric part throws
        // NumberFormatException.
        for (String part : duration.trim().split(":")) {
            seconds = seconds * 60 + Integer.parseInt(part.trim());
        }
        return seconds;
    }
}
