/*
 * Composites one content layer's texture into the scene's shared frame buffer, as a quad placed,
 * sized and rotated from the layer's Area and optionally masked by a second StaticLayer. prepare
 * compares the layer data's area and render versions with the last ones seen, resizing the content
 * layer, rebuilding vertices and calling the content layer's release when they change. draw waits
 * on the semaphore, reads the content texture and either draws it straight into the scene, or, for
 * fixedPosition layers, renders it offscreen, scales it by a fixed-area alpha and blends the
 * result back. setLayers must run before prepare and draw, since both rely on contentLayer.
 */
package com.prilaren.templateRender.layer.staticLayer

import android.opengl.GLES20
import android.opengl.Matrix
import android.util.Log
import app.model.WrapMode
import com.prilaren.templateRender.bean.Area
import com.prilaren.templateRender.bean.BaseLayerData
import com.prilaren.templateRender.render.RenderScene
import filter.FixedMaskFilter
import filter.Template3DFilter
import java.nio.FloatBuffer
import java.util.concurrent.Semaphore
import app.gl4.FrameBuffer
import app.gl3.GlUtils
import app.gl5.TextureRenderer

class ContentLayer(layerData: BaseLayerData, scene: RenderScene) :
    LayerWithScene(layerData, scene) {
    /**
     * Stays null until updateVertices runs with a live scene; holds rotated corners in GL clip
     * space.
     */
    private var vertexBuffer: FloatBuffer? = null
    private lateinit var texCoordBuffer: FloatBuffer
    private val area: Area = layerData.area
    /**
     * Reused scratch matrix, rebuilt on each updateVertices call.
     */
    private val transformMatrix = FloatArray(16)
    private var contentLayer: StaticLayer? = null
    private var maskLayer: StaticLayer? = null
    private var prepared = false
    private val maskDrawer = Template3DFilter()
    private var drawer: FixedMaskFilter? = null
    private var fixedVertexBuffer: FloatBuffer? = null
    private var frameBuffer: FrameBuffer? = null
    private var fixedFrameBuffer: FrameBuffer? = null
    private var effectFilter: TextureRenderer? = null
    /**
     * Both versions start at -1, so the first prepare treats any data version of 0 or more as a
     * change.
     */
    private var areaVersion = -1
    private var renderVersion = -1

    init {
        initTexCoords()
        initFixedBuffers()
        Matrix.setIdentityM(transformMatrix, 0)
    }

    /**
     * Treats each xyz triple as a point with w = 1, multiplies it by the matrix and writes xyz
     * back in place; the array length must be a multiple of 3.
     */
    private fun transformVertices(vertices: FloatArray, matrix: FloatArray) {
        val resultVec = FloatArray(4)

        for (i in vertices.indices step 3) {
            val vertex = FloatArray(4)
            vertex[0] = vertices[i]
            vertex[1] = vertices[i + 1]
            vertex[2] = vertices[i + 2]
            vertex[3] = 1f

            Matrix.multiplyMV(resultVec, 0, matrix, 0, vertex, 0)

            vertices[i] = resultVec[0]
            vertices[i + 1] = resultVec[1]
            vertices[i + 2] = resultVec[2]
        }
    }

    /**
     * Blend factors (ZERO, SRC_ALPHA) make the result destination times source alpha, so the bound
     * target keeps only the parts covered by the fixed area: alpha 0.5 halves a pixel and alpha 0
     * clears it.
     */
    private fun drawEffect(textureId: Int) {
        GLES20.glEnable(GLES20.GL_BLEND)
        GLES20.glBlendFunc(GLES20.GL_ZERO, GLES20.GL_SRC_ALPHA)
        effectFilter?.drawTextureClear(textureId, false)

        // Restores plain overwrite so later draws are not blended.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ZERO)
        GLES20.glDisable(GLES20.GL_BLEND)

    }

    /**
     * Draws the fixed-area quad with FixedMaskFilter, textured by the mask when the mask layer has
     * a texture and untextured otherwise; drawer is only created when fixedArea exists, so every
     * call here is skipped without one.
     */
    private fun drawContent() {
        val maskTextureId = maskLayer?.getTextureId() ?: -1

        drawer?.use()
        drawer?.setPositions(
            fixedVertexBuffer,
            3
        )
        if (maskTextureId != -1) {
            drawer?.setUseTexture(true)
            drawer?.setTexCoords(texCoordBuffer, 2)
            drawer?.bindTexture(maskTextureId)
        } else {
            drawer?.setUseTexture(false)
        }
        // Draws 6 indices from the shared index buffer over the four quad corners.
        drawer?.draw(GlUtils.indexBuffer, 6)
        drawer?.unuse()
    }

    /**
     * Premultiplied-alpha over: result = source + destination × (1 − source alpha), laying the
     * offscreen result onto the scene buffer.
     */
    private fun drawEffectBlend(textureId: Int){
        GLES20.glEnable(GLES20.GL_BLEND)
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA)
        effectFilter?.drawTextureClear(textureId, false)
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ZERO)
        GLES20.glDisable(GLES20.GL_BLEND)
    }

    /**
     * With useMask true the mask mode is set to -1 and no mask texture is bound; with false the
     * layer's maskMode is used, falling back to -1 when it has no maskInfo, and the mask texture
     * is bound if one exists.
     */
    private fun drawWithMask(textureId: Int, useMask: Boolean) {

        val maskTextureId = maskLayer?.getTextureId() ?: -1

        GLES20.glEnable(GLES20.GL_BLEND)
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA)

        maskDrawer.use()
        maskDrawer.setPositions(
            vertexBuffer,
            3
        )
        maskDrawer.setTexCoords(texCoordBuffer, 2)
        maskDrawer.bindTexture(textureId)
        if (!useMask) {
            maskDrawer.setMaskMode(getLayerData().maskInfo?.maskMode ?: -1)
            if (maskTextureId != -1) {
                maskDrawer.bindMaskTexture(maskTextureId)
            }
        } else {
            maskDrawer.setMaskMode(-1)
        }
        maskDrawer.setTextureParams(
            WrapMode.getGLValue(
                0
            )
        )
        maskDrawer.draw(GlUtils.indexBuffer, 6)
        maskDrawer.unbindTexture()

        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ZERO)
        GLES20.glDisable(GLES20.GL_BLEND)

        maskDrawer.unuse()
    }


    /**
     * fixedArea gives a centre and size in 0..1 units. For example, position.x 0.5 and size.x 0.4
     * give left = toGlCoord(0.3) = -0.4 and right = 0.4.
     */
    private fun initFixedBuffers() {
        val fixedArea = getLayerData().fixedArea
        if (fixedArea != null) {
            val left = toGlCoord(fixedArea.position.x - (fixedArea.size.x / 2))
            val right = toGlCoord(fixedArea.position.x + (fixedArea.size.x / 2))
            val top = toGlCoord((fixedArea.position.y + (fixedArea.size.y / 2)))
            val bottom = toGlCoord(fixedArea.position.y - (fixedArea.size.y / 2))
            fixedVertexBuffer = GlUtils.createFloatBuffer(
                floatArrayOf(
                    left, bottom, 0f,
                    right, bottom, 0f,
                    right, top, 0f,
                    left, top, 0f
                )
            )

            effectFilter = TextureRenderer()
            drawer = FixedMaskFilter()
        }
    }


    /**
     * Maps 0..1 to -1..1: 0 → -1, 0.5 → 0, 1 → 1.
     */
    private fun toGlCoord(value: Float): Float {

        return 2 * value - 1
    }

    /**
     * Acquires and then releases straight away in finally, so this only waits until a permit is
     * free and does not hold it while the texture is used. Returns -1 when there is no content
     * layer or it has no texture.
     */
    private fun acquireTextureId(semaphore: Semaphore): Int {
        try {
            semaphore.acquire()
        } catch (e: InterruptedException) {
            e.printStackTrace()
        } finally {
            semaphore.release()
        }
        return contentLayer?.getTextureId() ?: -1
    }

    /**
     * fixedPosition layers resize the content layer to (-1, -1); others use render size × area
     * size, e.g. 1080×1080 with size (0.5, 0.25) gives 540×270. Returns false when the scene is
     * gone or there is no content layer.
     */
    private fun updateFixedPosition(): Boolean {
        val scene = getSceneRef().get()
        var changed = false
        if (scene != null) {
            var width = -1
            var height = -1
            if (!getLayerData().fixedPosition) {
                val size = scene.renderSize
                width = (size[0] * area.size.x).toInt()
                height = (size[1] * area.size.y).toInt()
            }
            changed = contentLayer?.resize(width, height) ?: false
        }
        return changed
    }

    /**
     * Corner order bottom-left, bottom-right, top-right, top-left matches the vertex order built
     * in updateVertices and initFixedBuffers.
     */
    private fun initTexCoords() {
        texCoordBuffer = GlUtils.createFloatBuffer(
            floatArrayOf(
                0f, 0f,
                1f, 0f,
                1f, 1f,
                0f, 1f
            )
        )
    }

    /**
     * Rotation is done after scaling clip coordinates by half the render size, so x and y share a
     * unit and non-square outputs are not skewed; the result is then divided back into clip space.
     */
    private fun updateVertices() {
        val area = getLayerData().area
        val scene = getSceneRef().get()
        if (scene != null) {
            val size = scene.renderSize
            val left = toGlCoord(area.position.x - area.size.x / 2)
            val right = toGlCoord(area.position.x + area.size.x / 2)
            val top = toGlCoord(area.position.y + area.size.y / 2)
            val bottom = toGlCoord(area.position.y - area.size.y / 2)

            // Example: render 1080×1920 with the area centred and size 0.5: left = -0.5 × 540 =
            // -270 and bottom = -0.5 × 960 = -480.
            val vertices = floatArrayOf(
                left * size[0] / 2f, bottom * size[1] / 2f, 0f,
                right * size[0] / 2f, bottom * size[1] / 2f, 0f,
                right * size[0] / 2f, top * size[1] / 2f, 0f,
                left * size[0] / 2f, top * size[1] / 2f, 0f
            )

            // Index 3 is the right x and index 7 the top y, so this is the quad's centre.
            val centerX = (vertices[0] + vertices[3]) / 2f
            val centerY = (vertices[7] + vertices[1]) / 2f
            Matrix.setIdentityM(transformMatrix, 0)
            Matrix.translateM(transformMatrix, 0, centerX, centerY, 0f)
            // rotateM takes degrees, and a positive angle turns counter-clockwise about +z, so
            // negating it turns a positive area.rotation clockwise about the centre.
            Matrix.rotateM(transformMatrix, 0, -area.rotation, 0f, 0f, 1f)
            Matrix.translateM(transformMatrix, 0, -centerX, -centerY, 0f)

            transformVertices(vertices, transformMatrix)

            // Only x (i % 3 == 0) and y (i % 3 == 1) are rescaled; z is left unchanged.
            for (i in vertices.indices){
                val pos = vertices[i]
                when(i%3){
                    0 -> {
                        vertices[i] = pos / (size[0] / 2)
                    }
                    1 -> {
                        vertices[i] = pos / (size[1] / 2)
                    }
                }
            }

            // Convert to float buffer
            vertexBuffer?.clear()
            vertexBuffer = GlUtils.createFloatBuffer(vertices)
        }
    }

    /**
     * Called while the scene buffer is bound. It unbinds it first, and every path that returns
     * after that rebinds it, so later layers still draw into the scene.
     */
    override fun draw(semaphore: Semaphore) {
        val scene = getSceneRef().get()
        if (scene != null) {
            // Returns before endFrame, so the scene buffer stays bound for deleted layers.
            if (getLayerData().isDeleted) return

            scene.endFrame()
            val textureId = acquireTextureId(semaphore)
            if (textureId == -1) {
                scene.beginFrame()
                return
            }
            if (getLayerData().fixedPosition) {
                if (frameBuffer == null) {
                    frameBuffer = FrameBuffer()
                }
                // The fixed-area pass is drawn only on the first fixed-position frame and reused
                // after that.
                if (fixedFrameBuffer == null) {
                    fixedFrameBuffer = FrameBuffer()

                    // render the fixed area once
                    fixedFrameBuffer?.bind(
                        scene.renderSize[0],
                        scene.renderSize[1]
                    )
                    GLES20.glClearColor(0f, 0f, 0f, 0f)
                    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)

                    drawContent()

                    fixedFrameBuffer!!.unbind()
                }
                frameBuffer!!.bind(
                    scene.renderSize[0],
                    scene.renderSize[1]
                )
                GLES20.glClearColor(0f, 0f, 0f, 0f)
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)

                // Draws the content without the mask into frameBuffer, then multiplies it by the
                // cached fixed-area alpha before compositing.
                drawWithMask(textureId, true)

                drawEffect(fixedFrameBuffer?.textureId ?: -1)
                frameBuffer!!.unbind()
                scene.beginFrame()
                // Runs after beginFrame, so the blend targets the scene buffer.
                drawEffectBlend(frameBuffer!!.textureId)
            } else {
                scene.beginFrame()
                drawWithMask(textureId, false)
            }
            Log.e("BaseResModel", "draw: ")
        }
    }

    /**
     * A deleted layer passes null to the content layer's prepare and skips the version checks.
     */
    override fun prepare(semaphore: Semaphore) {
        if (getLayerData().isDeleted) {
            contentLayer?.prepare(null)
            return
        }

        var hasChange = false
        if (getLayerData().areaVersion > areaVersion) {
            hasChange = updateFixedPosition()
            updateVertices()
            areaVersion = getLayerData().areaVersion
        }
        // A resize reported by updateFixedPosition also triggers release, even when renderVersion
        // is unchanged.
        if (getLayerData().renderVersion > renderVersion || hasChange) {
            contentLayer?.release(semaphore)
            renderVersion = getLayerData().renderVersion
        }
    }

    /**
     * Offscreen buffers are nulled, so a later draw would create them again.
     */
    override fun release(semaphore: Semaphore?) {
        contentLayer?.prepare(semaphore)
        contentLayer = null
        maskLayer?.prepare(semaphore)
        maskLayer = null

        maskDrawer.release()
        drawer?.release()
        effectFilter?.release()

        frameBuffer?.release()
        frameBuffer = null
        fixedFrameBuffer?.release()
        fixedFrameBuffer = null
    }

    fun setLayers(
        layer: StaticLayer,
        mask: StaticLayer?
    ) {
        contentLayer = layer
        maskLayer = mask
    }

    /**
     * Runs the mask setup at most once per layer, and only when a mask exists. The flag is set
     * before the scene check, so if the scene is gone the resize is skipped and not tried again,
     * though release still runs.
     */
    fun prepare2(semaphore: Semaphore) {
        val mask = maskLayer
        if (mask != null && !prepared) {
            prepared = true
            val scene = getSceneRef().get()
            if (scene != null) {
                val size = scene.renderSize
                val width = (size[0] * area.size.x).toInt()
                val height = (size[1] * area.size.y).toInt()
                maskLayer!!.resize(width, height)
            }
            mask.release(semaphore)
        }
    }

    companion object {}
}
