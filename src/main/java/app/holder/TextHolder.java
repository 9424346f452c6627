/*
 * Renders a text clip into a frame buffer that this holder owns. Binding builds a TextLayerGroup
 * and copies the style fields of the TextClipResBean onto it. It then sizes the layer to the
 * display size, takes a frame buffer from the player's texture pool, and draws once. GL work runs
 * as tasks posted to the player: id 101 for renders, 102 for binds and 103 for releases. Sync
 * variants take a permit from the caller's semaphore before posting and release it at the end of
 * the posted task. Seeking does nothing, each texture update redraws the same text, and the
 * texture handle is the frame buffer's color attachment id, or -1 while unbound.
 */
package app.holder;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;

import com.prilaren.libtemplate.bean.res.ClipResBean;
import com.prilaren.libtemplate.bean.res.TextClipResBean;

import app.gl3.GlUtils;

import app.font.FontManager;

import app.gl.FrameBuffer;

import java.lang.ref.WeakReference;
import java.util.concurrent.Semaphore;

import layout.RenderContext;

import player.PlaybackHost;

import app.render.TextureSizeCalculator;

import app.render2.BaseTextureHolder;

import text.TextLayerGroup;

public class TextHolder extends BaseTextureHolder {
    /**
     * Weak, so the holder does not keep the player alive. Each entry point checks for null and
     * logs instead of posting.
     */
    protected final WeakReference<PlaybackHost> playerRef;
    //渲染文字的根组件
    protected TextLayerGroup textLayer;
    /**
     * Replaced or recycled only through acquireFrameBuffer, releaseTextLayer and releaseGlRes.
     */
    private FrameBuffer frameBuffer;

    public TextHolder(PlaybackHost player, ClipResBean clipBean) {
        super(clipBean);
        this.playerRef = new WeakReference<>(player);
        // Runs in the constructor so the clip's time range is set before any bind.
        initResInfo();

    }

    private void applyTextStyle(TextClipResBean textClip) {
        // A null bean leaves the layer with whatever defaults TextLayerGroup starts with.
        if (textClip == null) {
            return;
        }

        textLayer.setText(textClip.getText());


        // An empty or null font file name falls back to the default typeface without asking
        // FontManager.
        if (TextUtils.isEmpty(textClip.getFontFileName())) {
            textLayer.setTypeface(Typeface.DEFAULT);
        } else {
            Typeface typeface = FontManager.INSTANCE.loadTypeface(textClip.getFontFileName());
            textLayer.setTypeface(typeface);
        }

        // 基本参数
        textLayer.setAlpha(textClip.getTextAlignment());

        // 字号
        if (textClip.getFontSize() != 0) {
            textLayer.setLetterSpacing(textClip.getFontSize());
        }

        // kerning
        textLayer.setTextSize(textClip.getKern());

        // 行距
        textLayer.setTextScaleX(textClip.getLeading());

        // 字体颜色
        if (!TextUtils.isEmpty(textClip.getTextColor())) {
            // Colors are stored without a leading '#', so one is prepended before parsing;
            // "FF0000" becomes "#FF0000". An empty value keeps the layer's current color.
            // Color.parseColor throws IllegalArgumentException on a malformed string.
            textLayer.setFillColor(Color.parseColor("#" + textClip.getTextColor()));
        }

        // 描边
        if (!TextUtils.isEmpty(textClip.getStrokeColor())) {
            textLayer.setStrokeColorWithAlpha(Color.parseColor("#" + textClip.getStrokeColor()), 1);
        }

        // 描边粗细
        textLayer.setStrokeWidth(textClip.getStrokeWidth());

        // 阴影颜色
        if (!TextUtils.isEmpty(textClip.getShadowColor())) {
            textLayer.setFillColorWithAlpha(Color.parseColor("#" + textClip.getShadowColor()), textClip.getShadowOpacity());
        }
        // 阴影不透明度在上面作用
        // 阴影模糊半径
        textLayer.setBlurRadius(textClip.getShadowRadius());

        // 阴影偏移
        textLayer.setBoundsAndAngle(textClip.getShadowOffset(), textClip.getShadowAngle());

        // 框颜色
        if (!TextUtils.isEmpty(textClip.getBgColor())) {
            textLayer.setShadowColor(Color.parseColor("#" + textClip.getBgColor()));
        }
        // 框颜色透明度
        textLayer.setGlowRadius(textClip.getBgColorOpacity());

        // 框圆角
        textLayer.setShadowRadius(textClip.getBgRoundness());
    }

    private void runThenRender(Runnable todo) {
        if (todo != null) {
            todo.run();
        }
        renderOnFrameBuffer(false);
    }

    private void runThenRenderSync(Runnable todo, Semaphore lock) {
        if (todo != null) {
            todo.run();
        }
        renderOnFrameBuffer(true);
        // The permit is released only after the synchronous draw, so a thread waiting on the
        // semaphore sees a finished frame.
        lock.release();
    }

    private void renderSynced() {
        renderOnFrameBuffer(true);
    }

    private void bindTextRes(final PlaybackHost player) {
        // A new layer group is built on every bind. clipBean is cast to TextClipResBean, so a bean
        // of another type fails here with ClassCastException.
        textLayer = new TextLayerGroup(new TextureSizeCalculator(), player.getTexturePool());

        TextClipResBean textClip = (TextClipResBean) clipBean;
        applyTextStyle(textClip);

        // size自适应部分
        textLayer.setSize2(getDisplayW(), getDisplayH());

        Log.e("TextHolder", "onBindResFile: setInnerTextLayerSize" + textClip.getResID());
        acquireFrameBuffer(player.getTexturePool());
        // Draws at once without waiting for the GPU, then queues a synced redraw one second later.
        renderOnFrameBuffer(false);
        player.postDelayed(102, this::renderSynced, 1000);
    }

    private void bindTextResSync(final PlaybackHost player, Semaphore lock) {
        textLayer = new TextLayerGroup(new TextureSizeCalculator(), player.getTexturePool());

        TextClipResBean textClip = (TextClipResBean) clipBean;
        Log.e("TextHolder", "onBindResFile: setInnerTextLayerSize" + textClip.getResID());
        applyTextStyle(textClip);

        // size自适应部分
        textLayer.setSize2(getDisplayW(), getDisplayH());

        acquireFrameBuffer(player.getTexturePool());
        renderOnFrameBuffer(true);

        // Released after the flushed draw, so the waiter in onBindSync resumes only once the
        // texture holds the text.
        lock.release();
    }

    /**
     * Used by unbind. It reads the fields inside the posted task, so it frees whatever layer and
     * frame buffer are current when the task runs.
     */
    private void releaseTextLayer(final PlaybackHost player) {
        if (textLayer != null) {
            textLayer.reset();
            textLayer = null;
        }
        if (frameBuffer != null) {
            player.getTexturePool().recycle(frameBuffer);
            frameBuffer = null;
        }
    }

    private void releaseTextRes(TextLayerGroup layer
            , FrameBuffer fbo
            , PlaybackHost player
            , Semaphore lock) {
        if (layer != null) {
            layer.reset();
        }
        if (fbo != null) {
            player.getTexturePool().recycle(fbo);
        }
        if (lock != null) {
            lock.release();
        }
    }

    private void releaseTextLayerAsync() {
        final PlaybackHost player = playerRef.get();
        if (player == null) {
            Log.e("TextHolder", "releaseGlRes: Player is null");
            return;
        }
        // rendering process
        player.post2(103, () -> {
            releaseTextLayer(player);
        });
    }

    private void releaseGlRes(Semaphore lock) {
        final PlaybackHost player = playerRef.get();
        if (player == null) {
            Log.e("TextHolder", "releaseGlRes: Player is null");
            return;
        }
        // If the acquire is interrupted, null is passed on so the posted task does not release a
        // permit this method never got. The release itself still goes ahead.
        Semaphore held = lock;
        if (lock != null) {
            try {
                lock.acquire();
            } catch (InterruptedException e) {
                Log.e("TextHolder", "releaseGlRes: ", e);
                Thread.currentThread().interrupt();
                held = null;
            }
        }
        final Semaphore permit = held;

        // computation process
        final TextLayerGroup layer = textLayer;
        // Both fields are detached before posting. A later bind starts fresh, while the old
        // objects are freed on the queue.
        textLayer = null;

        final FrameBuffer fbo = frameBuffer;
        frameBuffer = null;

        // rendering process
        player.post2(103, () -> {
            releaseTextRes(layer, fbo, player, permit);
        });
    }

    protected void acquireFrameBuffer(RenderContext renderContext) {
        // Any existing frame buffer is recycled first, so rebinding never holds two. The new one
        // matches the display width and height and is labelled "FB_" plus the resource id.
        if (frameBuffer != null) {
            renderContext.recycle(frameBuffer);
            frameBuffer = null;
        }
        frameBuffer = renderContext.obtainFrameBuffer(1,
                getDisplayW(),
                getDisplayH(), "FB_" + clipBean.getResID());
        // Bound and unbound once right after allocation, with a GL error check tagged
        // acquireFrameBuffer in between.
        frameBuffer.bind2();
        GlUtils.checkGlError("acquireFrameBuffer");
        if ("资源_02".equals(clipBean.getResID())) {
            Log.e("TextHolder", "acquireFrameBuffer: ");
        }
        frameBuffer.unbind();
    }


    protected void doRenderOnTime(final Runnable todo) {
        final PlaybackHost player = playerRef.get();
        if (player == null) {
            Log.e("TextHolder", "doRenderOnTime: Player is null");
            return;
        }
        player.post2(101, () -> {
            runThenRender(todo);
        });
    }

    protected void doRenderOnTimeSync(final Runnable todo, Semaphore lock) {
        final PlaybackHost player = playerRef.get();
        if (player == null) {
            Log.e("TextHolder", "doRenderOnTime: Player is null");
            return;
        }
        try {
            // The permit is taken before posting and released by runThenRenderSync. If the wait is
            // interrupted, nothing is posted and no render happens.
            lock.acquire();
            player.post2(101, () -> {
                runThenRenderSync(todo, lock);
            });
        } catch (InterruptedException e) {
            Log.e("TextHolder", "doRenderOnTime: ", e);
        }
    }

    protected void renderOnFrameBuffer(boolean sync) {
        // Before bind, and after unbind or release, the layer or frame buffer is missing. Then
        // nothing is drawn and an error is logged.
        if (textLayer != null && frameBuffer != null) {
            textLayer.render(frameBuffer);
            if (sync) {
                flushGpu();
            }
        } else {
            Log.e("TextHolder", "renderOnFrameBuffer: mRes is null");
        }
    }

    protected void initResInfo() {
        // Text has no source media, so the source duration is Long.MAX_VALUE. The local range runs
        // from 0 to endTime - startTime; for example, 2000 to 5000 gives a local end of 3000.
        clipBean.resInfo.srcDuration = Long.MAX_VALUE;
        clipBean.resInfo.setLocalStartTime(0);
        clipBean.resInfo.setLocalEndTime(endTime - startTime);
    }

    @Override
    protected void onSeek(long time, Semaphore lock) {
        // 文字，无需设置时间戳
    }

    @Override
    protected int getTextureHandle() {
        if (frameBuffer != null && frameBuffer.getColorAttachment() != null) {
            return frameBuffer.getColorAttachment().id();
        }
        return -1;
    }

    @Override
    protected void onRelease(Semaphore lock) {
        // releaseGlRes reads playerRef, so the reference may be cleared only after that call.
        releaseGlRes(lock);
        playerRef.clear();
    }

    @Override
    protected void onUnbind() {
        releaseTextLayerAsync();
    }

    @Override
    protected void onBind() {
        PlaybackHost player = playerRef.get();
        if (player == null) {
            Log.e("TextHolder", "TextHolder: Player is null");
            return;
        }
        player.post2(102, () -> {
            bindTextRes(player);
        });
    }

    @Override
    protected void onBindSync(Semaphore lock) {
        PlaybackHost player = playerRef.get();
        if (player == null) {
            Log.e("TextHolder", "onBindImageRes: Player is null");
            return;
        }
        try {
            lock.acquire();
            player.post2(102, () -> {
                bindTextResSync(player, lock);
            });
        } catch (InterruptedException e) {
            Log.e("TextHolder", "onBindResFileSyn: ", e);
        }
    }

    @Override
    protected void onUpdateTexture(Semaphore lock) {
        // With no lock the render is posted. With a lock the caller can wait on the semaphore
        // until the redraw is done.
        if (lock == null) {
            doRenderOnTime(null);
        } else {
            doRenderOnTimeSync(null, lock);
        }
    }
}
