/*
 * Sweeps a horizontal row of single-color point sprites back and forth across the upper part of
 * the face and blends it over the input frame. The face rectangle is scaled from 224 units to the
 * frame, elapsed time becomes a phase, and the row's sideways offset follows the sine of that
 * phase. The sign of the cosine decides whether the row goes into the top array or the bottom
 * array. Each array is drawn into its own offscreen buffer, and the two buffers, the input texture
 * and destFbo go to the five-texture blend.
 */
package effect3;

import android.content.Context;
import android.opengl.GLES20;

import com.weltetec.ce.model.EffectParam;

import app.gl.filter3.ClearPointTextureFilter;
import app.gl.filter3.FiveTextureProgram;
import app.gl4.FrameBuffer;
import face.FaceDataManager;

public class WavePointEffect extends ColoredPointEffect {

    private ClearPointTextureFilter pointSpriteRenderer;
    private FiveTextureProgram blendRenderer;

    private FrameBuffer frameBufferA;
    private FrameBuffer frameBufferB;

    public WavePointEffect(Context context, EffectParam effectParam) {
        super(context, effectParam);
    }

    @Override
    public void render(int texture, long timeUs, int width, int height, int destFbo) {
        if (pointSpriteRenderer == null) {
            pointSpriteRenderer = new ClearPointTextureFilter(context);
        }
        if (blendRenderer == null) {
            blendRenderer = new FiveTextureProgram(context);
        }

        if (frameBufferA == null) {
            frameBufferA = new FrameBuffer();
        }

        if (frameBufferB == null) {
            frameBufferB = new FrameBuffer();
        }

        float[] params = effectParam.getEffectParams();
        // Each setting is read from a fixed slot: 0 scales the swing, 1 the spacing, 2 the speed,
        // 3 the point count and 4 the point size.
        float size = params[4];
        float widthF = params[1];
        float yPos = params[0];
        float speed = params[2];
        float numF = params[3];

        int[] faceRect = FaceDataManager.getInstance().getFaceRect(timeUs);
        // Integer math scales the 224-unit face rectangle to pixels, so x 56 on a 720-wide frame
        // gives 180.
        int x = faceRect[0] * width / 224;
        int y = faceRect[1] * height / 224;
        int w = faceRect[2] * width / 224;
        int h = faceRect[3] * height / 224;

        long begin = effectParam.getGlbBeginTime();

        // Speed 0.5 gives a period of 200, so at 1 s the progress is 100 % 200 / 200 = 0.5.
        float period = (int) (100 + (1f - speed) * 200);
        float progress = (timeUs - begin) / 1000000f * 100 % period / period;

        // The row sits at the rectangle's y plus 30 percent of the face height.
        float waveY = y + h * 0.3f;

        // Spacing is one fifth of the face width, times the width setting.
        float interval = w / 5f * widthF;
        // numF 0.5 gives (int) 4.5 + 1 = 5 points. The + 1 keeps at least one point when the
        // setting is 0.
        int count = (int) (numF * 9f) + 1;

        // Arrays left unfilled in a frame stay all zeros; the point filter skips points with a zero
        // coordinate, so those are not drawn.
        float[] top = new float[count * 2];
        float[] bottom = new float[count * 2];

        // points on the half of the swing where the cosine is not negative
        for (int i = 0; i < count; i++) {
            // The angle does not depend on i, so within a frame every point goes to the same
            // array, and both arrays are filled only when the cosine is exactly zero. At progress
            // 0.5 the angle is about pi and the cosine is -1, so this loop skips every point and
            // bottom receives the row.
            double angle = 2f * progress * 3.1415925f;
            if (Math.cos(angle) < 0) {
                continue;
            }
            // The position is the face's center x, plus a sine swing scaled by twice the face
            // width and the swing setting, plus the point's slot offset. count / 2 is integer
            // division, so 5 points sit at -2 to +2 intervals and 4 points at -2 to +1.
            float x0 = (float) (Math.sin(angle) * w * 2.0 * yPos + x + w * 0.5 + (i - count / 2) * interval);
            float y0 = waveY;
            top[i * 2] = x0;
            top[i * 2 + 1] = y0;
        }

        // points on the half of the swing where the cosine is not positive
        for (int i = 0; i < count; i++) {
            double angle = progress * 2f * 3.1415925f;
            if (Math.cos(angle) > 0) {
                continue;
            }
            float x0 = (float) (Math.sin(angle) * w * 2.0 * yPos + x + w * 0.5 + (i - count / 2) * interval);
            float y0 = waveY;
            bottom[i * 2] = x0;
            bottom[i * 2 + 1] = y0;
        }

        int color = this.color;
        // The color arrays are sized to full capacity, including slots that were never written and
        // stay zero.
        int[] topColor = new int[top.length / 2];
        for (int i = 0; i < topColor.length; i++) {
            topColor[i] = this.color;
        }

        int[] bottomColor = new int[bottom.length / 2];
        for (int i = 0; i < bottomColor.length; i++) {
            bottomColor[i] = this.color;
        }

        frameBufferA.bindFrameBuffer(width, height);
        GLES20.glViewport(0, 0, width, height);
        int[] faceRect1 = FaceDataManager.getInstance().getFaceRect(timeUs);
        // The same integer-then-float size formula is used for both layers, with the face
        // rectangle read again for this timestamp.
        pointSpriteRenderer.setFloatUniform("pointSize", width * faceRect1[2] / 224 * Math.max(0.01f, 2 * size));
        pointSpriteRenderer.drawTexturedPoints(top, topColor, width, height, color, null);
        frameBufferA.unbindFrameBuffer();

        frameBufferB.bindFrameBuffer(width, height);
        GLES20.glViewport(0, 0, width, height);
        pointSpriteRenderer.setFloatUniform("pointSize", width * faceRect1[2] / 224 * Math.max(0.01f, 2 * size));
        pointSpriteRenderer.drawTexturedPoints(bottom, bottomColor, width, height, color, null);
        frameBufferB.unbindFrameBuffer();

        GLES20.glViewport(0, 0, width, height);
        // The blend receives the two point layers, and the input texture fills two of its slots.
        blendRenderer.draw(frameBufferA.getTextureId(), frameBufferB.getTextureId(), texture, destFbo, texture, null, null);
    }

    @Override
    public void onDestroy() {
        if (pointSpriteRenderer != null) {
            pointSpriteRenderer.releaseProgram();
            pointSpriteRenderer = null;
        }
        if (blendRenderer != null) {
            blendRenderer.releaseProgram();
            blendRenderer = null;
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
