package registry;

import java.util.ArrayList;
import java.util.List;

/**
 * The app names started in this process, in order. CdnManager reads them to tell its own app
 * folder from another app's.
 */
public class AppRegistry {
    private static final AppRegistry INSTANCE = new AppRegistry();
    private final List<String> names = new ArrayList<>();

    public static AppRegistry getInstance() {
        return INSTANCE;
    }

    public synchronized void register(String appName) {
        if (appName != null && !names.contains(appName)) {
            names.add(appName);
        }
    }

    /** The first registered name other than the given one, or null. */
    public synchronized String otherThan(String appName) {
        for (String name : names) {
            if (!name.equals(appName)) {
                return name;
            }
        }
        return null;
    }
}
