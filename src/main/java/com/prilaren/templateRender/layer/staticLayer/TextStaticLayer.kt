/*
 * Renders a text sticker, optionally over a background image, into the layer's own frame buffer.
 * buildLayer makes a MergeLayerGroup the size of the canvas, adds the background pipeline if there
 * is one and then the configured sticker, and renders the group into a frame buffer behind a
 * fence. release takes a permit and posts updateLayerAsync to PreviewHost.second(), which frees
 * old resources in place, rebuilds and returns the permit. prepare takes a permit and posts the
 * freeing to PreviewHost.third().
 */
package com.prilaren.templateRender.layer.staticLayer

import android.graphics.Color
import android.graphics.Typeface
import android.util.Log
import androidx.annotation.CallSuper
import com.prilaren.templateRender.bean.TextLayerInfo
import com.prilaren.templateRender.render.PreviewHost
import layout.RenderContext
import app.font.FontManager
import app.gl.FrameBuffer
import app.geometry2.FloatBox
import app.gl3.GlUtils
import app.layer.LayerGroup
import app.layer.MergeLayerGroup
import effects.SampledImageRenderer
import app.render.TextureSizeCalculator
import decode.MediaInfo
import sticker.TextSticker
import java.util.concurrent.Semaphore
import kotlin.math.min

/**
 * 表示一个文字贴纸图层
 */
class TextStaticLayer(
    private var textInfo: TextLayerInfo,
    private val layerId: String,
    private val preview: PreviewHost
) : StaticLayerBase() {

    private var container: MergeLayerGroup? = null

    private var sticker: TextSticker? = null

    private var bottomImagePipeline: LayerGroup? = null

    private var textRenderer: FrameBuffer? = null

    private fun createTexture(context: RenderContext) {
        if (textRenderer == null) {
            textRenderer = context.obtainFrameBuffer(1, getWidth(), getHeight(), "FB_$layerId")
        }
    }

    private fun buildTransform(mmd: MediaInfo): FloatBox {
        // Picks the part of the image that matches the canvas aspect ratio: computeCropRect's
        // first two values scale the image width and height into the crop size, and the last two
        // scale them into its offset.
        val containerRatio = getWidth() * 1f / getHeight()
        val crop = GlUtils.computeCropRect(mmd.aspectRatio().toFloat(), containerRatio)
        val imageTransform = FloatBox()
        imageTransform.setSize(crop[0] * mmd.width(), crop[1] * mmd.height())
        imageTransform.setPosition(crop[2] * mmd.width(), crop[3] * mmd.height())
        return imageTransform
    }

    private fun createBottomImageLayer() {
        val bottomRenderer = textInfo.bottomImageMmd
        // Without a background image, the container holds only the sticker.
        if (bottomRenderer != null) {
            val renderSize =
                computeScaledSize(bottomRenderer.width(), bottomRenderer.height())
            val imageRender =
                SampledImageRenderer(preview.getHandler(), renderSize[0] * renderSize[1], bottomRenderer)
            val imageTransform = buildTransform(bottomRenderer)
            imageRender.setTransform(imageTransform)
            imageRender.preload()
            bottomImagePipeline = LayerGroup(TextureSizeCalculator(), preview.getTexturePool(), imageRender)
            bottomImagePipeline!!.setSize(getWidth().toFloat(), getHeight().toFloat())
            container?.addChild(bottomImagePipeline)
        }
    }

    private fun buildLayer() {
        container = MergeLayerGroup(preview.getTexturePool())
        container!!.setSize(getWidth().toFloat(), getHeight().toFloat())
        // 文字画布里画背景图片
        createBottomImageLayer()
        // 文字 需要设置字体和颜色
        configureText()
        createTexture(preview.getTexturePool())
        this.attachTexture(true)
    }

    private fun configureText() {
        sticker = TextSticker(TextureSizeCalculator(), preview.getTexturePool())
        val s = sticker!!
        s.setText(textInfo.text)
        // font path 可能为空，此时使用默认字体
        val typeface = textInfo.fontPath?.let { FontManager.loadTypeface(it) } ?: Typeface.DEFAULT
        s.setTypeface(typeface)
        s.setTextAlignment(textInfo.textAlignment)
        s.setTextSpacing(textInfo.textSpacing)
        s.setLineSpacing(textInfo.lineSpacing)
        // Colors are parsed only when a hex string is set; Color.parseColor throws
        // IllegalArgumentException for a string it cannot read.
        if (textInfo.textColorHexString != null)
            s.setTextColor(Color.parseColor(textInfo.textColorHexString))
        if (textInfo.strokeColorHexString != null)
            s.setStrokeColor(Color.parseColor(textInfo.strokeColorHexString), 1f)
        s.setStrokeWidth(textInfo.strokeWidth * 100)
        if (textInfo.shadowColorHexString != null)
            s.setShadowColor(Color.parseColor(textInfo.shadowColorHexString), textInfo.shadowOpacity)
        s.setShadowRadius(textInfo.shadowRadius)
        // The offset distance is scaled by the shorter canvas side and the angle by 360; for
        // example, on a 1000x500 canvas an offset of 0.02 and an angle of 0.25 give 10 and 90.
        s.setShadowOffset(min(getWidth(), getHeight()) * textInfo.shadowOffset, 360 * textInfo.shadowAngle)
        val insets = textInfo.bottomImageInsets
        if (insets != null) {
            // Insets are fractions in top, left, bottom, right order: on a 1000x500 canvas, [0.1,
            // 0.2, 0.1, 0.2] gives padTop 50, padLeft 200 and a 600x400 text box.
            val padTop = insets[0] * getHeight()
            val padLeft = insets[1] * getWidth()
            val height = (1 - insets[0] - insets[2]) * getHeight()
            val width = (1 - insets[1] - insets[3]) * getWidth()
            sticker?.setSize(width, height)
            sticker?.setPosition(padLeft, padTop)
            s.setTextBoxSize(width, height)
        } else {
            // 如果没有背景 则以画布尺寸来生成文字
            sticker?.setSize(getWidth().toFloat(), getHeight().toFloat())
            s.setTextBoxSize(getWidth().toFloat(), getHeight().toFloat())
        }
        container?.addChild(sticker)
    }

    private fun releaseLayer(semaphore: Semaphore?, resource: Boolean) {
        // The fields are cleared before waiting on the permit, so attachTexture and getTextureId
        // see no resources from here on.
        val oldContainer = container
        val oldTexture = textRenderer
        this.container = null
        this.textRenderer = null
        try {
            semaphore?.acquire()
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
        // true recycles on the calling thread and frees the permit at once; false hands the old
        // objects to the PreviewHost.third() handler, which frees the permit when it is done.
        if (resource) {
            // 直接在当前线程释放
            if (oldTexture != null) {
                preview.getTexturePool().recycleFrameBuffer(oldTexture)
            }
            oldContainer?.reset()
            semaphore?.release()
        } else {
            // 投递到释放任务中异步释放
            preview.post2(PreviewHost.third(), Runnable {
                releaseAsync(
                    oldTexture,
                    oldContainer,
                    semaphore,
                    this@TextStaticLayer
                )
            })
        }
    }

    private fun updateLayerAsync(semaphore: Semaphore) {
        // A null semaphore with true frees the old container and frame buffer right here, so
        // buildLayer starts from empty fields and createTexture obtains a new buffer.
        releaseLayer(null, true)
        buildLayer()
        semaphore.release()
        Log.e("TextLayer", "updateLayer: finished")
    }

    override fun prepare(semaphore: Semaphore?) {
        this.releaseLayer(semaphore, false)
    }

    override fun release(semaphore: Semaphore) {
        Log.e("TextLayer", "updateLayer: ")
        try {
            // The permit is taken here and returned by updateLayerAsync on the other handler, so a
            // caller acquiring the same semaphore waits until the rebuild is done.
            semaphore.acquire()
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
        preview.post2(PreviewHost.second(), Runnable {
            updateLayerAsync(semaphore)
        })
    }

    override fun getTextureId(): Int {
        // When GLES3 fences are used, this blocks until the fenced render from attachTexture has
        // completed on the GPU; -1 means there is no frame buffer.
        waitFence()
        Log.e("TextLayer", "getTextureId: ${getWidth()}")
        return textRenderer?.getColorAttachment()?.id() ?: -1
    }

    @CallSuper
    protected fun attachTexture(flush: Boolean) {
        container?.let { group ->
            textRenderer?.let { frameBuffer ->
                group.render(frameBuffer)
                if (flush) flushGpu()
            }
        }
    }

    private fun releaseAsync(
        frameBuffer: FrameBuffer?,
        group: MergeLayerGroup?,
        semaphore: Semaphore?,
        self: TextStaticLayer
    ) {
        if (frameBuffer != null) {
            self.preview.getTexturePool().recycleFrameBuffer(frameBuffer)
        }
        group?.reset()
        semaphore?.release()
    }
}
