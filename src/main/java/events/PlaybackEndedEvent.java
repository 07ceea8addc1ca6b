/*
 * Has no fields; it signals only by its type.
 */
package events;
public class PlaybackEndedEvent {
}
