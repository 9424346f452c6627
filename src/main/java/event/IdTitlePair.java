/*
 * Pairs a long id with a title string in public fields that callers can change.
 */
package event;

public class IdTitlePair {
    public long id;
    public String title;
    public IdTitlePair(long id, String title) {
        this.id = id;
        this.title = title;
    }
}
