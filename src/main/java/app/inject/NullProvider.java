package app.inject;

import app.provider.Provider;

/**
 * Singleton raw-typed provider whose get() always returns null; DelegateProvider uses it as its
 * unset marker.
 */
final class NullProvider implements Provider {

  private static final NullProvider INSTANCE = new NullProvider();

  public static Provider getInstance() {
    return INSTANCE;
  }

  @Override
  public Object get() {
    return null;
  }

  private NullProvider() {}

}
