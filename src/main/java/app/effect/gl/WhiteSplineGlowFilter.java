/*
 * Blends the input frame with a second image loaded from app assets through a glow fragment
 * shader, with a whites uniform driven by intensity keyframes. prepare looks the image up in the
 * EglManager texture cache and starts a load when the lookup returns -1. Until a valid id is
 * known, renderFrame repeats the lookup on each frame and passes the input through. Once both
 * textures exist, draw binds them to units 0 and 1 and renders into an offscreen frame buffer
 * whose texture is returned. The release paths drop the buffer and reset the cached id to -1.
 */
package app.effect.gl;

import android.opengl.GLES20;

import com.prilaren.libtemplate.bean.effect.EffectBean;
import com.prilaren.libtemplate.bean.effect.EffectParamsBean;
import com.prilaren.libtemplate.bean.keyframe.KeyFrameValueBean;

import anim.keyframe.KeyFrameInterpolator;
import app.gl.effect.BaseEffectFilter;
import app.util2.BitmapLoader;
import egl.EglManager;
import app.gl4.FrameBuffer;
import app.gl3.GlUtils;

import java.util.List;
import java.util.concurrent.Semaphore;

/**
 * 白色样条发光特效
 */
public class WhiteSplineGlowFilter extends BaseEffectFilter {

    // 属性变量引用位置
    private int positionLoc;
    private int texCoordLoc;
    private int matrixLoc;
    private int textureLoc;
    private int textureLoc2;
    private int whitesLoc;
    // 参数
    private float whites;

    // 动画参数数组: whites
    private float[] whitesValues = new float[1];

    // 帧缓存
    private FrameBuffer frameBuffer;
    /**
     * Asset path of the second texture, also used as the key for EglManager lookups and loads.
     */
    private String texturePath = "glsltp/effect/und/ko_adjust_white_positive.png";
    /**
     * Holds -1 until an id is read from the EglManager cache; any negative value is treated as not
     * loaded.
     */
    private int textureId = -1;

    public WhiteSplineGlowFilter() {
        super("und/ae_gradientWipe_vs.glsl", "und/ko_whitespline_glow_fs.glsl");
    }

    private void releaseFrameBuffer() {
        if (frameBuffer != null) {
            frameBuffer.release();
            frameBuffer = null;
        }
    }

    @Override
    public void prepare(Semaphore eglWaitSemaphore) {
        super.prepare(eglWaitSemaphore);
        // The frame buffer is only created inside this branch, so it depends on texturePath being
        // non-null.
        if (texturePath != null) {
            EglManager eglMgr = EglManager.getInstance();
            // 纹理未加载时从assets异步加载
            textureId = eglMgr.getTextureId(texturePath);
            // Only -1 starts a load, and the caller's semaphore is passed on to loadTexture.
            if (textureId == -1) {
                eglMgr.loadTexture(texturePath, BitmapLoader.BitmapSource.ASSETS, eglWaitSemaphore);
            }
            // 初始化帧缓存
            if (frameBuffer == null) {
                frameBuffer = new FrameBuffer();
            }
        }
    }

    @Override
    public int getEffectId() {
        // A fixed id, returned whatever effect bean is set.
        return 1;
    }

    @Override
    public int renderFrame(int OESTextureId, long frameTimeUs) {
        // 判断特效是否为空和是否在时间范围内
        if (!isActive(frameTimeUs)) {
            return OESTextureId;
        }

        // While the load is pending, each frame repeats the lookup and returns the input
        // unchanged, e.g. input 3 comes back as 3 until the cache holds the asset texture.
        if (textureId < 0) {
            textureId = EglManager.getInstance().getTextureId(texturePath);
            if (textureId < 0) {
                return OESTextureId;
            }
        }

        frameBuffer.bind(outputWidth, outputHeight);
        GLES20.glViewport(0, 0, outputWidth, outputHeight);
        // Passing null makes draw fall back to the default texture matrix.
        draw(null, OESTextureId, textureId);
        frameBuffer.unbind();
        //取得帧缓存的纹理id
        return frameBuffer.getTextureId();
    }

    @Override
    public void applyEffect(EffectBean effectBean, long frameTimeUs) {
        // effectBean must be non-null; without a params bean or keyframe list, whites keeps its
        // last value.
        EffectParamsBean params = effectBean.getEffectParams();
        if (params != null) {
            List<KeyFrameValueBean> intensity = params.getIntensity();
            if (intensity != null) {
                // The value at frameTimeUs goes to slot 0 of whitesValues, with the bean's
                // curFrameIndexes passed along, and then into whites.
                KeyFrameInterpolator.advanceScalarKeyFrame(
                        whitesValues,
                        params.curFrameIndexes,
                        frameTimeUs,
                        intensity,
                        0
                );
                setWhites(whitesValues[0]);
            }
        }
    }

    // 就绪时调用，用于获取属性位置
    @Override
    protected void onProgramReady() {
        positionLoc = GLES20.glGetAttribLocation(programId, "aPosition");
        texCoordLoc = GLES20.glGetAttribLocation(programId, "aTexCoord");
        matrixLoc = GLES20.glGetUniformLocation(programId, "texMatrix");
        textureLoc = GLES20.glGetUniformLocation(programId, "inputImageTexture");
        // Sampler for the asset texture, which draw binds to unit 1.
        textureLoc2 = GLES20.glGetUniformLocation(programId, "inputImageTexture2");
        whitesLoc = GLES20.glGetUniformLocation(programId, "whites");
    }


    // 使用输入纹理（src）和第二个纹理（des）绘制
    public void draw(float[] matrix, int srcTextureId, int desTextureId) {
        if (matrix == null) {
            matrix = GlUtils.DEFAULT_TEX_MATRIX;
        }
        // The program is made current first because glUniform calls apply to the program in use.
        GLES20.glUseProgram(programId);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        // Each unit number matches the sampler value set right after its bind, so the source is
        // read through inputImageTexture and the asset through inputImageTexture2.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, srcTextureId);
        GLES20.glUniform1i(textureLoc, 0);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, desTextureId);
        GLES20.glUniform1i(textureLoc2, 1);

        GLES20.glUniform1f(whitesLoc, whites);

        GLES20.glUniformMatrix4fv(matrixLoc, 1, false, matrix, 0);

        GLES20.glEnableVertexAttribArray(positionLoc);
        // A stride of 2 * 4 = 8 bytes is two floats per vertex, the same tight packing a stride of
        // 0 gives.
        GLES20.glVertexAttribPointer(positionLoc, 2, GLES20.GL_FLOAT, false, 2 * 4, GlUtils.VERTEX_BUFFER);
        GLES20.glEnableVertexAttribArray(texCoordLoc);
        GLES20.glVertexAttribPointer(texCoordLoc, 2, GLES20.GL_FLOAT, false, 2 * 4, GlUtils.TEX_COORD_BUFFER);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        GLES20.glDisableVertexAttribArray(positionLoc);
        GLES20.glDisableVertexAttribArray(texCoordLoc);

        // Unit 1 is still the active unit here, so only the asset texture is unbound; unit 0 keeps
        // the source texture.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glUseProgram(0);
    }

    public void setWhites(float whites) {
        this.whites = whites;
    }

    @Override
    public void release() {
        super.release();
        releaseFrameBuffer();
        // Reset so the next prepare or renderFrame queries the EglManager cache again instead of
        // reusing an id from before the release.
        textureId = -1;
    }

    @Override
    public void releaseRes() {
        super.releaseRes();
        releaseFrameBuffer();
        // Same reset as in release, so a later renderFrame looks the asset texture up again.
        textureId = -1;
    }
}
