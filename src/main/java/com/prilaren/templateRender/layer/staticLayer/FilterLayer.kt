/*
 * Applies an effect to the whole composited scene frame rather than to one layer. draw ends the
 * scene's current frame, passes the scene's output texture through the effect set by setFilter,
 * then begins a new frame and draws the effect's result with the quad drawer. prepare and release
 * are forwarded to the effect, and release also drops it.
 */
package com.prilaren.templateRender.layer.staticLayer

import com.prilaren.templateRender.bean.BaseLayerData
import com.prilaren.templateRender.render.RenderScene
import app.gl5.TextureRenderer
import effect.EffectParams
import app.gl3.GlUtils
import java.nio.FloatBuffer
import java.util.concurrent.Semaphore

/**
 * 特效图层
 */
class FilterLayer(layerData: BaseLayerData, scene: RenderScene) : LayerWithScene(layerData, scene) {

    private val quadDrawer = TextureRenderer()

    private var filter: EffectParams? = null

    private val vertexBuffer: FloatBuffer = GlUtils.createFloatBuffer(floatArrayOf(
        -1f, -1f, 0f,
        1f, -1f, 0f,
        1f, 1f, 0f,
        -1f, 1f, 0f
    ))

    private val texCoordBuffer: FloatBuffer = GlUtils.createFloatBuffer(floatArrayOf(
        0f, 0f,
        1f, 0f,
        1f, 1f,
        0f, 1f
    ))

    fun setFilter(filter: EffectParams) {
        this.filter = filter
    }

    override fun draw(semaphore: Semaphore) {
        val scene = getSceneRef().get() ?: return
        if (getLayerData().isDeleted) {
            // 已经被删除了的filter不用渲染
            return
        }
        // The frame is ended before its output texture is read as the effect's input, and
        // beginFrame only follows once the effect has returned a texture.
        scene.endFrame()
        scene.initFilters()
        val columnVideoTexId = scene.getOutputTexture()

        // 滤镜作用于最终的纹理上（素材合成后的一帧） 而不是 单个素材
        filter?.resize(scene.renderSize[0], scene.renderSize[1])

        // -1 covers both a missing effect and a render result of -1; either way the method returns
        // before beginFrame.
        var texId = filter?.render(columnVideoTexId) ?: -1
        if (texId == -1) return

        scene.beginFrame()
        quadDrawer.drawTexture(texId)
    }

    override fun prepare(semaphore: Semaphore) {
        this.filter?.prepare(semaphore)
    }

    override fun release(semaphore: Semaphore?) {
        this.filter?.release()
        this.filter = null
    }

    companion object {
    }
}
