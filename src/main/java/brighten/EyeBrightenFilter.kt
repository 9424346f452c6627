package brighten

import android.graphics.RectF
import android.opengl.GLES20
import com.weltetec.render.filter.BaseFilter
import com.weltetec.render.filter.DrawableFilter
import gl.FboAdapter
import gl.GLTexture

/**
 * Brightens one eye: inside the eye's bounds (pixels of the output), the input is lifted towards
 * its screen blend with itself, weighted by the eye mask (a texture covering just those bounds)
 * and the intensity. Draws over the face quad given to setVertexData, like the other face passes.
 */
class EyeBrightenFilter : BaseFilter(DrawableFilter.vertexShader, FRAGMENT_SHADER, false) {
    private lateinit var fboAdapter: FboAdapter
    private var eyeBounds: RectF? = null

    fun setFboAdapter(fboAdapter: FboAdapter) {
        this.fboAdapter = fboAdapter
    }

    fun setVertexData(vertexes: FloatArray, textureCoords: FloatArray) {
        setVertexAndTextureCoords(vertexes, textureCoords)
    }

    /** The eye's bounds in output pixels; null leaves the next brighten without an eye. */
    fun setEyeBounds(bounds: RectF?) {
        eyeBounds = bounds
    }

    /**
     * A new texture of width x height; without bounds the input is copied unchanged. The caller
     * keeps the input and owns the result.
     */
    fun brighten(input: GLTexture, maskTexId: Int, width: Int, height: Int, intensity: Float): GLTexture {
        val bounds = eyeBounds
        val rect = if (bounds == null || bounds.isEmpty) {
            floatArrayOf(0f, 0f, 0f, 0f)
        } else {
            floatArrayOf(bounds.left / width, bounds.top / height, bounds.width() / width, bounds.height() / height)
        }
        val output = fboAdapter.obtainTexture(width, height)
        fboAdapter.attach(output)
        GLES20.glUseProgram(programId)
        setTexture("inputImageTexture", input.texture, 0)
        setTexture("maskTexture", maskTexId, 1)
        setUniform("eyeRect", DrawableFilter.type4f, rect)
        setUniform("intensity", DrawableFilter.type1f, if (rect[2] > 0f) intensity else 0f)
        draw()
        fboAdapter.unbind()
        return output
    }

    companion object {
        private const val FRAGMENT_SHADER = """precision highp float;
        varying vec2 textureCoordinate;
        uniform sampler2D inputImageTexture;
        uniform sampler2D maskTexture;
        uniform vec4 eyeRect;
        uniform float intensity;
        void main()
        {
            vec4 color = texture2D(inputImageTexture, textureCoordinate);
            vec2 maskCoord = (textureCoordinate - eyeRect.xy) / max(eyeRect.zw, vec2(1e-6));
            vec2 inside = step(vec2(0.0), maskCoord) * step(maskCoord, vec2(1.0));
            float weight = texture2D(maskTexture, maskCoord).r * inside.x * inside.y * intensity;
            vec3 screened = 1.0 - (1.0 - color.rgb) * (1.0 - color.rgb);
            gl_FragColor = vec4(mix(color.rgb, screened, clamp(weight, 0.0, 1.0)), color.a);
        }"""
    }
}
