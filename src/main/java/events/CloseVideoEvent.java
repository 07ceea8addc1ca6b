/*
 * No fields: an instance conveys nothing beyond its class.
 */
package events;
public class CloseVideoEvent {
}
