package imaging

import android.graphics.Bitmap
import android.graphics.Canvas
import com.dranonix.art.generator.view.savepage.SavePageHelper

/** Marks saved pictures as AI-made, the way the save pages show them. */
object BitmapProcessor {

    /**
     * A copy of [src] with the AI-content mark (the tip text and its icon) in the bottom-left
     * corner, one row high and one margin in; [src] itself is left as it is.
     */
    @JvmStatic
    fun process(src: Bitmap): Bitmap {
        val out = src.copy(Bitmap.Config.ARGB_8888, true) ?: return src
        val icon = SavePageHelper.loadFinishMaskIcon()
        val top = out.height - SavePageHelper.margin - SavePageHelper.lineHeight
        SavePageHelper.drawWatermark(Canvas(out), SavePageHelper.margin, top, icon)
        icon?.recycle()
        return out
    }
}
