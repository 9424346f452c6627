/*
 * Callbacks for drag movements with type and coordinates, then release.
 */
package app.popup;

public interface ReleaseListener {

    void onDrag(int type, float x, float y);

    void onRelease();
}
