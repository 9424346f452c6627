/*
 * Decodes a video into an external OES texture and lets the drawing thread wait until the frame
 * for a requested time is in it. A VideoDecoder writes into a Surface built on a SurfaceTexture
 * that is created on its own HandlerThread, so frame-available callbacks arrive there. All decoder
 * work runs as messages on a second HandlerThread. seekTo records the target time and queues one
 * seek, replacing any pending one; onFrameUpdate wakes waiters once the decoded time matches it,
 * and waitForFrame blocks on that, latches the image and copies its transform. release tears all
 * of this down in reverse order.
 */
package effects;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Surface;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import app.gl.GLMatrix;
import app.gl.OesTexture;
import app.gl.GlResource;

import app.geometry2.Size2;

import codec.VideoDecoder;

import color.ColorUtil;

import decode.MediaInfo;

class VpGlRenderer {

  /**
   * Static counter that numbers instances for the log tag.
   */
  private static int instanceCount;
  /**
   * 输入的媒体信息
   */
  private final MediaInfo source;
  /**
   * 供SurfaceTexture使用的外部纹理
   */
  protected final OesTexture glRenderer = new OesTexture();
  /**
   * 实例编号
   */
  private final int id = instanceCount++;
  /**
   * tag
   */
  private String tag = "VPGLRenderer" + id;
  /**
   * 解码器输出的surface
   */
  protected Surface surface;
  /**
   * 渲染时候与buffer打交道（异步执行）
   */
  protected SurfaceTexture surfaceTexture;
  /**
   * 是否失败了
   */
  private volatile boolean failed;
  /**
   * 用于计算缓冲区尺寸的参数
   */
  private int orientation;
  /**
   * 是否被释放
   */
  private volatile boolean abandoned;
  /**
   * 帧时间锁（多线程）
   */
  private final int[] frameLock = new int[0];
  /**
   * 视频解码器
   */
  private VideoDecoder frameProcessor;
  /**
   * 解码线程
   */
  private HandlerThread renderThread;
  /**
   * 解码线程的handler
   */
  private Handler renderHandler;
  /**
   * 纹理变换矩阵
   */
  private final GLMatrix textureHelper = new GLMatrix();
  /**
   * 异常信息
   */
  private final List<Exception> errors = new ArrayList<>();
  /**
   * SurfaceTexture所在线程的handler
   */
  private Handler initHandler;
  /**
   * SurfaceTexture所在的线程
   */
  private HandlerThread initThread;
  /**
   * 帧是否有更新
   */
  private final AtomicBoolean frameAvailable = new AtomicBoolean();
  /**
   * 更新到buffer和解码的时间
   */
  private volatile long updateTimeUs = -10000000000L, renderTimeUs = -10000000000L;
  /**
   * 跳转到的时间
   */
  private long seekTimeUs;
  /**
   * 目标解码时间
   */
  private long targetTimeUs;

  /**
   * 实例化所有的东西
   *
   * @param source      输入文件信息
   * @param orientation 缓冲区尺寸参数
   */
  public VpGlRenderer(MediaInfo source, int orientation) throws Exception {
    this.source = source;

    tag = "VPGLRenderer" + id + " " + source.getWidth() + "x" + source.getHeight();
    this.orientation = orientation;
    // The OES texture has to exist first, because the SurfaceTexture is created on its id.
    if (!glRenderer.init(null))
      throw new RuntimeException("init texture oes failed.");

    // 初始化异步中的ht
    initThread = new HandlerThread("FrameNotifyHandler");
    // This thread gives the SurfaceTexture a Looper, so its frame-available listener runs here
    // rather than on the decoder or drawing thread.
    initThread.start();
    Looper looper = initThread.getLooper();
    initHandler = new Handler(looper);
    // The latch blocks the constructor until initTexture has run, so surfaceTexture is set, or an
    // error recorded, before the Surface is built from it.
    CountDownLatch countDownLatch = new CountDownLatch(1);
    // 在该线程上创建SurfaceTexture
    initHandler.post(() -> initTexture(orientation, source, countDownLatch));
    try {
      // 等待线程初始化完毕
      countDownLatch.await();
    } catch (InterruptedException e) {
      Log.e(tag, "doInit: ", e);
    }
    // Errors from the init thread are collected in the list; the last one is rethrown after
    // stopping that thread and freeing the texture.
    if (!errors.isEmpty()) {
      initThread.quitSafely();
      glRenderer.destroy();
      throw new RuntimeException(errors.get(errors.size() - 1));
    }
    // surfaceTexture用于codec解码
    surface = new Surface(surfaceTexture);

    // 初始化解码线程
    renderThread = new HandlerThread("VPlayer De");
    renderThread.start();
    // 消息中携带的Runnable在解码线程执行
    renderHandler = new Handler(renderThread.getLooper()) {
      @Override
      public void handleMessage(Message msg) {
        super.handleMessage(msg);
        ((Runnable) msg.obj).run();
      }
    };
    // 解码器初始化
    renderHandler.post(() -> initRenderer(source));
    // 解码到起始时间
    targetTimeUs = 0;
    // One looper runs messages in order, so initRenderer has prepared the decoder before this
    // first seek to time 0.
    Message message = renderHandler.obtainMessage(1000);
    message.obj = (Runnable) this::renderAtTarget;
    renderHandler.sendMessage(message);
  }

  /**
   * 检查是否被释放（被释放了就不能做事情了）
   */
  private void checkNotAbandoned() {
    // Public accessors call this first, so after release they throw instead of handing out freed
    // objects.
    if (abandoned)
      throw new IllegalStateException("abandoned.");
  }

  /**
   * 初始化texture
   *
   * @param orientation    缓冲区尺寸参数
   * @param source         输入文件信息
   * @param countDownLatch 倒计时
   */
  private void initTexture(int orientation, MediaInfo source, CountDownLatch countDownLatch) {
    try {
      // 用glRenderer的纹理创建SurfaceTexture
      surfaceTexture = new SurfaceTexture(glRenderer.id());
      // The buffer size comes from ColorUtil.fitSize applied to the orientation value and the
      // source size.
      Size2 bs = ColorUtil.fitSize(orientation, source.getSize());
      surfaceTexture.setDefaultBufferSize(bs.width, bs.height);
    } catch (Exception e) {
      errors.add(e);
      Log.e(tag, "doInit: ", e);
    } finally {
      // countDown sits in finally so the constructor stops waiting even when creation throws.
      countDownLatch.countDown();
    }
  }

  /**
   * 当seek和playback的时候，用于唤醒正执行的生产线程在 frameLock
   *
   * @param bsTimeUs 解码得到的帧时间
   * @param ptsUs    帧的显示时间
   */
  private void onFrameUpdate(long bsTimeUs, long ptsUs) {
    // The volatile times are written before taking the lock; notifyAll has to run while holding
    // frameLock.
    renderTimeUs = bsTimeUs;
    updateTimeUs = ptsUs;
    synchronized (frameLock) {
      // 判断seek播放的时间与解码时间是否一致，如果一致就叫起来进行下一步处理
      if (ColorUtil.Tolerance.isClose(renderTimeUs, targetTimeUs)) {
        frameLock.notifyAll();
      }
    }
  }

  /**
   * 当视频解码得到一帧，并且更新缓冲区buffer回来进行回调
   *
   * @param st SurfaceTexture 视频解码得到一帧，转给RGB buffer 中
   */
  private void onFrameAvailable(SurfaceTexture st) {
    // 在解码并且更新buffer通知来的时候，记录变化，这样等线程读取这个状态之后就可以进行后续操作了
    frameAvailable.set(true);
    // 通知解码器有新帧可用
    VideoDecoder decoder = frameProcessor;
    // The field is read once into a local, so a concurrent releaseRenderer setting it to null
    // cannot fail the call between check and use.
    if (decoder != null) {
      decoder.notifyFrameAvailable();
    }
  }

  /**
   * 解码器初始化
   */
  private void initRenderer(MediaInfo source) {
    // Runs on the decoder thread; frameProcessor is assigned here, so other threads can still see
    // null until this message has run.
    frameProcessor = new VideoDecoder(1);
    // frameProcessor用于解码（输出到给定surface）
    frameProcessor.setSurface(surface);
    // 设置输入源，并注册帧时间回调（在解码得到帧的时候唤醒等待frameLock的线程）
    frameProcessor.setDataSource(source.path);
    frameProcessor.setOnFrameListener(this::onFrameUpdate);
    // 给surfaceTexture（和glRender一样用于外部的渲染传递到纹理内存中去）用于帧更新监控的
    surfaceTexture.setOnFrameAvailableListener(this::onFrameAvailable);
    // 开启初始化解码
    if (!frameProcessor.prepare()) {
      // A failed prepare sets failed, after which seekRenderer and waitForFrame return at once.
      failed = true;
    }
  }

  /**
   * 解码到目标时间
   */
  private void renderAtTarget() {
    // The queued message can run after release has begun, so the abandoned flag is checked before
    // touching the decoder.
    if (!abandoned) {
      frameProcessor.seekTo(targetTimeUs, true);
    }
  }

  /**
   * 释放解码器
   */
  private void releaseRenderer(CountDownLatch countDownLatch) {
    // The latch is counted down only after the decoder is released, so release waits for it before
    // quitting this thread.
    if (frameProcessor != null) {
      frameProcessor.release();
      frameProcessor = null;
    }
    countDownLatch.countDown();
  }

  /**
   * 释放texture
   *
   * @param countDownLatch 倒计时工具类
   */
  private void releaseTexture(CountDownLatch countDownLatch) {
    try {
      // Runs on initThread, the thread that created the SurfaceTexture.
      surfaceTexture.release();
      surfaceTexture = null;
    } finally {
      countDownLatch.countDown();
    }
  }

  /**
   * seek到某个时间点
   *
   * @param timeUs     跳转的时间点
   * @param miniseeked 传给解码器的跳转标志
   */
  private void seekRenderer(long timeUs, boolean miniseeked) {
    if (failed) {
      return;
    }
    if (!abandoned) {
      frameProcessor.seekTo(timeUs, miniseeked);
    }
  }

  /**
   * 异步更新缓冲区的大小
   */
  private void updateBufferSize() {
    // Runs on initThread, posted by setOrientation, and reads whatever orientation value is
    // current when it runs.
    Size2 bs = ColorUtil.fitSize(orientation, source.getSize());
    surfaceTexture.setDefaultBufferSize(bs.width, bs.height);
  }

  /**
   * 获取 texture与 GPU部分的绑定关系
   */
  public GlResource getGlRenderer() {
    checkNotAbandoned();
    return glRenderer;
  }

  public int getOrientation() {
    return orientation;
  }

  /**
   * 获取纹理变换矩阵
   */
  public GLMatrix getTextureHelper() {
    checkNotAbandoned();
    return textureHelper;
  }

  /**
   * 销毁所有的类和引用
   */
  public void release() {
    // A second call returns at once; abandoned is set first so queued seeks skip the decoder and
    // public getters throw.
    if (abandoned) {
      return;
    }
    abandoned = true;

    // 释放解码器
    renderHandler.removeMessages(1000);
    // Pending seek messages are removed, then the decoder is released on its own thread while this
    // thread waits.
    CountDownLatch cdl = new CountDownLatch(1);
    renderHandler.post(() -> releaseRenderer(cdl));
    try {
      cdl.await();
    } catch (InterruptedException e) {
      throw new RuntimeException(e);
    }
    if (renderThread != null) {
      renderThread.quitSafely();
      renderThread = null;
    }
    // 释放解码输出的surface
    if (surface != null) {
      // The Surface is released only after the decoder that wrote into it.
      surface.release();
      surface = null;
    }
    // 释放SurfaceTexture及其线程
    if (initThread != null) {
      // The SurfaceTexture is released on its own thread, that thread is stopped, and the OES
      // texture it used is destroyed last.
      CountDownLatch as = new CountDownLatch(1);
      initHandler.post(() -> releaseTexture(as));
      try {
        as.await();
      } catch (InterruptedException e) {
        Log.e(tag, "doRelease: ", e);
      }
      initThread.quitSafely();
      initThread = null;
    }
    // 释放gl与GPU操作的内容
    glRenderer.destroy();
  }

  /**
   * 异步跳转到指定位置解码
   *
   * @param timeUs     需要解码到的时间点
   * @param miniseeked 传给解码器的跳转标志
   */
  public boolean seekTo(long timeUs, boolean miniseeked) {
    Log.e(tag, "seekTo: " + timeUs + "  " + this);
    seekTimeUs = timeUs;
    checkNotAbandoned();
    try {
      // frameProcessor is assigned on the decoder thread and can still be null right after
      // construction; the resulting NullPointerException is only logged.
      frameProcessor.interrupt();
    } catch (NullPointerException e) {
      Log.i(tag, "seekTo: ", e);
    }
    // 更新时间
    targetTimeUs = timeUs;
    // 替换尚未执行的解码消息
    renderHandler.removeMessages(1000);
    // Removing what 1000 first leaves at most one pending seek, so rapid calls decode only to the
    // latest time. A frame already flagged by the listener is latched before the new seek is
    // queued.
    Message message = renderHandler.obtainMessage(1000);
    message.obj = (Runnable) () -> seekRenderer(timeUs, miniseeked);
    // 重置视频缓冲是否已经解码并且更新到的判断
    if (frameAvailable.compareAndSet(true, false)) {
      // 更新一次视频缓冲区
      surfaceTexture.updateTexImage();
    }
    // 把跳转消息放入解码线程的消息队列
    if (!renderHandler.sendMessage(message)) {
      Log.e("seekToRRRRR", "r:false");
    }
    // Returns true whenever it does not throw; a failed sendMessage is only logged.
    return true;
  }

  /**
   * 更改缓冲区尺寸参数
   *
   * @param orientation 新的缓冲区尺寸参数
   */
  public void setOrientation(int orientation) {
    checkNotAbandoned();
    // Equal values return early; otherwise the buffer is resized on initThread, where the
    // SurfaceTexture lives.
    if (this.orientation == orientation) {
      return;
    }
    this.orientation = orientation;
    initHandler.post(this::updateBufferSize);
  }

  /**
   * 等待更新纹理缓冲区（这样等回来的时候，整个resource就准备好了，变化也更新好了）
   */
  public void waitForFrame() {
    checkNotAbandoned();
    // 如果失败有第一时间的check
    if (failed) {
      // After a failed prepare this returns without latching, leaving the previous image and
      // texture matrix.
      return;
    }
    System.currentTimeMillis();
    // 判断解码周期与更新，如果是更新了的话，就要实实在在更新到缓冲区里面
    if (frameAvailable.compareAndSet(true, false)) {
      // compareAndSet clears the flag as it reads it, so each frame-available notice leads to at
      // most one latch.
      surfaceTexture.updateTexImage();
    }
    // 等待解码时间到达目标时间，最多等待50次
    synchronized (frameLock) {
      // Waits at most 50 times for up to 100 ms each, about 5 seconds, until the decoded time is
      // close to targetTimeUs; a notifyAll from onFrameUpdate ends a wait early, and frames
      // arriving in the meantime are latched on each round.
      int cycle = 0;
      while (!ColorUtil.Tolerance.isClose(targetTimeUs, renderTimeUs)) {
        if (cycle++ >= 50) {
          break;
        }
        try {
          // 每次最多等待100毫秒
          frameLock.wait(100);
          // 判断解码周期与更新
          if (frameAvailable.compareAndSet(true, false)) {
            surfaceTexture.updateTexImage();
          }
          // Every 15th cycle, a target that is still not reached is logged with the target,
          // decoded and presentation times.
          if (cycle % 15 == 0) {
            if (!ColorUtil.Tolerance.isClose(targetTimeUs, renderTimeUs))
              Log.e(tag, "waitUpdateSurfaceTexture: seek回调没有触发？？？？？？ " + targetTimeUs + " " + renderTimeUs + " " + updateTimeUs);
          }
        } catch (InterruptedException e) {
          Log.e(tag, "onRender: ", e);
        }
      }
    }
    // After the loop, even when it gave up, the newest image is latched and its transform copied
    // into textureHelper for getTextureHelper callers.
    System.currentTimeMillis();
    // 更新视频缓冲
    surfaceTexture.updateTexImage();
    // 新的surfaceTexture的矩阵更新
    textureHelper.setFromSurfaceTexture(surfaceTexture);
  }
}
