/*
 * Abstracts lock and unlock; the companion chooses between a cancellable and a basic lock.
 */
package app.lock

interface LockStrategy {
    fun lock()
    fun unlock()
    companion object LockFactory {
        // Returns a CancellableLock only when both callbacks are given; otherwise it returns a
        // BasicLock.
        fun create(cancelCheck: Runnable?, onError: ((InterruptedException) -> Unit)?): app.lock.BasicLock =
            if (cancelCheck != null && onError != null) app.lock.CancellableLock(cancelCheck, onError) else app.lock.BasicLock()
    }
}
