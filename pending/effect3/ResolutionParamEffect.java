/*
 * Renders the camera frame through ResolutionRenderer into an offscreen buffer, with uniform d
 * taken from the first effect parameter. ClearFiveTextureFilter then combines five inputs: the
 * frame, the previous output, that buffer, PreviewController's texture and the frame again. It
 * also receives every effect parameter as a matrix uniform, along with a repeating progress. The
 * speed of that progress comes from the tenth parameter.
 */
package effect3;

import static android.opengl.GLES20.glViewport;

import android.content.Context;
import android.util.Log;

import com.weltetec.ce.model.EffectParam;

import manager.PreviewController;
import app.gl.filter3.ClearFiveTextureFilter;
import app.gl.filter3.ResolutionRenderer;
import app.gl4.FrameBuffer;

public class ResolutionParamEffect extends BaseEffect {
    private ResolutionRenderer renderer;
    private ClearFiveTextureFilter paramRenderer;
    private FrameBuffer fbo;

    public ResolutionParamEffect(Context context, EffectParam effectParam) {
        super(context, effectParam);
    }

    @Override
    public void render(int originTexId, long cameraTimestamp, int frameWidth, int frameHeight, int lastTextureId) {
        if (fbo == null) {
            fbo = new FrameBuffer();
        }
        if (renderer == null) {
            renderer = new ResolutionRenderer(context);
        }
        if (paramRenderer == null) {
            paramRenderer = new ClearFiveTextureFilter(context);
        }

        // Indexes 0 and 9 are read, so the parameter array needs at least ten entries.
        float res = effectParam.getEffectParams()[0];
        float speedParam = effectParam.getEffectParams()[9];
        // A speedParam of 1 gives a speed of 100, 0.5 gives 200, and 0 gives 300. A higher
        // parameter therefore makes the progress cycle shorter.
        int speed = (int) ((1f - speedParam) * 200 + 100);
        float time = (cameraTimestamp - effectParam.getGlbBeginTime()) / 1_000_000f;
        // Example: with speed 200 and time 3, 300 % 200 = 100, and 100 / 200 = 0.5.
        float progress = (100 * time) % speed / speed;
        // This line logs at error level on every frame.
        Log.e(logTag, "drawToFrameBuffer: " + speedParam + "  " + progress + "  " + speed);

        fbo.bind(frameWidth, frameHeight);
        {
            glViewport(0, 0, frameWidth, frameHeight);
            //像素参数
            renderer.setFloatUniform("d", res * 6);
            // The resolution is rebuilt from the frame size on each call, so a change in size is
            // picked up at once.
            renderer.setVec2Uniform("resolution", new float[]{frameWidth, frameHeight});
            renderer.drawTexture(originTexId, null, null);
        }
        fbo.unbind();

        glViewport(0, 0, frameWidth, frameHeight);
        paramRenderer.setMatrix4Uniform("params", effectParam.getEffectParams());
        paramRenderer.setFloatUniform("progress", progress); //进度
        paramRenderer.setVec2Uniform("resolution", new float[]{frameWidth, frameHeight});
        // PreviewController's textureId is read fresh on every frame.
        paramRenderer.drawFiveTextures(originTexId, lastTextureId, fbo.getTextureId(), PreviewController.getInstance().textureId, originTexId, null, null);
    }

    @Override
    public void onDestroy() {
        if (fbo != null) {
            fbo.release();
            fbo = null;
        }
        if (renderer != null) {
            renderer.releaseProgram();
            renderer = null;
        }
        if (paramRenderer != null) {
            paramRenderer.releaseProgram();
            paramRenderer = null;
        }
    }
}
