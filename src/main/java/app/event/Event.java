package app.event;

/** An event posted on app.inject.EventBus: the payload and the class its subscribers are keyed by. */
public class Event<T> {
  private final Class<T> eventClass;
  private final T payload;

  public Event(Class<T> eventClass, T payload) {
    this.eventClass = eventClass;
    this.payload = payload;
  }

  public Class<T> getEventClass() {
    return eventClass;
  }

  public T getPayload() {
    return payload;
  }
}
