package app.event;

/** Handles the events of one class, on the executor it was registered with. */
public interface Subscriber<T> {
  void handle(Event<T> event);
}
