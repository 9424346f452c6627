package app.billing;

import org.greenrobot.eventbus.EventBus;

/**
 * Lazily creates one shared bus with double-checked locking.
 */
public class EventBusProvider {

    private EventBusProvider() {

    }

    private static EventBus eventBus;

    public static EventBus getEventBus() {
        if (eventBus == null) {
            synchronized (EventBusProvider.class) {
                if (eventBus == null) {
                    // The field is not volatile, so safe publication to other threads rests on the
                    // locking alone.
                    eventBus = new EventBus();
                }
            }
        }
        return eventBus;
    }

    public static EventBus getInstance() {
        return getEventBus();
    }

}
