/*
 * Wraps one OpenGL ES texture name together with the size and format it was created with, and
 * counts references so the GL texture is deleted only after the last holder releases it. The
 * primary constructor adopts an existing name without any GL call. The two secondary constructors
 * generate a name, bind it and upload storage, and they leave it bound on its target.
 * setParameters writes filter and wrap state to whatever texture is bound, so bind must come
 * first, which useWithParameters and the Bitmap constructor both do. Subclasses change what
 * happens when the count reaches zero by overriding delete.
 */
package gl

import android.graphics.Bitmap
import android.opengl.GLES20
import android.opengl.GLES30
import android.opengl.GLUtils
import java.nio.Buffer

/**
 * Reference-counted wrapper around an OpenGL ES texture.
 */
open class GLTexture(
    val texture: Int,
    val target: Int,
    val level: Int,
    val internalformat: Int,
    val width: Int,
    val height: Int,
    val border: Int,
    val format: Int,
    val type: Int
) {

    /**
     * Generates a new name and allocates the level's storage; with null pixels GL reserves the
     * storage without initialising its contents.
     */
    constructor(
        target: Int, level: Int,
        internalformat: Int,
        width: Int, height: Int,
        border: Int, format: Int,
        type: Int, pixels: Buffer?
    ) : this(createTextureId(), target, level, internalformat, width, height, border, format, type) {
        GLES20.glBindTexture(target, texture)
        GLES20.glTexImage2D(target, level, internalformat, width, height, border, format, type, pixels)
    }

    /**
     * Takes size, format and type from the bitmap, uploads it as level 0 of a GL_TEXTURE_2D, then
     * applies linear filtering with edge clamping.
     */
    constructor(bitmap: Bitmap) : this(
        createTextureId(), GLES20.GL_TEXTURE_2D,
        0, GLUtils.getInternalFormat(bitmap), bitmap.width, bitmap.height,
        0, GLUtils.getInternalFormat(bitmap), GLUtils.getType(bitmap)
    ) {
        GLES20.glBindTexture(target, texture)
        GLUtils.texImage2D(target, 0, format, bitmap, type, 0)
        setParameters(TextureParameters.linear)
    }

    /**
     * Starts at one for the creator; each retain adds one and each release removes one, and delete
     * runs when the count reaches zero (a pooled texture goes back to its pool there).
     */
    protected var mRefCount = 1
        private set
    /**
     * Holds the last value passed to setParameters, including null; it is never read back from GL.
     */
    private var mParameters: TextureParameters? = null

    val parameters: TextureParameters?
        get() = mParameters

    protected open fun delete() {
        GLES20.glDeleteTextures(1, intArrayOf(texture), 0)
    }

    fun bind() {
        GLES20.glBindTexture(target, texture)
    }

    /**
     * Binds this texture, applies the given parameters and unbinds the target again.
     */
    fun useWithParameters(parameters: TextureParameters) {
        bind()
        setParameters(parameters)
        GLES20.glBindTexture(target, 0)
    }

    /**
     * Equality and hash use only the GL name, so two wrappers of the same id with different sizes
     * compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is GLTexture) {
            return false
        }
        return texture == other.texture
    }

    override fun hashCode(): Int {
        return texture
    }

    /**
     * Throws if the count is already zero or below; the call that takes the count from 1 to 0 runs
     * delete.
     */
    open fun release() {
        if (mRefCount <= 0) {
            throw RuntimeException("====== this texture has been released??? ======")
        }
        mRefCount -= 1
        if (mRefCount == 0) {
            delete()
        }
    }

    open fun retain(): GLTexture {
        mRefCount += 1
        return this
    }

    /**
     * Does not bind anything itself, so the four settings land on whatever texture is currently
     * bound on target; the value is stored even when it is null and no GL call is made.
     */
    fun setParameters(parameters: TextureParameters?) {
        mParameters = parameters
        if (parameters != null) {
            GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MIN_FILTER, parameters.minFilter)
            GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MAG_FILTER, parameters.magFilter)
            GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, parameters.warpS)
            GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, parameters.warpT)
        }
    }

    /**
     * GL_R8 textures go through the alpha reader and all others through the flipped reader; both
     * read the full width by height from origin 0,0.
     */
    fun toBitmap(flip: Boolean): Bitmap? {
        return if (internalformat == GLES30.GL_R8) {
            GlUtil.helper.readAlphaTextureBitmap(texture, 0, 0, width, height, flip)
        } else {
            GlUtil.helper.readTextureBitmapFlipped(texture, 0, 0, width, height, flip)
        }
    }

    override fun toString(): String {
        return "GLTexture(texture=$texture, width=$width, height=$height, internalformat=$internalformat," +
                " format=$format, type=$type, target=$target, level=$level, border=$border)"
    }

    class TextureParameters(
        val minFilter: Int,
        val magFilter: Int,
        val warpS: Int,
        val warpT: Int
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            if (other !is TextureParameters) {
                return false
            }
            if (minFilter != other.minFilter) {
                return false
            }
            if (magFilter != other.magFilter) {
                return false
            }
            if (warpS != other.warpS) {
                return false
            }
            return warpT == other.warpT
        }

        /**
         * Folds the fields with a multiplier of 31; for example, the values 1, 2, 3, 4 give
         * ((1*31+2)*31+3)*31+4 = 31810.
         */
        override fun hashCode(): Int {
            var result = minFilter
            result = 31 * result + magFilter
            result = 31 * result + warpS
            result = 31 * result + warpT
            return result
        }

        override fun toString(): String {
            return "Parameters(minFilter=" + minFilter + ", magFilter=" + magFilter +
                    ", warpS=" + warpS + ", warpT=" + warpT + ')'
        }

        /**
         * Both presets clamp to edge; linear blends neighbouring texels when sampling, while
         * nearest picks the closest one.
         */
        companion object PRESETS {
            val linear: TextureParameters = TextureParameters(
                GLES20.GL_LINEAR, GLES20.GL_LINEAR,
                GLES20.GL_CLAMP_TO_EDGE, GLES20.GL_CLAMP_TO_EDGE
            )

            val nearest: TextureParameters = TextureParameters(
                GLES20.GL_NEAREST, GLES20.GL_NEAREST,
                GLES20.GL_CLAMP_TO_EDGE, GLES20.GL_CLAMP_TO_EDGE
            )
        }
    }

    companion object {
        private fun createTextureId(): Int {
            val textures = IntArray(1)
            GLES20.glGenTextures(1, textures, 0)
            return textures[0]
        }

        /**
         * Uses the primary constructor, so no GL call is made and the count starts at one.
         */
        private fun createRgbaTexture(texture: Int, width: Int, height: Int): GLTexture {
            return GLTexture(
                texture, GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE
            )
        }

        /**
         * Wraps an existing OpenGL texture id as a GL_TEXTURE_2D RGBA texture.
         *
         * @param texture An OpenGL ES texture ID.
         * @return A new GLTexture instance wrapping this texture id, already retained once.
         */
        fun wrap(texture: Int, width: Int, height: Int): GLTexture {
            // retain lifts the count to two, so two release calls are needed before
            // glDeleteTextures runs.
            return createRgbaTexture(texture, width, height).retain()
        }
    }
}
