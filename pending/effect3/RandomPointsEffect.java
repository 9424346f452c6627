/*
 * Draws six jittered copies of the face contour and blends them over the frame with a glow shader.
 * Each render lazily creates two framebuffers and two programs and clears buffer to transparent.
 * Only when a mask is present does it build the contour copies and draw them as polylines into
 * buffer2. The final six-texture pass reads the cleared buffer, buffer2, the input and the mask.
 * The parameter at index 0 serves as both the line width and the thickness uniform.
 */
package effect3;

import android.content.Context;
import android.graphics.PointF;
import android.util.Log;

import static android.opengl.GLES20.*;

import app.gl.filter3.SixTextureProgram;
import app.gl.filter3.PolylineFilter;
import app.gl4.FrameBuffer;
import com.demo.saber.SaberCalculator;
import com.weltetec.ce.model.EffectParam;
import core.FaceDataManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class RandomPointsEffect extends BaseEffect {


    private FrameBuffer buffer;
    private FrameBuffer buffer2;

    private PolylineFilter pointsRenderer;
    private SixTextureProgram glowShader;

    public RandomPointsEffect(Context c, EffectParam param) {
        super(c, param);
    }

    @Override
    public void render(int textureId, long timestamp, int width, int height, int maskId) {

        if (buffer == null) {
            this.buffer = new FrameBuffer();
        }
        if (buffer2 == null) {
            this.buffer2 = new FrameBuffer();
        }
        if (pointsRenderer == null) {
            this.pointsRenderer = new PolylineFilter(context);
        }
        if (glowShader == null) {
            this.glowShader = new SixTextureProgram(context);
        }

        float lineWidth = effectParam.getEffectParams()[0];
        buffer.setSize(width, height);
        glViewport(0, 0, width, height);
        glClearColor(0, 0, 0, 0);
        glClear(GL_COLOR_BUFFER_BIT);
        buffer.unbind();


        // With no mask, buffer2 is not redrawn, and the final pass reads whatever it held before.
        if (maskId != -1) {
            float[] contours = SaberCalculator.getContours(FaceDataManager.getInstance().getFaceBuffer(timestamp), 150, 224, 224, true);
            List<List<PointF>> lines = new ArrayList<>();
            for (int i = 0; i < 6; i++) {
                List<PointF> line = new ArrayList<>();
                // A fresh Random per copy shifts that whole copy right by one of 0.00 to 0.29, in
                // steps of 0.01; y is unchanged.
                float o = new Random().nextInt(30) / 100f;
                // Contours are stored as x,y pairs; stopping at length - 1 drops a trailing
                // unpaired value.
                for (int index = 0; index < contours.length - 1; index += 2) {
                    line.add(new PointF(contours[index] + o, contours[index + 1]));
                }
                lines.add(line);
            }

            buffer2.setSize(width, height);
            pointsRenderer.drawPolylines(lines, 1, 1, width, height, lineWidth, null, null);
            buffer2.unbind();

        }

        glViewport(0, 0, width, height);
        glowShader.setFloatUniform("thickness", lineWidth);
        glowShader.setFloatUniform("type", 0);
        glowShader.setVec2Uniform("resolution", new float[]{width, height});
        glowShader.draw(buffer.getTexture(), buffer2.getTexture(), textureId, maskId, buffer.getTexture(), textureId, null, null);

        Log.e(logTag, "drawToFrameBuffer: ");
    }

    @Override
    public void onDestroy() {
        if (buffer != null) {
            buffer.release();
            buffer = null;
        }
        if (buffer2 != null) {
            buffer2.release();
            buffer2 = null;
        }
        if (pointsRenderer != null) {
            pointsRenderer.releaseProgram();
            pointsRenderer = null;
        }
        if (glowShader != null) {
            glowShader.releaseProgram();
            glowShader = null;
        }
    }
}
