/*
 * Wraps a single long id in a public field that callers can change.
 */
package event;

public class IdHolder {
    public long id;
    public IdHolder(long id) {
        this.id = id;
    }
}
