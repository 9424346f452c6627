/*
 * Wraps one boolean in a public field that callers can change.
 */
package event;

public class BooleanValue {
    public boolean enabled;

    public BooleanValue(boolean enabled) {
        this.enabled = enabled;
    }
}
