/*
 * A horizontal scroll view that reports when scrolling has settled: after a drag or fling, it runs
 * the action given to setOnScrollFinish once 200 ms pass with no new scroll change. onTouchEvent
 * tracks whether a finger is down and whether the view moved meanwhile. onScrollChanged restarts
 * the idle timer only when no finger is down, and lifting a finger after movement starts it as
 * well. Calls to this view's scrollTo are ignored, and setDisableScroll(true) makes the view
 * refuse touches.
 */
package com.dranonix.art.generator.template.threedimen.ui.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class CustomHScrollView extends HorizontalScrollView {
    private boolean touching;
    private boolean scrolledWhileTouching;
    private CountDownTimer idleTimer;
    private Runnable scrollFinishAction;
    private boolean disableScroll = false;

    public CustomHScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A one-shot 200 ms timer in which only onFinish does work, running whatever finish action is
     * set at that moment.
     */
    private CountDownTimer createIdleTimer() {
        return new CountDownTimer(200, 200) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                if (scrollFinishAction != null) {
                    scrollFinishAction.run();
                }
            }
        };
    }

    /**
     * The timer is created on first use and reused after that. Cancelling before each start pushes
     * the 200 ms deadline back, so the action runs only after scrolling stops.
     */
    private void restartIdleTimer() {
        if (idleTimer != null) {
            idleTimer.cancel();
        } else {
            idleTimer = createIdleTimer();
        }
        idleTimer.start();
    }

    /**
     * True only while this class's scrollTo runs, so onScrollChanged can skip the scroll changes
     * that scrollTo triggers.
     */
    private boolean scrollingTo = false;

    @Override
    public void scrollTo(int x, int y) {
        scrollingTo = true;
        super.scrollTo(x, y);
        scrollingTo = false;
    }

    public void setDisableScroll(boolean disableScroll) {
        this.disableScroll = disableScroll;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollingTo) {
            return;
        }
        if (!touching) {
            restartIdleTimer();
        }

        // Set even when no finger is down, and reset on the next ACTION_DOWN.
        scrolledWhileTouching = true;
    }

    public interface ScrollListener {
    }

    public void setScrollListener(ScrollListener l) {
    }

    public void setOnScrollFinish(Runnable scrollFinishAction) {
        this.scrollFinishAction = scrollFinishAction;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false here declines the gesture, so the view does not scroll under the finger.
        if (disableScroll) {
            return false;
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            touching = true;
            scrolledWhileTouching = false;
        } else if (ev.getAction() == MotionEvent.ACTION_UP
                || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            touching = false;
            if (scrolledWhileTouching) {
                restartIdleTimer();
            }
        }
        return super.onTouchEvent(ev);
    }
}
