/*
 * Declares factories for lazy values, memoizers, caches and function wrappers. The lazy variants
 * return callable interfaces that the getValue operators let callers use as property delegates.
 */
package app.lock

interface CacheFactory {
    // Lazy family
    fun <T> lazy(initializer: () -> T): Lazy<T>
    fun <T> conditionalLazy(producer: () -> T): ConditionalLazy<T>
    /**
     * Adds callbacks for the not-ready case and for the computed value to the plain producer.
     */
    fun <T> checkedLazy(producer: () -> T, onNotReady: (Boolean) -> T, afterCompute: (T) -> Unit): ConditionalLazy<T>
    fun <T> conditionalLazyWithDefault(producer: () -> T?, default: T): ConditionalLazy<T>
    fun <T> eval(initializer: () -> T): T

    // Memoizers
    fun <K, V> memoizer(): Memoizer<K, V>
    fun <K, V> cache(): Cache<K, V>

    // Functional helpers
    fun <P, R> filterFunction(predicate: (P) -> R): FilterFunction<P, R>
    fun <P, R> mapFunction(transform: (P) -> R): Transform<P, R>
}
