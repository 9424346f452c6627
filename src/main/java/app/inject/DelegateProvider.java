/*
 * Provider placeholder whose get() returns null until setDelegate installs the real provider,
 * after which get() forwards to it. A second setDelegate throws IllegalStateException. The stored
 * consumer is swapped out under the lock and notified with the delegate outside it; as created
 * here it is the no-op consumer.
 */
package app.inject;

import app.provider.Consumer;
import app.provider.Provider;

class DelegateProvider<T> implements Provider<T> {

  private static final Consumer<Object> NOOP_CONSUMER = NoOpConsumer.getInstance();

  private static final Provider<Object> NULL_PROVIDER = NullProvider.getInstance();

  private Consumer<T> consumer;

  private volatile Provider<T> provider;

  private DelegateProvider(Consumer<T> consumer, Provider<T> provider) {
    this.consumer = consumer;
    this.provider = provider;
  }

  @SuppressWarnings("unchecked")
  static <T> DelegateProvider<T> create() {
    return new DelegateProvider<T>(
        (Consumer<T>) NOOP_CONSUMER, (Provider<T>) NULL_PROVIDER);
  }

  void setDelegate(Provider<T> delegate) {
    if (provider != NULL_PROVIDER) {
      throw new IllegalStateException("provide() can be called only once.");
    }
    Consumer<T> consumerToNotify;
    synchronized (this) {
      consumerToNotify = this.consumer;
      consumer = null;
      provider = delegate;
    }
    consumerToNotify.accept(delegate);
  }

  @Override
  public T get() {
    return provider.get();
  }
}
