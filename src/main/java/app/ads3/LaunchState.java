/*
 * Holds a single process-wide on/off launch flag in a lazily created singleton. The volatile
 * instance field with double-checked locking ensures that only one object is ever published.
 */
package app.ads3;

public class LaunchState {
    private static volatile LaunchState instance;

    private boolean enabled;

    private LaunchState() {
    }

    public static LaunchState getInstance() {
        if (instance == null) {
            synchronized (LaunchState.class) {
                if (instance == null) {
                    instance = new LaunchState();
                }
            }
        }
        return instance;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
