package app.inject;

import app.provider.Consumer;
import app.provider.Provider;

/**
 * Singleton raw-typed consumer whose accept ignores the provider; DelegateProvider uses it as its
 * default consumer.
 */
final class NoOpConsumer implements Consumer {

  private static final NoOpConsumer INSTANCE = new NoOpConsumer();

  public static Consumer getInstance() {
    return INSTANCE;
  }

  @Override
  public void accept(Provider provider) {}

  private NoOpConsumer() {}

}
