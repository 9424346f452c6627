/*
 * Builds a wave effect through a chain of offscreen passes. The input and mask are composited into
 * bufferA; the first gradient renderer draws over bufferA into bufferB, and the second draws over
 * bufferB into bufferC. A final two-texture pass draws bufferB's texture with the input to the
 * current target. All buffers and programs are created lazily on the first render, with the two
 * gradient renderers fetched from EffectManager by the fixed indices 4 and 5. onDestroy releases
 * and nulls each of them.
 */
package effect3;

import android.content.Context;

import static android.opengl.GLES20.*;

import app.gl.filter3.DualTextureAltProgram;
import app.gl.filter3.DualTextureProgram;
import app.gl.filter3.GradientRenderer;
import app.gl4.FrameBuffer;
import com.weltetec.ce.model.EffectParam;
import control.EffectManager;

public class WaveEffect extends BaseEffect {
    private FrameBuffer bufferA;
    private FrameBuffer bufferB;
    private FrameBuffer bufferC;

    private GradientRenderer waveShaderA;
    private GradientRenderer waveShaderB;

    private DualTextureProgram blurShader;
    private DualTextureAltProgram compositeShader;


    public WaveEffect(Context c, EffectParam param) {
        super(c, param);
    }

    @Override
    public void render(int textureId, long baseTime, int width, int height, int maskId) {

        if (bufferA == null) {
            bufferA = new FrameBuffer();
        }
        if (bufferB == null) {
            bufferB = new FrameBuffer();
        }
        if (bufferC == null) {
            bufferC = new FrameBuffer();
        }
        if (blurShader == null) {
            this.blurShader = new DualTextureProgram(context);
        }
        if (compositeShader == null) {
            this.compositeShader = new DualTextureAltProgram(context);
        }
        if (waveShaderA == null) {
            this.waveShaderA = EffectManager.getInstance().getGradientRenderer(4);
        }
        if (waveShaderB == null) {
            this.waveShaderB = EffectManager.getInstance().getGradientRenderer(5);
        }


        // Elapsed time since the effect began, divided by 1e6. Both wave renderers receive this
        // same value, so their motion stays in step.
        float time = (baseTime - effectParam.getGlbBeginTime()) / 1e6f;

        bufferA.setSize(width, height);
        glViewport(0, 0, width, height);
        // Each offscreen buffer is cleared to transparent first, so nothing from the previous
        // frame survives where a pass draws nothing.
        glClearColor(0, 0, 0, 0);
        glClear(GL_COLOR_BUFFER_BIT);
        // The null checks let a pass fall back to a cleared buffer when its program is missing.
        if (compositeShader != null) {
            compositeShader.draw(textureId, maskId, null, null);
        }
        bufferA.unbind();

        bufferB.setSize(width, height);
        glViewport(0, 0, width, height);
        glClearColor(0, 0, 0, 0);
        glClear(GL_COLOR_BUFFER_BIT);
        if (waveShaderA != null) {
            waveShaderA.setFloatUniform("iTime", time);
            // The wave uniforms are fixed constants rather than effect parameters, so from frame
            // to frame only iTime and the input textures vary.
            waveShaderA.setFloatUniform("frequency1", 91);
            waveShaderA.setFloatUniform("intensity1", 4);
            waveShaderA.setFloatUniform("thickness1", 0.1f);
            waveShaderA.draw(bufferA.getTexture(), null, null);
        }
        bufferB.unbind();

        bufferC.setSize(width, height);
        glViewport(0, 0, width, height);
        glClearColor(0, 0, 0, 0);
        glClear(GL_COLOR_BUFFER_BIT);
        if (waveShaderB != null) {
            waveShaderB.setFloatUniform("iTime", time);
            waveShaderB.setFloatUniform("frequency1", 68);
            waveShaderB.setFloatUniform("intensity1", 9.8f);
            waveShaderB.setFloatUniform("thickness1", 15);
            waveShaderB.draw(bufferB.getTexture(), null, null);
        }
        bufferC.unbind();


        glViewport(0, 0, width, height);
        blurShader.draw(bufferB.getTexture(), textureId, null, null);

    }

    @Override
    public void onDestroy() {
        if (bufferA != null) {
            bufferA.release();
            bufferA = null;
        }
        if (bufferB != null) {
            bufferB.release();
            bufferB = null;
        }
        if (bufferC != null) {
            bufferC.release();
            bufferC = null;
        }
        if (blurShader != null) {
            blurShader.releaseProgram();
            blurShader = null;
        }
        if (compositeShader != null) {
            compositeShader.releaseProgram();
            compositeShader = null;
        }
        if (waveShaderA != null) {
            waveShaderA.releaseProgram();
            waveShaderA = null;
        }
        if (waveShaderB != null) {
            waveShaderB.releaseProgram();
            waveShaderB = null;
        }
    }
}
