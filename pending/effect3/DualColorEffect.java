/*
 * Extends the LUT pipeline by first tinting the source and overlay textures with a gradient filter
 * into two offscreen buffers. Those tinted images then feed the inherited prospects and background
 * stages in place of the raw textures. The mask and scene stages still take the camera frame, and
 * the previous output is passed through untouched. A single five-texture pass blends the five
 * results. viewWidth and viewHeight must be set before any inherited stage runs, because those
 * stages size their buffers from them.
 */
package effect3;

import static android.opengl.GLES20.GL_COLOR_BUFFER_BIT;
import static android.opengl.GLES20.glClear;
import static android.opengl.GLES20.glClearColor;
import static android.opengl.GLES20.glViewport;

import android.content.Context;

import com.weltetec.ce.model.EffectParam;

import manager.EffectManager;
import app.gl.filter3.FiveTextureFilter;
import app.gl.filter3.GradientRenderer;
import app.gl4.FrameBuffer;

public class DualColorEffect extends LutFilterEffect {
    private GradientRenderer gradientRenderer;

    private FiveTextureFilter blendRenderer;
    private FrameBuffer firstFbo;
    private FrameBuffer secondFbo;

    public DualColorEffect(Context context, EffectParam effectParam) {
        super(context, effectParam);
    }

    @Override
    public void render(int originTexId, long cameraTimestamp, int frameWidth, int frameHeight, int lastTextureId) {
        // The inherited apply methods bind their frame buffers at this size, so these fields must
        // be set before they are called below.
        viewWidth = frameWidth;
        viewHeight = frameHeight;

        if (gradientRenderer == null) {
            // 渲染器
            gradientRenderer = EffectManager.getInstance().getFilter(7);
            float[] uInfo = {0.99f, 0};
            gradientRenderer.setVec2Uniform("uInfo", uInfo);
            float[] baseColor = new float[]{0.2509804f, 1.0f, 0.42745098f, 1.0f};
            gradientRenderer.setVec4Uniform("uColor", baseColor);
        }
        if (blendRenderer == null) {
            blendRenderer = new FiveTextureFilter(context);
        }
        if (firstFbo == null) {
            firstFbo = new FrameBuffer();
        }
        if (secondFbo == null) {
            secondFbo = new FrameBuffer();
        }

        // Clearing to transparent black matters here: while sourceTexture is still -1 nothing is
        // drawn, and the later stages read an empty image rather than the contents of an earlier
        // frame.
        firstFbo.bind(frameWidth, frameHeight);
        {
            glViewport(0, 0, frameWidth, frameHeight);
            glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
            glClear(GL_COLOR_BUFFER_BIT);
            if (sourceTexture != -1)
                gradientRenderer.draw(sourceTexture, null, null);
        }
        firstFbo.unbind();

        // This is the same gradient pass, using the same uniforms, but applied to the overlay
        // texture in its own buffer so the two results can be used separately.
        secondFbo.bind(frameWidth, frameHeight);
        {
            glViewport(0, 0, frameWidth, frameHeight);
            glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
            glClear(GL_COLOR_BUFFER_BIT);
            if (overlayTexture != -1)
                gradientRenderer.draw(overlayTexture, null, null);
        }
        secondFbo.unbind();

        glViewport(0, 0, frameWidth, frameHeight);
        // When a stage has no configuration, its apply method returns its input unchanged, so the
        // tinted buffer texture itself reaches the blend.
        int firstTextureId = applyProspects(firstFbo.getTextureId());

        int secondTextureId = applyBackground(secondFbo.getTextureId());

        int thirdTextureId = applyMask(originTexId);

        int fourthTextureId = lastTextureId;

        int fifthTextureId = applyScene(originTexId);

        // The inputs go in the same order the base class uses: prospects, background, mask,
        // previous output, scene.
        blendRenderer.drawFiveTexturesUnclear(firstTextureId, secondTextureId, thirdTextureId, fourthTextureId, fifthTextureId, null, null);
    }

    @Override
    public void onDestroy() {
        // The super call frees the LUT program, the stage buffers and the stage textures. The
        // lines after it free only what this class created.
        super.onDestroy();
        if (blendRenderer != null) {
            blendRenderer.releaseProgram();
            blendRenderer = null;
        }

        if (gradientRenderer != null) {
            gradientRenderer.releaseProgram();
            gradientRenderer = null;
        }

        if (firstFbo != null) {
            firstFbo.release();
            firstFbo = null;
        }
        if (secondFbo != null) {
            secondFbo.release();
            secondFbo = null;
        }
    }
}
