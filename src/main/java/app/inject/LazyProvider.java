/*
 * Caches the first value the delegate returns, even null, using double-checked locking on volatile
 * fields, then drops the delegate. If delegate.get() throws, nothing is cached and the next get()
 * tries again.
 */
package app.inject;

import app.provider.Provider;

public class LazyProvider<T> implements Provider<T> {

  private static final Object UNINITIALIZED = new Object();

  private volatile Object value = UNINITIALIZED;

  private volatile Provider<T> delegate;

  public LazyProvider(Provider<T> delegate) {
    this.delegate = delegate;
  }

  @SuppressWarnings("unchecked")
  @Override
  public T get() {
    Object localValue = value;
    if (localValue == UNINITIALIZED) {
      synchronized (this) {
        localValue = value;
        if (localValue == UNINITIALIZED) {
          value = localValue = delegate.get();
          delegate = null;
        }
      }
    }
    return (T) localValue;
  }

}
