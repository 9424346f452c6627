/*
 * Draws a moving sweep along the face contour and composites it over the frame. Each render lazily
 * builds a polyline shader, a four-texture shader and one framebuffer, then turns the timestamp
 * into a stepped progress value. Only when a mask is present does it extract contours from the
 * face buffer and draw PathGeometry's sweep strips into the buffer. The final pass always runs,
 * combining the input, the mask and the buffer texture, with the whole parameter array passed as a
 * matrix uniform.
 */
package effect3;

import android.content.Context;
import android.graphics.PointF;
import android.util.Log;

import static android.opengl.GLES20.*;

import app.gl.filter3.FourTextureFilter;
import app.gl.filter3.PolylineFilter;
import app.gl4.FrameBuffer;
import com.demo.saber.SaberCalculator;
import com.weltetec.ce.model.EffectParam;
import core.FaceDataManager;

import java.util.ArrayList;
import java.util.List;

// 轮廓跑动效果
public class OutlineEffect extends BaseEffect {
    private PolylineFilter shader;
    private FrameBuffer buffer;
    private FourTextureFilter finalShader;

    public OutlineEffect(Context c, EffectParam param) {
        super(c, param);
    }

    @Override
    public void render(int textureId, long timestamp, int width, int height, int maskId) {

        if (buffer == null) {
            this.buffer = new FrameBuffer();
        }

        if (this.shader == null) {
            this.shader = new PolylineFilter(context);
        }

        if (finalShader == null) {
            this.finalShader = new FourTextureFilter(context);
        }

        float lineWidth = effectParam.getEffectParams()[1];
        float ballSize = effectParam.getEffectParams()[5];

        // 循环进度，取值 0~1
        final float speed = 100;
        final float baseCount = 650;
        float time = (timestamp - effectParam.getGlbBeginTime()) / 1e6f;
        float totalTime = (int) (baseCount / ballSize);
        // The cast truncates before the division, so per moves in steps of 1/totalTime. Example:
        // ballSize 5 gives totalTime 130; time 2.0 gives 200 % 130 = 70, per = 70/130 ≈ 0.538.
        float per = (int) (time * speed % totalTime) / totalTime;

        Log.e(logTag, "drawToFrameBuffer: " + per);
        // Without a mask the buffer keeps whatever the previous frame drew into it, and the final
        // pass still reads it.
        if (maskId != -1) {
            float[] contours = SaberCalculator.getContours(FaceDataManager.getInstance().getFaceBuffer(timestamp), 150, 224, 224, true);
            ArrayList<List<PointF>> result = new ArrayList<>();
            PathGeometry.buildSweepStrips(contours, effectParam.getEffectParams(), per, result);
            buffer.setSize(width, height);
            glViewport(0, 0, width, height);
            shader.drawPolylines(result, 1, 1, width, height, lineWidth, null, null);
            buffer.unbind();
        }

        glViewport(0, 0, width, height);
        finalShader.setMatrix4Uniform("params", effectParam.getEffectParams());
        finalShader.setVec2Uniform("resolution", new float[]{width, height});
        finalShader.drawFourTextures(
                textureId,
                maskId,
                buffer.getTexture(),
                textureId,
                null,
                null
        );

    }

    @Override
    public void onDestroy() {
        if (buffer != null) {
            buffer.release();
            buffer = null;
        }
        if (shader != null) {
            shader.releaseProgram();
            shader = null;
        }
        if (finalShader != null) {
            finalShader.releaseProgram();
            finalShader = null;
        }
    }
}
