/*
 * Runs a Looper on its own thread and executes Runnables sent to it as Message objects tagged with
 * a what code for cancellation. Posts made before run has created the handler wait in
 * pendingTasks, and run flushes them once the handler exists. The shared lock keeps a post from
 * slipping between the handler check and the flush. After the loop ends the handler is cleared, so
 * later posts go back to the buffer.
 */
package app.thread;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LooperThread extends Thread {
    /**
     * Null until run prepares the Looper and again after the loop ends; cancelTasks, quitLooper
     * and getHandler read it without the lock.
     */
    private Handler handler;

    public LooperThread(String name) {
        super(name);
    }

    private void sendTask(int what, Runnable runnable) {
        // The message's what field carries the given what, so cancelTasks(what) can remove every message
        // that shares it.
        Message msg = handler.obtainMessage(what);
        msg.obj = runnable;
        handler.sendMessage(msg);
    }

    private void sendTaskDelayed(int what, Runnable runnable, long delay) {
        Message msg = handler.obtainMessage(what);
        msg.obj = runnable;
        handler.sendMessageDelayed(msg, delay);
    }

    /**
     * Only messages already sent to the handler are removed; tasks still waiting in pendingTasks
     * are not affected.
     */
    public void cancelTasks(int what) {
        Handler current = handler;
        if (current != null) {
            current.removeMessages(what);
        }
    }

    public Handler getHandler() {
        return handler;
    }

    /**
     * Holds deferred send actions, and its monitor guards every check of handler against the flush
     * in run.
     */
    private final List<Runnable> pendingTasks = new ArrayList<>();

    /**
     * @param what 是在消息队列中的标识，用来清理无用消息。
     */
    public void postTask(int what, Runnable runnable) {
        Runnable task = () -> sendTask(what, runnable);
        synchronized (pendingTasks) {
            if (handler != null) {
                // 我们这里假设下，线程消息队列准备好了，执行消息也就完成了。
                task.run();
            } else {
                pendingTasks.add(task);
            }
        }
    }

    public void post(Runnable runnable) {
        postTask(0, runnable);
    }

    /**
     * For a buffered task the delay counts from when run flushes it, not from this call.
     */
    public void postDelayed(int what, Runnable action, long delayMillis) {
        Runnable task = () -> sendTaskDelayed(what, action, delayMillis);
        synchronized (pendingTasks) {
            if (handler != null) {
                // 我们这里假设下，线程消息队列准备好了，执行消息也就完成了。
                task.run();
            } else {
                pendingTasks.add(task);
            }
        }
    }

    public void quitLooper() {
        Handler current = handler;
        if (current != null) {
            // quitSafely lets messages that are already due run, then stops the loop; delayed
            // messages not yet due are dropped.
            current.getLooper().quitSafely();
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
                // Messages whose obj is not a Runnable are ignored.
                if (msg.obj instanceof Runnable) {
                    ((Runnable) msg.obj).run();
                }
            }
        };

        // 执行一下缓存的所有消息
        synchronized (pendingTasks) {
            final Iterator<Runnable> ite = pendingTasks.iterator();
            while (ite.hasNext()) {
                final Runnable runnable = ite.next();
                // Each buffered action is posted, so it runs on this thread in order and only then
                // sends its own tagged message.
                handler.post(runnable);
                ite.remove();
            }
        }

        Looper.loop();
        synchronized (pendingTasks) {
            handler = null;
        }
    }
}
