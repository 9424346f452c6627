package app.filter.sep

import com.weltetec.render.filter.BaseFilter
import com.weltetec.render.filter.DrawableFilter
import gl.GLTexture

class SepOverlayDetailFilter : BaseFilter("sep_overlay_detail.vsh", "sep_overlay_detail.fsh") {

    override fun onInit() {
        super.onInit()
        program?.getAttribLocation("inputTextureCoordinate")?.let {
            setTexCoordLocation(it)
        }
    }

    /**
     * The caller must choose an intensity range the shader accepts.
     */
    fun renderOverlay(input: GLTexture, detail: GLTexture, intensity: Float) {
        program?.use()

        // [Flow] 입력 텍스처와 디테일 텍스처를 바인딩하여 합성
        setTexture("inputImageTexture", input.texture, 0)
        setTexture("inputImageTexture2", detail.texture, 1)

        // [Flow] 피부 결 강도 조절을 위한 intensity 유니폼 세팅
        setUniform("skinTextureIntensity", DrawableFilter.type1f, intensity)

        super.draw()
    }
}
