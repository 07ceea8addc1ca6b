/*
 * Empty class with no fields: an instance carries nothing but its type.
 */
package events;
public class StartSmallEpgTimerEvent {
}
