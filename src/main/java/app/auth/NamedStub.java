/*
 * Holds only a name: resolve always returns null for any placeholder, and toJson returns a new
 * empty object.
 */
package app.auth;

import org.json.JSONObject;

public class NamedStub extends BaseItem {
    public final String name;

    public NamedStub(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public String resolve(String placeholder) {
        return null;
    }

    @Override
    public JSONObject toJson() {
        return new JSONObject();
    }
}
