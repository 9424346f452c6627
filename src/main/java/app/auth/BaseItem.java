package app.auth;

import org.json.JSONObject;

/** A named item of the SDK's page text: it may fill in placeholders and is written as JSON. */
public abstract class BaseItem {
    public abstract String getName();

    /** The text for a placeholder, or null when the item has none. */
    public abstract String resolve(String placeholder);

    public abstract JSONObject toJson();
}
