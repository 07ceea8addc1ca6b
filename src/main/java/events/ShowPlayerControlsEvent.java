/*
 * Fieldless class whose instances carry nothing except their type.
 */
package events;
public class ShowPlayerControlsEvent {
}
