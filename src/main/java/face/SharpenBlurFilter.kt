/*
 * Runs a shader pass over an image texture and a mask texture, passing pixel offsets plus sharpen
 * and blur-alpha values as uniforms before drawing through BaseFilter. Uniform locations are
 * looked up once at construction. The setters only store values, which the next applyFilter call
 * uploads.
 */
package face

import android.opengl.GLES20
import com.weltetec.render.filter.BaseFilter

class SharpenBlurFilter : BaseFilter("", "") {

    /**
     * Defaults used until the setters are called.
     */
    private var sharpenStrength = 0.2f
    private var blurAlpha = 0.6f

    private val widthOffsetLocation = GLES20.glGetUniformLocation(programId, "widthOffset")
    private val heightOffsetLocation = GLES20.glGetUniformLocation(programId, "heightOffset")
    private val sharpenLocation = GLES20.glGetUniformLocation(programId, "sharpen")
    private val blurAlphaLocation = GLES20.glGetUniformLocation(programId, "blurAlpha")
    private val intensityLocation = GLES20.glGetUniformLocation(programId, "intensity")

    /**
     * The program is bound first so the uniform writes apply to it; texture units 0 and 1 carry
     * the image and the mask.
     */
    fun applyFilter(guiImageTextureId: Int, maskTextureId: Int, pixW: Float, pixH: Float) {
        GLES20.glUseProgram(programId)
        setTexture("inputImageTexture", guiImageTextureId, 0)
        setTexture("inputImageTexture2", maskTextureId, 1)
        GLES20.glUniform1f(widthOffsetLocation, pixW)
        GLES20.glUniform1f(heightOffsetLocation, pixH)
        GLES20.glUniform1f(sharpenLocation, sharpenStrength)
        GLES20.glUniform1f(blurAlphaLocation, blurAlpha)
        super.draw()
    }



    fun setSharpenStrength(sharpenStrength: Float) {
        this.sharpenStrength = sharpenStrength
    }


    fun setBlurAlpha(blurAlpha: Float) {
        this.blurAlpha = blurAlpha
    }


}
