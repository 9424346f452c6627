/*
 * Runs a full-frame gradient renderer, chosen by the first parameter, into a framebuffer. The
 * renderer is fed the resolution and the elapsed time since the effect began, divided by 1e6. That
 * result is then blended with the input and the mask through a three-texture program.
 */
package effect3;

import android.content.Context;

import static android.opengl.GLES20.*;

import control.EffectManager;
import app.gl.filter3.GradientRenderer;
import app.gl.filter3.TripleTextureProgram;
import app.gl4.FrameBuffer;
import com.weltetec.ce.model.EffectParam;

public class ShadertoyEffect extends BaseEffect {

    private TripleTextureProgram blendShader;

    private FrameBuffer buffer;
    private GradientRenderer effect;

    public ShadertoyEffect(Context c, EffectParam param) {
        super(c, param);
    }

    /**
     * Index 0 is truncated to int to pick the renderer from EffectManager.
     */
    private GradientRenderer createEffect() {
        return EffectManager.getInstance().getGradientRenderer((int) effectParam.getEffectParams()[0]);
    }

    @Override
    public void render(int textureId, long timestamp, int width, int height, int maskId) {

        if (this.blendShader == null) {
            this.blendShader = new TripleTextureProgram(context);
        }
        if (buffer == null) {
            this.buffer = new FrameBuffer();
        }

        // A null result is retried on every frame, because the field stays null.
        if (effect == null) {
            effect = createEffect();
        }

        buffer.setSize(width, height);
        glViewport(0, 0, width, height);
        // Without a renderer the buffer is sized but not drawn, and the blend still reads its
        // texture.
        if (effect != null) {
            effect.setVec2Uniform("iResolution", new float[]{width, height});
            effect.setFloatUniform("iTime", (timestamp - effectParam.getGlbBeginTime()) / 1e6f);
            effect.draw(textureId, null, null);
        }
        buffer.unbind();

        glViewport(0, 0, width, height);
        blendShader.draw(buffer.getTexture(), textureId, maskId, null, null);


    }

    @Override
    public void onDestroy() {
        if (buffer != null) {
            buffer.release();
            buffer = null;
        }
        if (blendShader != null) {
            blendShader.releaseProgram();
            blendShader = null;
        }
        if (effect != null) {
            effect.releaseProgram();
            effect = null;
        }
    }
}
