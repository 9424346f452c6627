/*
 * Drives a preview of a timeline scene on a SurfaceView. A play thread paces frames every 40 ms, a
 * post-GL thread forwards render tasks to a dedicated GL thread that owns the EGL context, and
 * media items with audio are passed to an audio mixer as the renderer reports them. Render
 * requests use message code MSG_PLAY, so each new request drops one still queued, while surface
 * lifecycle tasks are posted under MSG_RELEASE and are not dropped that way. The shared playTime
 * is written by the play loop and seekTo and read when a frame is drawn. release() tears
 * everything down in a fixed order and can block until the GL-side cleanup has run.
 */
package app.tortetra;

import preview.PreviewController;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.opengl.EGLSurface;
import android.util.Log;
import android.util.SparseArray;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import weltezo.SceneRender;

import com.dranonix.art.generator.App;
import com.dranonix.art.generator.effectmovepic.model.melrivan.BaseResItem;
import com.dranonix.art.generator.effectmovepic.model.melrivan.MediaResItem;
import com.dranonix.art.generator.utils.ThreadUtils;
import com.prilaren.vavcomposition.audio.AudioMixer;

import decode.MediaInfo;

import egl.EglCore;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;

import glthread.GlThread;

/**
 * Acts as the renderer's ResItemListener, so item callbacks reach the audio mixer.
 */
public class CEPreviewPlayer implements ResItemListener {
    private static final String TAG = "CEPreviewPlayer";

    private static final int MSG_PLAY = 101;
    private static final int MSG_SEEK = 102;
    private static final int MSG_RELEASE = 103;
    /**
     * Passed as the index argument of postToGlThreadSync, where it only appears in a log line.
     */
    private static final int DELAY_1_EVERY_LOOP = 1;

    private EglCore eglCore;
    private EGLSurface eglSurface;
    private final SceneRender sceneRenderer;
    private GlThread glThread;

    private Surface surface;
    private int surfaceWidth;
    private int surfaceHeight;

    /**
     * Volatile because callers and the surface callback write them while the play and post-GL
     * threads read them.
     */
    private volatile boolean playing;
    private volatile boolean released;
    /**
     * Timeline position: advanced by playLoop, set by seekTo, and read on the GL thread when the
     * current frame is drawn.
     */
    private long playTime;

    private final Object seekLock = new Object();
    /**
     * Holds one permit. runOnGlThreadSync takes it before posting and then blocks on a second
     * acquire until the posted task gives it back, so at most one synchronous GL task is
     * outstanding.
     */
    private final Semaphore glSemaphore = new Semaphore(1);
    /**
     * Keyed by increasing ints from addListener; every access synchronizes on the array itself.
     */
    private final SparseArray<PlaybackListener> listeners = new SparseArray<>();

    private AudioMixer audioMixer;
    /**
     * Guards reads and writes of audioMixer shared by the item callbacks and release.
     */
    private final Object mixerLock = new Object();
    private AudioTrack audioTrack;
    private ExecutorService playExecutor;
    private ExecutorService playAudioExecutor;
    private ExecutorService postGlExecutor;

    @SuppressLint("ClickableViewAccessibility")
    public CEPreviewPlayer(
            Context context,
            SurfaceView surfaceView,
            TorteTraSession ceProject
    ) {
        surfaceView.getHolder().addCallback(surfaceCallback);

        audioMixer = new AudioMixer();
        // Stereo 16-bit PCM at 44100 Hz in streaming mode, using the platform's minimum buffer
        // size for that format.
        int minBufferSizeInBytes = AudioTrack.getMinBufferSize(
                44100,
                AudioFormat.CHANNEL_IN_STEREO,
                AudioFormat.ENCODING_PCM_16BIT
        );
        audioTrack = new AudioTrack(
                AudioManager.STREAM_MUSIC,
                44100,
                AudioFormat.CHANNEL_IN_STEREO,
                AudioFormat.ENCODING_PCM_16BIT,
                minBufferSizeInBytes,
                AudioTrack.MODE_STREAM
        );
        audioTrack.setVolume(1.0f);


        eglCore = new EglCore(null, 1);

        // Passes this player as the renderer's listener, so onItemAdded and onItemStart can feed
        // the mixer.
        sceneRenderer = new SceneRender(ceProject, this);
        sceneRenderer.setupEglCores(eglCore);

        glThread = new GlThread("GL Thread");
        glThread.start();
        // Single-thread executors keep each kind of work in submission order. The factories below
        // name the threads and log uncaught exceptions.
        playExecutor = Executors.newSingleThreadExecutor(CEPreviewPlayer::newPlayThread);
        playAudioExecutor = Executors.newSingleThreadExecutor(CEPreviewPlayer::newAudioThread);
        postGlExecutor = Executors.newSingleThreadExecutor(CEPreviewPlayer::newPostGlThread);
    }

    private boolean isAvailable() {
        // Becomes false once release starts, or once releaseRender has nulled eglCore on the GL
        // thread.
        return !released && eglCore != null;
    }

    private static Thread newPlayThread(Runnable r) {
        Thread theThread = new Thread(r, "playThread");
        theThread.setUncaughtExceptionHandler(CEPreviewPlayer::onPlayThreadError);
        return theThread;
    }

    private static void onPlayThreadError(Thread t, Throwable e) {
        Log.e(TAG, "launchSeekThread: ", e);
    }

    private static Thread newAudioThread(Runnable r) {
        Thread theThread = new Thread(r, "playAudioThread");
        theThread.setUncaughtExceptionHandler(CEPreviewPlayer::onAudioThreadError);
        return theThread;
    }

    private static void onAudioThreadError(Thread t, Throwable e) {
        Log.e(TAG, "launchAudioThread: ", e);
    }

    private static Thread newPostGlThread(Runnable r) {
        Thread theThread = new Thread(r, "postGLThread");
        theThread.setUncaughtExceptionHandler(CEPreviewPlayer::onPostGlThreadError);
        return theThread;
    }

    private static void onPostGlThreadError(Thread t, Throwable e) {
        Log.e(TAG, "launchSeekThread: ", e);
    }

    /**
     * Runs on the play thread. Each pass queues one render, notifies listeners, waits for the next
     * 40 ms slot, then advances playTime by 40,000. Example with startTime 0 and endTime 100000:
     * frames render at 0, 40000 and 80000. The step to 120000 is clamped to 100000 and that frame
     * renders. The next step gives 140000, the loop exits, and playTime is set back to 100000
     * before onPlayFinished.
     */
    private void playLoop(long startTime, long endTime) {
        long nextFrameTime;
        long tempTime = System.currentTimeMillis();
        playTime = startTime;
        long currentTime;
        while (isPlaying() && playTime <= endTime) {
            Log.e(TAG, "play: requestRenderToPreview:  " + playTime);
            // Returns once the task is queued on the post-GL executor, so listeners hear of a
            // frame before it is necessarily drawn.
            postToGlThreadSync(
                    MSG_PLAY, MSG_PLAY, () -> renderFrame(), DELAY_1_EVERY_LOOP
            );
            synchronized (listeners) {
                for (int i = 0; i < listeners.size(); i++) {
                    listeners.valueAt(i).onFrameRendered(playTime);
                }
            }

            // Each deadline is chained from the previous deadline, not from the current time, so a
            // late frame shortens the next wait instead of shifting the whole schedule.
            nextFrameTime = tempTime + 40;//25帧一秒
            currentTime = System.currentTimeMillis();
            long waitTime = nextFrameTime - currentTime;
            if (waitTime > 0) {
                synchronized (seekLock) {
                    try {
                        // Timed wait; pause or seekTo set playing to false, which is checked right
                        // after it.
                        seekLock.wait(waitTime);
                    } catch (InterruptedException ex) {
                        ex.printStackTrace();
                    }
                }
                if (!isPlaying()) {
                    break;
                }
            }

            long pre = playTime;
            playTime += 40 * 1000;//25帧一秒
            Log.e(TAG, "play: preTime: " + pre + "  " + playTime);
            tempTime = nextFrameTime;
            // Only the first step past endTime is clamped; the step after a clamped frame
            // overshoots and ends the loop.
            if (pre < endTime && playTime > endTime) {
                playTime = endTime; // clamp so the last frame is shown
            }
        }
        // The finish callback depends on playTime, not on why the loop ended: a loop stopped by
        // pause before its final frame leaves playTime below endTime and skips it.
        if (playTime >= endTime) {
            playTime = endTime;
            playing = false;
            synchronized (listeners) {
                for (int i = 0; i < listeners.size(); i++) {
                    listeners.valueAt(i).onPlayFinished(startTime, endTime);
                }
            }
        }
    }

    public void addListener(PlaybackListener listener) {
        synchronized (listeners) {
            // The next key is one above the largest in use, starting at 1 for an empty array, so
            // keys never collide.
            int key = 0;
            for (int i = 0; i < listeners.size(); i++) {
                key = Math.max(key, listeners.keyAt(i));
            }
            listeners.put(key + 1, listener);
        }
    }

    public boolean isPlaying() {
        return isAvailable() && playing;
    }

    public void pause() {
        playing = false;
    }

    public void play(
            long startTime, long endTime,
            boolean variableSpeed
    ) {
        // A call made while a loop is already running is ignored.
        if (isAvailable() && !playing) {
            playing = true;
            if (playExecutor != null) {
                playExecutor.execute(() -> playLoop(startTime, endTime));
            }
        }
    }

    public void seekTo(long time) {
        // Clearing playing makes a running loop exit at its next check. The frame at time is then
        // rendered once through the GL queue, replacing any render still pending.
        playing = false;
        playTime = time;
        Log.e(TAG, "seekTo: " + time);
        postToGlThread(MSG_PLAY, MSG_PLAY, () -> renderAt(time));
    }

    private void releaseMixer(AudioMixer mixer) {
        // Runs on a background thread after release has nulled the field, holding mixerLock like
        // the item callbacks do.
        synchronized (mixerLock) {
            if (mixer != null) {
                mixer.release();
            }
        }
    }

    /**
     * Runs on the GL thread, where the EGL context lives. Nulling eglCore makes isAvailable false,
     * and counting down the latch wakes a synchronous release.
     */
    private void releaseRender(CountDownLatch latch) {
        PreviewController.getInstance().release();
        if (sceneRenderer != null) {
            sceneRenderer.release();
        }
        if (eglCore != null) {
            eglCore.release();
            eglCore = null;
        }
        if (latch != null) {
            latch.countDown();
        }
        Log.e(TAG, "release: sceneRender release");

    }

    /**
     * Flags and listener removal come first so the play loop and callbacks stop. Audio and the
     * executors go next, so later posts are dropped. GL cleanup is posted last, and the GL thread
     * then quits. With sync true, the caller waits on the latch that releaseRender counts down.
     */
    public void release(boolean sync) {
        released = true;
        playing = false;
        synchronized (listeners) {
            listeners.clear();
        }

        // Returns a permit held by a pending synchronous GL task, so a post-GL thread blocked on
        // its second acquire can continue.
        if (glSemaphore.availablePermits() == 0) {
            glSemaphore.release();
        }

        if (playAudioExecutor != null) {
            playAudioExecutor.shutdownNow();
            playAudioExecutor = null;
        }
        if (audioTrack != null) {
            audioTrack.release();
            audioTrack = null;
        }
        // The mixer reference is kept and the field nulled under mixerLock, so later item
        // callbacks skip it while the actual release runs off this thread.
        final AudioMixer mixerToRelease = audioMixer;
        synchronized (mixerLock) {
            audioMixer = null;
        }
        ThreadUtils.runOnBackgroundNamed("CEPP_release",
                () -> releaseMixer(mixerToRelease));


        if (playExecutor != null) {
            playExecutor.shutdownNow();
            playExecutor = null;
        }
        if (postGlExecutor != null) {
            postGlExecutor.shutdownNow();
            postGlExecutor = null;
        }
        CountDownLatch releaseLatch = sync ? new CountDownLatch(1) : null;
        if (glThread != null) {
            // Drops queued render and surface tasks before posting the cleanup.
            glThread.removeMessages(MSG_PLAY);
            glThread.removeMessages(MSG_SEEK);
            glThread.removeMessages(MSG_RELEASE);
            glThread.post(() -> releaseRender(releaseLatch));
            glThread.quit();
            glThread = null;
        }
        if (sync) {
            try {
                releaseLatch.await();
            } catch (InterruptedException ex) {
                Log.e(TAG, "release: ", ex);
            }
        }
    }

    @Override
    public void onItemStart(BaseResItem item) {
        // For media items with audio, sends the item's id, source start, global begin time and
        // source duration to the mixer, with both float arguments at 1.0. The null check skips
        // items once release has cleared the mixer.
        if (item instanceof MediaResItem) {
            MediaInfo mediaInfo = ((MediaResItem) item).getMediaMetadata();
            if (mediaInfo.hasAudio) {
                synchronized (mixerLock) {
                    if (audioMixer != null) {
                        audioMixer.updateSound(
                                item.getId(),
                                item.getSrcStartTime(), item.getGlbBeginTime(),
                                item.getSrcDuration(),
                                1.0f, 1.0f
                        );
                    }
                }
            }
        }
    }

    @Override
    public void onItemAdded(BaseResItem item) {
        // Same filter as onItemStart; this path also gives the mixer the media file path.
        if (item instanceof MediaResItem) {
            MediaInfo mediaInfo = ((MediaResItem) item).getMediaMetadata();
            if (mediaInfo.hasAudio) {
                synchronized (mixerLock) {
                    if (audioMixer != null) {
                        audioMixer.addSound(
                                item.getId(), mediaInfo.filePath,
                                item.getSrcStartTime(), item.getGlbBeginTime(), item.getSrcDuration(),
                                1.0f, 1.0f,
                                null,
                                null,
                                false
                        );
                    }
                }
            }
        }
    }

    /**
     * Redraws the current playTime on the GL thread, marked as playing only while a play loop is
     * active.
     */
    public void requestRender() {
        postToGlThread(
                MSG_PLAY, MSG_PLAY, () -> renderCurrentFrame()
        );
    }

    public void resumeRender() {
        if (sceneRenderer != null) {
            sceneRenderer.removeUnusedRes();
        }
    }

    public void clearRender() {
        if (sceneRenderer != null) {
            sceneRenderer.addAllResItems();
        }
    }

    private void renderCurrentFrame() {
        renderToPreview(playTime, true, isPlaying());
    }

    private void renderFrame() {
        renderToPreview(playTime, true, true);
    }

    private void renderAt(long time) {
        renderToPreview(
                time,
                true,
                false
        );
    }

    /**
     * Does nothing until onCreated has produced an EGL surface, so renders requested before the
     * surface exists or after it is destroyed are dropped. Exceptions are logged so that one
     * failing frame does not stop the GL thread.
     */
    private void renderToPreview(long time, boolean force, boolean isPlaying) {
        if (eglSurface != null && sceneRenderer != null) {
            try {
                eglCore.makeCurrent(eglSurface);
                long st = System.currentTimeMillis();
                sceneRenderer.renderFrame(time, force, false, isPlaying);
                Log.e(TAG, "requestRenderToPreview onRender: " + (System.currentTimeMillis() - st));
                eglCore.swapBuffers(eglSurface);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Called on the post-GL thread. On the GL thread itself the task runs inline, since waiting
     * for its own queue would never return. Otherwise it takes the permit, posts the task, blocks
     * on a second acquire until runAndRelease returns the permit, then gives it back. The next
     * queued post therefore waits for this frame.
     */
    private void runOnGlThreadSync(Runnable task, int index, int current, int target) {
        if (glThread == null) return;
        if (glThread.getHandler().getLooper().getThread() == Thread.currentThread()) {
            task.run();
        } else {
            Log.e(TAG, "runOnGLThreadSyn: mPlaySemaphore  clearMsg: " + index);
            // Cancels a still-queued task with the same code, so only the newest frame request is
            // drawn.
            glThread.removeMessages(current);
            try {
                glSemaphore.acquire();
                Log.e(TAG, "runOnGLThreadSyn: mPlaySemaphore  get");
                glThread.postTask(
                        target,
                        () -> {
                            runAndRelease(task);
                        }
                );
            } catch (InterruptedException e) {
                Log.e(TAG, "refreshResHolder 1: ", e);
            }
            // blocks until the posted task has released the permit
            try {
                glSemaphore.acquire();
            } catch (InterruptedException e) {
                Log.e(TAG, "refreshResHolder 2: ", e);
            } finally {
                glSemaphore.release();
            }
        }
    }

    private void runOnGlThread(Runnable task, int current, int target) {
        // Skips the post when the GL thread, its handler or its looper is not available.
        if (glThread == null || glThread.getHandler() == null
                || glThread.getHandler().getLooper() == null) return;
        if (glThread.getHandler().getLooper().getThread() == Thread.currentThread()) {
            task.run();
        } else {
            Log.e(TAG, "runOnGLThreadSyn: mPlaySemaphore  clearMsg");
            glThread.removeMessages(current);
            glThread.postTask(
                    target,
                    task
            );
        }
    }

    private void runAndRelease(Runnable task) {
        try {
            task.run();
        } catch (Exception ex) {
            Log.e(TAG, "runOnGLThreadSyn: ", ex);
        }
        Log.e(TAG, "runOnGLThreadSyn: mPlaySemaphore  release");
        // Released even when the task throws; otherwise the waiting runOnGlThreadSync would never
        // get the permit back.
        glSemaphore.release();
    }

    private void postToGlThreadSync(int current, int target, Runnable task, int index) {
        // Reads the field once, since release may null it at the same time; after release the task
        // is dropped.
        Executor executor = postGlExecutor;
        if (executor != null) {
            executor.execute(() -> runOnGlThreadSync(task, index, current, target));
        }
    }

    private void postToGlThread(int current, int target, Runnable task) {
        Executor executor = postGlExecutor;
        if (executor != null) {
            executor.execute(() -> runOnGlThread(task, current, target));
        }
    }

    /**
     * Surface tasks are posted with target MSG_RELEASE. They cancel pending MSG_PLAY renders, but
     * later render posts do not cancel them.
     */
    private final SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            postToGlThread(
                    MSG_PLAY, MSG_RELEASE, () -> onCreated(holder)
            );
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
            postToGlThread(
                    MSG_PLAY, MSG_RELEASE, () -> onChanged(w, h, holder)
            );
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // Stops the play loop before the EGL surface goes away, so it stops queuing frames.
            pause();
            postToGlThread(MSG_PLAY, MSG_RELEASE, () -> onDestroyed());
        }

        private void onCreated(SurfaceHolder holder) {
            surface = holder.getSurface();
            try {
                eglSurface = eglCore.createWindowSurface(surface);
                eglCore.makeCurrent(eglSurface);
                PreviewController.getInstance().init(App.appContext);
            } catch (Exception ex) {
                Log.e(TAG, "surfaceCreated: ", ex);
                // On failure the surface fields are reset, so renderToPreview skips drawing.
                surfaceWidth = surfaceHeight = 0;
                surface = null;
                eglSurface = null;
            }
        }

        private void onChanged(int w, int h, SurfaceHolder holder) {
            surfaceWidth = w;
            surfaceHeight = h;
            try {
                // A different Surface object means the old EGL surface is released and a new one
                // is created before resizing.
                if (surface != holder.getSurface()) {
                    eglCore.makeNothingCurrent();
                    eglCore.releaseSurface(eglSurface);
                    surface = holder.getSurface();
                    eglSurface = eglCore.createWindowSurface(surface);
                }
                if (sceneRenderer != null) {
                    sceneRenderer.setSize(surfaceWidth, surfaceHeight);
                }
                eglCore.makeCurrent(eglSurface);
                // Redraws the current playTime so the resized surface shows content right away.
                renderToPreview(playTime, false, false);
            } catch (Exception ex) {
                Log.e(TAG, "surfaceChanged: ", ex);
                surfaceWidth = surfaceHeight = 0;
                surface = null;
                eglSurface = null;
            }
        }

        private void onDestroyed() {
            try {
                eglCore.makeNothingCurrent();
                eglCore.releaseSurface(eglSurface);
            } catch (Exception ex) {
                Log.e(TAG, "surfaceDestroyed: ", ex);
            } finally {
                // Runs in finally, so the fields are cleared even if EGL teardown fails, and
                // renderToPreview stops drawing.
                surfaceWidth = surfaceHeight = 0;
                surface = null;
                eglSurface = null;
            }
        }
    };
}
