/*
 * Runs a GlFilter pass whose fragment shader is read once, at class load, from a raw resource, and
 * adds two float uniforms, uTi and uTa. Values set before initialization are kept in fields and
 * replayed by onInitialized. applyParameters reads the same two keys from a PropertyStore.
 */
package filters2;

import android.opengl.GLES20;

import com.dranonix.art.generator.cn.R;
import app.store.PropertyStore;
import com.prilaren.utils.EncryptShaderUtil;

public class DualParamFilter extends GlFilter {
    private static final String fragmentSource3 = EncryptShaderUtil.instance.getShaderStringFromRaw(R.raw.glow_filter_blend_r);

    private int primaryHandle;
    private int secondaryHandle;

    protected float primary = 0;
    /**
     * Defaults until a setter or applyParameters runs: uTi starts at 0 and uTa at 1.
     */
    protected float secondary = 1;

    public DualParamFilter() {
        super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n   textureCoordinate = inputTextureCoordinate.xy;\n}",
                fragmentSource3);
    }

    @Override
    public void onInit() {
        super.onInit();
        primaryHandle = GLES20.glGetUniformLocation(getProgram(), "uTi");
        secondaryHandle = GLES20.glGetUniformLocation(getProgram(), "uTa");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        // 使用、恢复之前的值
        setPrimary(primary);
        setSecondary(secondary);
    }

    @Override
    public void applyParameters(PropertyStore ps) {
        super.applyParameters(ps);

        setPrimary(ps.getFloat("uTi"));
        setSecondary(ps.getFloat("uTa"));
    }

    /**
     * Keeps the value for replay after re-initialization and queues the uniform upload for the
     * next renderFrame.
     */
    public void setSecondary(float secondary) {
        this.secondary = secondary;
        setFloat(secondaryHandle, secondary);
    }

    public void setPrimary(float primary) {
        this.primary = primary;
        setFloat(primaryHandle, primary);
    }
}
