/*
 * Applies a shaped blur to the input texture in a single draw into an offscreen framebuffer. The
 * keyframed intensity read in applyEffect is stored unchanged as the blur radius and uploaded
 * together with the output resolution in pixels. The light and angle uniforms are fixed at 0.5 and
 * 0. prepare creates the framebuffer that renderToFramebuffer needs, and release destroys it and
 * clears the field so a later prepare can create another. renderFrame hands back the input texture
 * untouched when the effect is inactive at the given time.
 */
package app.effect.filter;

import android.opengl.GLES20;
import android.util.Log;

import com.prilaren.libtemplate.bean.effect.EffectBean;
import com.prilaren.libtemplate.bean.effect.EffectParamsBean;
import com.prilaren.libtemplate.bean.keyframe.KeyFrameValueBean;

import java.util.List;
import java.util.concurrent.Semaphore;

import anim.keyframe.KeyFrameInterpolator;
import app.gl.effect.BaseEffectFilter;
import app.gl4.FrameBuffer;
import app.gl3.GlUtils;

import static android.opengl.GLES20.*;

// 奇怪形状的模糊
public class BubbleShapeBlurFilter extends BaseEffectFilter {
    private int positionLocation;
    private int texCoordLocation;
    private int textureLocation;
    private int matrixLocation;

    private FrameBuffer framebuffer;

    private int radiusLocation;
    private int lightLocation;
    private int angleLocation;
    private int resolutionLocation;

    /**
     * Passed straight to the shader as a float; unlike the radial blur it is neither scaled nor
     * truncated.
     */
    private float radius;

    private BubbleShapeBlurFilter(String vsName, String fsName) {
        super(vsName, fsName);
    }

    public BubbleShapeBlurFilter() {
        this("gausblur/blur_vs", "gausblur/bubble_shape_blur");
    }

    private void drawQuad(int texture, int width, int height) {
        // Clears to transparent black before the full-screen quad is drawn over it.
        glClearColor(0f, 0f, 0f, 0f);
        glClear(GL_COLOR_BUFFER_BIT);
        glUseProgram(programId);
        glVertexAttribPointer(positionLocation, 2, GL_FLOAT, false, 0, GlUtils.vertexBuffer);
        glEnableVertexAttribArray(positionLocation);
        glVertexAttribPointer(texCoordLocation, 2, GL_FLOAT, false, 0, GlUtils.texCoordBuffer);
        glEnableVertexAttribArray(texCoordLocation);
        glUniformMatrix4fv(matrixLocation, 1, false, GlUtils.defaultTexMatrix, 0);
        glUniform1f(radiusLocation, radius);
        // Resolution in pixels, e.g. a 1080x1920 output is sent as (1080.0, 1920.0).
        glUniform2f(resolutionLocation, width, height);
        // Light and angle are constants here; no setter or keyframe update in this class changes
        // them.
        glUniform1f(lightLocation, 0.5f);
        glUniform1f(angleLocation, 0f);

        Log.e("BubbleShapeBlurFilter", "doDraw: " + radiusLocation + "  " + resolutionLocation + "  "
                + lightLocation + "  " + angleLocation + "  " + radius);
        // With -1 no texture is bound to unit 0, yet the quad is still drawn.
        if (texture != -1) {
            glActiveTexture(GLES20.GL_TEXTURE0);
            glBindTexture(GL_TEXTURE_2D, texture);
            glUniform1i(textureLocation, 0);
        }
        glDrawArrays(GL_TRIANGLE_STRIP, 0, 4);
        glDisableVertexAttribArray(positionLocation);
        glDisableVertexAttribArray(texCoordLocation);
        glBindTexture(GL_TEXTURE_2D, 0);
        glUseProgram(0);
    }

    @Override
    public void prepare(Semaphore semaphore) {
        super.prepare(semaphore);
        // The null check keeps an existing framebuffer when prepare is called again.
        if (framebuffer == null) {
            framebuffer = new FrameBuffer();
        }
    }

    @Override
    public int renderFrame(int inTexId, long curTimeUs) {
        if (!isActive(curTimeUs)) {
            return inTexId;
        }

        // The result lives in this filter's single framebuffer, so each call overwrites the
        // previous frame's output texture.
        int outTexId = renderToFramebuffer(inTexId, outputWidth, outputHeight);

        return outTexId;
    }

    // 模糊程度
    private float[] intensityValue = new float[1];

    // 关键帧动画更新
    @Override
    public void applyEffect(EffectBean effect, long curTimeUs) {
        EffectParamsBean params = effect.getEffectParams();
        if (params == null) {
            return;
        }
        List<KeyFrameValueBean> curValue = params.getIntensity();
        if (curValue == null) {
            return;
        }
        // Interpolates the intensity keyframes at curTimeUs into intensityValue[0], which is then
        // used directly as the radius.
        KeyFrameInterpolator.advanceScalarKeyFrame(intensityValue, params.curFrameIndexes, curTimeUs, curValue, 0);
        setRadius(intensityValue[0]);
    }

    @Override
    protected void onProgramReady() {
        positionLocation = glGetAttribLocation(programId, "aPosition");
        texCoordLocation = glGetAttribLocation(programId, "aTexCoord");
        textureLocation = glGetUniformLocation(programId, "inputImageTexture");
        matrixLocation = glGetUniformLocation(programId, "texMatrix");
        radiusLocation = glGetUniformLocation(programId, "uRadius");
        lightLocation = glGetUniformLocation(programId, "uLight");
        angleLocation = glGetUniformLocation(programId, "uAngle");
        resolutionLocation = glGetUniformLocation(programId, "uResolution");
    }


    public int renderToFramebuffer(int inTexId, int width, int height) {
        Log.e("BubbleShapeBlurFilter", "draw: " + width + "  " + height);
        // Requires prepare to have run; before that, or after release, framebuffer is null and
        // this call throws.
        framebuffer.bind(width, height);
        glViewport(0, 0, width, height);
        drawQuad(inTexId, width, height);
        framebuffer.unbind();
        return framebuffer.getTextureId();
    }

    public void setRadius(float radius) {
        // Stored exactly as given, with no clamping, so negative or large intensities reach the
        // shader unchanged.
        this.radius = radius;
    }

    @Override
    public void release() {
        super.release();

        if (framebuffer != null) {
            framebuffer.destroy();
            framebuffer = null;
        }
    }

}
