/*
 * Draws one input texture through the parseback shader, passing a center point and a size as
 * two-component float uniforms. onInit binds the texture coordinate attribute. Each render call
 * refills two reused arrays, activates the program, binds the texture to unit 0 and draws.
 */
package app.filter.sep

import com.weltetec.render.filter.BaseFilter
import com.weltetec.render.filter.DrawableFilter
import gl.GLTexture

class ParsebackFilter : BaseFilter("parseback.vsh", "parseback.fsh") {
    /**
     * Both arrays are reused on every call, so they only ever hold the values from the latest
     * render.
     */
    private val centerData = FloatArray(2)
    private val sizeData = FloatArray(2)

    override fun onInit() {
        super.onInit()
        program?.getAttribLocation("inputTextureCoordinate")?.let {
            setTexCoordLocation(it)
        }
    }

    fun renderParseback(input: GLTexture, centerX: Float, centerY: Float, sizeX: Float, sizeY: Float) {
        // Size and center uniforms.
        sizeData[0] = sizeX
        sizeData[1] = sizeY
        centerData[0] = centerX
        centerData[1] = centerY

        program?.use()

        setTexture("inputImageTexture", input.texture, 0)
        setUniform("size", DrawableFilter.type2f, sizeData)
        setUniform("center", DrawableFilter.type2f, centerData)

        draw()
    }
}
