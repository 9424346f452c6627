/*
 * Wraps a one-argument lambda as a LiveData Observer that passes each value to it.
 */
package com.dranonix.art.generator.activity

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

// 适配器类，将 Function1 转换为 Observer
class FunctionObserver(private val function: Function1<Any?, Unit>) : Observer<Any?>,
    FunctionAdapter {
    override fun onChanged(value: Any?) {
        function.invoke(value)
    }

    override fun getFunctionDelegate(): Function<*> = function

    /**
     * Two adapters are equal when they wrap the same function, so separate wrappers of one lambda
     * count as the same observer.
     */
    override fun equals(other: Any?): Boolean {
        return other is Observer<*> &&
                other is FunctionAdapter &&
                this.functionDelegate == other.functionDelegate
    }

    /**
     * Hashes the wrapped function so that equal adapters share a hash code.
     */
    override fun hashCode(): Int {
        return this.functionDelegate.hashCode()
    }
}
