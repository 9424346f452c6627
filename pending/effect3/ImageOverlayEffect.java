/*
 * Combines the overlay image with the camera frame in two passes. DualTextureAlt2Program first
 * draws the frame and overlayTexture into an offscreen buffer. TripleTextureProgram then draws the
 * frame, the previous output and that buffer to whatever target is bound. From LutFilterEffect
 * only the overlayTexture field is used, because render is overridden and none of the LUT stages
 * run.
 */
package effect3;

import static android.opengl.GLES20.glViewport;

import android.content.Context;

import com.weltetec.ce.model.EffectParam;

import app.gl.filter3.DualTextureAlt2Program;
import app.gl.filter3.TripleTextureProgram;
import app.gl4.FrameBuffer;

public class ImageOverlayEffect extends LutFilterEffect {
    private DualTextureAlt2Program renderer;

    private FrameBuffer fbo;
    private TripleTextureProgram blendRenderer;

    public ImageOverlayEffect(Context context, EffectParam effectParam) {
        super(context, effectParam);
    }

    @Override
    public void render(int originTexId, long cameraTimestamp, int frameWidth, int frameHeight, int lastTextureId) {
        if (renderer == null) {
            renderer = new DualTextureAlt2Program(context);
        }
        if (fbo == null) {
            fbo = new FrameBuffer();
        }
        if (blendRenderer == null) {
            blendRenderer = new TripleTextureProgram(context);
        }

        fbo.bind(frameWidth, frameHeight);
        {
            glViewport(0, 0, frameWidth, frameHeight);
            // overlayTexture stays -1 until setOverlayTexture is called.
            renderer.draw(originTexId, overlayTexture, null, null);
        }
        fbo.unbind();
        // The viewport is set again after unbind because the next draw goes to the outer target
        // rather than this buffer.
        glViewport(0, 0, frameWidth, frameHeight);
        blendRenderer.draw(originTexId, lastTextureId, fbo.getTextureId(), null, null);
    }

    @Override
    public void onDestroy() {
        if (renderer != null) {
            renderer.releaseProgram();
            renderer = null;
        }
        if (fbo != null) {
            fbo.release();
            fbo = null;
        }
        if (blendRenderer != null) {
            blendRenderer.releaseProgram();
            blendRenderer = null;
        }
    }
}
