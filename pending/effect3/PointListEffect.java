/*
 * Draws the face contour as two sets of point sprites in the effect's single color and composites
 * them over the input frame. Elapsed time becomes a looping phase. When destFbo is not -1, the
 * contour for this timestamp is reduced to vertices in a 224-unit space, PathGeometry splits them
 * into two point lists by that phase, and each list is drawn into its own offscreen buffer. The
 * composite step runs on every call, so with destFbo -1 it blends the two buffer textures without
 * drawing into them first. Shaders and buffers are created on the first render and released in
 * onDestroy.
 */
package effect3;

import android.content.Context;
import android.graphics.PointF;
import android.opengl.GLES20;

import com.demo.saber.SaberCalculator;
import com.weltetec.ce.model.EffectParam;

import app.gl.filter3.ClearPointTextureFilter;
import app.gl.filter3.QuadTextureProgram;
import app.gl4.FrameBuffer;
import face.FaceDataManager;

import java.util.ArrayList;
import java.util.List;

public class PointListEffect extends ColoredPointEffect {

    private ClearPointTextureFilter pointSpriteRenderer;
    private QuadTextureProgram compositeRenderer;

    private FrameBuffer frameBufferA;
    private FrameBuffer frameBufferB;

    public PointListEffect(Context context, EffectParam effectParam) {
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

        float speed = effectParam.getEffectParams()[0];
        float size = effectParam.getEffectParams()[2];

        float time = (timeUs - effectParam.getGlbBeginTime()) / 1000000f;

        // Speed 1 gives a cycle of 100 and speed 0 gives 300. At 1.5 s with a length of 200, the
        // phase is 150 % 200 / 200 = 0.75.
        float waveLength = (int) (100 + (1f - speed) * 200);
        float waveProgress = (time * 100) % waveLength / waveLength;
        if (destFbo != -1) {
            float[] contour = FaceDataManager.getInstance().getFaceContour(timeUs);
            int targetSize = 224;
            // The target size matches the 224 divisor used below to scale the face rectangle.
            float[] subVertex = SaberCalculator.getContours(contour, 150, targetSize, targetSize, true);
            List<PointF> points1 = new ArrayList<>();
            List<PointF> points2 = new ArrayList<>();
            PathGeometry.splitContourPoints(subVertex, waveProgress, effectParam.getEffectParams(), points1, points2);

            int color = this.color;

            // Every point gets the same color, so each color array only has to match its point
            // list in length.
            int[] colors1 = new int[points1.size()];
            for (int x = 0; x < colors1.length; x++) {
                colors1[x] = color;
            }

            int[] colors2 = new int[points2.size()];
            for (int x = 0; x < colors2.length; x++) {
                colors2[x] = color;
            }

            frameBufferA.bindFrameBuffer(width, height);
            GLES20.glViewport(0, 0, width, height);
            int[] faceRect = FaceDataManager.getInstance().getFaceRect(timeUs);
            // The width times face-width product is divided as integers before the float factor is
            // applied. A width of 720 and a face width of 112 give 360, and size 0.25 doubles to
            // 0.5, for 180. The 0.01 floor keeps a zero size from producing zero-sized points.
            pointSpriteRenderer.setFloatUniform("pointSize", width * faceRect[2] / 224 * Math.max(0.01f, 2 * size));
            pointSpriteRenderer.drawPoints(points1, colors1, 1, 1, color, null);
            frameBufferA.unbindFrameBuffer();

            frameBufferB.bindFrameBuffer(width, height);
            GLES20.glViewport(0, 0, width, height);
            pointSpriteRenderer.setFloatUniform("pointSize", width * faceRect[2] / 224 * Math.max(0.01f, 2 * size));
            pointSpriteRenderer.drawPoints(points2, colors2, 1, 1, color, null);
            frameBufferB.unbindFrameBuffer();
        }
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
