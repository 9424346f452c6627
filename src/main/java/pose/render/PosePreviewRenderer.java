/*
 * Runs pose thumbnail renders and favourite-collection saves on one background HandlerThread that
 * the constructor starts. Public calls wrap the work in a Runnable and post it as message 1001
 * (collection save) or 1002 (pose render), and RenderHandler runs it on that thread in queue
 * order. After quit(), new requests are dropped without running their callbacks. A null pose or
 * collection runs its callback at once on the caller's thread. Otherwise the callback runs on the
 * background thread after the file writes.
 */
package pose.render;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dranonix.art.generator.bean.favorPose.FavorPoseCollection;
import com.dranonix.art.generator.renderModel.Pose;
import com.dranonix.art.generator.utils.DensityUtils;
import com.dranonix.art.generator.utils.BitmapUtil;

import app.pose.PoseFileStore;

public class PosePreviewRenderer {
    /**
     * Stroke is 4 dp in pixels and thumbnails are as wide as the cached screen width; both values
     * are computed once, at class load.
     */
    private final static int STROKE_PX = DensityUtils.dp2px(4.0F);
    private final static int BITMAP_SIZE = DensityUtils.getScreenWidthCached();
    private final HandlerThread thread;
    private final RenderHandler handler;
    /**
     * Only renderPoseNow touches this renderer, and it runs only on the handler thread, so the
     * pose it holds is never set from two threads.
     */
    private final PoseBitmapRenderer renderer = new PoseBitmapRenderer();
    /**
     * Volatile, so a quit on one thread is seen by requests made afterwards on other threads.
     */
    private volatile boolean quit;

    public PosePreviewRenderer() {
        thread = new HandlerThread("Edit Pose");
        thread.start();
        handler = new RenderHandler(thread.getLooper());
    }

    private static void writeCollection(FavorPoseCollection collection, Runnable callback) {
        // Runs on the handler thread; the callback fires only after the save call returns.
        PoseFileStore.saveFavorCollection(collection);
        if (callback != null) {
            callback.run();
        }
    }

    private static class RenderHandler extends Handler {
        public RenderHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // A message whose obj is not a Runnable is ignored.
            Object obj = msg.obj;
            if (obj instanceof Runnable) {
                ((Runnable) obj).run();
            }
        }
    }

    /**
     * Removing pending 1001 messages first keeps only the newest request. Pose renders use what 1002,
     * so a queued render is not dropped.
     */
    private void postWriteCollection(FavorPoseCollection collection, Runnable callback) {
        // Only queued saves are dropped, and a save already running still finishes. The callback
        // of a dropped save never runs.
        handler.removeMessages(1001);
        post(1001, () -> writeCollection(collection, callback));
    }

    private void renderPoseNow(Pose pose, int width, int height, Runnable callback) {
        renderer.setPose(pose);
        // width and height here are the view size used for fitting. The bitmap itself is
        // BITMAP_SIZE wide, and its height follows the pose ratio.
        Bitmap bitmap = renderer.renderBitmap(BITMAP_SIZE, STROKE_PX, width, height);

        // The thumbnail is written before the pose data. The bitmap is recycled only after both
        // writes.
        String path = PoseFileStore.getThumbPath(pose.getId());
        BitmapUtil.saveBitmap(bitmap, "png", path);
        PoseFileStore.savePose(pose);

        bitmap.recycle();
        if (callback != null) {
            callback.run();
        }
    }

    /**
     * Unlike postWriteCollection, this cancels nothing; every queued save and render runs in order.
     */
    private void postRenderPose(Pose pose, int width, int height, Runnable callback) {
        post(1002, () -> renderPoseNow(pose, width, height, callback));
    }

    private void post(int what, Runnable runnable) {
        // The Runnable travels in obj for RenderHandler to run; what only serves to pick messages
        // for removal.
        Message msg = handler.obtainMessage(what);
        msg.obj = runnable;
        handler.sendMessage(msg);
    }

    public void quit() {
        // A second call does nothing.
        if (quit) {
            return;
        }
        quit = true;
        // quitSafely lets messages already due in the queue run before the looper stops, so saves
        // and renders posted earlier still complete.
        thread.quitSafely();
    }

    public void saveFavorPoses(@Nullable FavorPoseCollection collection) {
        saveFavorPosesWithCallback(collection, null);
    }

    public void saveFavorPosesWithCallback(@Nullable FavorPoseCollection collection, @Nullable Runnable callback) {
        // After quit, the callback is not run at all.
        if (quit) {
            return;
        }
        // For a null collection, nothing is posted and the callback runs on the calling thread.
        if (collection == null) {
            if (callback != null) {
                callback.run();
            }
            return;
        }
        postWriteCollection(collection, callback);
    }

    public void renderPose(Pose pose, int width, int height) {
        renderPoseWithCallback(pose, width, height, null);
    }

    public void renderPoseWithCallback(Pose pose, int width, int height, @Nullable Runnable callback) {
        if (quit) {
            return;
        }
        // For a null pose, nothing is posted and the callback runs on the calling thread.
        if (pose == null) {
            if (callback != null) {
                callback.run();
            }
            return;
        }
        postRenderPose(pose, width, height, callback);
    }
}
