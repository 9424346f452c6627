/*
 * Plays a template on a SurfaceView. A play thread advances a wall-clock timeline and posts frame
 * draws to a GL worker thread about every 33 ms, and an audio thread streams mixed PCM into an
 * AudioTrack. setTemplate builds one resource holder per clip and the scene layers. seekTo stops
 * playback and draws one exact frame. Three EGL cores share one context: the window core, used on
 * the GL thread; a preview core on an image handler thread; and a decode core on the decode
 * thread, which also initialises the texture pool. release tears all of these down and can block
 * until every thread has finished.
 */
package player;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.opengl.EGLContext;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.util.SparseArray;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.prilaren.libtemplate.bean.TemplateBean;
import com.prilaren.libtemplate.bean.res.ClipResBean;
import com.prilaren.libtemplate.bean.res.ModelClipResBean;
import com.prilaren.vavcomposition.audio.AudioMixer;
import com.prilaren.vavcomposition.audio.AudioParam;

import app.holder.AudioMediaHolder;
import app.holder.ImageMediaHolder;
import app.holder.MediaHolder;
import app.holder.SerialFrameHolder;
import app.holder.TextHolder;
import app.holder.VideoHolder;

import app.listener.LifecycleListener;
import app.listener.TimeListener;

import app.render2.Model3DHolder;
import app.render2.ResHolder;
import app.render2.ShapeHolder2;

import app.util2.WorkerThread;

import util.TraceUtil;

import image.ImageHandler;

import scene.TemplateScene;

import layout.RenderContext;

import egl.EglCore;
import egl.EglManager;

import app.gl5.FilterChain;
import com.prilaren.templateRender.render.PreviewHost;
import app.gl5.TextureRenderer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;

public final class TemplatePlayer implements PlaybackHost, PreviewHost, Timeline {
    private TemplateBean template;
    private TemplateScene timeline;
    /**
     * Bounds used by play(); the audio loop also reads them and seeks back to rangeStart after
     * passing rangeEnd.
     */
    private long rangeStart;
    private long rangeEnd;
    /**
     * Largest clip end time seen by setTemplate.
     */
    private long duration;
    /**
     * Playback position in microseconds; playLoop adds 1000 for every elapsed wall-clock
     * millisecond.
     */
    private long currentTime;

    // surface
    private Surface surface;
    private SurfaceHolder surfaceHolder;
    /**
     * Each callback posts its work to the GL thread with what 103 after cancelling pending what
     * 101 frame draws. Surface work therefore runs on the thread that uses the window core, and
     * later frame posts, which only cancel 101, cannot drop it.
     */
    private SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            runOnGlThread(101, 103, () -> createSurface(holder));
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            runOnGlThread(101, 103, () -> changeSurface(width, height, holder));
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // Stops the play loop first so it stops posting frames for a surface that is about to
            // be released.
            pause();
            runOnGlThread(101, 103, () -> destroySurface());
        }

        private void createSurface(SurfaceHolder holder) {
            surface = holder.getSurface();
            try {
                windowSurface = eglCore.createWindowSurface(surface);
                eglCore.makeCurrent(windowSurface);
            } catch (Exception e) {
                Log.e("TemplatePlayer", "surfaceCreated: ", e);
                // On failure the fields are cleared and windowSurface stays null, so drawOnTime
                // refuses to draw.
                viewWidth = viewHeight = 0;
                surface = null;
                windowSurface = null;
            }
        }

        private void changeSurface(int width, int height, SurfaceHolder holder) {
            viewWidth = width;
            viewHeight = height;
            try {
                // recreate the window surface when the holder hands out a new one
                if (surface != holder.getSurface()) {
                    eglCore.makeNothingCurrent();
                    eglCore.releaseSurface(windowSurface);
                    surface = holder.getSurface();
                    windowSurface = eglCore.createWindowSurface(surface);
                }
                eglCore.makeCurrent(windowSurface);
                // While paused nothing else redraws, so the current frame is drawn exactly to fill
                // the new or resized surface.
                if (!isPlaying()) {
                    drawOnTime(currentTime, true);
                }
                // Tasks queued by addPendingTask get onEnd once a usable surface exists and are
                // then dropped.
                synchronized (pendingTasks) {
                    for (LifecycleListener task : pendingTasks) {
                        task.onEnd();
                    }
                    pendingTasks.clear();
                }
            } catch (Exception e) {
                Log.e("TemplatePlayer", "surfaceChanged: ", e);
                viewWidth = viewHeight = 0;
                surface = null;
                windowSurface = null;
            }
        }

        private void destroySurface() {
            try {
                eglCore.makeNothingCurrent();
                eglCore.releaseSurface(windowSurface);
                synchronized (pendingTasks) {
                    // On teardown each pending task receives onEnd and then onStart before the
                    // list is cleared.
                    for (LifecycleListener task : pendingTasks) {
                        task.onEnd();
                        task.onStart();
                    }
                    pendingTasks.clear();
                }
            } catch (Exception e) {
                Log.e("TemplatePlayer", "surfaceDestroyed: ", e);
            } finally {
                // Runs even if releasing threw, so later draws always see no window surface.
                viewWidth = viewHeight = 0;
                surface = null;
                windowSurface = null;
            }
        }
    };
    /**
     * Viewport size for every draw; zero while no surface is usable.
     */
    private int viewWidth;
    private int viewHeight;

    private EGLSurface windowSurface;
    private EGLSurface pbufferSurface;
    private EGLSurface decodePbufferSurface;
    private EglCore eglCore;
    private TextureRenderer textureRenderer;

    /**
     * Order matters here: the main core must exist before the preview and decode cores, which are
     * created sharing its context. Each offscreen surface is made current by posting to the thread
     * that will use that core. Audio is fixed at 44100 Hz, stereo, 16-bit PCM, which is why
     * playAudio counts 4 bytes per frame and divides by 44100.
     */
    public TemplatePlayer(SurfaceView surfaceView) {
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(surfaceCallback);

        eglCore = new EglCore((EGLContext) null, 1);
        EglManager.getInstance().attach(eglCore, null);
        textureRenderer = new TextureRenderer();

        glThread = new WorkerThread("GL Thread");
        glThread.start();

        playExecutor = Executors.newSingleThreadExecutor(r -> createPlayThread(r));

        audioMixer = new AudioMixer();
        int bufferSize = AudioTrack.getMinBufferSize(
                44100,
                AudioFormat.CHANNEL_OUT_STEREO,
                AudioFormat.ENCODING_PCM_16BIT);
        audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 44100,
                AudioFormat.CHANNEL_OUT_STEREO,
                AudioFormat.ENCODING_PCM_16BIT,
                bufferSize,
                AudioTrack.MODE_STREAM);
        audioTrack.setVolume(1);
        audioExecutor = Executors.newSingleThreadExecutor(r -> createAudioThread(r));

        texturePool = new RenderContext();

        previewEglCore = new EglCore(eglCore, 3);
        handlerThread = new HandlerThread("imgDeGLHandlerThread");
        handlerThread.start();
        handler = new ImageHandler(handlerThread.getLooper());
        handler.post(() -> createPreviewSurface());

        decodeEglCore = new EglCore(eglCore, 3);
        decodeThread = new WorkerThread("Decode Thread");
        decodeThread.start();

        decodeThread.postDefault(() -> createDecodeSurface());
    }

    /**
     * Set first in release so canRender turns false for every thread at once.
     */
    private volatile boolean released;
    /**
     * Used only for the timed wait between frames in playLoop.
     */
    private final Object frameLock = new Object();

    // runtime
    private volatile boolean playing;
    /**
     * Holders keyed by resource ID; a duplicate ID keeps the holder created last.
     */
    private final Map<String, ResHolder> clips = new HashMap<>();
    private final Semaphore decodeSemaphore = new Semaphore(1);
    private final Semaphore renderSemaphore = new Semaphore(1);
    private WorkerThread decodeThread;
    private WorkerThread glThread;
    private ExecutorService audioExecutor;
    private ExecutorService playExecutor;
    /**
     * Keyed by caller-chosen ints; notified from the play thread while this array's lock is held.
     */
    private final SparseArray<TimeListener> listeners = new SparseArray<>(4);
    /**
     * Accessed from the caller thread and from the GL thread while holding its own lock.
     */
    private List<LifecycleListener> pendingTasks = new LinkedList<>();

    // surface
    private HandlerThread handlerThread;
    private EglCore previewEglCore;
    private EglCore decodeEglCore;

    // texture container
    private final RenderContext texturePool;
    private ImageHandler handler;


    // audio
    private AudioMixer audioMixer;
    private final Object audioLock = new Object();
    private AudioTrack audioTrack;

    /**
     * Runs on the GL thread. Decode-thread messages with what 101 are cancelled before each draw.
     * The scene then renders the time to a texture, which is drawn to the window. accurate is true
     * for seeks and paused redraws and false for frames during playback.
     */
    private void drawOnTime(long time, boolean accurate) {
        if (windowSurface == null) {
            Log.e("TemplatePlayer", "drawOnTime: GL Environment is invalid");
            return;
        }
        WorkerThread decodeThread = this.decodeThread;
        if (decodeThread != null) {
            decodeThread.cancelMessages(101);
        }
        if (canRender()) {
            drawToSurface(timeline.draw(time, accurate));
        }
    }

    private void drawToSurface(int textureId) {
        // A texture id of -1 from the scene means there is nothing to draw. The viewport is set on
        // every frame because surfaceChanged can change the size between frames.
        if (textureId != -1 && textureRenderer != null) {
            GLES20.glViewport(0, 0, viewWidth, viewHeight);
            textureRenderer.drawTexture(textureId);
            eglCore.swapBuffers(windowSurface);
            return;
        }
        Log.e("TemplatePlayer", "drawToSurface: GL Res is invalid");
    }

    /**
     * Picks a holder by the bean's class name; a null or unrecognised name falls back to a generic
     * MediaHolder.
     */
    private ResHolder createHolder(ClipResBean bean) {
        if (bean.getClassName() == null) {
            return new MediaHolder(this, this, bean);
        }
        switch (bean.getClassName()) {
            case MNTPShapeResource:
                return new ShapeHolder2(bean);
            case MNTPAudioResource:
                return new AudioMediaHolder(this, bean);
            case MNTPVideoResource:
                return new VideoHolder(this, this, bean);
            case MNTPDrawableResource:
                return new ImageMediaHolder(this, bean);
            case MNTPTextResource:
                return new TextHolder(this, bean);
            case MNTP3DAssetResource:
                return new Model3DHolder((ModelClipResBean) bean);
            case MNTP3DSerialFrameResource:
                return new SerialFrameHolder(this, bean);
            default:
                return new MediaHolder(this, this, bean);
        }
    }

    /**
     * False after release, before setTemplate, or once releaseGl has dropped the core.
     */
    private boolean canRender() {
        return !released && timeline != null && eglCore != null;
    }

    private boolean isPlaying() {
        return canRender() && playing;
    }

    private static void logPlayThreadError(Thread thread, Throwable e) {
        Log.e("TemplatePlayer", "launchSeekThread: ", e);
    }

    /**
     * Uncaught exceptions on the play thread go to logPlayThreadError rather than ending silently.
     */
    private static Thread createPlayThread(Runnable runnable) {
        Thread thread = new Thread(runnable, "playThread");
        thread.setUncaughtExceptionHandler((t, e) -> logPlayThreadError(t, e));
        return thread;
    }

    private static void logAudioThreadError(Thread thread, Throwable e) {
        Log.e("TemplatePlayer", "launchAudioThread: ", e);
    }

    private static Thread createAudioThread(Runnable runnable) {
        Thread thread = new Thread(runnable, "playAudioThread");
        thread.setUncaughtExceptionHandler((t, e) -> logAudioThreadError(t, e));
        return thread;
    }

    /**
     * Runs on the image handler thread so the preview core is current there; the 2x2 pbuffer gives
     * the context a surface to be current on.
     */
    private void createPreviewSurface() {
        EglCore core = previewEglCore;
        if (core != null) {
            EGLSurface offscreen = pbufferSurface = core.createOffscreenSurface(2, 2);
            previewEglCore.makeCurrent(offscreen);
        }
    }

    /**
     * Runs on the decode thread; the texture pool is initialised only after the decode core is
     * current there.
     */
    private void createDecodeSurface() {
        EglCore core = decodeEglCore;
        if (core != null) {
            EGLSurface offscreen = decodePbufferSurface = core.createOffscreenSurface(2, 2);
            decodeEglCore.makeCurrent(offscreen);
        }
        texturePool.init(33554432);
    }

    private void drawCurrentFrame() {
        drawOnTime(currentTime, false);
    }

    /**
     * Runs on the play thread until paused, released or the end is reached. Time comes from the
     * wall clock, not a frame count, so slow frames skip time instead of slowing playback.
     * Example: startMillis 1000, previous elapsed 66 and now 1070 give a wait of 29 ms; afterwards
     * elapsed is about 99 and currentTime becomes startTime plus 99000.
     */
    private void playLoop(long end, long start) {
        long startTime = currentTime;
        long startMillis = System.currentTimeMillis();
        long elapsed = 0L;
        while (isPlaying() && currentTime < end) {
            // Clears and posts with what 101, so a frame not yet drawn is replaced rather than
            // queued behind the new one.
            runOnGlThread(101, 101, () -> drawCurrentFrame());
            synchronized (listeners) {
                for (int i = 0; i < listeners.size(); i++) {
                    listeners.valueAt(i).onTime(currentTime);
                }
            }
            // one frame every 33 ms
            long waitMillis = elapsed + startMillis + 33L - System.currentTimeMillis();
            if (waitMillis > 0L) {
                synchronized (frameLock) {
                    try {
                        frameLock.wait(waitMillis);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // Rechecks after waiting so a pause or release during the wait stops the loop
                // without advancing the clock.
                if (!isPlaying()) {
                    break;
                }
            }
            elapsed = System.currentTimeMillis() - startMillis;
            currentTime = 1000L * elapsed + startTime;
        }
        // onRange fires only when the end was reached, not on pause. Clearing playing lets a later
        // play() start again.
        if (currentTime >= end) {
            synchronized (listeners) {
                for (int i = 0; i < listeners.size(); i++) {
                    listeners.valueAt(i).onRange(start, end);
                }
            }
            playing = false;
        }
    }

    /**
     * Holds audioLock for the whole playback, so releaseMixer waits until this loop ends. Offsets
     * are microseconds derived from frames written, and 44100 frames give 1000000. Once an offset
     * reaches the range length, the mixer seeks to rangeStart and counting restarts, so audio
     * loops over the range until playing turns false. The track is then stopped and flushed.
     */
    private void playAudio() {
        synchronized (audioLock) {
            AudioMixer mixer = this.audioMixer;
            if (mixer != null && audioTrack != null && mixer.getSoundCount() != 0) {
                try {
                    long startTime = currentTime;
                    audioTrack.play();
                    audioMixer.seekTo(startTime);
                    long span = rangeEnd - startTime;
                    loop:
                    while (true) {
                        int frames = 0;
                        while (isPlaying()) {
                            // Example: after 22050 frames the offset is 500000, half a second past
                            // startTime.
                            long offset = frames * 1000000L / 44100L;
                            byte[] pcm = audioMixer.readFrame(offset + startTime);
                            // A null or empty read advances nothing, and the same offset is read
                            // again on the next pass.
                            if (pcm != null && pcm.length != 0) {
                                // Four bytes per stereo 16-bit frame.
                                frames += pcm.length / 4;
                                audioTrack.write(pcm, 0, pcm.length);
                                if (offset >= span) {
                                    audioMixer.seekTo(rangeStart);
                                    startTime = rangeStart;
                                    span = rangeEnd - rangeStart;
                                    continue loop;
                                }
                            }
                        }
                        audioTrack.stop();
                        audioTrack.flush();
                        return;
                    }
                } catch (Exception e) {
                    Log.e("TemplatePlayer", "playAudio: ", e);
                }
                return;
            }
            return;
        }
    }

    /**
     * Takes audioLock, so it blocks until any running playAudio has returned.
     */
    private void releaseMixer(AudioMixer mixer) {
        synchronized (audioLock) {
            if (mixer != null) {
                mixer.release();
            }
            return;
        }
    }

    /**
     * Runs on the GL thread, which uses the window core. The renderer, scene and core are released
     * there and nulled, so canRender fails afterwards. Counts down one latch slot.
     */
    private void releaseGl(CountDownLatch latch) {
        FilterChain renderer = this.textureRenderer;
        if (renderer != null) {
            renderer.release();
            this.textureRenderer = null;
        }
        TemplateScene timeline = this.timeline;
        if (timeline != null) {
            timeline.release();
            this.timeline = null;
        }
        EglCore core = this.eglCore;
        if (core != null) {
            core.release();
            this.eglCore = null;
        }
        countDown(latch);
    }

    /**
     * Runs on the image handler thread, releasing the pbuffer and core that createPreviewSurface
     * made current there.
     */
    private void releasePreviewGl(CountDownLatch latch) {
        EglCore core = previewEglCore;
        if (core != null) {
            core.makeNothingCurrent();
            EGLSurface offscreen = pbufferSurface;
            if (offscreen != null) {
                previewEglCore.releaseSurface(offscreen);
                pbufferSurface = null;
            }
            previewEglCore.release();
            previewEglCore = null;
        }
        countDown(latch);
    }

    /**
     * Runs on the decode thread. With no clips, permits is 0 and the acquire returns at once. The
     * texture pool is freed only after the acquire; the image handler thread is then asked to quit
     * once its due messages have run, and the decode core is released.
     */
    private void releaseDecodeGl(Semaphore semaphore, int permits, CountDownLatch latch) {
        // wait until every holder has handed its permit back
        try {
            semaphore.acquire(permits);
        } catch (InterruptedException e) {
            Log.e("TemplatePlayer", "release: ", e);
        } finally {
            semaphore.release(permits);
            Log.e("TemplatePlayer", "releaseTexPool: ALL");
        }
        texturePool.release();
        HandlerThread thread = handlerThread;
        if (thread != null) {
            thread.quitSafely();
            handlerThread = null;
        }
        EglCore core = decodeEglCore;
        if (core != null) {
            core.makeNothingCurrent();
            EGLSurface offscreen = decodePbufferSurface;
            if (offscreen != null) {
                decodeEglCore.releaseSurface(offscreen);
                decodePbufferSurface = null;
            }
            decodeEglCore.release();
            decodeEglCore = null;
        }
        countDown(latch);
    }

    private void drawAt(long time) {
        drawOnTime(time, true);
    }

    private void countDown(CountDownLatch latch) {
        if (latch != null) {
            latch.countDown();
        }
    }

    /**
     * Does nothing after release has shut the executor down and nulled it.
     */
    private void startAudio() {
        Executor executor = this.audioExecutor;
        if (executor != null) {
            executor.execute(() -> playAudio());
        }
    }

    /**
     * All holders share one semaphore that starts with one permit per clip. Decode messages with
     * what 101 and 102 are cancelled, and releaseDecodeGl is queued before the thread is told to
     * quit. Without a decode thread the latch slot is counted down here.
     */
    private void releaseHolders(CountDownLatch latch) {
        int size = clips.size();
        Semaphore semaphore = new Semaphore(size);
        for (Map.Entry<String, ResHolder> entry : clips.entrySet()) {
            entry.getValue().releaseHolder(semaphore);
        }
        clips.clear();
        WorkerThread decodeThread = this.decodeThread;
        if (decodeThread != null) {
            decodeThread.cancelMessages(101);
            this.decodeThread.cancelMessages(102);
            this.decodeThread.postDefault(() -> releaseDecodeGl(semaphore, size, latch));
            this.decodeThread.quitThread();
            this.decodeThread = null;
        } else {
            countDown(latch);
        }
    }

    private void setRange(long start, long end) {
        this.rangeStart = start;
        this.rangeEnd = end;
    }

    /**
     * Runs inline when already on the GL thread, so the task is not queued behind itself.
     * Otherwise it cancels queued messages with what clearWeight and posts with what weight. Once
     * release has nulled the thread, the task is dropped.
     */
    private void runOnGlThread(int clearWeight, int weight, Runnable runnable) {
        WorkerThread glThread = this.glThread;
        if (glThread == null) {
            return;
        }
        if (glThread.getHandler().getLooper().getThread() == Thread.currentThread()) {
            runnable.run();
        } else {
            this.glThread.cancelMessages(clearWeight);
            this.glThread.postWithWhat(weight, runnable);
        }
    }

    public void addAudioParams(ArrayList<AudioParam> params) {
        // The mixer's own lock is taken, not audioLock, which playAudio holds for the whole
        // playback; release nulls the field before the mixer's release takes that lock, so the
        // field is read again under it.
        AudioMixer mixer = this.audioMixer;
        if (params.size() > 0 && mixer != null) {
            synchronized (mixer) {
                if (mixer == this.audioMixer) {
                    mixer.addParams(params);
                }
            }
        }
    }

    /**
     * A listener added under an existing key replaces the old one.
     */
    public void addTimeListener(TimeListener listener, int key) {
        synchronized (listeners) {
            listeners.put(key, listener);
            return;
        }
    }

    /**
     * Tasks wait until the surface changes, is destroyed or release runs; each is then notified
     * and dropped.
     */
    public void addPendingTask(LifecycleListener task) {
        synchronized (pendingTasks) {
            pendingTasks.add(task);
        }
    }

    /**
     * Builds a holder per resource, raises duration to the largest end time and collects an
     * AudioParam for each resource whose info has audio. It then builds the scene layers from the
     * holders and prepares the scene. The range is reset to the whole template. Example: clips
     * ending at 3000000 and 5000000 give a range of 0 to 5000000.
     */
    public void setTemplate(TemplateBean bean) {
        template = bean;
        timeline = new TemplateScene(bean);
        List<ClipResBean> resources = bean.getResources();
        if (resources != null) {
            ArrayList<AudioParam> params = new ArrayList<>();
            for (ClipResBean res : resources) {
                ResHolder holder = createHolder(res);
                duration = Math.max(duration, res.getEndTime());
                clips.put(res.getResID(), holder);
                ClipResBean.ResInfo resInfo = res.resInfo;
                if (resInfo.hasAudio) {
                    params.add(new AudioParam(res.id, resInfo.resPath, res.resInfo.getLocalStartTime(),
                            res.getStartTime(), res.resInfo.getTrimDuration(), res.resInfo.getVolume(),
                            res.resInfo.getSpeed(), new double[0], new float[0], false));
                }
            }
            addAudioParams(params);
        }
        timeline.buildLayers(clips);
        timeline.prepare(duration);
        setRange(0L, duration);
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public long getRangeEnd() {
        return rangeEnd;
    }

    public long getDuration() {
        return duration;
    }

    public boolean hasAudio() {
        AudioMixer mixer = this.audioMixer;
        return mixer != null && mixer.getSoundCount() > 0;
    }

    /**
     * Only clears the flag; the play loop and audio loop see it on their next check and exit.
     */
    public void pause() {
        playing = false;
    }

    public void play() {
        play(rangeStart, rangeEnd);
    }

    /**
     * A current time outside start to end is first moved to start by seekTo. Only the video loop
     * uses start and end; playAudio reads rangeStart and rangeEnd. Calling again while already
     * playing does nothing.
     */
    public void play(long start, long end) {
        long time = this.currentTime;
        if (time < start || time > end) {
            Log.e("TemplatePlayer", "play: current seek time is out of range!");
            seekTo(start);
        }
        if (canRender() && !playing) {
            playing = true;
            Executor executor = this.playExecutor;
            if (executor != null) {
                executor.execute(() -> playLoop(end, start));
            }
            startAudio();
        }
    }

    /**
     * Teardown order: the flags come first so both loops stop. Then come listeners and pending
     * tasks, the audio executor, track and mixer, and the play executor. Last, each thread's GL
     * release is queued on that thread. With wait true, each path counts the latch down once,
     * either from its posted task or directly when nothing could be posted.
     */
    public void release(boolean wait) {
        released = true;
        boolean posted = false;
        playing = false;
        synchronized (listeners) {
            listeners.clear();
        }
        SurfaceHolder holder = this.surfaceHolder;
        if (holder != null) {
            holder.removeCallback(surfaceCallback);
        }
        surfaceCallback = null;
        template = null;
        synchronized (pendingTasks) {
            for (LifecycleListener task : pendingTasks) {
                task.onEnd();
            }
            pendingTasks.clear();
        }
        if (decodeSemaphore.availablePermits() == 0) {
            decodeSemaphore.release();
        }
        if (renderSemaphore.availablePermits() == 0) {
            renderSemaphore.release();
        }
        ExecutorService audioExecutor = this.audioExecutor;
        if (audioExecutor != null) {
            // shutdownNow interrupts the audio thread; playAudio also exits because playing is
            // already false.
            audioExecutor.shutdownNow();
            this.audioExecutor = null;
        }
        AudioTrack track = this.audioTrack;
        if (track != null) {
            track.release();
            this.audioTrack = null;
        }
        AudioMixer mixer = this.audioMixer;
        this.audioMixer = null;
        // Blocks on audioLock until any running playAudio has returned.
        TraceUtil.run("JMTP_release", () -> releaseMixer(mixer));
        ExecutorService playExecutor = this.playExecutor;
        if (playExecutor != null) {
            playExecutor.shutdownNow();
            this.playExecutor = null;
        }
        // one count each for the EGL manager, decode thread, GL thread and image handler
        CountDownLatch latch;
        if (wait) {
            latch = new CountDownLatch(4);
        } else {
            latch = null;
        }
        EglManager.getInstance().release(latch);
        releaseHolders(latch);
        WorkerThread glThread = this.glThread;
        if (glThread != null) {
            glThread.cancelMessages(101);
            this.glThread.cancelMessages(102);
            this.glThread.postDefault(() -> releaseGl(latch));
            this.glThread.quitThread();
            this.glThread = null;
        } else {
            countDown(latch);
        }
        Handler imageHandler = this.handler;
        if (imageHandler != null) {
            // Queued image work is removed so the release task runs next; if the post fails, the
            // slot is counted down below.
            imageHandler.removeCallbacksAndMessages(null);
            posted = this.handler.post(() -> releasePreviewGl(latch));
            this.handler = null;
        }
        if (!posted) {
            countDown(latch);
        }
        if (wait) {
            try {
                // await has no timeout, so with wait true this blocks until all four paths have
                // counted down.
                latch.await();
            } catch (InterruptedException e) {
                Log.e("TemplatePlayer", "release: ", e);
            }
        }
    }

    /**
     * Clearing playing makes the play loop exit on its next check. The draw is accurate and,
     * posted as what 101, replaces any pending playback frame.
     */
    public void seekTo(long time) {
        playing = false;
        this.currentTime = time;
        runOnGlThread(101, 101, () -> drawAt(time));
    }

    /**
     * Any exception from the track is ignored.
     */
    public void setVolume(float volume) {
        try {
            AudioTrack track = this.audioTrack;
            if (track != null) {
                track.setVolume(volume);
            }
        } catch (Exception e) {}
    }

    @Override
    public RenderContext getTexturePool() {
        return texturePool;
    }

    @Override
    public ImageHandler getHandler() {
        // Null after release.
        return handler;
    }

    @Override
    public void post2(int weight, Runnable runnable) {
        postDelayed(weight, runnable, 0L);
    }

    /**
     * Queued on the decode thread with weight as the message what. Work posted with 101 is dropped
     * at the next drawOnTime, and work with 101 or 102 is dropped at release. After release the
     * task is discarded.
     */
    @Override
    public void postDelayed(int weight, Runnable runnable, long delayMillis) {
        WorkerThread decodeThread = this.decodeThread;
        if (decodeThread != null) {
            decodeThread.postDelayedWithWhat(weight, runnable, delayMillis);
        }
    }
}
