/*
 * Immutable holder of a single int id, fixed when the object is constructed.
 */
package events;

public class PlaybackStateEvent {
    private final int vodId;

    public PlaybackStateEvent(int vodId) {
        this.vodId = vodId;
    }

    public int getVodId() {
        return vodId;
    }
}
