/*
 * Draws the detail extraction shader pass from a small texture, a large texture and a skin mask,
 * bound to units 0 to 2 in that order. onInit binds the texture coordinate attribute.
 */
package app.filter.sep

import com.weltetec.render.filter.BaseFilter
import gl.GLTexture

class SepExtractDetailFilter : BaseFilter("sep_extract_detail.vsh", "sep_extract_detail.fsh") {
    override fun onInit() {
        super.onInit()

        program?.getAttribLocation("inputTextureCoordinate")?.let {
            setTexCoordLocation(it)
        }
    }

    /**
     * Passing large before small swaps their units, and so their roles in the shader.
     */
    fun renderDetail(small: GLTexture, large: GLTexture, skinMask: GLTexture) {
        program?.use()

        // [Flow] small/large/피부 마스크 텍스처를 셰이더 슬롯 0~2에 바인딩한다.
        setTexture("inputImageTexture", small.texture, 0)
        setTexture("inputImageTexture2", large.texture, 1)
        setTexture("inputImageTexture3", skinMask.texture, 2)

        draw()
    }
}
