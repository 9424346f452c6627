package app.filter.plump

import android.opengl.GLES20
import gl.GLTexture

class PlumpFilter : ShaderFilterBase("0181d10ef1e42ec9bb56c6bc6a62fab8") {
    
    fun applyParams(textureSrc: Int, textureMask: Int, textureLuma: Int, textureLight: Int,
                    rih: Float, gih: Float, bih: Float, ri: Float, gi: Float, bi: Float,
                    rv: Float, gv: Float, bv: Float, rs: Float, gs: Float, bs: Float) {
        // The program must be active before any uniform is set, or the values go to whichever
        // program was bound before.
        GLES20.glUseProgram(program)
        // Texture units 0 to 3 must each stay distinct; the source uses nearest sampling and the
        // other three use linear.
        setTextureUniform("inputImageTexture", textureSrc, 0, GLTexture.TextureParameters.PRESETS.nearest)
        setTextureUniform("inputImageTexture2", textureMask, 1, GLTexture.TextureParameters.PRESETS.linear)
        setTextureUniform("inputImageTexture3", textureLuma, 2, GLTexture.TextureParameters.PRESETS.linear)
        setTextureUniform("inputImageTexture4", textureLight, 3, GLTexture.TextureParameters.PRESETS.linear)
        // The twelve per-channel floats are passed straight through with no range check.
        setFloatUniform("rih", uniformProvider.location, rih)
        setFloatUniform("gih", uniformProvider.location, gih)
        setFloatUniform("bih", uniformProvider.location, bih)
        setFloatUniform("ri", uniformProvider.location, ri)
        setFloatUniform("gi", uniformProvider.location, gi)
        setFloatUniform("bi", uniformProvider.location, bi)
        setFloatUniform("rv", uniformProvider.location, rv)
        setFloatUniform("gv", uniformProvider.location, gv)
        setFloatUniform("bv", uniformProvider.location, bv)
        setFloatUniform("rs", uniformProvider.location, rs)
        setFloatUniform("gs", uniformProvider.location, gs)
        setFloatUniform("bs", uniformProvider.location, bs)
        // Drawing happens last so it uses every uniform set above.
        draw()
    }
}
