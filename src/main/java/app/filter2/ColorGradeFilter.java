/*
 * Renders a color-grading pass whose fragment shader is read from the raw resource colorgrade, and
 * each draw pushes the current grading values as uniforms. Values start from initDefaults and
 * change through the setters and the public hue field. Temperature, tint and vignette start are
 * converted at draw time. bindLocations resolves the uniform locations by name once the program
 * exists, and draw must run while this filter's program is current, as FilterGroup arranges by
 * calling use() first.
 */
package app.filter2;

import android.opengl.GLES20;

import com.prilaren.utils.EncryptShaderUtil;

import java.nio.FloatBuffer;

import app.gl4.FrameBuffer;
import res.R;

public class ColorGradeFilter extends GlFilter {
    /**
     * Uniform locations are filled by bindLocations. glGetUniformLocation gives -1 for a name the
     * shader lacks or never reads, and GL ignores glUniform calls at -1.
     */
    private int exposureLocation;
    private int contrastLocation;
    private int saturationLocation;
    private int temperatureLocation;
    private int tintLocation;
    private int vignetteCenterLocation;
    private int vignetteColorLocation;
    private int vignetteEndLocation;
    private int vignetteStartLocation;
    private int highlightsLocation;
    private int shadowsLocation;
    private int ambianceLocation;
    private int grainLocation;
    private int fadeLocation;
    private int sharpnessLocation;
    private int sharpnessRadiusLocation;
    private int hueLocation;
    private int colorMatrixLocation;
    private float exposure;
    private float contrast;
    private float saturation;
    private float temperature;
    private float tint;
    private float[] vignetteCenter;
    private float[] vignetteColor;
    private float vignetteEnd;
    private float highlights;
    private float shadows;
    private float ambiance;
    private float grain;
    private float fade;
    private float sharpness;
    private int sizeLocation;
    public float hue;
    /**
     * Constant 4x4 matrix uploaded on every draw with transpose false, so GL reads each group of
     * four floats as a column.
     */
    private final float[] colorMatrix = new float[]{
            0.3588f, 0.7044f, 0.1368f, 0.0f,
            0.299f, 0.587f, 0.114f, 0.0f,
            0.2392f, 0.4696f, 0.0912f, 0.0f,
            0.0f, 0.0f, 0.0f, 1.0f
    };
    /**
     * Converted in draw to vignetteStart = 0.75 - strength * 0.5, so 0 gives 0.75 (the same as the
     * default vignetteEnd) and 1 gives 0.25.
     */
    private float vignetteStrength;

    @Override
    public void setViewport(int x, int y, int width, int height) {
        super.setViewport(x, y, width, height);
    }

    @Override
    public void unuse() {
        super.unuse();
    }

    @Override
    public void setSecondTexture(int operateMode) {
        super.setSecondTexture(operateMode);
    }

    @Override
    public boolean prepare() {
        return super.prepare();
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    public void use() {
        super.use();
    }

    public ColorGradeFilter() {
        super("attribute vec4 position;\n" +
                "attribute vec4 inputTextureCoordinate;\n" +
                "varying vec2 textureCoordinate;\n" +
                " \n" +
                "void main()\n" +
                "{\n" +
                "    gl_Position = position;\n" +
                "   textureCoordinate = inputTextureCoordinate.xy;\n" +
                "}", EncryptShaderUtil.instance.getShaderStringFromRaw(R.raw.colorgrade));
        // Sets the grading values after super returns; draw relies on vignetteCenter and
        // vignetteColor being non-null arrays.
        initDefaults();
    }

    @Override
    public void draw(FrameBuffer frameBuffer, float[] cube, float[] textureCube, int textureId, long time) {
        // super.draw runs first, and the uniforms below go to whichever program is current at this
        // point. FilterGroup calls onDraw only after draw returns, so they are all set by then.
        super.draw(frameBuffer, cube, textureCube, textureId, time);
        GLES20.glUniform1f(exposureLocation, exposure);
        GLES20.glUniform1f(contrastLocation, contrast);
        GLES20.glUniform1f(saturationLocation, saturation);
        // Maps temperature to an offset from 5000 with a steeper slope below it: 4000 gives (4000
        // - 5000) * 4e-4 = -0.4, 7000 gives 2000 * 6e-5 = 0.12, and 5000 gives 0.
        GLES20.glUniform1f(temperatureLocation, (float) (this.temperature < 5000.0f ? (((double) (this.temperature - 5000.0f)) * 4.0E-4d) : (((double) (this.temperature - 5000.0f)) * 6.0E-5d)));
        // Tint is divided by 100, so 50 reaches the shader as 0.5.
        GLES20.glUniform1f(tintLocation, (float) (((double) this.tint) / 100.0d));
        // The arrays must hold at least 2 and 3 floats respectively, since one vec2 and one vec3
        // are uploaded.
        GLES20.glUniform2fv(vignetteCenterLocation, 1, vignetteCenter, 0);
        GLES20.glUniform3fv(vignetteColorLocation, 1, FloatBuffer.wrap(vignetteColor));
        GLES20.glUniform1f(vignetteStartLocation, 0.75f - (vignetteStrength * 0.5f));
        GLES20.glUniform1f(vignetteEndLocation, vignetteEnd);
        GLES20.glUniform1f(highlightsLocation, highlights);
        GLES20.glUniform1f(shadowsLocation, shadows);
        GLES20.glUniform1f(ambianceLocation, ambiance);
        GLES20.glUniform1f(grainLocation, grain);
        GLES20.glUniform1f(fadeLocation, fade);
        GLES20.glUniform1f(sharpnessLocation, sharpness);
        // The sharpness radius is a fixed 0.3 rather than a field.
        GLES20.glUniform1f(sharpnessRadiusLocation, 0.3f);
        GLES20.glUniform1f(hueLocation, hue);
        GLES20.glUniformMatrix4fv(colorMatrixLocation, 1, false, FloatBuffer.wrap(colorMatrix));
        // uSize comes from the base class viewport, which setViewport updates, so that must be
        // called before draw.
        GLES20.glUniform2f(sizeLocation, this.viewport.width, this.viewport.height);
    }

    protected void initDefaults() {
        this.exposure = 0.0f;
        this.contrast = 1.0f;
        this.saturation = 1.0f;
        this.temperature = 5000.0f;
        this.tint = 0.0f;
        this.vignetteCenter = new float[]{0.5f, 0.5f};
        this.vignetteColor = new float[]{0.0f, 0.0f, 0.0f};
        this.vignetteEnd = 0.75f;
        this.highlights = 0.0f;
        this.shadows = 0.0f;
        this.ambiance = 0.0f;
        this.grain = 0.0f;
        this.fade = 0.0f;
        this.sharpness = 0.0f;
        this.vignetteStrength = 0.0f;
        this.hue = 0.0f;
    }

    @Override
    protected void bindLocations() {
        super.bindLocations();
        // Reads locations from programId, so this must run after the program is linked. The shader
        // names for sharpness, radius and hue carry a prefix: uSharpness, uSharpnessRadius, uHue.
        exposureLocation = GLES20.glGetUniformLocation(programId, "exposure");
        contrastLocation = GLES20.glGetUniformLocation(programId, "contrast");
        saturationLocation = GLES20.glGetUniformLocation(programId, "saturation");
        temperatureLocation = GLES20.glGetUniformLocation(programId, "temperature");
        tintLocation = GLES20.glGetUniformLocation(programId, "tint");
        vignetteCenterLocation = GLES20.glGetUniformLocation(programId, "vignetteCenter");
        vignetteColorLocation = GLES20.glGetUniformLocation(programId, "vignetteColor");
        vignetteStartLocation = GLES20.glGetUniformLocation(programId, "vignetteStart");
        vignetteEndLocation = GLES20.glGetUniformLocation(programId, "vignetteEnd");
        highlightsLocation = GLES20.glGetUniformLocation(programId, "highlights");
        shadowsLocation = GLES20.glGetUniformLocation(programId, "shadows");
        ambianceLocation = GLES20.glGetUniformLocation(programId, "ambiance");
        grainLocation = GLES20.glGetUniformLocation(programId, "grain");
        fadeLocation = GLES20.glGetUniformLocation(programId, "fade");
        sharpnessLocation = GLES20.glGetUniformLocation(programId, "uSharpness");
        sharpnessRadiusLocation = GLES20.glGetUniformLocation(programId, "uSharpnessRadius");
        hueLocation = GLES20.glGetUniformLocation(programId, "uHue");
        colorMatrixLocation = GLES20.glGetUniformLocation(programId, "colorMatrix");
        sizeLocation = GLES20.glGetUniformLocation(programId, "uSize");
    }

    /**
     * Setters only store the value; it reaches the shader at the next draw.
     */
    public void setContrast(float contrast) {
        this.contrast = contrast;
    }

    public void setExposure(float exposure) {
        this.exposure = exposure;
    }

    public void setHighlights(float highlights) {
        this.highlights = highlights;
    }

    public void setSaturation(float saturation) {
        this.saturation = saturation;
    }
}
