/*
 * Draws the camera frame and the previous output through WaveFilterProgram. The program also
 * receives four texture slots, all holding the previous output id, and a progress value that
 * repeats every two units of time. The program is created on first use and freed by onDestroy.
 */
package effect3;

import static android.opengl.GLES20.glViewport;

import android.content.Context;

import com.weltetec.ce.model.EffectParam;

import app.gl.filter3.WaveFilterProgram;

public class TimeWaveEffect extends BaseEffect {

    private WaveFilterProgram renderer;

    public TimeWaveEffect(Context context, EffectParam effectParam) {
        super(context, effectParam);
    }

    @Override
    public void render(int originTexId, long cameraTimestamp, int frameWidth, int frameHeight, int lastTextureId) {
        if (renderer == null) {
            renderer = new WaveFilterProgram(context);
        }

        float time = (cameraTimestamp - effectParam.getGlbBeginTime()) / 1_000_000f;
        int r = 200;
        // Example: time 3 gives 300 % 200 = 100, and 100 / 200 = 0.5. The cycle takes twice as
        // long as HistoryOverlayEffect's.
        float progress = (100 * time) % r / r;
        // All four slots hold the same previous output id.
        int[] textures = new int[4];
        for (int i = 0; i < textures.length; i++) {
            textures[i] = lastTextureId;
        }
        glViewport(0, 0, frameWidth, frameHeight);
        renderer.drawWaveTextures(originTexId, lastTextureId, textures, progress, null, null);
    }

    @Override
    public void onDestroy() {
        if (renderer != null) {
            renderer.releaseProgram();
            renderer = null;
        }
    }
}
