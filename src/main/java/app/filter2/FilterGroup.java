/*
 * Chains three filters into one: a color grade, then brightness, then blur. The first two passes
 * render into private frame buffers and the blur renders into whatever target the caller had
 * bound. The constructor reads optional settings from a map and routes them to the filters.
 * setViewport and setSecondTexture store state that draw uses, while prepare and destroy forward
 * to all three filters.
 */
package app.filter2;

import java.util.Map;

import app.gl4.FrameBuffer;

public class FilterGroup implements Filter {

    private int viewX;
    private int viewY;
    private int viewWidth;
    private int viewHeight;
    /**
     * When true, the color grade pass samples textureOverride instead of the texture passed to
     * draw.
     */
    private boolean useResTexture = false;
    /**
     * Set through setSecondTexture; -1 until then.
     */
    private int textureOverride = -1;

    private final ColorGradeFilter colorGradeFilter;
    private final BlurFilter blurFilter;
    private final BrightnessFilter brightnessFilter;
    private FrameBuffer inputFrame;
    private FrameBuffer outputFrame;

    public FilterGroup(Map<String, Object> params) {
        this.colorGradeFilter = new ColorGradeFilter();
        this.brightnessFilter = new BrightnessFilter();
        this.blurFilter = new BlurFilter();

        // Each key sits in its own try, so a missing, null or wrongly typed value only skips that
        // setting. With contrast 1.2 and blur "x", contrast is applied and the ClassCastException
        // for blur is swallowed.
        try {
            if (params.containsKey("useResTexture")) {
                Boolean useResTexture = (Boolean)params.get("useResTexture");
                if(useResTexture != null) {
                    setUseResTexture(useResTexture);
                }
            }
        } catch (Exception e) { }
        try {
            if (params.containsKey("brightness")) {
                applyBrightness(((Number) params.get("brightness")).floatValue());
            }
        } catch (Exception e) { }
        try {
            if (params.containsKey("exposure")) {
                applyExposure(((Number) params.get("exposure")).floatValue());
            }
        } catch (Exception e) { }
        try {
            if (params.containsKey("saturation")) {
                applySaturation(((Number) params.get("saturation")).floatValue());
            }
        } catch (Exception e) { }
        try {
            // The key is "highlight" while the setter is setHighlights.
            if (params.containsKey("highlight")) {
                applyHighlight(((Number) params.get("highlight")).floatValue());
            }
        } catch (Exception e) { }
        try {
            if (params.containsKey("contrast")) {
                applyContrast(((Number) params.get("contrast")).floatValue());
            }
        } catch (Exception e) { }
        try {
            if (params.containsKey("blur")) {
                applyBlur(((Number) params.get("blur")).floatValue());
            }
        } catch (Exception e) { }

        // The buffers exist from construction on; their sizes come from the bind calls in draw.
        inputFrame = new FrameBuffer();
        outputFrame = new FrameBuffer();
    }

    private void applyBlur(float blur) {
        blurFilter.setBlurRadius(blur);
    }

    private void applyBrightness(float brightness) {
        brightnessFilter.setStrength(brightness);
    }

    private void applyContrast(float contrast) {
        colorGradeFilter.setContrast(contrast);
    }

    private void applyExposure(float exposure) {
        colorGradeFilter.setExposure(exposure);
    }

    private void applyHighlight(float highlight) {
        colorGradeFilter.setHighlights(highlight);
    }

    private void applySaturation(float saturation) {
        colorGradeFilter.setSaturation(saturation);
    }

    @Override
    public void setViewport(int x, int y, int width, int height) {
        this.viewX = x;
        this.viewY = y;
        this.viewWidth = width;
        this.viewHeight = height;
    }

    @Override
    public void unuse() {
    }

    @Override
    public void setSecondTexture(int operateMode) {
        // Stores the argument as a texture id, which is used only when useResTexture is true.
        this.textureOverride = operateMode;
    }

    @Override
    public boolean prepare() {
        // Short-circuits, so if blur fails to prepare, the color grade and brightness filters are
        // not prepared.
        return blurFilter.prepare() && colorGradeFilter.prepare() && brightnessFilter.prepare();
    }

    @Override
    public void destroy() {
        // Buffers are nulled so a second destroy skips them; draw needs them, so it must not run
        // after destroy.
        if (inputFrame != null) {
            inputFrame.destroy();
            inputFrame = null;
        }
        if (outputFrame != null) {
            outputFrame.destroy();
            outputFrame = null;
        }
        blurFilter.destroy();
        colorGradeFilter.destroy();
        brightnessFilter.destroy();
    }

    @Override
    public void use() {

    }

    // Color grade -> inputFrame, brightness -> outputFrame, blur -> caller's target.
    @Override
    public void draw(FrameBuffer frameBuffer, float[] cube, float[] textureCube, int textureId, long time) {
        // The caller's buffer is unbound so the two offscreen passes do not write into it.
        if (frameBuffer != null) {
            frameBuffer.unbind();
        }

        // Sized from the last setViewport values, which are 0 until it is called.
        inputFrame.bind(viewWidth, viewHeight);
        colorGradeFilter.use();
        colorGradeFilter.setViewport(viewX, viewY, viewWidth, viewHeight);
        if(useResTexture) {
            colorGradeFilter.draw(inputFrame, cube, textureCube, textureOverride, time);
        }else {
            colorGradeFilter.draw(inputFrame, cube, textureCube, textureId, time);
        }
        colorGradeFilter.onDraw();
        colorGradeFilter.unuse();
        inputFrame.unbind();

        outputFrame.bind(viewWidth, viewHeight);
        brightnessFilter.use();
        brightnessFilter.setViewport(viewX, viewY, viewWidth, viewHeight);
        // Reads the color-graded result from inputFrame's texture; these texture hand-offs fix the
        // order of the passes.
        brightnessFilter.draw(null, cube, textureCube, inputFrame.getTextureId(), time);
        brightnessFilter.onDraw();
        brightnessFilter.unuse();
        outputFrame.unbind();

        // Restores the caller's buffer so the blur pass renders into it; with a null frameBuffer,
        // nothing is rebound first.
        if (frameBuffer != null) {
            frameBuffer.rebind();
        }
        blurFilter.use();
        blurFilter.setViewport(viewX, viewY, viewWidth, viewHeight);
        blurFilter.draw(null, cube, textureCube, outputFrame.getTextureId(), time);
        blurFilter.onDraw();
        blurFilter.unuse();
    }

    @Override
    public void onDraw() {

    }

    public void setUseResTexture(boolean useResTexture) {
        this.useResTexture = useResTexture;
    }
}
