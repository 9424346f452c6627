/*
 * Drives one timeline item's renderer. Each call to setTargetTimeUs checks whether the time falls
 * in the item's window, starts GL init on first entry, seeks the source to the mapped position,
 * and releases everything once the time leaves the window. Subclasses do the GL work, mostly by
 * posting jobs to a GL thread and using the passed semaphore so that a later acquire blocks until
 * that work has run. renderAndWait draws a frame and waits on the same permit, and
 * getCurrentTextureId exposes the result.
 */
package app.render3;

import android.util.Log;

import com.dranonix.art.generator.effectmovepic.model.melrivan.BaseResItem;
import com.dranonix.art.generator.effectmovepic.model.melrivan.CanValid;
import com.dranonix.art.generator.effectmovepic.model.melrivan.StaticStickerResItem;
import com.dranonix.art.generator.effectmovepic.model.melrivan.TpTime;

import java.util.concurrent.Semaphore;

public abstract class BaseItemRenderer {
    protected final String tag = getClass().getSimpleName();
    protected final BaseResItem resItem;
    /**
     * -1 means no target time since creation or the last release. setTargetTimeUs compares the new
     * time against it to decide whether a seek is needed.
     */
    protected long currentTimeUs = -1;
    /**
     * Source time of the last seek, kept so that repeated ticks mapping to the same source
     * position do not seek again.
     */
    protected long lastSeekTimeUs = -1;
    /**
     * Set as soon as initGlRes returns, which may only have posted the GL work. So true means init
     * was started, not that the resource is ready.
     */
    protected boolean prepared;
    /**
     * Zero until setSize is called, and getSize then falls back to 1080 by 1920.
     */
    private int width, height;

    public BaseItemRenderer(BaseResItem resItem) {
        this.resItem = resItem;
    }

    /**
     * Scales down uniformly so the pixel count does not exceed 1920x1080, and never scales up.
     * 3840x2160 gives sqrt(2073600 / 8294400) = 0.5, so 1920x1080. For 1280x720 the scale comes
     * out above 1 and is clamped, leaving the size unchanged.
     */
    protected int[] fitSize(int srcW, int srcH) {
        float srcArea = srcW * srcH;
        float limitArea = 1920 * 1080;
        float scale = (float) Math.sqrt(limitArea / srcArea);
        scale = Math.min(scale, 1.0f);
        return new int[]{(int) (srcW * scale), (int) (srcH * scale)};
    }

    protected abstract int getTextureId();

    private void initRes(Semaphore semaphore) {
        initGlRes(semaphore);
        prepared = true;
    }

    protected abstract void destroyGlRes(Semaphore semaphore);

    protected abstract void initGlRes(Semaphore semaphore);

    /**
     * Maps a timeline time into the source clip, looping over srcDuration. With begin 1000000,
     * duration 3000000, srcStart 500000 and srcEnd 3500000, time 5000000 gives 4000000 % 3000000 =
     * 1000000, plus 500000 = 1500000. In the pre-seek window the relative time is negative and
     * Java's remainder keeps that sign, so the clamp to 0 maps it to srcStart.
     */
    protected long mapToSrcTime(long timeUs) {
        long relativeTime = timeUs - resItem.getGlbBeginTime();
        // 时间轴上的相对时间
        relativeTime %= resItem.getSrcDuration();
        relativeTime = Math.max(0, relativeTime);
        // 时间线上的绝对时间 = 时间轴上的相对时间 + 素材中的开始时间
        relativeTime += resItem.getSrcStartTime();
        // 不能超过结束时间
        return Math.min(resItem.getSrcEndTime(), relativeTime);
    }

    public int[] getSize() {
        if (width > 0 && height > 0) {
            return new int[]{width, height};
        }
        return new int[]{1080, 1920};
    }

    public BaseResItem getResItem() {
        return resItem;
    }

    protected abstract void releaseRes();

    public int getCurrentTextureId() {
        return getTextureId();
    }

    /**
     * The shown subclasses also clear their player reference here, so any later GL init or release
     * calls find no player and only log.
     */
    public void destroy(Semaphore semaphore) {
        prepared = false;
        destroyGlRes(semaphore);
    }

    /**
     * Frees resources without waiting on a semaphore. The item can be prepared again when its
     * window is re-entered.
     */
    public void release() {
        prepared = false;
        releaseRes();
    }

    protected abstract void seekRes(long timeUs, Semaphore semaphore);

    /**
     * Returns true only when the size actually changed, which subclasses use to rebuild
     * size-dependent resources.
     */
    public boolean setSize(int w, int h) {
        if (width != w || height != h) {
            width = w;
            height = h;
            return true;
        }
        return false;
    }

    protected abstract void renderFrame(Semaphore semaphore, boolean finish);

    /**
     * Acquire-then-release blocks until the posted render releases the permit, then hands it back
     * so the caller's count is unchanged. On interrupt the wait ends early, nothing is released and
     * the interrupt is kept.
     */
    public void renderAndWait(Semaphore semaphore, boolean finish) {
        renderFrame(semaphore, finish);
        if (semaphore != null) {
            try {
                semaphore.acquire();
                semaphore.release();
            } catch (InterruptedException e) {
                e.printStackTrace();
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * The item is active from PRE_SEEK_TIME before its global begin through its global end
     * inclusive, and only while a CanValid item reports valid.
     */
    public void setTargetTimeUs(long timeUs, Semaphore semaphore, boolean immediate) {
        boolean validTime = true;
        if (resItem instanceof CanValid) {
            validTime = ((CanValid) resItem).isValid();
        }

        Log.e(tag, "setTargetTimeUs: " + validTime + "  " + resItem.getGlbBeginTime() + "  " + resItem.getGlbEndTime() + "  " + resItem + "  " + timeUs + "  " + currentTimeUs);
        // 判断时间范围
        if (validTime && timeUs >= resItem.getGlbBeginTime() - TpTime.PRE_SEEK_TIME && timeUs <= resItem.getGlbEndTime()) {
            long oldTimeUs = currentTimeUs;
            currentTimeUs = timeUs;

            // 初始化资源
            if(!prepared) {
                // Immediate requests and static stickers pass the semaphore so the caller can wait
                // on their GL init. Other items initialize without holding a permit.
                if(immediate || resItem instanceof StaticStickerResItem) {
                    initRes(semaphore);
                } else {
                    initRes(null);
                }
            }

            // 判断是否需要seek资源
            long nextPlayTime = resItem.nextPlayTime;
            // On the exact scheduled play time, a seek happens only when the timeline time moved
            // and the mapped source time differs from the last seek.
            if(nextPlayTime == timeUs) {
                // 资源当前时间 和 目标时间不同才需要seek
                if(timeUs != oldTimeUs) {
                    long srcTimeUs = mapToSrcTime(timeUs);
                    if (lastSeekTimeUs != srcTimeUs) {
                        seekRes(srcTimeUs, semaphore);
                        lastSeekTimeUs = srcTimeUs;
                    }
                }
            }
            // When the item's next play time is still ahead, a non-immediate call pre-seeks to
            // where that time maps, so the source is positioned before it is shown.
            if (nextPlayTime > timeUs) {
                if (!immediate) {
                    long srcTimeUs = mapToSrcTime(nextPlayTime);
                    if (lastSeekTimeUs != srcTimeUs) {
                        seekRes(srcTimeUs, semaphore);
                        lastSeekTimeUs = srcTimeUs;
                    }
                }
            }
        } else {
            if (prepared) {
                release();
                // Both times are reset so that re-entering the window is treated as a fresh time
                // and triggers a new seek.
                currentTimeUs = -1;
                lastSeekTimeUs = -1;
            }
        }
    }
}
