package app.provider;

/**
 * Told once when a provider that was not yet available becomes available.
 */
public interface Consumer<T> {
  void accept(Provider<T> provider);
}
