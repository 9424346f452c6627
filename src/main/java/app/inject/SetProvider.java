/*
 * Builds a set of values from providers, resolving them only on the first get(). That call creates
 * a concurrent set, calls each pending provider and drops the pending set; from then addProvider
 * calls its provider at once. get() returns an unmodifiable view, so later additions show through
 * it.
 */
package app.inject;

import app.provider.Provider;

import java.util.Collection;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

@SuppressWarnings("unchecked")
class SetProvider<T> implements Provider<Set<T>> {

  private volatile Set<T> resolvedSet = null;

  private volatile Set<Provider<T>> pendingProviders =
      Collections.newSetFromMap(new ConcurrentHashMap<Provider<T>, Boolean>());

  SetProvider(Collection<Provider<T>> providers) {
    this.pendingProviders.addAll(providers);
  }

  static SetProvider<?> of(Collection<Provider<?>> providers) {
    return new SetProvider((Set) providers);
  }

  private synchronized void resolvePending() {
    for (Provider<T> provider : pendingProviders) {
      // Equal values from different providers collapse into one element; a null value fails, since
      // ConcurrentHashMap rejects null keys.
      resolvedSet.add(provider.get());
    }
    pendingProviders = null;
  }

  synchronized void addProvider(final Provider<T> provider) {
    // Before get() has been called, providers are kept and resolved later.
    if (this.resolvedSet == null) {
      pendingProviders.add(provider);
    } else {
      resolvedSet.add(provider.get());
    }
  }

  @Override
  public Set<T> get() {
    if (resolvedSet == null) {
      synchronized (this) {
        if (resolvedSet == null) {
          this.resolvedSet = Collections.newSetFromMap(new ConcurrentHashMap<T, Boolean>());
          resolvePending();
        }
      }
    }
    // A view rather than a copy, so callers cannot modify the set but see values added later.
    return Collections.unmodifiableSet(resolvedSet);
  }
}
