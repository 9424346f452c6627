package app.auth;

/**
 * The PageConfig slot for a listener on the page's agreement check box; AuthManager sets one with no
 * callbacks of its own, and the stand-in client never shows the page, so nothing is told.
 */
public interface CheckListener {
}
