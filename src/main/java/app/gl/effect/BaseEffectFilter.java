package app.gl.effect;

import android.opengl.GLES20;
import android.util.Log;

import com.prilaren.libtemplate.bean.effect.EffectBean;
import com.prilaren.utils.EncryptShaderUtil;

import java.util.concurrent.Semaphore;

import app.gl3.GlUtils;

import app.effect.Effect;
import app.effect.EffectHelper;

public abstract class BaseEffectFilter implements Effect {

    // base info for init and viewport
    protected int programId = 0;
    protected int outputWidth;
    protected int outputHeight;
    private final String vertexShader;
    private final String fragmentShader;
    private long startTime;
    private long endTime;

    public BaseEffectFilter(String vertexShaderPath, String fragmentShaderPath) {
        this(vertexShaderPath, fragmentShaderPath, "glsltp/effect/");
    }

    public BaseEffectFilter(String vertexShaderPath, String fragmentShaderPath, String prefix) {
        // Shader sources are read from assets when the filter is built, not on the GL thread.
        vertexShader = EncryptShaderUtil.instance.getShaderStringFromAsset(prefix + vertexShaderPath);
        fragmentShader = EncryptShaderUtil.instance.getShaderStringFromAsset(prefix + fragmentShaderPath);
    }


    @Override
    public int getEffectId() {
        return 0;
    }

    // viewport for output frame size
    @Override
    public void setViewport(int outputWidth, int outputHeight) {
        this.outputWidth = outputWidth;
        this.outputHeight = outputHeight;
    }

    // function: read start and end time from the EffectBean
    @Override
    public void setEffect(EffectBean effectBean) {
        if (effectBean == null) {
            return;
        }
        this.startTime = effectBean.getStartTime();
        this.endTime = effectBean.getEndTime();
    }

    // function: apply EffectBean data
    @Override
    public void applyEffect(EffectBean effect, long timestamp) {
        EffectHelper.applyEffect(this, effect, timestamp);
    }

    // function: pass the input texture through unchanged
    @Override
    public int renderFrame(int textureId, long timeUs) {
        return textureId;
    }

    // function: create the program once, then call onProgramReady
    @Override
    public void prepare(Semaphore semaphore) {
        // A failed creation logs, leaves programId at 0 and skips onProgramReady, so a later
        // prepare tries again.
        if (programId == 0) {
            try {
                programId = GlUtils.createProgram(vertexShader, fragmentShader);
            } catch (RuntimeException e) {
                Log.e("BaseEffectFilter", "wrong when create program: ", e);
                return;
            }
            onProgramReady();
        }
    }

    @Override
    public void release() {
        if (programId != 0) {
            GLES20.glDeleteProgram(programId);
            programId = 0;
        }
    }

    @Override
    public void releaseRes() {
        if (programId != 0) {
            GLES20.glDeleteProgram(programId);
            programId = 0;
        }
    }

    // function: called after the program has been created
    protected abstract void onProgramReady();


    // data: true when no valid time range is set or timeUs lies within it
    protected boolean isActive(long timeUs) {
        // With end <= start the effect is always active; otherwise both ends of the range count.
        return endTime <= startTime || (timeUs >= startTime && timeUs <= endTime);
    }
}
