/*
 * Composites four textures, bound to units 0 through 3, into one output, weighted by the
 * matteIntensity and highlightIntensity uniforms set just before the draw.
 */
package app.filter.effects

import android.opengl.GLES20
import com.weltetec.render.filter.BaseFilter
import com.weltetec.render.filter.DrawableFilter

class MatteHighlightFilter : BaseFilter("1c3d6f6ff581d6bdead6d49c8fbf3d9b") {

    fun render(
        fromTexture: Int,
        texture: Int,
        highlight: Int,
        highlightTwo: Int,
        matteIntensity: Float,
        highlightIntensity: Float
    ) {
        // glUseProgram comes first so the setup and the draw that follow act on this program.
        GLES20.glUseProgram(programId)
        setTexture("inputImageTexture", fromTexture, 0)
        setTexture("inputImageTexture2", texture, 1)
        setTexture("inputImageTexture3", highlight, 2)
        setTexture("inputImageTexture4", highlightTwo, 3)
        // The float uniforms take their type name from DrawableFilter's companion.
        val uniformProvider = DrawableFilter.UniformProvider
        setUniform("matteIntensity", uniformProvider.type1f, matteIntensity)
        setUniform("highlightIntensity", uniformProvider.type1f, highlightIntensity)
        super.draw()
    }
}
