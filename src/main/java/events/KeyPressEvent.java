/*
 * Carries one Android key code as a plain int.
 */
package events;

public class KeyPressEvent {
    private final int keyCode;

    public KeyPressEvent(int keyCode) {
        this.keyCode = keyCode;
    }

    public int getKeyCode() {
        return keyCode;
    }
}
