package app.event;

/** Posts an event to the subscribers of its class. */
public interface EventPoster {
  void post(Event<?> event);
}
