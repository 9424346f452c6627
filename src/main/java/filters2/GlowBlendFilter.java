/*
 * Draws the main input together with the second image from BitmapInputFilter through a shader read
 * from a raw resource, controlled by the uniforms uPower, uReserveAlpha and uColor. Each setter
 * stores its value in a field and queues an upload only if the shader has that uniform.
 * onInitialized replays the fields, so they survive re-initialization.
 */
package filters2;

import android.opengl.GLES20;
import android.util.Log;

import com.dranonix.art.generator.cn.R;
import app.store.PropertyStore;
import com.prilaren.utils.EncryptShaderUtil;
import app.gl3.GlUtils;

public class GlowBlendFilter extends BitmapInputFilter {
    private static final String fragmentSource2 = EncryptShaderUtil.instance.getShaderStringFromRaw(R.raw.material_blend_overlay_r);

    private int powerHandle;
    private int reserveAlphaHandle;
    private int colorHandle;

    protected float power = 0.5f;
    protected float reserveAlpha = 1f;
    /**
     * Packed int colour, turned into four floats by GlUtils.colorToRgba whenever it is set.
     */
    protected int color = -1;

    public GlowBlendFilter() {
        super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n   textureCoordinate = inputTextureCoordinate.xy;\n}",
                fragmentSource2);
    }

    public void setReserveAlpha(boolean b) {
        // Stored as 1 or 0 so it can be sent with setFloat; onInitialized turns it back into a
        // boolean with reserveAlpha > 0.
        reserveAlpha = b? 1: 0;
        if(reserveAlphaHandle > -1)
            setFloat(reserveAlphaHandle, reserveAlpha);
        Log.e("GPUImageGlowBlendFilter", "setReserveAlpha: uReserveAlpha = " + reserveAlpha);
    }

    @Override
    public void onInit() {
        super.onInit();
        powerHandle = GLES20.glGetUniformLocation(getProgram(), "uPower");
        reserveAlphaHandle = GLES20.glGetUniformLocation(getProgram(), "uReserveAlpha");
        colorHandle = GLES20.glGetUniformLocation(getProgram(), "uColor");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        // 使用、恢复之前的值
        setPower(power);
        setReserveAlpha(reserveAlpha > 0);
        setColor(color);
    }

    @Override
    public void applyParameters(PropertyStore ps) {
        super.applyParameters(ps);

        setPower(ps.getFloat("uPower"));
        setColor(ps.getInt("uColor"));
        // Reserve alpha is switched on exactly when the stored uAlpha is 0.
        setReserveAlpha(ps.getInt("uAlpha") == 0);
    }

    public void setColor(int color) {
        this.color = color;
        if(colorHandle > -1) {
            // Each call gets a new array, because setVec4 keeps the reference and uploads it only
            // on the next draw.
            float[] mColorTemp = new float[4];
            GlUtils.colorToRgba(mColorTemp, color);
            setVec4(colorHandle, mColorTemp);
        }
    }

    public void setPower(float power) {
        this.power = power;
        if(powerHandle > -1)
            setFloat(powerHandle, power);
        Log.e("GPUImageGlowBlendFilter", "setPower: power = " + power);
    }
}
