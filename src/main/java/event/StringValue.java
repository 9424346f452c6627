/*
 * Wraps one String in a public field named text that callers can change.
 */
package event;

public class StringValue {
    public String text;

    public StringValue(String text) {
        this.text = text;
    }
}
