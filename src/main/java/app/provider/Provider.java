package app.provider;

/**
 * Supplies a value on demand; the value may be made lazily or only become available later.
 */
public interface Provider<T> {
  T get();
}
