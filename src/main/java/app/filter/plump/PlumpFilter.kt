/*
 * Runs a four-texture fragment shader loaded through ShaderFilterBase. applyParams activates the
 * program, binds the source, mask, luma and light textures to units 0 to 3, sets twelve float
 * uniforms and draws in one pass. The program must be made current first, because GL applies
 * texture and uniform calls to the active program.
 */
package app.filter.plump

import android.opengl.GLES20
import gl.GLTexture

class PlumpFilter : ShaderFilterBase("0181d10ef1e42ec9bb56c6bc6a62fab8") {
    
    fun applyParams(textureSrc: Int, textureMask: Int, textureLuma: Int, textureLight: Int,
                    rih: Float, gih: Float, bih: Float, ri: Float, gi: Float, bi: Float,
                    rv: Float, gv: Float, bv: Float, rs: Float, gs: Float, bs: Float) {
        GLES20.glUseProgram(programId)
        // Only the source texture is sampled with nearest filtering; the other three textures use
        // linear filtering.
        setTextureWithParams("inputImageTexture", textureSrc, 0, GLTexture.TextureParameters.PRESETS.nearest)
        setTextureWithParams("inputImageTexture2", textureMask, 1, GLTexture.TextureParameters.PRESETS.linear)
        setTextureWithParams("inputImageTexture3", textureLuma, 2, GLTexture.TextureParameters.PRESETS.linear)
        setTextureWithParams("inputImageTexture4", textureLight, 3, GLTexture.TextureParameters.PRESETS.linear)
        setUniform("rih", type1f, rih)
        setUniform("gih", type1f, gih)
        setUniform("bih", type1f, bih)
        setUniform("ri", type1f, ri)
        setUniform("gi", type1f, gi)
        setUniform("bi", type1f, bi)
        setUniform("rv", type1f, rv)
        setUniform("gv", type1f, gv)
        setUniform("bv", type1f, bv)
        setUniform("rs", type1f, rs)
        setUniform("gs", type1f, gs)
        setUniform("bs", type1f, bs)
        draw()
    }
}
