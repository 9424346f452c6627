/*
 * Provides a LockStrategy whose lock and unlock do nothing.
 */
package app.lock

object NoOpLock : app.lock.LockStrategy {
    override fun lock() { /* no-op */ }
    override fun unlock() { /* no-op */ }
}
