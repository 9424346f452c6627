/*
 * Maps a timeline position to a position inside the clip's own resource, and drives abstract
 * subclass hooks that bind, seek and release that resource. A seek outside the window from
 * startTime minus TimeUtils.DEFAULT_DURATION_MICROS to endTime releases a prepared resource. A
 * seek inside the window binds the resource first if needed, and only positions at or after
 * startTime reach onResSeekTo. curSeekTime and resSeekTime hold the last timeline and resource
 * positions, so the plain path skips repeated seeks. The Syn variants pass a semaphore to the
 * hooks and then block until a permit is free.
 */
package com.prilaren.templateRender.render.mv.model;

import android.util.Log;

import app.util2.TimeUtils;

import com.prilaren.templateRender.bean.mv.ClipResBean;

import java.util.concurrent.Semaphore;

public abstract class BaseResHolder implements ResHolder {
    private static final String TAG = "BaseResHolder";
    protected final ClipResBean mResBean;
    /**
     * True from a bind (initializeRes or initializeResSyn) until a release; seeks read it to
     * choose between binding and releasing.
     */
    private boolean resPrepared;
    protected long startTime;
    protected long endTime;

    public BaseResHolder(ClipResBean mResBean) {
        this.mResBean = mResBean;
        this.startTime = mResBean.getResInfo().getStartTime();
        this.endTime = mResBean.getResInfo().getEndTime();
    }


    /**
     * Last timeline time a seek accepted, -1 before any; resSeekTime is the last resource-local
     * time sent to onResSeekTo.
     */
    protected long curSeekTime = -1;
    protected long resSeekTime = -1;

    /**
     * Offset from clip start, clamped at 0, plus the local start, capped at the local end.
     * Example: startTime 1000, local 200..900: cur 1500 gives min(900, 500+200)=700, cur 2000
     * gives 900, cur 800 gives 200.
     */
    protected long calRealTime(long curSeekTime) {
        long realTime = Math.min(mResBean.getResInfo().getLocalEndTime(), Math.max(0, curSeekTime - startTime) +
                mResBean.getResInfo().getLocalStartTime());
        return realTime;
    }

    public ClipResBean getResBean() {
        return mResBean;
    }

    @Override
    public void seekResTo(long time) {
        // The window opens DEFAULT_DURATION_MICROS early, so a seek that far before startTime
        // already binds the resource without seeking it.
        if (time < (startTime - TimeUtils.DEFAULT_DURATION_MICROS) || time > endTime) {
            if (resPrepared) {
                releaseRes();
            }
            return;
        }

        long lastSeekTime = this.curSeekTime;

        this.curSeekTime = time;

        if (!resPrepared) {
            initializeRes();
        }

        // In the lead-in before startTime, or when repeating the previous timeline time, the
        // resource is bound but not moved.
        if (time < startTime
                || time == lastSeekTime
        ) {
            return;
        }

        long realSeekTime = calRealTime(this.curSeekTime);
        // Different timeline times can clamp to the same resource time, for example past the local
        // end, so the hook is not called again.
        if (resSeekTime == realSeekTime) {
            return;
        }

        onResSeekTo(realSeekTime, null);

        this.resSeekTime = realSeekTime;
    }

    public void seekResToSyn(long timeMicros, Semaphore semaphore) {
        if (timeMicros < (startTime - TimeUtils.DEFAULT_DURATION_MICROS) || timeMicros > endTime) {
            if (resPrepared) {
                releaseRes();
            }
            return;
        }

        this.curSeekTime = timeMicros;

        if (!resPrepared) {
            initializeResSyn(semaphore);
        }

        // Unlike seekResTo, no comparison with the previous times is made; every in-window time
        // from startTime on is forwarded.
        if (timeMicros >= startTime) {
            long realSeekTime = calRealTime(this.curSeekTime);
            onResSeekTo(realSeekTime, semaphore);

            this.resSeekTime = realSeekTime;
        }

        // Acquire and release at once, just to wait until the subclass's work releases a permit;
        // an interrupt is logged and kept, and the wait ends.
        try {
            semaphore.acquire();
            semaphore.release();
        } catch (InterruptedException e) {
            Log.e(TAG, "refreshResSyn: ", e);
            Thread.currentThread().interrupt();
        }
    }

    public void initializeRes() {
        onBindResFile();

        resPrepared = true;
    }

    public void initializeResSyn(Semaphore semaphore) {
        onBindResFileSyn(semaphore);

        resPrepared = true;
    }

    @Override
    public void releaseRes() {
        // Cleared before the hook so the next in-window seek binds again.
        resPrepared = false;

        _releaseRes();
    }

    public void releaseHolder(Semaphore semaphore) {
        resPrepared = false;

        _releaseHolder(semaphore);
    }

    protected abstract void onBindResFileSyn(Semaphore semaphore);

    protected abstract void onRefreshResFileSyn(Semaphore semaphore);

    protected abstract void onRefreshResSyn(Semaphore semaphore);

    protected abstract void _releaseHolder(Semaphore semaphore);

    protected abstract void onBindResFile();

    protected abstract void onRefreshRes();

    protected abstract void onRefreshResFile();

    protected abstract void _releaseRes();

    protected abstract void onResSeekTo(long realSeekTime, Semaphore semaphore);
}
