/*
 * Background thread with its own Looper that runs Runnables carried in Message.obj. Posts made
 * before run() creates the handler are wrapped and queued in pendingTasks, then flushed onto the
 * looper once it exists; the same lock guards both setting and clearing handler. After quitThread
 * ends the loop, handler goes back to null, so later posts are queued again rather than run.
 */
package app.util2;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WorkerThread extends Thread {
    private Handler handler;
    private final List<Runnable> pendingTasks = new ArrayList<>();

    public WorkerThread(String name) {
        super(name);
    }

    /**
     * Clears every pending callback and message on the handler, delayed and what-tagged ones
     * included, before sending, so only the latest task from this method remains queued.
     */
    public void postTask(Runnable task) {
        Runnable post = () -> postReplacing(task);
        synchronized (pendingTasks) {
            if(handler != null) {
                post.run();
            }else {
                pendingTasks.add(post);
            }
        }
    }

    private void postReplacing(Runnable replacing) {
        handler.removeCallbacksAndMessages(null);
        Message msg = handler.obtainMessage(0);
        msg.obj = replacing;
        handler.sendMessage(msg);
    }

    /**
     * Does nothing before the handler exists.
     */
    public void cancelMessages(int what) {
        if(handler != null)
            handler.removeMessages(what);
    }

    public Handler getHandler() {
        return handler;
    }

    public void postWithWhat(int what, Runnable task) {
        Runnable post = () -> postMessage(what, task);
        synchronized (pendingTasks) {
            if(handler != null) {
                post.run();
            }else {
                pendingTasks.add(post);
            }
        }
    }

    private void postMessage(int what, Runnable task) {
        Message msg = handler.obtainMessage(what);
        msg.obj = task;
        handler.sendMessage(msg);
    }

    public void postDefault(Runnable task) {
        postWithWhat(0, task);
    }

    public void postDelayedWithWhat(int what, Runnable task, long delayMillis) {
        Runnable post = () -> postDelayedMessage(what, task, delayMillis);
        synchronized (pendingTasks) {
            if(handler != null) {
                post.run();
            }else {
                pendingTasks.add(post);
            }
        }
    }

    private void postDelayedMessage(int what, Runnable task, long delayMillis) {
        Message msg = handler.obtainMessage(what);
        msg.obj = task;
        handler.sendMessageDelayed(msg, delayMillis);
    }

    /**
     * quitSafely lets messages already due run and drops delayed ones.
     */
    public void quitThread() {
        if(handler != null) {
            handler.getLooper().quitSafely();
        }
    }

    @Override
    public void run() {
        super.run();
        Looper.prepare();
        handler = new Handler(Looper.myLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if(msg.obj instanceof Runnable) {
                    Runnable task = (Runnable) msg.obj;
                    task.run();
                }
            }
        };
        synchronized (pendingTasks) {
            Iterator<Runnable> it = pendingTasks.iterator();
            while (it.hasNext()) {
                Runnable task = it.next();
                // Each flushed entry runs later on this looper and only then sends its real
                // message, so early tasks start after the flush, in posting order.
                handler.post(task);
                it.remove();
            }
        }
        Looper.loop();
        // Reached once the loop quits.
        synchronized (pendingTasks) {
            handler = null;
        }
    }
}
