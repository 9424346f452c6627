/*
 * A two-level store of numbers in an insertion-ordered map. A null section addresses the top-level
 * map directly; a named section is a nested map stored under that name. Reads accept any of
 * Integer, Long, Float or Double and convert them. A missing key, or a value of another type,
 * reads as 0. Reading or writing a named section creates it on first use.
 */
package app.store;

import java.util.LinkedHashMap;
import java.util.Map;

public class PropertyStore {
    /**
     * Plain values and section maps share this one map, so a key and a section with the same name
     * collide.
     */
    public final LinkedHashMap<String, Object> sections;

    private Map<String, Object> getSection(String section) {
        Object value = this.sections.get(section);
        if (value instanceof Map) {
            return (Map<String, Object>) value;
        }
        if (value != null) {
            // Example: setInt("a", 1) followed by getInt("a", "x") throws, because "a" holds a
            // number rather than a map.
            throw new RuntimeException("??? " + section);
        }
        Map<String, Object> newSection = new LinkedHashMap<>();
        // Even a read of an absent section creates and stores an empty one, so getters can change
        // sections.
        this.sections.put(section, newSection);
        return newSection;
    }
    private float readFloat(String key, Map<String, Object> values) {
        Object raw = values.get(key);
        try {
            if (raw instanceof Float)
                return (Float) raw;
            if (raw instanceof Integer)
                return (Integer) raw;
            if (raw instanceof Long)
                return (Long) raw;
            if (raw instanceof Double)
                return ((Double) raw).floatValue();
        } catch (Exception ignored) {
        }
        // There is no default argument for floats: missing or non-numeric values read as 0. The
        // instanceof checks already guard the casts.
        return 0;
    }

    private int readInt(String key, Map<String, Object> values, int defaultValue) {
        Object raw = values.get(key);
        try {
            if (raw instanceof Integer)
                return (Integer) raw;
            if (raw instanceof Long)
                return (int) (long) (Long) raw;
            if (raw instanceof Float)
                return (int) (float) (Float) raw;
            if (raw instanceof Double)
                return (int) (double) (Double) raw;
        } catch (Exception ignored) {
        }
        return defaultValue;
    }

    private void writeValue(String key, Object value, Map<String, Object> values) {
        // Overwrites any existing value, which keeps its original position in the LinkedHashMap
        // order. At top level this can also replace a whole section map.
        values.put(key, value);
    }

    public float getFloat(String key) {
        return getFloat(null, key);
    }

    public float getFloat(String section, String key) {
        return readFloat(key,
                section == null ? sections : getSection(section));
    }

    public int getInt(String key) {
        return getInt(null, key);
    }

    public int getInt(String section, String key) {
        // Missing or non-numeric ints read as 0.
        return readInt(key,
                section == null ? sections : getSection(section), 0);
    }

    public void setFloat(String key, float value) {
        setFloat(null, key, value);
    }

    public void setFloat(String section, String key, float value) {
        // The value is boxed as Float, so a later getInt on the same key reads it truncated.
        writeValue(key, value,
                section == null ? sections : getSection(section));
    }

    public void setInt(String key, int value) {
        setInt(null, key, value);
    }

    public void setInt(String section, String key, int value) {
        writeValue(key, value,
                section == null ? sections : getSection(section));
    }

    public PropertyStore() {
        // The capacity is only an initial size hint; the map still grows as needed.
        this(4);
    }

    public PropertyStore(int capacity) {
        sections = new LinkedHashMap<>(capacity);
    }
}
