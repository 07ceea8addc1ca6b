/*
 * Fieldless class: its instances signal only through their type.
 */
package events;
public class ShowToolbarEvent {
}
