/*
 * An empty marker type: its class is the only information it carries.
 */
package events;
public class EpgLoadedEvent {
}
