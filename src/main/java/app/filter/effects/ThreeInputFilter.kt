/*
 * Draws one shader pass that samples three textures on units 0, 1 and 2; GlowPipeline uses it to
 * merge the source with two blurred results.
 */
package app.filter.effects

import android.opengl.GLES20
import com.weltetec.render.filter.BaseFilter

class ThreeInputFilter : BaseFilter("a9871dad0eb551f522f896e21e15ab86") {

    fun render(
        texture: Int,
        highlight: Int,
        smt: Int
    ) {
        GLES20.glUseProgram(programId)
        setTexture("inputImageTexture", texture, 0)
        setTexture("inputImageTexture2", highlight, 1)
        setTexture("inputImageTexture3", smt, 2)
        super.draw()
    }
}
