/*
 * Draws one shader pass over two textures, on units 0 and 1, with the "eps" uniform fixed at 0.01.
 */
package app.filter.effects

import android.opengl.GLES20
import com.weltetec.render.filter.BaseFilter

class EpsilonFilter : BaseFilter("75c6316a8f29775954c3737582b25247") {
    private var epsilon = 0.01f
    /**
     * Looked up once during construction, using BaseFilter's programId.
     */
    private val epsilonLocation = GLES20.glGetUniformLocation(programId, "eps")

    fun render(
        texture: Int,
        highlight: Int
    ) {
        GLES20.glUseProgram(programId)
        setTexture("inputImageTexture", texture, 0)
        setTexture("inputImageTexture2", highlight, 1)
        GLES20.glUniform1f(epsilonLocation, epsilon)
        super.draw()
    }
}
