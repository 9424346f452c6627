/*
 * Keeps a per-event-class map of subscribers with their executors; post validates an event, then
 * either queues it or hands one task per subscriber to that subscriber's executor. pendingEvents
 * doubles as a flag: non-null means still queuing, and drainPending nulls it once, so later calls
 * find nothing to drain.
 */
package app.inject;

import app.event.Event;
import app.event.EventPoster;
import app.event.PendingDrainer;
import app.event.Subscriber;

import java.util.ArrayDeque;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

/** Delivers events to subscribers on their executors, queueing them until pending events are drained. */
class EventBus implements EventPoster, PendingDrainer {
  private final Executor executor;

  private final Map<Class<?>, ConcurrentHashMap<Subscriber<Object>, Executor>> subscribers =
      new HashMap<>();
  private Queue<Event<?>> pendingEvents = new ArrayDeque<>();

  EventBus(Executor executor) {
    this.executor = executor;
  }

  /**
   * Returns the live entry set of a ConcurrentHashMap, whose weakly consistent iteration lets post
   * loop over it outside the lock.
   */
  private synchronized Set<Map.Entry<Subscriber<Object>, Executor>> subscribersFor(
      Event<?> event) {
    Map<Subscriber<Object>, Executor> result = subscribers.get(event.getEventClass());
    return result == null ? Collections.emptySet() : result.entrySet();
  }

  /** Posts every queued event once; later events are delivered directly. */
  void drainPending() {
    Collection<Event<?>> pendingCopy = null;
    synchronized (this) {
      if (pendingEvents != null) {
        pendingCopy = pendingEvents;
        pendingEvents = null;
      }
    }

    if (pendingCopy != null) {
      // pendingEvents is already null, so each post here delivers directly, in the order the
      // events were queued.
      for (Event<?> event : pendingCopy) {
        post(event);
      }
    }
  }

  @SuppressWarnings({"unchecked", "rawtypes"})
  public void post(Event<?> event) {
    EventValidator.validate(event);
    synchronized (this) {
      // Events are queued until drainPending() has been called.
      if (pendingEvents != null) {
        pendingEvents.add(event);
        return;
      }
    }
    for (Map.Entry<Subscriber<Object>, Executor> entry : subscribersFor(event)) {
      entry.getValue().execute(() -> ((Subscriber) entry.getKey()).handle(event));
    }
  }
}
