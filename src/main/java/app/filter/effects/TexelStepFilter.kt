/*
 * Draws a single-texture pass whose shader receives the size of one texel.
 */
package app.filter.effects

import android.opengl.GLES20
import com.weltetec.render.filter.BaseFilter

class TexelStepFilter : BaseFilter("ab52f7b3c2497de6fac72677920f97a8") {
    private var texelStepLocation = -1

    init {
        texelStepLocation = GLES20.glGetUniformLocation(programId, "texelStep")
    }

    fun render(
        texture: Int,
        width: Int,
        height: Int
    ) {
        GLES20.glUseProgram(programId)
        setTexture("inputImageTexture", texture, 0)
        // The reciprocal size gives one texel's step in texture coordinates, e.g. 1/270 ≈ 0.0037
        // for a 270-pixel width.
        GLES20.glUniform2f(texelStepLocation, 1.0f / width, 1.0f / height)
        super.draw()
    }
}
