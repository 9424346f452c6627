/*
 * Draws a ripple around the face outline. The contour is extracted from the face buffer and drawn
 * as one polyline into maskBuffer. A three-texture shader then combines the input, that mask and
 * the preview texture, using a looping progress uniform and the full parameter array. Shaders and
 * the buffer are created lazily on the first render, then released and nulled in onDestroy.
 */
package effect3;

import android.content.Context;
import android.util.Log;

import static android.opengl.GLES20.*;

import app.gl.filter3.PolylineFilter;
import app.gl.filter3.ThreeTextureFilter;
import app.gl4.FrameBuffer;
import com.demo.saber.SaberCalculator;
import com.weltetec.ce.model.EffectParam;
import control.PreviewController;
import core.FaceDataManager;

// 波纹特效
public class ShaderEffect extends BaseEffect {
    private ThreeTextureFilter shaderB;
    private PolylineFilter shaderA;
    private FrameBuffer maskBuffer;

    public ShaderEffect(Context c, EffectParam param) {
        super(c, param);
    }

    @Override
    public void render(int textureId, long timestamp, int width, int height, int maskId) {

        if (maskBuffer == null) {
            maskBuffer = new FrameBuffer();
        }
        if (shaderA == null) {
            shaderA = new PolylineFilter(context);
        }
        if (shaderB == null) {
            shaderB = new ThreeTextureFilter(context);
        }


        // Index 6 sets the loop length below, and index 7 sets the polyline width.
        float lineWidth = effectParam.getEffectParams()[6];
        float ballSize = effectParam.getEffectParams()[7];

        // 循环进度，取值 0~1
        final float speed = 100;
        final float baseCount = 200;
        float time = (timestamp - effectParam.getGlbBeginTime()) / 1e6f;
        float totalTime = (int) (baseCount / lineWidth);
        // Example: lineWidth 4 gives totalTime (int)(200/4) = 50; time 1.2 gives 120 % 50 = 20,
        // per = 0.4.
        float per = time * speed % totalTime / totalTime;

        Log.e(logTag, "drawToFrameBuffer: " + per);
        // With no mask there is no contour pass, yet the final pass still samples maskBuffer.
        if (maskId != -1) {
            float[] contours = SaberCalculator.getContours(FaceDataManager.getInstance().getFaceBuffer(timestamp), 150, 224, 224, true);
            maskBuffer.setSize(width, height);
            glViewport(0, 0, width, height);
            // A null contour result leaves maskBuffer sized but undrawn for this frame.
            if (contours != null)
                shaderA.drawPolyline(contours, 1, 1, width, height, ballSize, null, null);
            maskBuffer.unbind();
        }


        glViewport(0, 0, width, height);
        shaderB.setMatrix4Uniform("params", effectParam.getEffectParams());
        shaderB.setFloatUniform("progress", per);
        shaderB.setVec2Uniform("resolution", new float[]{width, height});
        shaderB.drawThreeTextures(textureId, maskBuffer.getTexture(), PreviewController.getInstance().previewTexture, null, null);

        Log.e(logTag, "drawToFrameBuffer: ");
    }

    @Override
    public void onDestroy() {
        if (maskBuffer != null) {
            maskBuffer.release();
            maskBuffer = null;
        }
        if (shaderA != null) {
            shaderA.releaseProgram();
            shaderA = null;
        }
        if (shaderB != null) {
            shaderB.releaseProgram();
            shaderB = null;
        }
    }
}
