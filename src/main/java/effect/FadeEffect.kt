package effect

import com.weltetec.render.filter.koloro.KoloroCurveFilter
import gl.FboAdapter
import gl.GLTexture

/** Fade ("koFade"): the koloro tone curve at value 0..100, lifting shadows and lowering contrast. */
class FadeEffect : Effect() {
    private val curveFilter = KoloroCurveFilter()

    override fun render(input: GLTexture, width: Int, height: Int, fboAdapter: FboAdapter): GLTexture {
        curveFilter.setIntensity(strength)
        val output = fboAdapter.obtainTexture(width, height)
        fboAdapter.attach(output)
        curveFilter.process(input, fboAdapter)
        fboAdapter.unbind()
        return output
    }

    override fun release() {
        curveFilter.destroy()
    }
}
