package gl

import android.opengl.GLES20

/**
 * Saves the GL state that render passes change (framebuffer, viewport, program, active texture
 * unit and its 2D texture, blending) so it can be put back afterwards. GL thread only.
 */
class GlStateSnapshot {

    private val values = IntArray(5)
    private val viewport = IntArray(4)
    private var blend = false
    private var captured = false

    fun capture() {
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, values, 0)
        GLES20.glGetIntegerv(GLES20.GL_CURRENT_PROGRAM, values, 1)
        GLES20.glGetIntegerv(GLES20.GL_ACTIVE_TEXTURE, values, 2)
        GLES20.glGetIntegerv(GLES20.GL_TEXTURE_BINDING_2D, values, 3)
        GLES20.glGetIntegerv(GLES20.GL_ARRAY_BUFFER_BINDING, values, 4)
        GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, viewport, 0)
        blend = GLES20.glIsEnabled(GLES20.GL_BLEND)
        captured = true
    }

    /** Puts back what capture saved; without a capture nothing changes. */
    fun restore() {
        if (!captured) {
            return
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, values[0])
        GLES20.glUseProgram(values[1])
        GLES20.glActiveTexture(values[2])
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, values[3])
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, values[4])
        GLES20.glViewport(viewport[0], viewport[1], viewport[2], viewport[3])
        if (blend) GLES20.glEnable(GLES20.GL_BLEND) else GLES20.glDisable(GLES20.GL_BLEND)
    }

    /** Forgets the saved state, so a later restore does nothing. */
    fun release() {
        captured = false
    }
}
