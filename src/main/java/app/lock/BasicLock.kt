/*
 * Implements LockStrategy by delegating lock and unlock to a Lock, which is a ReentrantLock by
 * default.
 */
package app.lock

import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock

open class BasicLock(
    protected val delegate: Lock = ReentrantLock()
) : app.lock.LockStrategy {
    override fun lock() { delegate.lock() }
    override fun unlock() { delegate.unlock() }
}
