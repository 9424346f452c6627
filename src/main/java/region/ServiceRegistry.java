/*
 * A static map, shared by the whole process, from a string key to a Factory that builds a String
 * from a ServiceContext.
 */
package region;

import java.util.HashMap;
import java.util.Map;

public final class ServiceRegistry {
    private static final Map<String, Factory> factories = new HashMap<>();

    public static Map<String, Factory> getFactories() {
        // Returns the map itself, so changes made through it change the registry.
        return factories;
    }

    public static void register(String key, Factory factory) {
        // Registering under an existing key replaces the previous factory.
        factories.put(key, factory);
    }

    public interface Factory {
        String create(ServiceContext context);
    }
}
