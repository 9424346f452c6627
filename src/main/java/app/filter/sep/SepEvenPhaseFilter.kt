/*
 * Draws the even-phase shader pass, combining an input texture with its blurred and high-contrast
 * versions on texture units 0, 1 and 2. onInit binds the program's texture coordinate attribute.
 */
package app.filter.sep

import com.weltetec.render.filter.BaseFilter
import gl.GLTexture

class SepEvenPhaseFilter : BaseFilter("sep_even_phase1.vsh", "sep_even_phase1.fsh") {
    override fun onInit() {
        super.onInit()

        program?.getAttribLocation("inputTextureCoordinate")?.let {
            setTexCoordLocation(it)
        }
    }

    /**
     * Each argument goes to a fixed unit and sampler, so swapping arguments swaps their roles in
     * the shader.
     */
    fun renderEvenPhase(input: GLTexture, blur: GLTexture, highContrast: GLTexture) {
        program?.use()

        // [Flow] 입력/블러/고대비 텍스처를 셰이더 슬롯 0~2에 바인딩한다.
        setTexture("inputImageTexture", input.texture, 0)
        setTexture("inputImageTexture2", blur.texture, 1)
        setTexture("inputImageTexture3", highContrast.texture, 2)

        super.draw()
    }
}
