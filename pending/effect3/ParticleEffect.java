/*
 * Draws two sets of particles placed from the face rectangle and composites them over the frame.
 * Each render lazily builds a point renderer, a four-input compositor and two framebuffers, then
 * computes a looping progress value. PathGeometry fills two point lists from the face rectangle.
 * Each list is drawn in the inherited colour into its own cleared buffer, and the compositor then
 * combines both buffer textures with the input and the mask. onDestroy frees and nulls everything.
 */
package effect3;

import android.content.Context;
import android.graphics.PointF;
import android.util.Log;

import static android.opengl.GLES20.*;

import app.gl.filter3.PointTextureFilter;
import app.gl.filter3.QuadTextureProgram;
import app.gl4.FrameBuffer;
import com.weltetec.ce.model.EffectParam;
import core.FaceDataManager;

import java.util.ArrayList;
import java.util.List;

public class ParticleEffect extends ColoredPointEffect {
    private PointTextureFilter pointRenderer;
    private QuadTextureProgram compositor;
    private FrameBuffer firstBuffer;
    private FrameBuffer secondBuffer;
    // 片松粒子效果


    public ParticleEffect(Context c, EffectParam param) {
        super(c, param);
    }

    @Override
    public void render(int textureId, long timestamp, int width, int height, int maskId) {

        if (this.firstBuffer == null) {
            this.firstBuffer = new FrameBuffer();
        }
        if (this.secondBuffer == null) {
            this.secondBuffer = new FrameBuffer();
        }

        if (this.pointRenderer == null) {
            this.pointRenderer = new PointTextureFilter(context);
        }

        if (compositor == null) {
            this.compositor = new QuadTextureProgram(context);
        }

        //粒子大小
        float ballSize = effectParam.getEffectParams()[0];
        float deviation = effectParam.getEffectParams()[5];

        final float speed = 100;
        final float baseCount = 600;

        float time = (timestamp - effectParam.getGlbBeginTime()) / 1e6f;
        float totalTime = (int) (baseCount / ballSize);
        // Example: ballSize 3 gives totalTime (int)(600/3) = 200; time 1.5 gives 150 % 200 = 150,
        // per = 0.75.
        float per = time * speed % totalTime / totalTime;

        List<PointF> point26 = new ArrayList<>();
        List<PointF> point48 = new ArrayList<>();
        PathGeometry.splitSinePoints(FaceDataManager.getInstance().getFaceRect(timestamp), per, effectParam.getEffectParams(), point26, point48);
        int[] rect = FaceDataManager.getInstance().getFaceRect(timestamp);
        Log.e(logTag, "== 26: " + per + "  " + rect[0] + "  " + rect[1] + "  " + rect[2] + "  " + rect[3]);

        // Every point gets the same colour. drawPoints takes one colour per point, so each array's
        // length matches its point list.
        int[] colors26 = new int[point26.size()];
        for (int i = 0; i < colors26.length; i++) {
            colors26[i] = color;
        }
        int[] colors48 = new int[point48.size()];
        for (int i = 0; i < colors48.length; i++) {
            colors48[i] = color;
        }

        firstBuffer.setSize(width, height);
        glViewport(0, 0, width, height);
        // Clearing to transparent black each frame stops the previous frame's particles from
        // lingering in the buffer.
        glClearColor(0, 0, 0, 0);
        glClear(GL_COLOR_BUFFER_BIT);
        // faceRect[2] * width / 224 is integer arithmetic and truncates before the float factor is
        // applied. Example: rect[2] 112 and width 720 give 80640 / 224 = 360; deviation 0.5 gives
        // a factor of 1, so the size is 360. Deviation 0 clamps the factor to 0.01, giving 3.6.
        pointRenderer.setFloatUniform("pointSize", FaceDataManager.getInstance().getFaceRect(timestamp)[2] * width / 224 * Math.max(0.01f, deviation * 2));
        // An empty list skips the draw, leaving the buffer cleared.
        if (point26.size() > 0 && colors26.length > 0)
            pointRenderer.drawPoints(point26, colors26, 1, 1, color, null);
        firstBuffer.unbind();

        secondBuffer.setSize(width, height);
        glViewport(0, 0, width, height);
        glClearColor(0, 0, 0, 0);
        glClear(GL_COLOR_BUFFER_BIT);
        pointRenderer.setFloatUniform("pointSize", FaceDataManager.getInstance().getFaceRect(timestamp)[2] * width / 224 * Math.max(0.01f, deviation * 2));
        if (point48.size() > 0 && colors48.length > 0)
            pointRenderer.drawPoints(point48, colors48, 1, 1, color, null);
        secondBuffer.unbind();


        glViewport(0, 0, width, height);
        compositor.draw(firstBuffer.getTexture(), secondBuffer.getTexture(), textureId, maskId, null, null);
    }

    @Override
    public void onDestroy() {
        if (firstBuffer != null) {
            firstBuffer.release();
            firstBuffer = null;
        }

        if (secondBuffer != null) {
            secondBuffer.release();
            secondBuffer = null;
        }


        if (pointRenderer != null) {
            pointRenderer.releaseProgram();
            pointRenderer = null;
        }
        if (compositor != null) {
            compositor.releaseProgram();
            compositor = null;
        }
    }
}
