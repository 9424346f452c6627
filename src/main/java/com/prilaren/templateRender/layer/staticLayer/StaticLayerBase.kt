/*
 * Holds a static layer's size and the GPU sync used to hand its rendered texture to readers.
 * resize stores a new size when its SizeKeys key changes; subclasses render and then call
 * flushGpu, and their getTextureId calls waitFence before returning the texture.
 */
package com.prilaren.templateRender.layer.staticLayer

import android.opengl.GLES20
import android.opengl.GLES30
import androidx.annotation.CallSuper
import app.gl3.GlUtils
import sizing.SizeKeys
import kotlin.math.min
import kotlin.math.sqrt

abstract class StaticLayerBase : StaticLayer {

    private var width = 0
    private var height = 0
    private var sizeKey = -1
    private var fenceSync = 0L

    /**
     * 调整大小，返回true表示需要重建缓存
     */
    @CallSuper
    override fun resize(w: Int, h: Int): Boolean {
        val newKey = SizeKeys.keyOf(w, h)
        if (newKey != sizeKey) {
            this.width = w
            this.height = h
            this.sizeKey = newKey
            return true
        }
        return false
    }

    open fun getWidth() = width

    open fun getHeight() = height

    /**
     * 计算降采样后的尺寸
     */
    protected open fun computeScaledSize(width: Int, height: Int): IntArray {
        // Caps the area near 9,000,000 pixels while keeping the aspect ratio: 6000x3000 gives a
        // scale of sqrt(0.5), about 0.707, so 4242x2121; smaller images keep a scale of 1.
        val targetAmount = 3000f * 3000f
        val scaleFactor = min(sqrt(targetAmount / (width * height)), 1f)
        return intArrayOf((width * scaleFactor).toInt(), (height * scaleFactor).toInt())
    }

    protected open fun flushGpu() {
        if (fenceEnabled) {
            if (fenceSync != 0L) GLES30.glDeleteSync(fenceSync)
            // With GLES3, a new fence replaces any older one and glFlush returns without waiting;
            // otherwise glFinish blocks until the GPU is done.
            fenceSync = GLES30.glFenceSync(GLES30.GL_SYNC_GPU_COMMANDS_COMPLETE, 0)
            GLES20.glFlush()
        } else {
            GLES20.glFinish()
        }
    }

    protected open fun waitFence() {
        if (fenceSync != 0L && fenceEnabled) {
            // A timeout of -1 waits without limit; the fence is then deleted, so each fence is
            // waited on once.
            GLES30.glClientWaitSync(fenceSync, GLES30.GL_SYNC_FLUSH_COMMANDS_BIT, -1)
            GLES30.glDeleteSync(fenceSync)
            fenceSync = 0L
        }
    }

    companion object {
        private val fenceEnabled = GlUtils.isGles3Supported()
    }
}
