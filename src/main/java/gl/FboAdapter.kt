package gl

import android.opengl.GLES20

/**
 * One framebuffer object plus a pool of RGBA textures: render passes take a texture from the
 * pool, attach it as the target, draw, unbind, and hand textures back when done.
 */
class FboAdapter {

    private val pool = GLTexturePool()
    private var framebuffer = 0
    private var previousFramebuffer = 0
    private val previousViewport = IntArray(4)
    private var textureParameters = GLTexture.TextureParameters.linear

    /** Filtering and wrapping for the textures obtained from now on. */
    fun setTextureParameters(parameters: GLTexture.TextureParameters) {
        textureParameters = parameters
    }

    fun obtainTexture(width: Int, height: Int): GLTexture =
        newTextureOfFormat(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE)

    /** A texture of the same size as the given one. */
    fun obtainTexture(like: GLTexture): GLTexture = obtainTexture(like.width, like.height)

    fun newTextureOfFormat(
        target: Int, level: Int, internalformat: Int, width: Int, height: Int,
        border: Int, format: Int, type: Int
    ): GLTexture = pool.obtain(
        target, level, internalformat, width, height, border, format, type,
        textureParameters, null
    )

    fun createTexture(width: Int, height: Int) = obtainTexture(width, height)
    fun obtain(width: Int, height: Int) = obtainTexture(width, height)
    fun newTexture(width: Int, height: Int) = obtainTexture(width, height)
    fun acquireTexture(width: Int, height: Int) = obtainTexture(width, height)
    fun createTextureLike(width: Int, height: Int) = obtainTexture(width, height)
    fun createTextureLike(like: GLTexture) = obtainTexture(like)

    /**
     * Makes the texture the render target: the framebuffer in use and the viewport are saved for
     * unbind, and the viewport becomes the texture's size.
     */
    fun attach(texture: GLTexture) {
        if (framebuffer == 0) {
            val ids = IntArray(1)
            GLES20.glGenFramebuffers(1, ids, 0)
            framebuffer = ids[0]
        }
        previousFramebuffer = GlUtil.getFramebufferBinding()
        GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, previousViewport, 0)
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer)
        GLES20.glFramebufferTexture2D(
            GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, texture.target, texture.texture, 0
        )
        GLES20.glViewport(0, 0, texture.width, texture.height)
    }

    fun attachTexture(texture: GLTexture) = attach(texture)
    fun bind(texture: GLTexture) = attach(texture)
    fun bindTexture(texture: GLTexture) = attach(texture)
    fun setRenderTarget(texture: GLTexture) = attach(texture)

    /** Detaches the target texture and returns to the framebuffer and viewport saved by attach. */
    fun unbind() {
        if (framebuffer == 0) {
            return
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer)
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, 0, 0)
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, previousFramebuffer)
        GLES20.glViewport(previousViewport[0], previousViewport[1], previousViewport[2], previousViewport[3])
    }

    fun detach() = unbind()
    fun unbindTarget() = unbind()
    fun clearRenderTarget() = unbind()

    /** Gives back the caller's reference to a texture from this adapter. */
    fun recycle(texture: GLTexture) = pool.recycle(texture)
    fun detach(texture: GLTexture) = recycle(texture)
    fun recycleTexture(texture: GLTexture) = recycle(texture)
    fun restore(texture: GLTexture) = recycle(texture)

    fun release() {
        if (framebuffer != 0) {
            GLES20.glDeleteFramebuffers(1, intArrayOf(framebuffer), 0)
            framebuffer = 0
        }
    }
}
