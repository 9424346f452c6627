/*
 * Runs the color shadow fragment shader, passing a picked RGBA color and an intensity/shadow pair
 * as uniforms. Settings come from a config map at construction. Each key is read in its own try
 * block, so a missing, null or wrongly typed value leaves only that setting at its default of zero
 * or false. draw can sample the second texture instead of the given one.
 */
package app.filter2;

import android.graphics.Color;
import android.opengl.GLES20;

import com.prilaren.utils.EncryptShaderUtil;

import java.util.Map;

import app.gl4.FrameBuffer;
import color.ColorUtil;
import com.dranonix.art.generator.cn.R;

public class ColorShadowFilter extends GlFilter {
    /**
     * RGBA components filled by ColorUtil.intToRgba; they stay zero unless pickColor parses.
     */
    private final float[] pickColor = new float[4];
    /**
     * [0] is intensity and [1] is shadow, sent together as the uInfo vec2.
     */
    private final float[] infoValues = new float[2];
    private int colorLoc;
    private int infoLoc;
    private boolean useResTexture = false;

    public ColorShadowFilter(Map<String, Object> configs) {
        super(EncryptShaderUtil.instance.getShaderStringFromRaw(R.raw.color_shadow_fragment));

        try {
            if (configs.containsKey("useResTexture")) {
                Boolean useResTexture = (Boolean) configs.get("useResTexture");
                if (useResTexture != null) {
                    setUseResTexture(useResTexture);
                }
            }
        } catch (Exception ignore) {

        }
        try {
            if (configs.containsKey("pickColor")) {
                // Color.parseColor throws IllegalArgumentException on an unknown string; the catch
                // below leaves the color at zero.
                int pickColor = Color.parseColor((String) configs.get("pickColor"));
                setPickColor(pickColor);
            }
        } catch (Exception ignore) {

        }
        try {
            if (configs.containsKey("intensity")) {
                Number intensity = (Number) configs.get("intensity");
                setIntensity(intensity.floatValue());
            }
        } catch (Exception ignore) {

        }
        try {
            if (configs.containsKey("shadow")) {
                Number shadow = (Number) configs.get("shadow");
                setShadow(shadow.floatValue());
            }
        } catch (Exception ignore) {

        }
    }

    private void setPickColor(int color) {
        ColorUtil.intToRgba(pickColor, color);
    }

    private void setIntensity(float intensity) {
        infoValues[0] = intensity;
    }

    private void setShadow(float shadow) {
        infoValues[1] = shadow;
    }

    public void setUseResTexture(boolean useResTexture) {
        this.useResTexture = useResTexture;
    }

    @Override
    public void draw(FrameBuffer fbo, float[] texMatrix, float[] vertexMatrix, int texId, long timeUs) {
        if (useResTexture) {
            // secondTexture is sampled on unit 0 in place of texId. When it is not -1, the base
            // draw also binds it on unit 1.
            super.draw(fbo, texMatrix, vertexMatrix, secondTexture, timeUs);
        } else {
            super.draw(fbo, texMatrix, vertexMatrix, texId, timeUs);
        }
        // The uniforms are set after super.draw has looked up their locations and before onDraw
        // issues the draw call. The program must already be in use.
        GLES20.glUniform4f(colorLoc, pickColor[0], pickColor[1], pickColor[2], pickColor[3]);
        GLES20.glUniform2f(infoLoc, infoValues[0], infoValues[1]);
    }

    @Override
    protected void bindLocations() {
        super.bindLocations();
        colorLoc = GLES20.glGetUniformLocation(programId, "uColor");
        infoLoc = GLES20.glGetUniformLocation(programId, "uInfo");
    }
}
