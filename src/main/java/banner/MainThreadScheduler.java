/*
 * Posts delayed runnables to a Handler and keeps each one reachable in a lock-guarded doubly
 * linked list, so it can be cancelled later by identity. enqueue wraps a runnable in a
 * RunnableNode linked right after the sentinel head, and the Handler receives only that node's
 * RunnableWrapper, which holds weak references. When the wrapper runs, it first unlinks its node
 * and then runs the task. removeCallbacks instead unlinks the node and withdraws its wrapper from
 * the Handler.
 */
package banner;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class MainThreadScheduler {
    private final CallbackHandler handler;
    private final Handler.Callback callback;
    /**
     * One reentrant lock is shared by the head and every node, so all list edits are serialized.
     * removeTask relies on reentrancy when it calls unlink while already holding the lock.
     */
    private Lock lock = new ReentrantLock();
    /**
     * Sentinel head with a null task. New nodes go directly after it, so the list runs from newest
     * to oldest.
     */
    final MainThreadScheduler.RunnableNode nodeList;

    public MainThreadScheduler() {
        // The no-argument Handler constructor binds to the Looper of the constructing thread, so
        // tasks run on whichever thread created this scheduler.
        handler = new CallbackHandler();
        callback = null;
        nodeList = new MainThreadScheduler.RunnableNode(lock,null);
    }

    private RunnableWrapper enqueue(Runnable runnable) {
        if (runnable == null) {
            throw new NullPointerException("Runnable can't be null");
        }

        RunnableNode node = new RunnableNode(lock, runnable);
        nodeList.insertAfter(node);
        return node.wrapper;
    }

    public final boolean postDelayed(Runnable runnable, long delayMillis) {
        return handler.postDelayed(enqueue(runnable), delayMillis);
    }

    public final void removeCallbacks(Runnable runnable) {
        // Matches by reference, newest first. If the same runnable was posted twice, one call
        // cancels only the latest posting.
        RunnableWrapper wrapper = this.nodeList.removeTask(runnable);
        if (wrapper != null) {
            handler.removeCallbacks(wrapper);
        }

    }

    private static class CallbackHandler extends Handler {
        private final WeakReference<Callback> callbackRef = null;

        CallbackHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            if (callbackRef == null) {
                return;
            }

            Callback callback = callbackRef.get();
            if (callback == null) {
                return;
            }
            callback.handleMessage(msg);
        }
    }

    static class RunnableNode {
        Lock lock;
        MainThreadScheduler.RunnableNode next;
        MainThreadScheduler.RunnableNode prev;
        final Runnable task;
        final RunnableWrapper wrapper;

        public RunnableNode(Lock lock, Runnable task) {
            this.task = task;
            this.lock = lock;
            // The wrapper holds only weak references. The strong path to the task and the node is
            // the list itself, which keeps them alive until the node is unlinked.
            this.wrapper = new RunnableWrapper(new WeakReference<>(task), new WeakReference<>(this));
        }

        public void insertAfter(MainThreadScheduler.RunnableNode newNext) {
            this.lock.lock();

            try {
                RunnableNode oldNext = this.next;
                if (oldNext != null) {
                    oldNext.prev = newNext;
                }

                newNext.next = oldNext;
                this.next = newNext;
                newNext.prev = this;
            } finally {
                this.lock.unlock();
            }

        }

        /**
         * Splices this node out and clears its links. On a node that is already unlinked it
         * changes nothing and still returns the wrapper.
         */
        public RunnableWrapper unlink() {
            this.lock.lock();

            try {
                RunnableNode oldNext;
                if (this.prev != null) {
                    oldNext = this.prev;
                    oldNext.next = this.next;
                }

                if (this.next != null) {
                    oldNext = this.next;
                    oldNext.prev = this.prev;
                }

                this.prev = null;
                this.next = null;
            } finally {
                this.lock.unlock();
            }

            return this.wrapper;
        }

        public RunnableWrapper removeTask(Runnable task) {
            this.lock.lock();

            try {
                for(MainThreadScheduler.RunnableNode currentNode = this.next; currentNode != null; currentNode = currentNode.next) {
                    if (currentNode.task == task) {
                        return currentNode.unlink();
                    }
                }
            } finally {
                this.lock.unlock();
            }

            return null;
        }
    }

    static class RunnableWrapper implements Runnable {
        private final WeakReference<Runnable> runnableRef;
        private final WeakReference<MainThreadScheduler.RunnableNode> nodeRef;

        RunnableWrapper(WeakReference<Runnable> runnableRef, WeakReference<MainThreadScheduler.RunnableNode> nodeRef) {
            this.runnableRef = runnableRef;
            this.nodeRef = nodeRef;
        }

        @Override
        public void run() {
            Runnable runnable = this.runnableRef.get();
            MainThreadScheduler.RunnableNode node = this.nodeRef.get();
            // Unlinking before running means code inside the task, such as a removeCallbacks call,
            // no longer finds this finished entry.
            if (node != null) {
                node.unlink();
            }

            if (runnable != null) {
                runnable.run();
            }
        }
    }
}
