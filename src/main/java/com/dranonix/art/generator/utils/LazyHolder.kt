package com.dranonix.art.generator.utils

/** A value made on first get(), once. */
class LazyHolder<T>(initializer: () -> T) {
    private val value by lazy(initializer)

    fun get(): T = value
}
