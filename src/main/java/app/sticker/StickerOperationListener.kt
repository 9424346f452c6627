/*
 * Callbacks a StickerView fires on transform changes and on taps on its buttons, its body, or
 * double taps.
 */
package app.sticker

interface StickerOperationListener {
    fun onTransformChanged()
    fun onEditClicked(view: StickerView)
    fun onDoubleClick(view: StickerView)
    fun onMirrorClicked(view: StickerView)
    fun onCancelClicked(view: StickerView)
    fun onBodyClick(view: StickerView, touchX: Float, touchY: Float)
}
