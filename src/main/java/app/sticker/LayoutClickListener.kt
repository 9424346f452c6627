/*
 * Callbacks for taps on a sticker, on empty space, and double taps on empty space.
 */
package app.sticker

import com.dranonix.art.generator.bean.creativeTemplate.ICreativeLocalTag

interface LayoutClickListener {
    fun onStickerClick(sticker: ICreativeLocalTag)
    fun onEmptyDoubleClick()
    fun onEmptyClick(x: Float, y: Float)
}
