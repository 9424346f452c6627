package com.dranonix.art.generator.utils;

import c4.d_2;

/**
 * Computes the value once on first access. If the provider returns null, the provider is called
 * again on every later access.
 */
public class Lazy<T> {
    private final d_2<T> provider;
    private T cachedValue;

    public Lazy(d_2<T> provider) {
        this.provider = provider;
    }

    public T getValue() {
        if (cachedValue == null) {
            // Double-checked locking, so concurrent first callers run the provider only once.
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
