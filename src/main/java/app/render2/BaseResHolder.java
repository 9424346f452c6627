/*
 * Tracks whether a clip resource is bound for a timeline position and turns timeline times into
 * seeks on the resource's own clock. A time outside the window from DEFAULT_DURATION_MICROS before
 * the start up to the end unbinds the resource. A time inside it binds first, so loading can begin
 * ahead of the clip, and onSeek is called only from the start time on. Subclasses supply the bind,
 * seek, unbind and release work; the synchronous variants pass one semaphore through that work and
 * then wait on it.
 */
package app.render2;

import android.util.Log;

import com.prilaren.libtemplate.bean.res.ClipResBean;

import java.util.concurrent.Semaphore;

import app.util2.TimeUtils;

public abstract class BaseResHolder implements ResHolder {
    protected final ClipResBean clipBean;
    protected long currentTime = -1;
    protected long startTime;
    protected long endTime;
    private boolean active;
    protected long lastLocalTime = -1;

    public BaseResHolder(ClipResBean clipBean) {
        this.clipBean = clipBean;
        startTime = clipBean.getStartTime();
        endTime = clipBean.getEndTime();
    }

    /**
     * Times before the start count as offset zero. The offset is mapped through the resource info,
     * shifted by the local start and capped at the local end. Example: with start 1,000,000 and
     * time 1,500,000, the value 500,000 is passed to transToSrcTime.
     */
    protected long toLocalTime(long timeUs) {
        return Math.min(
                clipBean.resInfo.getLocalEndTime(),
                clipBean.resInfo.transToSrcTime(Math.max(0, timeUs - startTime))
                        + clipBean.resInfo.getLocalStartTime()
        );
    }

    public ClipResBean getClipBean() {
        return clipBean;
    }

    public void bind() {
        onBind();
        active = true;
    }

    public void bindSync(Semaphore semaphore) {
        onBindSync(semaphore);
        active = true;
    }

    public void unbind() {
        // Cleared before onUnbind, so the holder already counts as inactive while the subclass
        // teardown runs.
        active = false;
        onUnbind();
    }

    @Override
    public void releaseHolder(Semaphore semaphore) {
        active = false;
        onRelease(semaphore);
    }

    @Override
    public void seekResTo(long timeUs) {
        if (timeUs < startTime - TimeUtils.DEFAULT_DURATION_MICROS || timeUs > endTime) {
            if (active) unbind();
        } else {
            final long lastTime = currentTime;
            currentTime = timeUs;
            if (!active) bind();
            if (timeUs >= startTime) {
                if (timeUs != lastTime) {
                    long localTime = toLocalTime(timeUs);
                    // Skips the seek when a new timeline time maps to the same local time, for
                    // example once later times are all capped to the local end.
                    if (lastLocalTime != localTime) {
                        onSeek(localTime, null);
                        lastLocalTime = localTime;
                    }
                }
            }
        }
    }

    @Override
    public void seekResToSyn(long timeUs, Semaphore semaphore) {
        if (timeUs < startTime - TimeUtils.DEFAULT_DURATION_MICROS || timeUs > endTime) {
            if (active) unbind();
        } else {
            final long lastTime = currentTime;
            currentTime = timeUs;
            if (!active) bindSync(semaphore);
            if (timeUs >= startTime) {
                if (timeUs != lastTime) {
                    long localTimeUs = toLocalTime(timeUs);
                    if (lastLocalTime != localTimeUs) {
                        onSeek(localTimeUs, semaphore);
                        lastLocalTime = localTimeUs;
                    }
                }
            }
            // Blocks until a permit is free, that is until any background work that took it hands
            // it back, then returns the permit. If nothing took the permit, the semaphore must
            // already hold one or this call waits.
            try {
                semaphore.acquire();
                semaphore.release();
            } catch (InterruptedException e) {
                Log.e("BaseResHolder", "refreshResSyn: ", e);
                Thread.currentThread().interrupt();
            }
        }
    }

    protected abstract void onSeek(long timeUs, Semaphore uploadFinish);

    protected abstract void onRelease(Semaphore uploadFinish);

    protected abstract void onUnbind();

    protected abstract void onBind();

    protected abstract void onBindSync(Semaphore uploadFinish);
}
