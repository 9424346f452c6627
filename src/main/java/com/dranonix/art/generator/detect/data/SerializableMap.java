/*
 * Wraps a HashMap of string keys with typed put and get helpers. Each getter checks the stored
 * value's runtime type and returns a default, false or null, instead of throwing, when an entry is
 * missing or of another type.
 */
package com.dranonix.art.generator.detect.data;

import java.io.Serializable;
import java.util.HashMap;

/** Detection results as plain keyed values, to pass in an Intent or a Bundle. */
public class SerializableMap extends HashMap<String, Object> implements Serializable {

    public void putInt(String key, int value) {
        put(key, value);
    }

    /**
     * A stored Long or Float does not count: a value of 5L, for example, returns defaultValue.
     */
    public int getInt(String key, int defaultValue) {
        Object value = get(key);
        return value instanceof Integer ? (Integer) value : defaultValue;
    }

    public boolean getBoolean(String key) {
        Object value = get(key);
        return value instanceof Boolean && (Boolean) value;
    }

    public void putFloatArray(String key, float[] value) {
        put(key, value);
    }

    public float[] getFloatArray(String key) {
        Object value = get(key);
        return value instanceof float[] ? (float[]) value : null;
    }

    public void putSerializableMapArray(String key, SerializableMap[] value) {
        put(key, value);
    }

    public SerializableMap[] getSerializableMapArray(String key) {
        Object value = get(key);
        return value instanceof SerializableMap[] ? (SerializableMap[]) value : null;
    }
}
