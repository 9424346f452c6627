/*
 * Blurs an input texture in offscreen passes at half the viewport size, then draws the source
 * texture into the caller's target with a plain pass-through program. When the caller's
 * framebuffer is not null, draw unbinds it, renders into private framebuffers, and rebinds it
 * before the final pass. A stride derived from blurRadius picks the path. One path is two passes
 * (horizontal into fboPrimary, then vertical into fboSecondary). The other is three passes that
 * first shrink the input into fboDownscale. prepare initializes only the two blur passes; the base
 * filter is prepared inside draw on each call.
 */
package app.filter2;

import app.gl4.FrameBuffer;
import app.blur.HorizontalBlurFilter;
import app.blur.VerticalBlurFilter;
import app.gl.TextureUtils;

public class BlurFilter implements Filter {
    /**
     * Viewport edges. setViewport stores its w and h here as right and bottom, so the width is
     * right minus left and the height is bottom minus top.
     */
    private int viewLeft;
    private int viewTop;
    private int viewRight;
    private int viewBottom;
    private boolean useCustomTexture;
    /**
     * -1 means no custom texture. draw swaps it in only when useCustomTexture is also true.
     */
    private int customTexture = -1;

    /**
     * draw turns this into a stride of radius × 30 × 0.25; for example, radius 0.4 gives 3.0.
     */
    private float blurRadius = 0;
    private final HorizontalBlurFilter blurPassA;
    private final VerticalBlurFilter blurPassB;
    private final GlFilter baseFilter;

    /**
     * Receives the horizontal pass at working size and is then read by the vertical pass.
     * fboSecondary holds the vertical result, and fboDownscale holds the shrunk input.
     */
    private FrameBuffer fboPrimary;
    private FrameBuffer fboSecondary;
    private FrameBuffer fboDownscale;

    public BlurFilter() {
        // two-pass blur
        blurPassA = new HorizontalBlurFilter((float) 0);
        blurPassB = new VerticalBlurFilter(blurRadius);
        baseFilter = new GlFilter();

        fboPrimary = new FrameBuffer();
        fboSecondary = new FrameBuffer();
        fboDownscale = new FrameBuffer();
    }

    private int getHeight() {
        return viewBottom - viewTop;
    }

    private int getWidth() {
        return viewRight - viewLeft;
    }

    @Override
    public void setViewport(int x, int y, int w, int h) {
        viewLeft = x;
        viewTop = y;
        viewRight = w;
        viewBottom = h;
    }

    @Override
    public void use() {

    }

    @Override
    public void unuse() {

    }

    @Override
    public void setSecondTexture(int textureId) {
        customTexture = textureId;
    }

    @Override
    public boolean prepare() {
        // Short-circuits: if the horizontal pass fails to init, the vertical pass is never
        // initialized and prepare returns false.
        return blurPassA.init() && blurPassB.init();
    }

    @Override
    public void destroy() {
        // Each buffer is nulled after release, so a second destroy call skips it instead of
        // releasing twice.
        if (fboPrimary != null) {
            fboPrimary.release();
            fboPrimary = null;
        }
        if (fboSecondary != null) {
            fboSecondary.release();
            fboSecondary = null;
        }
        if (fboDownscale != null) {
            fboDownscale.release();
            fboDownscale = null;
        }

        blurPassA.destroy();
        blurPassB.destroy();
        baseFilter.destroy();
    }

    @Override
    public void draw(FrameBuffer fbo, float[] texMatrix, float[] vertexMatrix, int texId, long timeUs) {
        // The caller's target is unbound so the offscreen passes render only into this filter's
        // own buffers.
        if (fbo != null) {
            fbo.unbind();
        }

        // prepare input texture
        int sourceTex = texId;
        if (useCustomTexture && customTexture != -1) {
            sourceTex = customTexture;
        }

        // compute working resolution (half size)
        final int width = getWidth();
        final int height = getHeight();
        // The working size is half the viewport, at least 2 pixels. A 1080×720 view gives 540×360,
        // and a width of 3 gives 2.
        final int outW = Math.max(2, width / 2);
        final int outH = Math.max(2, height / 2);
        final float strengthFactor = blurRadius * 30 * 0.25f;

        // The downscale path runs only when the stride exceeds 1 and fits in both working
        // dimensions. Otherwise, for example with stride 0.75 or a 2×2 working size at stride 3,
        // the blur runs directly at working size.
        if (!(strengthFactor > 1f && outW >= strengthFactor && outH >= strengthFactor)) {
            // blur directly at working resolution
            fboPrimary.bind(outW, outH);
            blurPassA.use();
            blurPassA.setStride(strengthFactor);
            // The source is wrapped with the full viewport size while the target is the half-size
            // fboPrimary, so this pass also halves the image.
            blurPassA.bindTexture("inputImageTexture", TextureUtils.create(sourceTex, getWidth(), getHeight()));
            blurPassA.setViewport(0, 0, outW, outH);
            blurPassA.setResolution(outW, outH);
            blurPassA.draw();
            blurPassA.reset();
            fboPrimary.unbind();

            fboSecondary.bind(outW, outH);
            blurPassB.use();
            blurPassB.setStride(strengthFactor);
            // The vertical pass reads fboPrimary's texture, so it must run after the horizontal
            // pass has unbound fboPrimary.
            blurPassB.bindTexture("inputImageTexture", TextureUtils.create(fboPrimary.getTexture(), outW, outH));
            blurPassB.setViewport(0, 0, outW, outH);
            blurPassB.setResolution(outW, outH);
            blurPassB.draw();
            blurPassB.reset();
            fboSecondary.unbind();
        } else {
            // compute smaller fbo resolution by strength
            final int fboW = Math.max(1, Math.round(outW / strengthFactor));
            final int fboH = Math.max(1, Math.round(outH / strengthFactor));

            // Pass A: downscale input into fboDownscale
            fboDownscale.bind(fboW, fboH);
            baseFilter.prepare();
            baseFilter.use();
            baseFilter.setViewport(0, 0, fboW, fboH);
            // Draws the source through the pass-through program into the small buffer, so the blur
            // passes sample fewer texels.
            baseFilter.draw(fboDownscale, texMatrix, vertexMatrix, sourceTex, timeUs);
            baseFilter.onDraw();
            baseFilter.unuse();
            fboDownscale.unbind();

            // Pass B: horizontal blur from fboDownscale -> fboPrimary
            fboPrimary.bind(outW, outH);
            blurPassA.use();
            blurPassA.setStride(strengthFactor);
            // Reads the small buffer but writes at working size, so this horizontal pass also
            // scales back up.
            blurPassA.bindTexture("inputImageTexture", TextureUtils.create(fboDownscale.getTexture(), fboW, fboH));
            blurPassA.setViewport(0, 0, outW, outH);
            blurPassA.setResolution(outW, outH);
            blurPassA.draw();
            blurPassA.reset();
            fboPrimary.unbind();

            // Pass C: vertical blur from fboPrimary -> fboSecondary
            fboSecondary.bind(outW, outH);
            blurPassB.use();
            blurPassB.setStride(strengthFactor);
            blurPassB.bindTexture("inputImageTexture", TextureUtils.create(fboPrimary.getTexture(), outW, outH));
            blurPassB.setViewport(0, 0, outW, outH);
            blurPassB.setResolution(outW, outH);
            blurPassB.draw();
            blurPassB.reset();
            fboSecondary.unbind();
        }

        if (fbo != null) {
            // The caller's target is restored before the final pass so that pass lands in it.
            fbo.rebind();
        }

        // Final pass: draw into output using base filter
        baseFilter.prepare();
        baseFilter.use();
        baseFilter.setViewport(0, 0, getWidth(), getHeight());
        baseFilter.draw(fboDownscale, texMatrix, vertexMatrix, sourceTex, timeUs);
        baseFilter.onDraw();
        baseFilter.unuse();
    }

    @Override
    public void onDraw() {

    }

    /**
     * Takes effect on the next draw, where it sets the stride of both blur passes.
     */
    public void setBlurRadius(float radius) {
        this.blurRadius = radius;
    }
}
