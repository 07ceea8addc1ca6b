/*
 * An empty marker: the class alone carries the meaning.
 */
package events;
public class PlayFromStartEvent {
}
