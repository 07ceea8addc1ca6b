package util;

/** Conversions between player positions and the "hh:mm:ss" durations of the assets. */
public final class TimeHelper {
    private TimeHelper() {
    }

    public static int millisToSeconds(int millis) {
        return millis / 1000;
    }

    /** "hh:mm:ss" (or "mm:ss", "ss") to seconds; 0 when the text is empty or not a duration. */
    public static int durationToSeconds(String duration) {
        if (duration == null || duration.trim().isEmpty()) {
            return 0;
        }
        int seconds = 0;
        try {
            for (String part : duration.trim().split(":")) {
                seconds = seconds * 60 + Integer.parseInt(part.trim());
            }
        } catch (NumberFormatException e) {
            return 0;
        }
        return seconds;
    }
}
