/*
 * An empty class: an instance carries no data and signals only by its type.
 */
package events;
public class ChangePasswordEvent {
}
