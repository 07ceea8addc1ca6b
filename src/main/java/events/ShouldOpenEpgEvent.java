/*
 * Empty class: its instances hold no data, so only their type matters.
 */
package events;
public class ShouldOpenEpgEvent {
}
