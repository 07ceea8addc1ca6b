/*
 * An empty marker class with no data beyond its type.
 */
package events;
public class FinishRegistrationEvent {
}
