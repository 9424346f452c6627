/*
 * Builds a soft glow in four offscreen passes, each drawn into a fresh texture from fboAdapter:
 * extraction of the light parts, a horizontal blur, a vertical blur, then a screen blend with the
 * original input.
 */
package effect

import com.weltetec.render.filter.koloro.KoloroBlurHFilter
import com.weltetec.render.filter.koloro.KoloroBlurVFilter
import com.weltetec.render.filter.koloro.KoloroGlowFilter
import com.weltetec.render.filter.koloro.KoloroScreenBlendFilter
import gl.FboAdapter
import gl.GLTexture

/**
 * Glow ("koGlow"): the glow pass picks the light parts at the value as strength, the two blur
 * passes spread them, and a screen blend lays them over the input at the same strength.
 */
class GlowEffect : Effect() {
    private val glowFilter = KoloroGlowFilter()
    private val blurH = KoloroBlurHFilter()
    private val blurV = KoloroBlurVFilter()
    private val screenBlend = KoloroScreenBlendFilter()

    override fun render(input: GLTexture, width: Int, height: Int, fboAdapter: FboAdapter): GLTexture {
        val w = width.toFloat()
        val h = height.toFloat()
        // Each intermediate is released as soon as the next pass has read it, so these passes hold
        // at most two textures at once besides the input.
        val glow = fboAdapter.obtainTexture(width, height)
        fboAdapter.attach(glow)
        glowFilter.drawGlow(input.texture, strength)
        fboAdapter.unbind()
        val blurredH = fboAdapter.obtainTexture(width, height)
        fboAdapter.attach(blurredH)
        blurH.drawHorizontalBlur(glow.texture, w, h)
        fboAdapter.unbind()
        glow.release()
        val blurred = fboAdapter.obtainTexture(width, height)
        fboAdapter.attach(blurred)
        blurV.drawVerticalBlur(blurredH.texture, w, h)
        fboAdapter.unbind()
        blurredH.release()
        val output = fboAdapter.obtainTexture(width, height)
        fboAdapter.attach(output)
        // Blends the blurred glow over the original input rather than over the extracted glow,
        // with strength applied a second time here.
        screenBlend.drawScreenBlend(input.texture, blurred.texture, strength)
        fboAdapter.unbind()
        blurred.release()
        return output
    }

    override fun release() {
        glowFilter.destroy()
        blurH.destroy()
        blurV.destroy()
        screenBlend.destroy()
    }
}
