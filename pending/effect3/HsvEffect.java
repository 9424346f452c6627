/*
 * Draws a face-anchored ripple of coloured strips over the input frame. Each render lazily creates
 * its shaders and three framebuffers and derives a looping progress value from the timestamp. It
 * then has PathGeometry split wave strips around the current face rectangle into two lists. Each
 * list is drawn as polylines with its own hue and saturation, one into maskBuffer and one into
 * leftBuffer. A six-texture outline pass combines those two textures with the input, the mask and
 * a blend source chosen by the colour type. onDestroy frees everything and nulls the fields, so a
 * later render rebuilds them.
 */
package effect3;

import android.content.Context;
import android.graphics.PointF;

import static android.opengl.GLES20.*;

import app.gl.filter3.PolylineFilter;
import app.gl.filter3.SixTextureProgram;
import app.gl4.FrameBuffer;
import com.weltetec.ce.model.EffectParam;
import control.PreviewController;
import core.FaceDataManager;

import java.util.ArrayList;
import java.util.List;

public class HsvEffect extends BaseEffect {
    private PolylineFilter hsvShader;
    private SixTextureProgram outlineShader;
    private FrameBuffer maskBuffer;

    private FrameBuffer leftBuffer;
    private FrameBuffer rightBuffer;

// hsv 斜坡波纹效果

    public HsvEffect(Context c, EffectParam param) {
        super(c, param);
    }

    @Override
    public void render(int textureId, long timestamp, int width, int height, int maskId) {

        if (hsvShader == null) {
            this.hsvShader = new PolylineFilter(context);
        }
        if (outlineShader == null) {
            this.outlineShader = new SixTextureProgram(context);
        }
        if (maskBuffer == null) {
            this.maskBuffer = new FrameBuffer();
        }
        if (leftBuffer == null) {
            this.leftBuffer = new FrameBuffer();
        }
        if (rightBuffer == null) {
            this.rightBuffer = new FrameBuffer();
        }


        // Parameter indices used here: 0 is the wave size, 1 the line width, 5 to 8 the two hue
        // and saturation pairs, 9 the colour cycle, and 10 the colour type cast to int.
        float waveSize = effectParam.getEffectParams()[0];
        float lineWidth = effectParam.getEffectParams()[1];

        float greenHE = effectParam.getEffectParams()[5];
        float greenSA = effectParam.getEffectParams()[6];
        float yellowHE = effectParam.getEffectParams()[7];
        float yellowSA = effectParam.getEffectParams()[8];
        float colorCycle = effectParam.getEffectParams()[9];
        int colorType = (int) effectParam.getEffectParams()[10];

        final float speed = 100;
        final float baseCount = 400;
        float time = (timestamp - effectParam.getGlbBeginTime()) / 1e6f;
        // The loop gets shorter as the wave size grows, and per is the position within it.
        // Example: waveSize 2 gives totalTime (int)(400/2) = 200; time 3.5 gives 3.5*100 = 350,
        // 350 % 200 = 150, per = 0.75. per stays in [0, 1) while time is non-negative and
        // totalTime is at least 1.
        float totalTime = (int) (baseCount / waveSize);
        float per = time * speed % totalTime / totalTime;

        ArrayList<List<PointF>> left = new ArrayList<>();
        ArrayList<List<PointF>> right = new ArrayList<>();
        // splitWaveStrips fills left and right, and the same per and parameter array drive where
        // the strips sit.
        PathGeometry.splitWaveStrips(FaceDataManager.getInstance().getFaceRect(timestamp), per, effectParam.getEffectParams(), left, right);

        maskBuffer.setSize(width, height);
        glViewport(0, 0, width, height);
        // The hsv uniform is set before each draw because this one shader draws both strip sets,
        // each in a different colour.
        hsvShader.setVec4Uniform("hsv", new float[]{greenHE, greenSA, 1, 1});
        hsvShader.drawPolylines(left, 1, 1, width, height, lineWidth, null, null);
        maskBuffer.unbind();


        leftBuffer.setSize(width, height);
        glViewport(0, 0, width, height);
        hsvShader.setVec4Uniform("hsv", new float[]{yellowHE, yellowSA, 0.9f, 1});
        hsvShader.drawPolylines(right, 1, 1, width, height, lineWidth, null, null);
        leftBuffer.unbind();

        glViewport(0, 0, width, height);
        outlineShader.setFloatUniform("thickness", lineWidth);
        outlineShader.setVec2Uniform("resolution", new float[]{width, height});
        outlineShader.setFloatUniform("type", colorCycle);

        int blend;
        // Colour type 3 uses the preview texture as the blend source; any other value uses
        // rightBuffer cleared to a solid colour.
        if (colorType == 3) {
            blend = PreviewController.getInstance().previewTexture;
        } else {
            rightBuffer.setSize(width, height);
            // rightBuffer is filled with the clear colour below.
            glClearColor(1, 1, 0, 1);
            glClear(GL_COLOR_BUFFER_BIT);
            rightBuffer.unbind();
            blend = rightBuffer.getTexture();
        }


        // Argument order matters to the six-texture program: the two strip textures, the input,
        // the mask, the blend source, then the input again.
        outlineShader.draw(
                maskBuffer.getTexture(),
                leftBuffer.getTexture(),
                textureId,
                maskId,
                blend,
                textureId,
                null,
                null
        );

    }

    @Override
    public void onDestroy() {
        if (hsvShader != null) {
            hsvShader.releaseProgram();
            hsvShader = null;
        }
        if (outlineShader != null) {
            outlineShader.releaseProgram();
            outlineShader = null;
        }
        if (maskBuffer != null) {
            maskBuffer.release();
            maskBuffer = null;
        }

        if (leftBuffer != null) {
            leftBuffer.release();
            leftBuffer = null;
        }

        if (rightBuffer != null) {
            rightBuffer.release();
            rightBuffer = null;
        }
    }
}
