/*
 * Stores a request's parameters in one map keyed by name. A getter returns a stored value only
 * when its type matches the one asked for.
 */
package app.auth;

import java.util.HashMap;
import java.util.Map;

/** The parameters of one gateway request and the callback its answer goes to (AuthClient.createRequest). */
public class RequestBuilder {
    private final Map<String, Object> values = new HashMap<>();
    public final ResponseCallback callback;

    public RequestBuilder(ResponseCallback callback) {
        this.callback = callback;
    }

    public void putInt(String key, int value) {
        values.put(key, value);
    }

    /**
     * A new put under an existing key replaces the old value, whatever its type.
     */
    public void putString(String key, String value) {
        values.put(key, value);
    }

    /**
     * For example, putString("x", "1") followed by getInt("x", 0) gives 0, because the value is
     * not an Integer.
     */
    public int getInt(String key, int defaultValue) {
        Object value = values.get(key);
        return value instanceof Integer ? (Integer) value : defaultValue;
    }

    public String getString(String key) {
        Object value = values.get(key);
        return value instanceof String ? (String) value : null;
    }
}
