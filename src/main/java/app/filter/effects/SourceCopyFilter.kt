/*
 * Draws one single-texture shader pass, sampling the given texture on unit 0 into the current
 * target.
 */
package app.filter.effects

import android.opengl.GLES20
import com.weltetec.render.filter.BaseFilter

class SourceCopyFilter : BaseFilter("a7e4b1dea2955db4552e65166656d043") {

    fun render(
        texture: Int
    ) {
        GLES20.glUseProgram(programId)
        setTexture("inputImageTexture", texture, 0)
        super.draw()
    }
}
