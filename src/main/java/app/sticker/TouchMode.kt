/*
 * Lists five touch states: none, drag, two-finger zoom, icon and click.
 */
package app.sticker

enum class TouchMode {
    NONE,
    DRAG,
    ZOOM_WITH_TWO_FINGER,
    ICON,
    CLICK
}
