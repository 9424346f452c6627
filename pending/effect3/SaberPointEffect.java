/*
 * Emits particles along the face contour and draws them as single-color point sprites over the
 * input frame. A ParticleSystem that lives as long as the effect gets new limits and the current
 * contour vertices every frame, so particle positions and lives carry over between calls. Live
 * particles are drawn into the first offscreen buffer. The second buffer is only cleared, and the
 * composite blends both buffers with the input into destFbo.
 */
package effect3;

import android.content.Context;
import android.opengl.GLES20;

import com.demo.saber.SaberCalculator;
import com.weltetec.ce.model.EffectParam;

import app.gl.filter3.ClearPointTextureFilter;
import app.gl.filter3.QuadTextureProgram;
import app.gl4.FrameBuffer;
import face.FaceDataManager;

public class SaberPointEffect extends ColoredPointEffect {

    /**
     * Built with the effect, unlike the GL objects, because it holds particle state that is
     * carried from one frame to the next.
     */
    private ParticleSystem pointTracker = new ParticleSystem();
    private ClearPointTextureFilter pointSpriteRenderer;
    private QuadTextureProgram compositeRenderer;
    private FrameBuffer frameBufferA;
    private FrameBuffer frameBufferB;

    public SaberPointEffect(Context context, EffectParam effectParam) {
        super(context, effectParam);
    }

    @Override
    public void render(int texture, long timeUs, int width, int height, int destFbo) {
        if (pointSpriteRenderer == null) {
            pointSpriteRenderer = new ClearPointTextureFilter(context);
        }
        if (compositeRenderer == null) {
            compositeRenderer = new QuadTextureProgram(context);
        }

        if (frameBufferA == null) {
            frameBufferA = new FrameBuffer();
        }

        if (frameBufferB == null) {
            frameBufferB = new FrameBuffer();
        }

        float[] params = effectParam.getEffectParams();
        float count = params[0];
        float lifeLen = params[1];
        float size = params[2];

        // setLimits takes the maximum life before the minimum, so the life passed as the maximum
        // is 10 times the setting and the minimum 4 times; both are at least 1.
        int minLife = (int) Math.max(1, 10 * lifeLen);
        // With lifeLen 0.3 the first value is 3 and the second 1.2, which the cast turns into 1. A
        // lifeLen of 0 gives 1 for both.
        int maxLife = (int) Math.max(1, 4 * lifeLen);
        // A count setting of 0.5 allows 15 particles. The cast truncates, so settings below 1/30
        // allow none.
        int maxCount = (int) (count * 30);
        pointTracker.setLimits(maxCount, minLife, maxLife);

        float[] contour = FaceDataManager.getInstance().getFaceContour(timeUs);
        int targetSize = 224;
        // The contour is put into the same 224-unit space that the point-size formula divides by.
        float[] subVertex = SaberCalculator.getContours(contour, 150, targetSize, targetSize, true);

        pointTracker.update(subVertex, 0.2f);

        // Positions and lives are read after update, so they describe this frame's particles.
        float[] positions = pointTracker.getPositions();
        float[] lives = pointTracker.getLives();
        int color = this.color;
        // One color per particle, sized from the lives array, and every entry is this.color.
        int[] colors = new int[lives.length];
        for (int i = 0; i < colors.length; i++) {
            colors[i] = this.color;
        }

        frameBufferA.bindFrameBuffer(width, height);
        GLES20.glViewport(0, 0, width, height);
        int[] faceRect = FaceDataManager.getInstance().getFaceRect(timeUs);
        // With a frame width of 720 and a face width of 112, integer math gives 720 * 112 / 224 =
        // 360, which is then multiplied by max(0.01, 2 * size).
        pointSpriteRenderer.setFloatUniform("pointSize", width * faceRect[2] / 224 * Math.max(0.01f, 2 * size));
        pointSpriteRenderer.drawTexturedPoints(positions, colors, width, height, color, null);
        frameBufferA.unbindFrameBuffer();

        // the second layer is left empty
        frameBufferB.bindFrameBuffer(width, height);
        GLES20.glViewport(0, 0, width, height);

        // Clearing to transparent black leaves the second layer fully transparent for the
        // composite.
        GLES20.glClearColor(0, 0, 0, 0);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        frameBufferB.unbindFrameBuffer();

        GLES20.glViewport(0, 0, width, height);
        compositeRenderer.draw(frameBufferA.getTextureId(), frameBufferB.getTextureId(), texture, destFbo, null, null);
    }

    @Override
    public void onDestroy() {
        if (pointSpriteRenderer != null) {
            pointSpriteRenderer.releaseProgram();
            pointSpriteRenderer = null;
        }
        if (compositeRenderer != null) {
            compositeRenderer.releaseProgram();
            compositeRenderer = null;
        }
        if (frameBufferA != null) {
            frameBufferA.release();
            frameBufferA = null;
        }
        if (frameBufferB != null) {
            frameBufferB.release();
            frameBufferB = null;
        }
    }

}
