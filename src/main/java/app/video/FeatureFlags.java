/*
 * Lazily created, unsynchronized singleton holding two flags. The flags are private, set only at
 * declaration and have no setters, so both getters always return false.
 */
package app.video;

public class FeatureFlags {

    private static FeatureFlags instance;

    public static FeatureFlags getInstance() {
        if (instance == null) {
            instance = new FeatureFlags();
        }
        return instance;
    }

    private boolean useHardware = false;
    private boolean useSoftware = false;

    private FeatureFlags() {
    }

    public boolean getUseHardware() {
        return useHardware;
    }

    public boolean getUseSoftware() {
        return useSoftware;
    }
}
