/*
 * Smooths a texture in three render passes, using an FboAdapter for the intermediate targets: it
 * copies the input down to a smaller texture, blurs that vertically into a full-size texture, then
 * blurs horizontally into another. setFboAdapter and setScale must be called before smooth, since
 * the adapter is lateinit and scale starts at 0.
 */
package com.weltetec.render.filter.skin

import android.opengl.GLES20
import com.weltetec.render.shader.ShowProgram
import gl.FboAdapter
import gl.GLTexture
import kotlin.math.max

class SkinSmoothProcessor {
    private lateinit var fboAdapter: FboAdapter
    private var scale = 0f
    private val blurH = FastBlurHorizontalFilter()
    private val blurV = FastBlurVerticalFilter()
    private val renderer = ShowProgram()

    fun smooth(inputTexture: GLTexture, width: Int, height: Int): GLTexture {
        // Downscaled size, for example 1080x1920 at scale 2 gives 540x960; after setScale the
        // scale is at least 1, so this never exceeds the input size.
        val sx = (width / scale).toInt()
        val sy = (height / scale).toInt()

        var t1: GLTexture
        t1 = fboAdapter.obtainTexture(sx, sy)
        fboAdapter.attach(t1)
        GLES20.glClearColor(0f, 0f, 0f, 0f)
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
        renderer.drawFrame(inputTexture.texture, null, null)
        fboAdapter.detach()

        var t2: GLTexture
        t2 = fboAdapter.obtainTexture(width, height)
        fboAdapter.attach(t2)
        GLES20.glClearColor(0f, 0f, 0f, 0f)
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
        blurV.setResolution(width, height)
        blurV.draw(t1.texture)
        fboAdapter.detach()
        // The downscaled copy goes back to the adapter once the vertical pass has read it.
        fboAdapter.recycle(t1)

        t1 = fboAdapter.obtainTexture(width, height)
        fboAdapter.attach(t1)
        blurH.setResolution(width, height)
        blurH.draw(t2.texture)
        fboAdapter.detach()
        fboAdapter.recycle(t2)

        // The result stays obtained from the adapter; recycling it is left to the caller.
        return t1
    }

    fun release() {
        renderer.release()

        blurV.release()
        blurH.release()
    }

    fun setFboAdapter(fboAdapter: FboAdapter) {
        this.fboAdapter = fboAdapter
    }

    fun setScale(scale: Float) {
        // Clamped to 1 so the intermediate texture is never larger than the input; the same value
        // becomes the stride of both blurs.
        val scaleIs = max(scale, 1f)
        this.scale = scaleIs
        blurV.setStride(scaleIs)
        blurH.setStride(scaleIs)
    }
}
