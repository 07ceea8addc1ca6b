/*
 * Empty class: its instances hold no fields, so only their type matters.
 */
package events;
public class PlaybackReadyEvent {
}
