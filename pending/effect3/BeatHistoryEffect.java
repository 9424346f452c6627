/*
 * Draws the camera frame together with up to ten recent history textures. On each frame it asks
 * FaceDataManager for the textures recorded since the effect's begin time. It copies the newest of
 * them into an array, newest first, and hands that array to a StackFilterProgram along with the
 * current frame and the previous output. The program is created on first use and freed by
 * onDestroy.
 */
package effect3;

import static android.opengl.GLES20.glViewport;

import android.content.Context;

import com.weltetec.ce.model.EffectParam;

import app.gl.filter3.StackFilterProgram;
import effect.FaceDataManager;

import java.util.List;

public class BeatHistoryEffect extends BaseEffect {
    private StackFilterProgram renderer;

    public BeatHistoryEffect(Context context, EffectParam effectParam) {
        super(context, effectParam);
    }

    @Override
    public void render(int originTexId, long cameraTimestamp, int frameWidth, int frameHeight, int lastTextureId) {
        // The program is built lazily on the first render and is then reused for every frame until
        // onDestroy clears it.
        if (renderer == null) {
            renderer = new StackFilterProgram(context);
        }

        List<Integer> allTextures = FaceDataManager.getInstance().getTextures(cameraTimestamp, effectParam.getGlbBeginTime());
        // The count is capped at ten, so four stored textures give a count of four, and thirty
        // stored textures still give ten.
        int count = Math.min(10, allTextures.size());
        int[] textures = new int[count];
        // 取最近的若干帧，按从新到旧排列
        for (int i = allTextures.size() - 1, j = 0; i >= allTextures.size() - count; i--, j++) {
            // With 15 stored textures and a count of 10, i runs from 14 down to 5 while j runs
            // from 0 to 9. Slot 0 therefore holds the newest texture.
            textures[j] = allTextures.get(i);
        }
        glViewport(0, 0, frameWidth, frameHeight);
        renderer.drawStackedTextures(originTexId, lastTextureId, textures, originTexId, null, null);
    }

    @Override
    public void onDestroy() {
        if (renderer != null) {
            renderer.releaseProgram();
            renderer = null;
        }
    }
}
