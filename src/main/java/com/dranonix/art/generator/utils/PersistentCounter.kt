/*
 * Keeps a count in KvStore under the given key; the synchronized read-then-write is serialized per
 * instance, not per key.
 */
package com.dranonix.art.generator.utils

import app.files.KvStore

class PersistentCounter(private val mmkvKey: String) {
    /**
     * 多线程安全地递增计数，返回递增前的值
     */
    @Synchronized
    fun getAndIncrement(): Long {
        val current = KvStore.getInstance().getLong(mmkvKey)
        KvStore.getInstance().putLong(mmkvKey, current + 1)
        return current
    }
}
