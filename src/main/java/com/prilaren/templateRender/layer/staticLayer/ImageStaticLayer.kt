/*
 * Renders one image into its own frame buffer and keeps it there as a static texture. prepare
 * detaches the current pipeline and frame buffer, takes a permit and posts their recycling to the
 * PreviewHost.third() handler, which gives the permit back. release takes a permit and posts a
 * rebuild to PreviewHost.second(), which hands the old resources to prepare(null), renders a
 * downsampled image once into a fresh frame buffer, flushes and returns the permit. getTextureId
 * waits on the fence set by that flush.
 */
package com.prilaren.templateRender.layer.staticLayer

import app.arrays.NullSafeArrays
import com.prilaren.templateRender.bean.ImageLayerInfo
import com.prilaren.templateRender.render.PreviewHost
import layout.RenderContext
import color.ColorUtil
import app.gl.FrameBuffer
import app.layer.LayerGroup
import effects.ImageRenderer
import effects.SampledImageRenderer
import app.render.TextureSizeCalculator
import java.util.concurrent.Semaphore

/**
 * 表示一个图像素材图层，负责根据基本信息生成渲染节点
 */
open class ImageStaticLayer(
    private val imageInfo: ImageLayerInfo,
    private val layerId: String,
    private val preview: PreviewHost
) : StaticLayerBase() {

    private var pipeline: LayerGroup? = null

    private var texture: FrameBuffer? = null

    private fun createTexture(context: RenderContext) {
        if (texture == null) {
            texture = context.obtainFrameBuffer(1, getWidth(), getHeight(), "FB_$layerId")
        }
    }

    private fun createPipeline(context: RenderContext, imageRender: ImageRenderer) {
        if (pipeline == null) {
            pipeline = LayerGroup(TextureSizeCalculator(), context, imageRender)
            pipeline!!.setSize(getWidth().toFloat(), getHeight().toFloat())
        }
    }

    private fun buildLayer() {
        val renderer = imageInfo.mmd
        val renderSize = computeScaledSize(renderer.width(), renderer.height())
        // The renderer gets the pixel budget of the downsampled size; for example, a 6000x3000
        // image gives 4242*2121.
        val imageRender = SampledImageRenderer(preview.getHandler(), renderSize[0] * renderSize[1], renderer)
        val imageTransform = imageInfo.cropPos
        imageRender.setTransform(imageTransform)
        imageRender.preload()
        // Both create calls do nothing when their field is already set, so rebuildLayer clears the
        // fields with prepare(null) first.
        createPipeline(preview.getTexturePool(), imageRender)
        createTexture(preview.getTexturePool())
        this.renderPipeline()
    }

    private fun renderPipeline() {
        // Renders only when both the pipeline and the frame buffer exist, then flushes so that
        // getTextureId can wait for the result.
        NullSafeArrays.ifNoNulls(*arrayOf(pipeline, texture)) {
            (it[0] as LayerGroup).render(texture)
            flushGpu()
        }
    }

    override fun resize(w: Int, h: Int): Boolean {
        // -1 stands for the image's own width or height, so resize(-1, -1) keeps the image size
        // and skips the scaling branch.
        val width = if (w == -1) imageInfo.mmd.width() else w
        val height = if (h == -1) imageInfo.mmd.height() else h
        // 宽度超出原图且高度小于原图时，按等比缩放
        var wh = if (width > imageInfo.mmd.width() && imageInfo.mmd.height() > height) {
            val size = ColorUtil.fitSize(width, height, imageInfo.mmd.width(), imageInfo.mmd.height())
            IntArray(2).apply {
                this[0] = size.width
                this[1] = size.height
            }
        } else {
            intArrayOf(width, height)
        }
        return super.resize(wh[0], wh[1])
    }

    override fun prepare(semaphore: Semaphore?) {
        // The fields are nulled before the permit is taken, so the layer drops its resources at
        // once while recycling runs later on the other handler.
        val oldPipeline = pipeline
        val oldTexture = texture
        this.pipeline = null
        this.texture = null
        try {
            semaphore?.acquire()
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
        preview.post2(PreviewHost.third(), Runnable {
            releaseResources(oldTexture, oldPipeline, semaphore, this)
        })
    }

    override fun release(semaphore: Semaphore) {
        try {
            semaphore.acquire()
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
        preview.post2(PreviewHost.second(), Runnable {
            rebuildLayer(this, semaphore)
        })
    }

    override fun getTextureId(): Int {
        waitFence()
        return texture?.getColorAttachment()?.id() ?: -1
    }

    private fun releaseResources(
        frameBuffer: FrameBuffer?,
        group: LayerGroup?,
        semaphore: Semaphore?,
        self: ImageStaticLayer
    ) {
        if (frameBuffer != null) {
            self.preview.getTexturePool().recycleFrameBuffer(frameBuffer)
        }
        group?.reset()
        semaphore?.release()
    }

    private fun rebuildLayer(self: ImageStaticLayer, semaphore: Semaphore) {
        self.prepare(null)
        self.buildLayer()
        semaphore.release()
    }
}
