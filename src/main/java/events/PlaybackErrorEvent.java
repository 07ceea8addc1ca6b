/*
 * Immutable message carrying one int status code, fixed when the object is constructed.
 */
package events;

public class PlaybackErrorEvent {
    private final int statusCode;

    public PlaybackErrorEvent(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
