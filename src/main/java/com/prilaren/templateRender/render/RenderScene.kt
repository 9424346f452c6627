/*
 * Builds an ordered list of layers from SceneData and draws them into one offscreen frame buffer
 * sized to the scene's render size. drawFrame prepares every layer, binds and clears the buffer to
 * the background colour, draws the layers in list order and returns the buffer's texture. Layers
 * get frameLock on each call, and ContentLayer unbinds and rebinds this buffer partway through a
 * frame. setScene must run before drawFrame, which returns -1 without scene data. initFilters
 * copies the frame texture into outputFrame, which getOutputTexture reads.
 */
package com.prilaren.templateRender.render

import android.opengl.GLES20
import com.prilaren.templateRender.bean.EffectLayerInfo
import com.prilaren.templateRender.bean.ImageLayerInfo
import com.prilaren.templateRender.bean.SceneData
import com.prilaren.templateRender.layer.staticLayer.ContentLayer
import com.prilaren.templateRender.layer.staticLayer.FilterLayer
import com.prilaren.templateRender.layer.staticLayer.ImageStaticLayer
import com.prilaren.templateRender.layer.staticLayer.LayerWithScene
import com.prilaren.templateRender.layer.staticLayer.StaticLayer
import com.prilaren.templateRender.layer.staticLayer.TextStaticLayer
import java.util.concurrent.Semaphore
import app.gl4.FrameBuffer
import effect.BlurParams
import effect.EffectParams
import app.gl5.TextureRenderer

class RenderScene(private val preview: PreviewHost) {
    /**
     * Defaults to 1080×1080 until setScene replaces it.
     */
    var renderSize = intArrayOf(1080, 1080)
        private set

    private val layers: MutableList<LayerWithScene> = ArrayList()

    private var filterRenderer: TextureRenderer? = null

    private val frameBuffer = FrameBuffer()
    private var outputFrame: FrameBuffer? = null

    private var sceneData: SceneData? = null

    private var frameLock = Semaphore(1)

    /**
     * Only the Gaussian blur name gives parameters. Radius = fraction × width / 5, e.g. 0.05 ×
     * 1080 / 5 = 10.8; a missing key gives 0, and a non-Double value makes the cast throw
     * ClassCastException.
     */
    private fun createEffect(effectLayerInfo: EffectLayerInfo): EffectParams? {
        return when (effectLayerInfo.filterName) {
            "GPUImageGaussianBlurFilter" -> {
                val params = effectLayerInfo.params
                var  r = 0f
                if (params != null) {
                    r = (params["blurRadiusAsFractionOfImageWidth"] as Double?)?.let {
                        (it * renderSize[0]).toFloat() / 5f
                    }?:0f
                }
                return BlurParams(r)
            }
            else -> null
        }
    }

    private fun addEffectLayer(data: com.prilaren.templateRender.bean.BaseLayerData) {
        // Throws if info is not an EffectLayerInfo; unsupported filters add no layer.
        val params = createEffect(data.info as EffectLayerInfo)
        params?.let {
            val layer = FilterLayer(data, this)
            layer.setFilter(it)
            layers.add(layer)
        }
    }

    private fun buildLayers(list: List<com.prilaren.templateRender.bean.BaseLayerData>) {
        // List order becomes draw order.
        layers.clear()
        for (data in list) {
            if (data.layerType == "Effect") {
                addEffectLayer(data)
            } else {
                addImageLayer(data)
            }
        }
    }

    private fun addImageLayer(data: com.prilaren.templateRender.bean.BaseLayerData) {
        val id = data.id.toString()
        // If the info type has no StaticLayer, the layer is dropped together with any mask built
        // below.
        val contentLayer = createLayer(id, data.info)
        var maskLayer: StaticLayer? = null
        data.maskInfo?.let {
            val maskInfo = ImageLayerInfo(it.mmd, null)
            maskLayer = createLayer("mask_" + data.id, maskInfo)
        }
        if (contentLayer != null) {
            val layer = ContentLayer(data, this)
            layer.setLayers(contentLayer, maskLayer)
            layers.add(layer)
        }
    }

    private fun createLayer(layerId: String, info: com.prilaren.templateRender.bean.BaseLayerInfo?): StaticLayer? {
        return when (info) {
            is com.prilaren.templateRender.bean.ImageLayerInfo -> {
                ImageStaticLayer(info, layerId, preview)
            }
            is com.prilaren.templateRender.bean.TextLayerInfo -> {
                TextStaticLayer(info, layerId, preview)
            }
            else -> {
                null
            }
        }
    }

    /**
     * The renderer and outputFrame are created together in initFilters, which the non-null
     * assertion relies on.
     */
    private fun releaseFilters() {
        filterRenderer?.let {
            it.release()
            filterRenderer = null
            outputFrame!!.release()
            outputFrame = null
        }
    }

    fun beginFrame() {
        frameBuffer.bind(renderSize[0], renderSize[1], true)
        GLES20.glViewport(0, 0, renderSize[0], renderSize[1])
    }

    fun drawFrame(): Int {
        if (sceneData == null) return -1
        for (layer in layers) {
            // prepare2 follows prepare so that mask setup sees the current content state.
            layer.prepare(frameLock)
            if (layer is ContentLayer){
                layer.prepare2(frameLock)
            }
        }

        beginFrame()
        GLES20.glClearColor(0f, 0f, 0f, 0f)
        val backgroundColor = sceneData?.backgroundColor
        if (backgroundColor != null) {
            GLES20.glClearColor(
                backgroundColor[0],
                backgroundColor[1],
                backgroundColor[2],
                backgroundColor[3]
            )
        }
        // Clears depth as well as colour.
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT or GLES20.GL_DEPTH_BUFFER_BIT)
        for (layer in layers) {
            layer.draw(frameLock)
        }

        endFrame()

        return frameBuffer.textureId
    }

    fun getOutputTexture(): Int {
        return outputFrame?.textureId ?: -1
    }

    fun destroy(semaphore: Semaphore) {
        // Gives back a held permit so that a thread waiting on frameLock is not left blocked.
        if (frameLock.availablePermits() == 0){
            frameLock.release()
        }
        frameBuffer.release()
        releaseFilters()
        releaseLayers(semaphore)
    }

    fun releaseLayers(semaphore: Semaphore?) {
        for (layer in layers) {
            layer.release(semaphore)
        }
        layers.clear()
    }

    fun setScene(sceneData: SceneData) {
        this.sceneData = sceneData
        this.renderSize = sceneData.renderSize
        buildLayers(sceneData.layerDatas)
    }

    fun endFrame() {
        frameBuffer.unbind()
    }

    /**
     * Creates the renderer and output buffer on first use, then copies the current frame texture
     * into outputFrame, so the output shows the most recent drawFrame.
     */
    fun initFilters() {
        if (filterRenderer == null) {
            filterRenderer = TextureRenderer()
            outputFrame = FrameBuffer()
        }
        filterRenderer!!.drawToTarget(
            outputFrame,
            frameBuffer.textureId,
            renderSize[0],
            renderSize[1]
        )
    }

    companion object {}
}
