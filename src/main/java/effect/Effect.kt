package effect

import gl.FboAdapter
import gl.GLTexture

/**
 * One colour effect of an AI-profile style (a layer of EffectState), drawn over the whole image.
 * Made per use on the GL thread: set its value, render, then release.
 */
abstract class Effect {
    protected var strength: Float = 0f

    fun setValue(value: Float) {
        strength = value
    }

    /** A new texture of width x height from fboAdapter; the caller keeps input and owns the result. */
    abstract fun render(input: GLTexture, width: Int, height: Int, fboAdapter: FboAdapter): GLTexture

    abstract fun release()
}
