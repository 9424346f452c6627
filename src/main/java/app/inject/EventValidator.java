/*
 * Throws before an event is used: NullPointerException for a null event or a null event class,
 * IllegalArgumentException when the payload does not match its class.
 */
package app.inject;

import app.event.Event;

/** Checks an event before EventBus queues or delivers it. */
final class EventValidator {
  private EventValidator() {}

  static void validate(Event<?> event) {
    if (event == null) {
      throw new NullPointerException("Null event");
    }
    if (event.getEventClass() == null) {
      throw new NullPointerException("Null event class");
    }
    Object payload = event.getPayload();
    // A null payload passes, and isInstance accepts subclasses, so an Integer payload on a Number
    // event class passes too.
    if (payload != null && !event.getEventClass().isInstance(payload)) {
      throw new IllegalArgumentException(
          "Payload " + payload.getClass().getName() + " is not a " + event.getEventClass().getName());
    }
  }
}
