package face

import android.opengl.GLES20
import com.weltetec.render.filter.BaseFilter
import com.weltetec.render.filter.DrawableFilter

/**
 * One pass of an edge-keeping skin blur: nine taps of the blurred texture along the offset,
 * each weighted by a Gaussian and by how close its colour is to the source pixel, so edges the
 * source shows (eyes, lips, hair) stay sharp while flat skin is smoothed.
 */
class BlendBlurFilter : BaseFilter(DrawableFilter.vertexShader, FRAGMENT_SHADER, false) {

    /** Draws into the bound target; offsets are one step in texture coordinates. */
    fun blend(sourceTexture: Int, blurredTexture: Int, offsetX: Float, offsetY: Float) {
        GLES20.glUseProgram(programId)
        setTexture("inputImageTexture", sourceTexture, 0)
        setTexture("inputImageTexture2", blurredTexture, 1)
        setUniform("texelWidthOffset", DrawableFilter.type1f, offsetX)
        setUniform("texelHeightOffset", DrawableFilter.type1f, offsetY)
        super.draw()
    }

    companion object {
        private const val FRAGMENT_SHADER = """precision highp float;
        varying vec2 textureCoordinate;
        uniform sampler2D inputImageTexture;
        uniform sampler2D inputImageTexture2;
        uniform float texelWidthOffset;
        uniform float texelHeightOffset;
        void main()
        {
            vec4 source = texture2D(inputImageTexture, textureCoordinate);
            vec2 step = vec2(texelWidthOffset, texelHeightOffset);
            vec3 sum = vec3(0.0);
            float total = 0.0;
            for (int i = -4; i <= 4; i++) {
                float d = float(i);
                vec3 c = texture2D(inputImageTexture2, textureCoordinate + step * d).rgb;
                vec3 diff = c - source.rgb;
                float w = exp(-d * d / 8.0) * exp(-dot(diff, diff) * 40.0);
                sum += c * w;
                total += w;
            }
            gl_FragColor = vec4(sum / total, source.a);
        }"""
    }
}
