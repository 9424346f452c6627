package app.billing;

import org.greenrobot.eventbus.EventBus;

/**
 * Lazily creates one shared bus with double-checked locking.
 */
public class EventBusProvider {

    private EventBusProvider() {

    }

    private static volatile EventBus eventBus;

    public static EventBus getEventBus() {
        if (eventBus == null) {
            synchronized (EventBusProvider.class) {
                if (eventBus == null) {
                    // The field is volatile, so other threads see the bus only once it is fully
                    // constructed.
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
