/*
 * Holds one boolean, set once in the constructor and read through getEnabled.
 */
package event;

public class BooleanFlag {

    private boolean enabled;

    public BooleanFlag(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean getEnabled() {
        return enabled;
    }
}
