/*
 * Holds no fields, so its class alone is the whole message.
 */
package events;
public class ChangeScreenEvent {
}
