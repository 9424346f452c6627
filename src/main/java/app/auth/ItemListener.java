package app.auth;

/**
 * The PageConfig slot for a listener on the clause items of the authorization page; AuthManager sets one with no
 * callbacks of its own, and the stand-in client never shows the page, so nothing is told.
 */
public interface ItemListener {
}
