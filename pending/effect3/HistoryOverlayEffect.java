/*
 * Overlays up to six recent history textures on the camera frame using HueFilterProgram. On each
 * frame it gets the textures recorded since the begin time and keeps the newest ones, newest
 * first. It also computes a progress value that repeats, and passes it to the program together
 * with the effect's parameter array.
 */
package effect3;

import static android.opengl.GLES20.glViewport;

import android.content.Context;

import com.weltetec.ce.model.EffectParam;

import app.gl.filter3.HueFilterProgram;
import effect.FaceDataManager;

import java.util.List;

public class HistoryOverlayEffect extends BaseEffect {
    private HueFilterProgram renderer;

    public HistoryOverlayEffect(Context context, EffectParam effectParam) {
        super(context, effectParam);
    }

    @Override
    public void render(int originTexId, long cameraTimestamp, int frameWidth, int frameHeight, int lastTextureId) {
        if (renderer == null) {
            renderer = new HueFilterProgram(context);
        }

        // Example: a timestamp difference of 2_500_000 gives time 2.5, then 100 * 2.5 = 250, 250 %
        // 100 = 50, and 50 / 100 = 0.5. Progress cycles from 0 to 1 each time time grows by 1.
        // Before the begin time the difference is negative, and so is progress.
        float time = (cameraTimestamp - effectParam.getGlbBeginTime()) / 1_000_000f;
        int r = 100;
        float progress = (100 * time) % r / r;

        List<Integer> allTextures = FaceDataManager.getInstance().getTextures(cameraTimestamp, effectParam.getGlbBeginTime());
        // The limit here is six. With fewer textures stored, all of them are used, and an empty
        // list gives an empty array.
        int count = Math.min(6, allTextures.size());
        int[] textures = new int[count];
        // 取最近的若干帧，按从新到旧排列
        for (int i = allTextures.size() - 1, j = 0; i >= allTextures.size() - count; i--, j++) {
            textures[j] = allTextures.get(i);
        }

        glViewport(0, 0, frameWidth, frameHeight);
        renderer.drawHueTextures(originTexId, lastTextureId, textures, originTexId, progress, null, null, effectParam.getEffectParams());
    }

    @Override
    public void onDestroy() {
        if (renderer != null) {
            renderer.releaseProgram();
            renderer = null;
        }
    }
}
