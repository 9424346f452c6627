/*
 * Runs a delayed action on its own background looper thread and keeps at most one delayed message
 * queued. postWithDelay records a token, replaces any queued action with the new one, and then
 * runs the immediate action on the caller's thread. cancelIfToken drops the queued action only
 * while the latest post still carries the given token.
 */
package com.dranonix.art.generator.helper;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

public class DelayedActionRunner {
    private volatile long pendingToken;
    private volatile Runnable pendingAction;
    private HandlerThread handlerThread;
    private Handler handler;

    public DelayedActionRunner(String threadName) {
        this.handlerThread = new HandlerThread(threadName);
        this.handlerThread.start();
        this.handler = new Handler(this.handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message message) {
                // Runs the action carried by the message, so each message fires the action it was
                // posted with.
                if (message.what == 1 && message.obj != null) {
                    ((Runnable) message.obj).run();
                }
            }
        };
    }

    /**
     * A caller holding an older token cannot cancel an action posted later. For example, after
     * posts with tokens 5 then 6, cancelIfToken(5) does nothing.
     */
    public void cancelIfToken(long token) {
        if (this.pendingToken == token) {
            this.handler.removeMessages(1);
        }
    }

    public void postWithDelay(Runnable immediate, Runnable delayed, long ms, long token) {
        this.pendingToken = token;
        this.pendingAction = delayed;
        this.handler.removeMessages(1);
        this.handler.sendMessageDelayed(this.handler.obtainMessage(1, delayed), ms);
        if (immediate != null) {
            immediate.run();
        }
    }
}
