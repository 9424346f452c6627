/*
 * Renders two layers of polylines placed around the face, each with its own hue and saturation,
 * and blends them over the input frame. Each render call creates the shaders and two offscreen
 * buffers if they are missing. It then turns elapsed time into a looping wave phase and has
 * PathGeometry split strips around the face rectangle into two polyline lists. Each list is drawn
 * into its own buffer, and both buffers are composited with the input texture into destFbo.
 * onDestroy releases the renderers and buffers and nulls the fields, so a later render builds them
 * again.
 */
package effect3;

import android.content.Context;
import android.graphics.PointF;
import android.opengl.GLES20;
import android.util.Log;

import com.weltetec.ce.model.EffectParam;

import app.gl.filter3.FiveTextureProgram;
import app.gl.filter3.PolylineFilter;
import app.gl4.FrameBuffer;
import face.FaceDataManager;

import java.util.ArrayList;
import java.util.List;

public class DualHsvPointEffect extends BaseEffect {

    private PolylineFilter pointRenderer;
    private FiveTextureProgram compositeRenderer;

    private FrameBuffer frameBufferA;
    private FrameBuffer frameBufferB;

    public DualHsvPointEffect(Context context, EffectParam effectParam) {
        super(context, effectParam);
    }

    @Override
    public void render(int texture, long timeUs, int width, int height, int destFbo) {
        if (pointRenderer == null) {
            pointRenderer = new PolylineFilter(context);
        }
        if (compositeRenderer == null) {
            compositeRenderer = new FiveTextureProgram(context);
        }

        if (frameBufferA == null) {
            frameBufferA = new FrameBuffer();
        }

        if (frameBufferB == null) {
            frameBufferB = new FrameBuffer();
        }

        float speed = effectParam.getEffectParams()[0];
        float size = effectParam.getEffectParams()[1];
        float h0 = effectParam.getEffectParams()[5];
        float s0 = effectParam.getEffectParams()[6];
        float h1 = effectParam.getEffectParams()[7];
        float s1 = effectParam.getEffectParams()[8];

        // Seconds since the effect's global begin time. A timestamp before that gives a negative
        // time, and Java's remainder then keeps the phase below zero.
        float time = (timeUs - effectParam.getGlbBeginTime()) / 1000000f;

        // The cycle length comes from the speed setting, truncated to a whole number: speed 1
        // gives 200, 0.5 gives 400 and 0 gives 600. The phase advances 100 units per second, so at
        // 2.5 s with length 400 it is 250 % 400 / 400 = 0.625.
        float waveLength = (int) (200 + (1f - speed) * 400);
        float waveProgress = (time * 100) % waveLength / waveLength;
        float[] effectParams = this.effectParam.getEffectParams();
        int[] faceRect = FaceDataManager.getInstance().getFaceRect(timeUs);
        ArrayList<List<PointF>> polylists1 = new ArrayList<>();
        ArrayList<List<PointF>> polylists2 = new ArrayList<>();
        PathGeometry.splitWaveStrips(faceRect, waveProgress, effectParams, polylists1, polylists2);

        frameBufferA.bindFrameBuffer(width, height);
        GLES20.glViewport(0, 0, width, height);
        // The same renderer draws both layers, so the HSV uniform is set again before each draw.
        // The first layer uses value 1 and the second 0.9.
        pointRenderer.setVec4Uniform("hsv", new float[]{h0, s0, 1, 1});
        pointRenderer.drawPolylines(polylists1, 1, 1, width, height, size, null, null);
        frameBufferA.unbindFrameBuffer();

        frameBufferB.bindFrameBuffer(width, height);
        GLES20.glViewport(0, 0, width, height);
        pointRenderer.setVec4Uniform("hsv", new float[]{h1, s1, 0.9f, 1});
        pointRenderer.drawPolylines(polylists2, 1, 1, width, height, size, null, null);
        frameBufferB.unbindFrameBuffer();

        GLES20.glViewport(0, 0, width, height);
        // The composite receives both point layers, and the input texture fills two of the
        // five-texture program's slots.
        compositeRenderer.draw(frameBufferA.getTextureId(), frameBufferB.getTextureId(), texture, destFbo, texture, null, null);
        Log.e(logTag, "drawToFrameBuffer: ");
    }

    @Override
    public void onDestroy() {
        if (pointRenderer != null) {
            pointRenderer.releaseProgram();
            pointRenderer = null;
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
