/*
 * Plays an MV template: it turns the template's layers into resource holders, hands them to a
 * TemplateScene timeline, and draws the timeline's frames onto a SurfaceView's window surface. A
 * GL worker thread owns the window EGL surface and does all drawing. A single-thread play executor
 * paces frames at about 33 ms and notifies time listeners, while a separate audio executor streams
 * mixed PCM into an AudioTrack. Two more EGL contexts share the main one, one on an image
 * HandlerThread and one on a decode worker thread, and holders reach them through post2,
 * postDelayed, getTexturePool and getHandler. setTemplate must run before play or seek can draw
 * anything, since isReady needs a timeline.
 */
package export.player;

import player.PlaybackHost;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.opengl.EGLContext;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.os.HandlerThread;
import android.util.Log;
import android.util.SparseArray;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import app.holder2.ImageHolder;
import app.holder2.SerialFrameHolder;
import app.holder2.VideoHolder;
import app.listener.LifecycleListener;
import app.listener.TimeListener;
import app.model.MediaType2;
import app.thread.NamedExecutor;
import app.util2.WorkerThread;

import com.prilaren.templateRender.bean.WatermarkConfig;
import com.prilaren.templateRender.bean.mv.ClipResBean;
import com.prilaren.templateRender.bean.mv.LayerResBean;
import com.prilaren.templateRender.bean.mv.MvTemplate;
import com.prilaren.templateRender.bean.mv.ShapeHolder;
import com.prilaren.templateRender.render.PreviewHost;
import com.prilaren.templateRender.render.mv.model.ResHolder;
import com.prilaren.vavcomposition.audio.AudioMixer;
import com.prilaren.vavcomposition.audio.AudioParam;

import image.ImageHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;

import layout.RenderContext;

import egl.EglCore;
import egl.EglManager;

import nm.TemplateRenderer;

import app.gl5.TextureRenderer;

/**
 * Implements both host interfaces, so holders can post work to the decode thread and use the
 * texture pool and image handler owned here.
 */
public final class MvTemplatePlayer implements PlaybackHost, PreviewHost {
    private static final String TAG = "MVTemplatePlayer";
    /**
     * The AudioTrack uses this rate, and mixAndPlayAudio also uses it to turn the count of written
     * samples into microseconds.
     */
    private static final int DEFAULT_SAMPLE_RATE = 44100;

    // message codes on the GL thread
    private static final int RENDER = 101;
    private static final int RENDER_ON_THREAD = 102;
    /**
     * Surface setup is posted with RENDER_SETUP but cancels RENDER, so a newer setup drops queued
     * draws, while later RENDER cancels from seeks and the play loop never drop a pending setup.
     */
    private static final int RENDER_SETUP = 103;

    // message codes on the decode thread
    private static final int DECODE = 101;
    /**
     * DECODE has the same value as RENDER, but these codes are only used on the decode thread's
     * queue, so the two never clash; REPEAT_DECODE is only cancelled, in releaseClips.
     */
    private static final int REPEAT_DECODE = 102;

    /**
     * Main context, created without a shared parent; the preview and decode contexts are created
     * sharing it, so textures they make can be drawn here.
     */
    private EglCore glEnv;
    private TextureRenderer textureRenderer;
    private TemplateRenderer renderer = new TemplateRenderer(this);
    private TemplateScene timeline;
    private MvTemplate template;
    private WatermarkConfig watermarkConfig;
    /**
     * Pixels of view height left over once the canvas is scaled to the view width: a 1080x1920
     * view with a 1080x1080 canvas gives 1920 - 1080 = 840.
     */
    private int watermarkOffset = 0;
    /**
     * Only the timed wait in playLoop uses this; nothing in this class notifies it, so each wait
     * lasts until its timeout.
     */
    private final Object lock = new Object();
    /**
     * Keyed by resource id, which for non-UserInput layers is the layer id; setupLayers and
     * replaceResource overwrite entries that have the same id.
     */
    private final Map<String, ResHolder> clipMap = new HashMap<>();
    private ExecutorService playExecutor;
    private WorkerThread glThread;
    /**
     * Neither permit is acquired in this class; release hands back a permit only when none is
     * available, so a thread blocked on it can go on.
     */
    private final Semaphore playPermit = new Semaphore(1);
    private final Semaphore decodePermit = new Semaphore(1);
    private final RenderContext texturePool;
    private Map<String, List<String>> folderFramesCache = new HashMap<>();

    private Surface surface;
    private EGLSurface eglSurface;
    private int viewWidth, viewHeight;
    /**
     * These flags are read by the play, audio and GL threads, so they are volatile; clearing
     * playing is how every loop is stopped.
     */
    private volatile boolean playing;
    private volatile boolean released;
    private volatile boolean muted = false;
    /**
     * Keyed by the index passed to addLayerListener, and guarded by synchronizing on the array
     * itself, because the play thread walks it while callers add to it.
     */
    private final SparseArray<TimeListener> layerRenders = new SparseArray<>(4);
    /**
     * Playback position in microseconds; the play thread and seekTo both write it without a lock.
     */
    private long currentTime;
    private long durationUs;
    /**
     * Set to [0, duration] by setTemplate; resumePlayback plays this range again.
     */
    private long rangeStart;
    private long rangeEnd;
    private List<LifecycleListener> listeners = new LinkedList<>();
    private SurfaceHolder.Callback surfaceCallback;
    private SurfaceHolder surfaceHolder;

    private AudioMixer audioMixer;
    private AudioTrack audioTrack;
    private ExecutorService audioExecutor;
    private final Object audioLock = new Object();

    private EglCore previewEnv;
    private EGLSurface previewSurface;
    private HandlerThread imageHandlerThread;
    private ImageHandler imageHandler;

    private EglCore decodeEnv;
    private EGLSurface decodeSurface;
    private WorkerThread decodeGlThread;

    /**
     * The order matters: glEnv has to exist before the preview and decode contexts that share it,
     * and each offscreen surface is made current by a task posted to its own thread, because EGL
     * binds a current context to the calling thread.
     */
    public MvTemplatePlayer(final SurfaceView view) {
        surfaceCallback = new SurfaceCallbackImpl();
        surfaceHolder = view.getHolder();
        surfaceHolder.addCallback(surfaceCallback);
        glEnv = new EglCore((EGLContext) null, 1);
        EglManager.getInstance().attach(glEnv, null);
        textureRenderer = new TextureRenderer();

        glThread = new WorkerThread("GL Thread");
        glThread.start();

        playExecutor = Executors.newSingleThreadExecutor(MvTemplatePlayer::createPlayThread);

        audioMixer = new AudioMixer();
        // The minimum buffer for 16-bit stereo at 44.1 kHz serves as the streaming buffer size.
        int bufferSize = AudioTrack.getMinBufferSize(
                DEFAULT_SAMPLE_RATE,
                AudioFormat.CHANNEL_OUT_STEREO,
                AudioFormat.ENCODING_PCM_16BIT
        );
        audioTrack = new AudioTrack(
                AudioManager.STREAM_MUSIC,
                DEFAULT_SAMPLE_RATE,
                AudioFormat.CHANNEL_OUT_STEREO,
                AudioFormat.ENCODING_PCM_16BIT,
                bufferSize, AudioTrack.MODE_STREAM
        );
        audioTrack.setVolume(1f);
        audioExecutor = Executors.newSingleThreadExecutor(MvTemplatePlayer::createAudioThread);

        texturePool = new RenderContext();

        previewEnv = new EglCore(glEnv, 3);
        imageHandlerThread = new HandlerThread("imgDeGLHandlerThread");
        imageHandlerThread.start();
        imageHandler = new ImageHandler(imageHandlerThread.getLooper());
        // Posted so the 2x2 offscreen surface becomes current on the image handler's thread rather
        // than on the caller's.
        imageHandler.post(this::initPreviewSurface);

        decodeEnv = new EglCore(glEnv, 3);
        decodeGlThread = new WorkerThread("Decode Thread");
        decodeGlThread.start();
        decodeGlThread.postDefault(this::initDecodeSurface);
    }

    /**
     * Each callback forwards its work to the GL thread, where glEnv's window surface is current,
     * cancelling any queued RENDER draws first.
     */
    private class SurfaceCallbackImpl implements SurfaceHolder.Callback {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            Log.e(TAG, "surfaceCreated: 111");
            runOnGlThread(RENDER, RENDER_SETUP, () -> applySurfaceCreated(holder));
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            runOnGlThread(RENDER, RENDER_SETUP, () -> applySurfaceChanged(width, height, holder));
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // Playback is stopped before the surface goes away, so the play loop posts no more
            // draws aimed at it.
            pausePlayback();
            runOnGlThread(RENDER, RENDER_SETUP, () -> applySurfaceDestroyed());
        }

        private void applySurfaceChanged(int width, int height, SurfaceHolder holder) {
            Log.e(TAG, "surfaceChanged: 111");
            viewWidth = width;
            viewHeight = height;
            try {
                // The window surface is rebuilt only when the holder returns a different Surface
                // object; a size-only change reuses the existing EGL surface.
                if (surface != holder.getSurface()) {
                    glEnv.makeNothingCurrent();
                    glEnv.releaseSurface(eglSurface);
                    surface = holder.getSurface();
                    eglSurface = glEnv.createWindowSurface(surface);
                }
                glEnv.makeCurrent(eglSurface);
                if (template != null) {
                    // Integer arithmetic: a 1080x1920 view with a 720x1280 canvas gives 1920 -
                    // 1080*1280/720 = 0, so no strip is reserved.
                    watermarkOffset = viewHeight - viewWidth * template.getCanvasSize()[1] / template.getCanvasSize()[0];
                    if (watermarkConfig != null) {
                        renderer.updateWatermark(
                                viewWidth,
                                viewHeight,
                                template.getCanvasSize()[0],
                                template.getCanvasSize()[1],
                                watermarkConfig, null
                        );
                    }
                }
                // When paused, the current frame is redrawn with force, so the resized surface is
                // not left blank until the next seek.
                if (!isPlaying()) {
                    drawAtTime(currentTime, true);
                }
                for (LifecycleListener listener : listeners) {
                    listener.onEnd();
                }
            } catch (Exception e) {
                Log.e(TAG, "surfaceChanged: ", e);
                viewWidth = viewHeight = 0;
                surface = null;
                eglSurface = null;
            }
            Log.e(TAG, "surfaceChanged: 111" + eglSurface);
        }

        private void applySurfaceCreated(SurfaceHolder holder) {
            surface = holder.getSurface();
            try {
                eglSurface = glEnv.createWindowSurface(surface);
                glEnv.makeCurrent(eglSurface);
            } catch (Exception e) {
                Log.e(TAG, "surfaceCreated: ", e);
                viewWidth = viewHeight = 0;
                surface = null;
                eglSurface = null;
            }
            Log.e(TAG, "surfaceCreated: 222 " + eglSurface);
        }

        private void applySurfaceDestroyed() {
            try {
                glEnv.makeNothingCurrent();
                glEnv.releaseSurface(eglSurface);
                for (LifecycleListener listener : listeners) {
                    listener.onStart();
                }
            } catch (Exception e) {
                Log.e(TAG, "surfaceDestroyed: ", e);
            } finally {
                // State is cleared in finally, so even a failed EGL release leaves drawAtTime
                // seeing no surface.
                viewWidth = viewHeight = 0;
                surface = null;
                eglSurface = null;
            }
        }
    }

    private static void onSeekThreadError(Thread t, Throwable e) {
        Log.e(TAG, "launchSeekThread: ", e);
    }

    /**
     * Threads are named playThread, and their uncaught errors are only logged.
     */
    private static Thread createPlayThread(Runnable r) {
        Thread t = new Thread(r, "playThread");
        t.setUncaughtExceptionHandler(MvTemplatePlayer::onSeekThreadError);
        return t;
    }

    private static void onAudioThreadError(Thread t, Throwable e) {
        Log.e(TAG, "launchAudioThread: ", e);
    }

    private static Thread createAudioThread(Runnable r) {
        Thread t = new Thread(r, "playAudioThread");
        t.setUncaughtExceptionHandler(MvTemplatePlayer::onAudioThreadError);
        return t;
    }

    private void initPreviewSurface() {
        if (previewEnv != null) {
            // A 2x2 pbuffer exists only so the context can be current without a window.
            previewSurface = previewEnv.createOffscreenSurface(2, 2);
            previewEnv.makeCurrent(previewSurface);
        }
    }

    private void initDecodeSurface() {
        if (decodeEnv != null) {
            decodeSurface = decodeEnv.createOffscreenSurface(2, 2);
            decodeEnv.makeCurrent(decodeSurface);
        }
        texturePool.a(32 * 1024 * 1024);
    }

    /**
     * False before setTemplate and after release, which makes every draw and play request a no-op.
     */
    private boolean isReady() {
        return !released && timeline != null && glEnv != null;
    }

    private boolean isPlaying() {
        return isReady() && playing;
    }

    private void drawCurrentFrame() {
        drawAtTime(currentTime, false);
    }

    /**
     * Must run on the GL thread with eglSurface current. It cancels queued DECODE work on the
     * decode thread so stale decodes for an earlier time do not run, then asks the timeline for a
     * texture at time and blits it.
     */
    private void drawAtTime(long time, boolean force) {
        if (eglSurface == null) {
            Log.e(TAG, "drawOnTime: GL Environment is invalid");
            return;
        }
        if (decodeGlThread != null) {
            decodeGlThread.cancelMessages(DECODE);
        }
        if (isReady()) {
            // Seeks, replacements and surface changes pass force true, while the play loop passes
            // false.
            int res = timeline.drawFrame(time, force);
            drawToSurface(res);
        }
    }

    private void drawToSurface(int res) {
        // A result of -1 means the timeline produced no texture for this time.
        if (res == -1 || textureRenderer == null) {
            Log.e(TAG, "drawToSurface: GL Res is invalid");
            return;
        }
        // Only watermark type 1 reserves the strip. With an offset of 840 on a 1080x1920 view, the
        // viewport becomes (0, 840, 1080, 1080), which puts the frame above the strip.
        int watermarkOffset = watermarkConfig != null && watermarkConfig.getType() == 1 ? this.watermarkOffset : 0;
        GLES20.glViewport(0, watermarkOffset, viewWidth, viewHeight - watermarkOffset);
        textureRenderer.drawTexture(res);
        if (watermarkConfig != null && !watermarkConfig.needNotToDraw() && renderer != null) {
            renderer.drawWatermark(res, viewHeight - watermarkOffset, textureRenderer);
        }
        glEnv.swapBuffers(eglSurface);
    }

    /**
     * Runs on the play executor. Time comes from the wall clock since the loop started, not from a
     * frame count, so slow frames don't make playback drift. Each draw post cancels the one before
     * it, so a busy GL thread only draws the newest time.
     */
    private void playLoop(long end, long start) {
        long startTime = currentTime;
        long startSys = System.currentTimeMillis();
        long elapsed = 0L;
        while (isPlaying() && currentTime < end) {
            runOnGlThread(RENDER, RENDER, this::drawCurrentFrame);
            synchronized (layerRenders) {
                for (int i = 0; i < layerRenders.size(); i++) {
                    layerRenders.valueAt(i).onTime(currentTime);
                }
            }
            // wait until the next ~33 ms frame slot
            long delay = elapsed + startSys + 33L - System.currentTimeMillis();
            if (delay > 0) {
                synchronized (lock) {
                    try {
                        lock.wait(delay);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // Checked again after waking, so a pause or seek during the wait ends the loop
                // without another draw.
                if (!isPlaying()) {
                    break;
                }
            }
            elapsed = System.currentTimeMillis() - startSys;
            // Milliseconds are scaled to microseconds: 2500 ms after a start of 1,000,000 us gives
            // 3,500,000 us.
            currentTime = elapsed * 1000 + startTime;
        }
        // Only reaching the end reports onRange and clears playing; a pause or seek leaves
        // listeners uncalled.
        if (currentTime >= end) {
            synchronized (layerRenders) {
                for (int i = 0; i < layerRenders.size(); i++) {
                    layerRenders.valueAt(i).onRange(start, end);
                }
            }
            playing = false;
        }
    }

    /**
     * audioLock is held for the whole playback, so releaseMixer waits until this loop returns. pts
     * counts stereo 16-bit sample frames written, and is converted to microseconds past startTime
     * to tell the mixer where to read.
     */
    private void mixAndPlayAudio() {
        synchronized (audioLock) {
            if (audioMixer == null || audioTrack == null || audioMixer.getSoundCount() == 0) {
                return;
            }
            try {
                long startTime = currentTime;
                long endTime = rangeEnd - startTime;
                int pts = 0;
                audioTrack.play();
                audioMixer.seekTo(startTime);
                while (isPlaying()) {
                    // For example, 44100 frames written gives 1,000,000 us after startTime.
                    long time = pts * 1000000L / DEFAULT_SAMPLE_RATE;
                    byte[] bytes = audioMixer.readFrame(startTime + time);
                    if (bytes == null || bytes.length == 0) {
                        continue;
                    }
                    // Each 16-bit stereo frame is 4 bytes, so the byte count divided by 4 is the
                    // number of frames.
                    pts += bytes.length / 4;
                    audioTrack.write(bytes, 0, bytes.length);
                    // The chunk that reaches endTime is still written, and then the mixer is
                    // rewound to rangeStart so the next play starts from the range start.
                    if (time >= endTime) {
                        audioMixer.seekTo(rangeStart);
                        break;
                    }
                }
                // stop followed by flush throws away any queued PCM that has not played, so a
                // later play does not first sound stale audio.
                audioTrack.stop();
                audioTrack.flush();
            } catch (Exception e) {
                Log.e(TAG, "playAudio: ", e);
            }
        }
    }

    /**
     * UserInput layers reuse the template's own ClipResBean whose id matches the layer id, typed
     * as an image. Other layers get a new bean whose type code (0 image, 1 color, 2 video, 3 frame
     * sequence) picks the holder class in createClipRender. A layer of any other type is skipped.
     */
    private void setupLayers(List<LayerResBean> layers) {
        if (layers == null) {
            return;
        }
        for (LayerResBean layer : layers) {
            if ("UserInput".equals(layer.getLayerType())) {
                ClipResBean res = findResource(layer.getLayerId());
                if (res != null) {
                    res.setResourceType(0);
                    res.getResInfo().startFrame = layer.getStartFrame();
                    res.getResInfo().endFrame = layer.getEndFrame();
                    ResHolder holder = createClipRender(res);
                    clipMap.put(res.getResourceId(), holder);
                }
                continue;
            }
            ClipResBean res = new ClipResBean();
            res.getResInfo().startFrame = layer.getStartFrame();
            res.getResInfo().endFrame = layer.getEndFrame();
            if ("Image".equals(layer.getLayerType())) {
                res.setResourceType(0);
                res.setResourceId(layer.getLayerId());
                res.getResInfo().resPath = template.getResPath(layer.getImageName());
                res.getResInfo().clipMediaType = MediaType2.IMAGE;
                ResHolder holder = createClipRender(res);
                clipMap.put(res.getResourceId(), holder);
            } else if ("FrameAnim".equals(layer.getLayerType())) {
                res.setResourceType(3);
                res.setResourceId(layer.getLayerId());
                // The list is looked up by directory name but read from the resolved path; it is
                // empty when the directory can't be listed.
                List<String> names = listFrameNames(layer.getDirName(), template.getResPath(layer.getDirName()));
                res.getResInfo().frameNames = names;
                res.getResInfo().frameDirPath = template.getResPath(layer.getDirName());
                if (names != null && !names.isEmpty()) {
                    // The first frame in sorted order serves as the resource path; with no frames,
                    // resPath is left unset.
                    res.getResInfo().resPath = res.getResInfo().frameDirPath + "/" + names.get(0);
                }
                res.getResInfo().endFrame = layer.getEndFrame() - 1;
                ResHolder holder = createClipRender(res);
                clipMap.put(res.getResourceId(), holder);
            } else if ("Color".equals(layer.getLayerType())) {
                res.setResourceType(1);
                res.setResourceId(layer.getLayerId());
                res.getResInfo().color = layer.getColorArray();
                ResHolder holder = createClipRender(res);
                clipMap.put(res.getResourceId(), holder);
            } else if ("Video".equals(layer.getLayerType())) {
                res.setResourceType(2);
                res.setResourceId(layer.getLayerId());
                res.getResInfo().resPath = template.getResPath(layer.getVideoName());
                res.getResInfo().clipMediaType = MediaType2.VIDEO;
                ResHolder holder = createClipRender(res);
                clipMap.put(res.getResourceId(), holder);
            }
        }
    }

    /**
     * Any type other than 1, 2 or 3, including 0, gets an ImageHolder.
     */
    private ResHolder createClipRender(ClipResBean res) {
        switch (res.getResourceType()) {
            case 1:
                return new ShapeHolder(res);
            case 2:
                return new VideoHolder(this, res);
            case 3:
                return new SerialFrameHolder(this, res);
            default:
                return new ImageHolder(this, res);
        }
    }

    private List<String> listFrameNames(String dirName, String dirPath) {
        // Frame lists are cached by directory name, not by path, so later changes to the folder's
        // contents are not seen. The names are sorted.
        if (folderFramesCache.get(dirName) != null) {
            return folderFramesCache.get(dirName);
        }
        List<String> frameNames = new ArrayList<>();
        File folder = new File(dirPath);
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    frameNames.add(file.getName());
                }
            }
        }
        Collections.sort(frameNames);
        folderFramesCache.put(dirName, frameNames);
        return frameNames;
    }

    private void refreshWatermarkInternal() {
        // 水印的宽高使用画布尺寸
        if (watermarkConfig != null && template != null && renderer != null) {
            renderer.updateWatermark(
                    viewWidth,
                    viewHeight,
                    template.getCanvasSize()[0],
                    template.getCanvasSize()[1],
                    watermarkConfig, null
            );
        }
    }

    /**
     * findLayer returns null when no layer has this id, and that null is passed straight to
     * bindLayer.
     */
    private void applyLayerRes(String layerId, ResHolder holder) {
        LayerResBean layer = findLayer(layerId);
        timeline.bindLayer(layer, holder);
    }

    /**
     * The semaphore starts with one permit per holder. releaseDecode later acquires all of them on
     * the decode thread, so it waits for any permit a holder has taken from it to come back before
     * freeing the pool and the decode context. An empty map gives zero permits, and that acquire
     * returns at once.
     */
    private void releaseClips(CountDownLatch latch) {
        final int renderCount = clipMap.size();
        final Semaphore semaphore = new Semaphore(renderCount);
        for (Map.Entry<String, ResHolder> entry : clipMap.entrySet()) {
            ResHolder holder = entry.getValue();
            holder.releaseHolder(semaphore);
        }
        clipMap.clear();
        if (decodeGlThread != null) {
            decodeGlThread.cancelMessages(DECODE);
            decodeGlThread.cancelMessages(REPEAT_DECODE);
            // Queued DECODE and REPEAT_DECODE work is cancelled first, so the release task does
            // not wait behind decodes that no longer matter.
            decodeGlThread.postDefault(() -> releaseDecode(semaphore, renderCount, latch));
            decodeGlThread.quitThread();
            decodeGlThread = null;
        } else {
            signalLatch(latch);
        }
    }

    private void releaseDecode(Semaphore semaphore, int renderCount, CountDownLatch latch) {
        try {
            semaphore.acquire(renderCount);
        } catch (InterruptedException e) {
            Log.e(TAG, "release: ", e);
        } finally {
            // Permits are given back in finally, so even on interrupt the count is restored before
            // teardown goes on.
            semaphore.release(renderCount);
            Log.e(TAG, "releaseTexPool: ALL");
        }
        texturePool.release();
        // The image handler thread is stopped here on the decode thread, after the texture pool it
        // serves has been released.
        if (imageHandlerThread != null) {
            imageHandlerThread.quitSafely();
            imageHandlerThread = null;
        }

        if (decodeEnv != null) {
            decodeEnv.makeNothingCurrent();
            if (decodeSurface != null) {
                decodeEnv.releaseSurface(decodeSurface);
                decodeSurface = null;
            }
            decodeEnv.release();
            decodeEnv = null;
        }
        signalLatch(latch);
    }

    private void releasePreview(CountDownLatch latch) {
        if (previewEnv != null) {
            previewEnv.makeNothingCurrent();
            if (previewSurface != null) {
                previewEnv.releaseSurface(previewSurface);
                previewSurface = null;
            }
            previewEnv.release();
            previewEnv = null;
        }
        signalLatch(latch);
    }

    /**
     * Runs on the GL thread. glEnv is released last, so the renderers and timeline free their GL
     * objects while its context still exists.
     */
    private void releaseRenderer(CountDownLatch latch) {
        if (textureRenderer != null) {
            textureRenderer.release();
            textureRenderer = null;
        }
        if (renderer != null) {
            renderer.release(null);
            renderer = null;
        }
        if (timeline != null) {
            timeline.release();
            timeline = null;
        }
        if (glEnv != null) {
            glEnv.release();
            glEnv = null;
        }
        signalLatch(latch);
    }

    /**
     * Taking audioLock blocks until an in-progress mixAndPlayAudio returns, so the mixer is never
     * released mid-read.
     */
    private void releaseMixer(AudioMixer audioMixer) {
        synchronized (audioLock) {
            if (audioMixer != null) {
                audioMixer.release();
            }
        }
    }

    private void signalLatch(CountDownLatch latch) {
        if (latch != null) {
            latch.countDown();
        }
    }

    /**
     * On the GL thread the task runs inline, with no cancel. From any other thread, queued
     * messages tagged clearFlag are removed and the task is posted as runFlag, so repeated seeks
     * collapse to the newest one. After release this does nothing.
     */
    private void runOnGlThread(int clearFlag, int runFlag, Runnable runnable) {
        if (glThread == null) {
            return;
        }
        if (glThread.getHandler().getLooper().getThread() == Thread.currentThread()) {
            runnable.run();
        } else {
            glThread.cancelMessages(clearFlag);
            glThread.postWithWhat(runFlag, runnable);
        }
    }

    private void submitAudioTask() {
        if (audioExecutor != null) {
            audioExecutor.execute(this::mixAndPlayAudio);
        }
    }

    private void seekAndDraw(long time) {
        drawAtTime(time, true);
    }

    private void redrawCurrent() {
        drawAtTime(currentTime, true);
    }

    /**
     * Posts to the decode thread; after release, when that thread is null, the job is dropped.
     */
    @Override
    public void post2(int what, Runnable job) {
        postDelayed(what, job, 0L);
    }

    @Override
    public void postDelayed(int what, Runnable job, long delay) {
        if (decodeGlThread != null) {
            decodeGlThread.postDelayedWithWhat(what, job, delay);
        }
    }

    @Override
    public RenderContext getTexturePool() {
        return texturePool;
    }

    @Override
    public ImageHandler getHandler() {
        return imageHandler;
    }

    /**
     * A listener added with an index already in use replaces the one stored there.
     */
    public void addLayerListener(TimeListener listener, int index) {
        synchronized (layerRenders) {
            layerRenders.put(index, listener);
        }
    }

    /**
     * Both the play loop and the audio loop poll this flag, so they stop at their next check,
     * which for playLoop can be after a wait of up to about 33 ms.
     */
    public void pausePlayback() {
        playing = false;
    }

    public void resumePlayback() {
        playRange(rangeStart, rangeEnd);
    }

    public void playRange(long start, long end) {
        // The range is half-open, [start, end): for example, a currentTime equal to end seeks back
        // to start, and seekTo also clears playing, so the start below can proceed.
        if (currentTime < start || currentTime >= end) {
            Log.e(TAG, "play: current seek time is out of range!");
            seekTo(start);
        }
        // Playback starts only when ready and not already playing, so a second call does not
        // launch a second loop.
        if (isReady() && !playing) {
            playing = true;
            if (playExecutor != null) {
                playExecutor.execute(() -> playLoop(end, start));
            }
            submitAudioTask();
        }
    }

    /**
     * Clearing playing ends any running loop, and the forced draw shows the new time while paused.
     */
    public void seekTo(long time) {
        playing = false;
        currentTime = time;
        runOnGlThread(RENDER, RENDER, () -> seekAndDraw(time));
    }

    private void setPlayRange(long start, long end) {
        rangeStart = start;
        rangeEnd = end;
    }

    public void setMusicVolume(float volume) {
        if (template != null && template.getMusic() != null) {
            template.getMusic().volume = volume;
            audioMixer.updateSound(0, 0L, 0L, durationUs, volume, 1.0f);
        }
    }

    public void setMute(boolean mute) {
        muted = mute;
        if (audioTrack != null) {
            if (muted) {
                audioTrack.setVolume(0.f);
            } else {
                audioTrack.setVolume(1.f);
            }
        }
    }

    public void setWatermark(WatermarkConfig config) {
        watermarkConfig = config;
        refreshWatermarkInternal();
    }

    /**
     * The old holder's resources are released on the GL thread, while the new holder is created
     * and bound on the caller's thread; then a forced redraw of the current time is posted.
     */
    public void replaceResource(String path, String resId) {
        ClipResBean res = findResource(resId);
        if (res != null) {
            res.getResInfo().resPath = path;
            ResHolder oldHolder = clipMap.get(res.getResourceId());
            if (oldHolder != null) {
                runOnGlThread(RENDER_ON_THREAD, RENDER_SETUP, () -> oldHolder.releaseRes());
            }
            ResHolder holder = createClipRender(res);
            clipMap.put(res.getResourceId(), holder);
            applyLayerRes(resId, holder);
            runOnGlThread(RENDER, RENDER, this::redrawCurrent);
        }
    }

    public void setAudioParams(ArrayList<AudioParam> params) {
        // The mixer's own lock is taken, not audioLock, which mixAndPlayAudio holds for the whole
        // playback; release nulls the field before the mixer's release takes that lock.
        AudioMixer mixer = audioMixer;
        if (params.size() > 0 && mixer != null) {
            synchronized (mixer) {
                if (mixer == audioMixer) {
                    mixer.addParams(params);
                }
            }
        }
    }

    public void addSurfaceListener(LifecycleListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    /**
     * The order matters: the timeline must exist before layers are built from clipMap, and prepare
     * needs durationUs. The duration in seconds becomes microseconds, so 15.0 s gives 15,000,000
     * us. The play range is reset to the full template.
     */
    public void setTemplate(MvTemplate mvTemplate) {
        template = mvTemplate;
        timeline = new TemplateScene(mvTemplate);
        durationUs = (long) (mvTemplate.getDuration() * 1000000f);
        if (mvTemplate.getMusic() != null) {
            ArrayList<AudioParam> list = new ArrayList<>();
            String audioPath = mvTemplate.getResPath(mvTemplate.getMusic().name);
            AudioParam param = new AudioParam(
                    0, audioPath, 0L, 0L, durationUs, mvTemplate.getMusic().volume,
                    1.f, new double[0], new float[0], false
            );
            list.add(param);
            setAudioParams(list);
        }
        setupLayers(mvTemplate.getLayers());
        timeline.buildLayers(clipMap);
        timeline.prepare(durationUs);
        setPlayRange(0L, durationUs);
        // The watermark update runs on the GL thread, where the renderer's context is current.
        runOnGlThread(RENDER, RENDER_SETUP, this::refreshWatermarkInternal);
    }

    /**
     * Matches on resource id and returns the first match; it returns null when there is no
     * template.
     */
    public ClipResBean findResource(String resId) {
        if (template == null || template.getLayers() == null) {
            return null;
        }
        for (ClipResBean clip : template.getResources()) {
            if (clip.getResourceId().equals(resId)) {
                return clip;
            }
        }
        return null;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public LayerResBean findLayer(String resId) {
        if (template == null || template.getLayers() == null) {
            return null;
        }
        for (LayerResBean layer : template.getLayers()) {
            if (resId.equals(layer.getLayerId())) {
                return layer;
            }
        }
        return null;
    }

    public long getDuration() {
        return durationUs;
    }

    /**
     * Reports no audio when the mixer is released, has no sounds, or playback is muted.
     */
    public boolean hasAudioOutput() {
        return audioMixer != null && audioMixer.getSoundCount() > 0 && !muted;
    }

    /**
     * released is set first, so isReady turns false and every loop and draw request stops. The
     * play and audio executors are shut down before the GL, decode and preview teardowns are
     * queued on their own threads. With sync true the caller blocks until all four signals arrive.
     */
    public void release(boolean sync) {
        released = true;
        playing = false;
        synchronized (layerRenders) {
            layerRenders.clear();
        }
        if (surfaceHolder != null && surfaceCallback != null) {
            surfaceHolder.removeCallback(surfaceCallback);
        }
        surfaceHolder = null;
        surfaceCallback = null;
        template = null;
        listeners.clear();
        if (playPermit.availablePermits() == 0) {
            playPermit.release();
        }
        if (decodePermit.availablePermits() == 0) {
            decodePermit.release();
        }
        if (audioExecutor != null) {
            audioExecutor.shutdownNow();
            audioExecutor = null;
        }
        if (audioTrack != null) {
            audioTrack.release();
            audioTrack = null;
        }
        AudioMixer audioMixer = this.audioMixer;
        this.audioMixer = null;
        // The mixer is released on another executor, because releaseMixer waits on audioLock until
        // any running audio loop ends.
        NamedExecutor.execute("JMTP_release", () -> releaseMixer(audioMixer));
        if (playExecutor != null) {
            playExecutor.shutdownNow();
            playExecutor = null;
        }
        final CountDownLatch latch;
        if (sync) {
            // Four countdowns are expected when sync is true: the decode release, the GL renderer
            // release, the preview release and one more from EglManager.getInstance().release(latch). Each branch
            // below signals the latch even when its thread or handler is absent, so await() cannot
            // hang on a missing branch.
            latch = new CountDownLatch(4);
        } else {
            latch = null;
        }
        EglManager.getInstance().release(latch);
        releaseClips(latch);
        if (glThread != null) {
            glThread.cancelMessages(RENDER);
            glThread.cancelMessages(RENDER_ON_THREAD);
            glThread.postDefault(() -> releaseRenderer(latch));
            glThread.quitThread();
            glThread = null;
        } else {
            signalLatch(latch);
        }
        boolean releaseImage = false;
        if (imageHandler != null) {
            // Pending image tasks are removed first, so the preview release runs next on that
            // thread.
            imageHandler.removeCallbacksAndMessages(null);
            releaseImage = imageHandler.post(() -> releasePreview(latch));
            imageHandler = null;
        }
        // Handler.post returns false when the looper is exiting; in that case, or with no handler
        // at all, the latch is counted down here instead.
        if (!releaseImage) {
            signalLatch(latch);
        }
        if (sync) {
            try {
                latch.await();
            } catch (InterruptedException e) {
                Log.e(TAG, "release: ", e);
            }
        }
    }
}
