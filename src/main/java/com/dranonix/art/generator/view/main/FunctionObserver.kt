/*
 * Wraps a lambda as a LiveData Observer, with equality and hashing taken from the lambda, so two
 * wrappers around the same function object count as the same observer.
 */
package com.dranonix.art.generator.view.main

import androidx.lifecycle.Observer

internal class FunctionObserver<T>(private val function: (T) -> Unit) : Observer<T> {
    override fun onChanged(value: T) {
        function(value)
    }

    override fun equals(other: Any?): Boolean {
        if (other is FunctionObserver<*>) {
            return function == other.function
        }
        return false
    }

    override fun hashCode(): Int {
        return function.hashCode()
    }
}
