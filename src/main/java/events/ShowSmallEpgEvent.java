/*
 * Empty class: an instance holds no fields, so only its type matters.
 */
package events;
public class ShowSmallEpgEvent {
}
