/*
 * Draws one shader pass that samples two textures, bound to texture units 0 and 1, into the
 * current render target.
 */
package app.filter.effects

import android.opengl.GLES20
import com.weltetec.render.filter.BaseFilter

class MixFilter : BaseFilter("fa3e7eb43bb9fd413529abb935e94731") {

    fun render(
        texture: Int,
        highlight: Int
    ) {
        GLES20.glUseProgram(programId)
        setTexture("inputImageTexture", texture, 0)
        setTexture("inputImageTexture2", highlight, 1)
        super.draw()
    }
}
