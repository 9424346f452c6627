/*
 * Shows a static sticker as a plain GL texture. Init posts a GL job that loads the image at the
 * item's path into a texture, and that texture id is returned directly, with no graph,
 * framebuffer, per-frame draw or seek. Init and deletion take the permit on the calling thread and
 * release it from the GL job, so a caller's next acquire waits until the texture has been created
 * or deleted.
 */
package app.render3;

import android.opengl.GLES20;
import android.util.Log;

import com.dranonix.art.generator.effectmovepic.model.melrivan.StaticStickerResItem;
import com.prilaren.utils.EncryptShaderUtil;

import java.lang.ref.WeakReference;
import java.util.concurrent.Semaphore;

import app.tortetra.MvPlayerController;
import glutil.FloatBuffers;

public class StickerRenderer extends BaseItemRenderer {
    protected final WeakReference<MvPlayerController> playerRef;
    /**
     * Holds the uploaded texture id. It stays zero until loadTexture runs.
     */
    private int textureId;

    public StickerRenderer(MvPlayerController render, StaticStickerResItem resItem) {
        super(resItem);
        playerRef = new WeakReference<>(render);
    }

    /**
     * Runs on the GL thread. The permit is released whether or not the item is a
     * StaticStickerResItem, so a waiting caller is not left blocked.
     */
    private void loadTexture(Semaphore semaphore) {
        if (resItem instanceof StaticStickerResItem) {
            StaticStickerResItem res = (StaticStickerResItem) resItem;
            textureId = FloatBuffers.createTexture(EncryptShaderUtil.instance.getImageFromFullPath(res.getPath()));
        }
        if (semaphore != null) semaphore.release();
    }

    @Override
    protected void renderFrame(Semaphore semaphore, boolean finish) {
    }

    @Override
    protected void seekRes(long timeUs, Semaphore semaphore) {
    }

    @Override
    protected int getTextureId() {
        return textureId;
    }

    /**
     * Runs on the GL thread, and skips the delete call when the id is -1.
     */
    private void deleteTexture(Semaphore semaphore) {
        if (textureId != -1) {
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
        }
        if (semaphore != null) semaphore.release();
    }

    private void postDeleteTexture(Semaphore semaphore) {
        MvPlayerController render = playerRef.get();
        if (render == null) {
            Log.e(tag, "doRenderSyn: Player is null");
            return;
        }
        if (semaphore != null) {
            try {
                semaphore.acquire();
            } catch (InterruptedException e) {
                Log.e(tag, "releaseGlRes: ", e);
                // The permit was not taken, so the delete job is posted with null and releases
                // nothing.
                render.postGl(103, () -> deleteTexture(null));
                return;
            }
        }
        render.postGl(103, () -> deleteTexture(semaphore));
    }

    @Override
    protected void destroyGlRes(Semaphore semaphore) {
        postDeleteTexture(semaphore);
        // Cleared after the delete is posted, so later init or delete calls find no player and
        // only log.
        playerRef.clear();
    }

    @Override
    protected void initGlRes(Semaphore semaphore) {
        MvPlayerController render = playerRef.get();
        if (render == null) {
            Log.e(tag, "doRenderSyn: Player is null");
            return;
        }
        if (semaphore != null) {
            try {
                // 阻塞信号量
                semaphore.acquire();
            } catch (InterruptedException e) {
                Log.e(tag, "releaseGlRes: ", e);
                render.postGl(102, () -> loadTexture(null));
                return;
            }
        }
        render.postGl(102, () -> loadTexture(semaphore));
    }

    @Override
    protected void releaseRes() {
        // Release does not wait for the texture to be deleted.
        postDeleteTexture(null);
    }
}
