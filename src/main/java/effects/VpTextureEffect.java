/*
 * Draws the current video frame from a VpGlRenderer into the render target with a GlFilter. Both
 * are created on first use by render or setTargetTimeUs; if either fails, both are torn down and
 * the next call tries again. Each render waits for the decoded frame, then draws a rectangle of
 * the source size, placed by an optional FloatBox transform, with the flips, opacity and the
 * SurfaceTexture's texture matrix.
 */
package effects;

import android.util.Log;

import app.geometry2.FloatBox;

import app.render.Layer2;
import app.render.SizeSnapper;

import decode.MediaInfo;

import layout.RenderContext;

import app.gl.RenderTarget;

import app.gl3.GlUtils;

import app.filter3.GlFilter;

/**
 * 视频渲染器渲染接口
 */
public class VpTextureEffect extends AbstractRenderer {
  /**
   * 输入的媒体文件
   */
  private final MediaInfo source;
  /**
   * 渲染程序
   */
  protected final GlFilter glRenderer = new GlFilter();
  /**
   * 渲染器
   */
  private VpGlRenderer renderer;
  /**
   * 播放速度
   */
  private double playbackRate = 1;
  /**
   * 是否循环
   */
  private boolean looping;
  /**
   * 矩阵变化
   */
  private boolean hasTransform = false;
  /**
   * sourceMatrix keeps the caller's transform; matrix is the box used for the draw in progress.
   */
  private final FloatBox sourceMatrix = new FloatBox();
  private final FloatBox matrix = new FloatBox();
  /**
   * Passed to VpGlRenderer as its orientation value.
   */
  private int bufferSize;
  /**
   * 尺寸等级（用于生成缓冲区尺寸）
   */
  private int sizeLevel;

  /**
   * @param source 输入的媒体信息 {@link MediaInfo}
   * @param size   尺寸等级
   */
  public VpTextureEffect(MediaInfo source, int size) {
    this.source = source;
    // bufferSize is still 0 here, so setSizeLevel always computes it, even for a size of 0.
    setSizeLevel(size);
  }

  /**
   * Returns true at once when a renderer exists; otherwise it initializes the filter and builds
   * the renderer, whose constructor blocks until its SurfaceTexture exists.
   */
  private boolean ensureRenderer() {
    if (renderer != null) {
      return true;
    }
    if (!glRenderer.init()) {
      releaseResources();
      return false;
    }
    try {
      renderer = new VpGlRenderer(source, bufferSize);
    } catch (Exception e) {
      Log.e(tag, "doInit: ", e);
      releaseResources();
      return false;
    }
    return true;
  }

  /**
   * Also runs after a partial setup, since renderer is checked for null.
   */
  private void releaseResources() {
    glRenderer.destroy();
    if (renderer != null) {
      renderer.release();
      renderer = null;
    }
  }

  @Override
  public void onRelease(RenderContext rc) {
    releaseResources();
  }

  @Override
  public void render(RenderContext rc, RenderTarget dst, boolean xFlip, boolean yFlip, float alpha) {
    // On failure the target is cleared to 0 so no stale frame stays visible.
    if (!ensureRenderer()) {
      dst.bind2();
      GlUtils.clear(0);
      dst.unbind();
      return;
    }
    // 等待解码帧并更新纹理矩阵
    renderer.waitForFrame();
    // 准备渲染程序
    glRenderer.ensureInitialized();
    glRenderer.use();
    // 输出视角
    glRenderer.setViewport(0, 0, dst.getWidth(), dst.getHeight());
    // 重置坐标系
    glRenderer.getVertexMatrix().resetIdentity();
    // 判断是否需要镜面
    if (xFlip) {
      glRenderer.getVertexMatrix().flipHorizontal();
    }
    if (yFlip) {
      glRenderer.getVertexMatrix().flipVertical();
    }
    // 设置透明度
    glRenderer.setOpacity(alpha);
    // 判断是否有坐标变化
    if (hasTransform) {
      matrix.copyFrom(sourceMatrix);
    } else {
      // Without a transform, the frame fills a box of the source size at the origin with no
      // rotation.
      matrix.setSize(source.getWidth(), source.getHeight());
      matrix.setPosition(0.0F, 0.0F);
      matrix.setRotation(0.0F);
    }

    // The vertex rectangle is built from the source size and the chosen box, including that box's
    // origin values.
    glRenderer.getAttribArray().setRotatedRect(source.getWidth(), source.getHeight(), matrix.getX(), matrix.getY(), matrix.getWidth(), matrix.getHeight(), matrix.getRotation(), matrix.getOriginX(), matrix.getOriginY());

    // 重置纹理矩阵
    glRenderer.getTextureMatrix().resetIdentity();
    // 设置纹理矩阵
    glRenderer.getTextureMatrix().multiplyByGLMatrix(renderer.getTextureHelper());
    // 绑定视频纹理并绘制
    glRenderer.bindTexture(glRenderer.getImageTextureName(), renderer.getGlRenderer());
    glRenderer.configure(dst);
    glRenderer.reset();
  }

  /**
   * 设置视频的矩阵变化
   *
   * @param pos 矩阵变化
   */
  public void setTransform(FloatBox pos) {
    // A null pos turns the transform off but leaves the previous copy in sourceMatrix.
    if (pos != null) {
      hasTransform = true;
      sourceMatrix.copyFrom(pos);
    } else {
      hasTransform = false;
    }
    invalidate();
  }

  /**
   * 设置视频尺寸规格
   *
   * @param size 尺寸等级
   */
  public void setSizeLevel(int size) {
    // Returns early only when the level is unchanged and bufferSize has already been computed.
    if (sizeLevel == size && bufferSize != 0)
      return;
    sizeLevel = size;
    bufferSize = SizeSnapper.nearestSize(sizeLevel);
    // Caps bufferSize at the video's pixel count; a 1920x1080 video caps it at 2,073,600.
    bufferSize = Math.min(bufferSize, source.videoWidth * source.videoHeight);
    if (renderer != null) {
      // A live renderer is given the new value only when it differs, and the layer is then
      // redrawn.
      if (renderer.getOrientation() != bufferSize) {
        renderer.setOrientation(bufferSize);
        Layer2 layerRenderer = getParentGroup();
        if (layerRenderer != null) {
          layerRenderer.invalidate();
        }
      }
    }
  }

  /**
   * 设置目标播放时间
   *
   * @param timeUs   播放的时间点
   * @param seeked 是否跳转
   */
  public void setTargetTimeUs(long timeUs, boolean seeked) {
    Log.e(tag, "setTargetTimeUs: " + timeUs);
    if (Double.isNaN(timeUs)) {
      Log.e(tag, "setTargetTimeS: NAN");
      return;
    }
    if (ensureRenderer()) {
      // Looping wraps the time over the duration plus 10000 µs: a duration of 5,000,000 and a time
      // of 12,000,000 give 12,000,000 % 5,010,000 = 1,980,000. Without looping the time is capped
      // at the duration. Java's % keeps a negative time negative.
      if (looping) {
        timeUs = timeUs % (source.durationUs + 10000L);
      } else {
        timeUs = Math.min(source.durationUs, timeUs);
      }
      // seekTo returns true whenever it does not throw, so the parent layer is invalidated after
      // each seek.
      if (renderer.seekTo(timeUs, seeked)) {
        Layer2 layerRenderer = getParentGroup();
        if (layerRenderer != null) {
          layerRenderer.invalidate();
        }
      }
    }
  }
}
