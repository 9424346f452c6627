/*
 * Blurs its input with a TwoPassBlurFilter and copies the result into a render target with
 * GlCopyRenderer. renderBlur multiplies blurRadius, which setBlurRadius keeps in 0 to 1, by 7.5.
 * For radii above 1 it first copies the source into a buffer shrunk by that factor, so the blur
 * runs on fewer pixels. renderNode picks, from the input type and the mode, whether to blur
 * straight into the output, blur into a scratch buffer placed with the parent group's transform,
 * or hand a new buffer to the output as custom info; other combinations throw.
 */
package effect;

import app.blur.TwoPassBlurFilter;
import app.gl.FrameBuffer;
import app.gl.RenderTarget;
import app.gl.Texture;
import app.render.CustomSizeTypeExtraInfo;

import color.ColorUtil;

import filter2.InputCallback;

import layout.RenderContext;

import app.filter3.GlCopyRenderer;

public class BlurEffect extends BaseEffect {
    /**
     * Used twice per blur: for the downscaled copy and for the final copy into the target.
     */
    private final GlCopyRenderer blurProgram = new GlCopyRenderer();
    /**
     * Created on the first blur with the pool and recycled in onRelease.
     */
    private TwoPassBlurFilter blurRenderer;
    private float blurRadius;

    public BlurEffect() {
        this(0);
    }

    public BlurEffect(float blurRadius) {
        // Stored as given; only setBlurRadius clamps to 0 to 1.
        this.blurRadius = blurRadius;
    }

    @Override
    public void onRelease(RenderContext pool) {
        // This class's resources are freed before super destroys the base transform program.
        if (blurRenderer != null) {
            blurRenderer.recycle();
            blurRenderer = null;
        }
        blurProgram.destroy();
        super.onRelease(pool);
    }

    @Override
    public boolean canSkip() {
        // A radius within tolerance of zero, which is the default, lets the effect be skipped.
        return ColorUtil.Tolerance.nearlyEqual(blurRadius, 0.0f);
    }

    private void renderBlur(RenderContext pool,
                            RenderTarget targetFB,
                            Texture source) {
        if (blurRenderer == null) {
            blurRenderer = new TwoPassBlurFilter(pool);
        }

        int width = targetFB.getWidth();
        int height = targetFB.getHeight();

        // renderFB has the target's size and always receives the blur result; it goes back to the
        // pool at the end.
        FrameBuffer renderFB = pool.obtainFrameBuffer(1, width, height, getClass().getName() + " onRender blurFB");

        // For example, blurRadius 1 gives 1 × 30 × 0.25 = 7.5.
        float radius = blurRadius * 30 * 0.25f;

        // large radii are blurred on a downscaled copy of the source
        if (radius > 1 && width >= radius && height >= radius) {
            // With radius 7.5 and a 1080×1920 target the copy is 1080/7.5 × 1920/7.5 = 144×256;
            // the clamps keep each side at least one pixel.
            int downWidth = Math.round(width / radius);
            int downHeight = Math.round(height / radius);
            downWidth = downWidth < 1 ? 1 : downWidth;
            downHeight = downHeight < 1 ? 1 : downHeight;
            FrameBuffer curFB = pool.obtainFrameBuffer(1, downWidth, downHeight, getClass().getName() + " onRender blurFB");

            blurProgram.ensureInitialized();
            blurProgram.use();
            blurProgram.setViewport(0, 0, downWidth, downHeight);
            blurProgram.bindTexture(blurProgram.getImageTextureName(), source);
            blurProgram.configure(curFB);
            blurProgram.reset();

            // The blur reads the downscaled copy but is sized to the full target and writes into
            // the full-size renderFB.
            blurRenderer.setBlurRadius(radius);
            blurRenderer.setInputCallback(0, new InputCallback(() -> curFB.getColorAttachment(), null));
            blurRenderer.setSize(width, height);
            blurRenderer.render(renderFB);

            // The downscaled copy is recycled as soon as the blur has used it.
            pool.recycleFrameBuffer(curFB);
        } else {
            // A radius of 1 or less, or a target smaller than the radius, blurs the source
            // directly.
            blurRenderer.setBlurRadius(radius);
            blurRenderer.setInputCallback(0, new InputCallback(() -> passThrough(source), null));
            blurRenderer.setSize(width, height);
            blurRenderer.render(renderFB);
        }
        // drawTo
        blurProgram.ensureInitialized();
        blurProgram.use();
        blurProgram.setViewport(0, 0, targetFB.getWidth(), targetFB.getHeight());
        blurProgram.bindTexture(blurProgram.getImageTextureName(), renderFB.getColorAttachment());
        blurProgram.configure(targetFB);
        blurProgram.reset();

        pool.recycleFrameBuffer(renderFB);
    }

    /**
     * Hands the source unchanged to the blur's input callback.
     */
    private static Texture passThrough(Texture source) {
        return source;
    }

    @Override
    public void renderNode(RenderContext pool, RenderInput output, RenderInput input) {
        final int inputType = input.getType();
        // For type 2 input this is the custom info's frame buffer; the type 2 branch reads the
        // same buffer again through extraInfo.
        Texture texture = input.getTexture().getColorAttachment();

        int mode = getMode();
        if (inputType == 0) {
            if (mode == 0) {
                // Mode 0 on type 0 input blurs the whole input straight into the output buffer.
                renderBlur(pool, output.getTexture(), texture);
            } else if (mode == 1) {
                FrameBuffer targetFB = output.getTexture();
                int[] sizeArray = getParentGroup().getSizeArray(inputType);
                // The scratch buffer takes the parent group's size for this input type and is
                // recycled in finally even if a draw throws.
                FrameBuffer renderSelfFB = pool.obtainFrameBuffer(1, sizeArray[0], sizeArray[1], tag + "_render_self_parent");
                try {
                    renderBlur(pool, renderSelfFB, texture);
                    // Draws the blurred renderSelfFB into the target.
                    drawWithTransform(targetFB, renderSelfFB.getColorAttachment());
                } finally {
                    pool.recycleFrameBuffer(renderSelfFB);
                }
            } else if (mode == 2) {
                throw new RuntimeException("not supported 目前需求不存在这种情况 20211104");
            } else {
                throw new RuntimeException("??? should not reach here.");
            }
        } else if (inputType == 1) {
            if (mode == 0) {
                throw new RuntimeException("unsupported  本次需求(mn 重构)不包括这种情况，先不管. 20210809");
            } else if (mode == 1) {
                // Type 1 input with mode 1 needs no placement and is blurred into the output
                // directly.
                renderBlur(pool, output.getTexture(), texture);
            } else if (mode == 2) {
                throw new RuntimeException("not supported 目前需求不存在这种情况 20211104");
            } else {
                throw new RuntimeException("??? should not reach here.");
            }

        } else if (inputType == 2) {
            CustomSizeTypeExtraInfo extraInfo = input.getCustomInfo();
            Texture inputTexture = extraInfo.frameBuffer.getColorAttachment();
            if (mode == 0) {
                throw new RuntimeException("unsupported  本次需求(mn 重构)不包括这种情况，先不管. 20210809");
            } else if (mode == 1) {
                FrameBuffer targetFB = output.getTexture();
                // The blur buffer matches the input texture's size; the custom transform then
                // places it in the output using the extra info's logical size, inner position and
                // inner size, with zero rotation.
                FrameBuffer blurFB = pool.obtainFrameBuffer(1, inputTexture.getWidth(), inputTexture.getHeight(), tag + "_render_custom_parent");

                try {
                    renderBlur(pool, blurFB, inputTexture);
                    drawWithCustomTransform(
                            targetFB, blurFB.getColorAttachment(),
                            extraInfo.logicW, extraInfo.logicH,
                            extraInfo.logicInnerX, extraInfo.logicInnerY,
                            extraInfo.logicInnerW, extraInfo.logicInnerH,
                            0
                    );
                } finally {
                    pool.recycleFrameBuffer(blurFB);
                }
            } else if (mode == 2) {
                // This buffer is not recycled here: it travels with the output's new custom info,
                // which wraps it with the original extra info. setCustomInfo throws if the output
                // already carries custom info.
                FrameBuffer selfFB = pool.obtainFrameBuffer(1, inputTexture.getWidth(), inputTexture.getHeight(), tag + "_render_custom_parent_blur");
                renderBlur(pool, selfFB, inputTexture);
                output.setCustomInfo(new CustomSizeTypeExtraInfo(selfFB, extraInfo));
            } else {
                throw new RuntimeException("??? should not reach here.");
            }
        }else{
            throw new RuntimeException("??? should not reach here.");
        }
    }

    public void setBlurRadius(float radius) {
        // Values are clamped, so 1.5 becomes 1 and -0.2 becomes 0, and the parent group is
        // invalidated only when the clamped value differs beyond tolerance, so repeating a value
        // triggers no redraw.
        float nr = ColorUtil.clamp(radius, 0, 1);
        if (!ColorUtil.Tolerance.nearlyEqual(this.blurRadius, nr)) {
            this.blurRadius = nr;
            getParentGroup().invalidate();
        }
    }
}
