package widget;

/**
 * The survey screen's listener slot for its placeholder views. The screen implements it with no
 * callbacks of its own, so it declares none.
 */
public interface PlaceholderListener {
}
