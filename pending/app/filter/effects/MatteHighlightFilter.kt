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
        // The four textures take units 0 to 3 in argument order, so callers must keep that order.
        GLES20.glUseProgram(program())
        setTexture("inputImageTexture", fromTexture, 0)
        setTexture("inputImageTexture2", texture, 1)
        setTexture("inputImageTexture3", highlight, 2)
        setTexture("inputImageTexture4", highlightTwo, 3)
        // The float uniforms take the program from DrawableFilter's companion, not from this
        // filter's program().
        val uniformProvider = DrawableFilter.Companion
        setFloat("matteIntensity", uniformProvider.program(), matteIntensity)
        setFloat("highlightIntensity", uniformProvider.program(), highlightIntensity)
        super.draw()
    }
}
