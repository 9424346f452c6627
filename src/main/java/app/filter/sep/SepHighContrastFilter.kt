/*
 * Draws the high-contrast shader pass from four inputs: the original, low-frequency, even-mask and
 * high-frequency textures. onInit binds the texture coordinate attribute.
 */
package app.filter.sep

import com.weltetec.render.filter.BaseFilter

class SepHighContrastFilter : BaseFilter("sep_high_contrast.vsh", "sep_high_contrast.fsh") {
    override fun onInit() {
        super.onInit()

        program?.getAttribLocation("inputTextureCoordinate")?.let {
            setTexCoordLocation(it)
        }
    }

    /**
     * Takes raw GL texture ids rather than GLTexture objects, and binds them to units 0 to 3 in
     * parameter order.
     */
    fun renderHighContrast(
        originalTex: Int,
        lowFreqTex: Int,
        evenMaskTex: Int,
        highFreqTex: Int,
    ) {
        program?.use()

        // [Flow] 4개의 입력 텍스처를 셰이더 슬롯 0~3에 바인딩한다.
        setTexture("inputImageTexture", originalTex, 0)
        setTexture("inputImageTexture2", lowFreqTex, 1)
        setTexture("inputImageTexture3", evenMaskTex, 2)
        setTexture("inputImageTexture4", highFreqTex, 3)

        super.draw()
    }
}
