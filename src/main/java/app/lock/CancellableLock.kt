/*
 * Builds a lock whose acquisition can be cancelled, on top of BasicLock. It retries in timed
 * slices, and the cancel check can abort waiting by throwing.
 */
package app.lock

import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock

class CancellableLock(
    lock: Lock,
    private val cancelCheck: Runnable,
    private val onError: (InterruptedException) -> Unit
) : app.lock.BasicLock(lock) {

    constructor(cancelCheck: Runnable, onError: (InterruptedException) -> Unit) :
        this(ReentrantLock(), cancelCheck, onError)

    // Polls tryLock with a timeout, running the cancellation check after each failed attempt.
    override fun lock() {
        try {
            // The loop ends only when the lock is acquired or cancelCheck throws.
            while (!delegate.tryLock(50, TimeUnit.MILLISECONDS)) {
                cancelCheck.run()
            }
        } catch (e: InterruptedException) {
            onError(e)
            // After reporting the interrupt, it waits without a timeout, so it still returns
            // holding the lock.
            delegate.lock()
        }
    }
}
