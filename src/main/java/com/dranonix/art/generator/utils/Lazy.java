/*
 * Computes a value on first request through the supplier and caches it, using double-checked
 * locking on the instance.
 */
package com.dranonix.art.generator.utils;

import androidx.core.util.Supplier;

public class Lazy<T> {
    private final Supplier<T> provider;
    private volatile T cachedValue;

    public Lazy(Supplier<T> provider) {
        this.provider = provider;
    }

    public T getValue() {
        // A null result is never cached, so the supplier runs again on every later call.
        if (cachedValue == null) {
            synchronized (this) {
                if (cachedValue == null) {
                    T value = provider.get();
                    cachedValue = value;
                    return value;
                }
            }
        }
        return cachedValue;
    }
}
