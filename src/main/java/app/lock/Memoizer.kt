/*
 * Returns a cached value for the key or computes it.
 */
package app.lock

interface Memoizer<K, V> {
    fun getOrCompute(key: K, block: () -> V): V
}
