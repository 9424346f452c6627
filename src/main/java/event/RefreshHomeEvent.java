package event;

/** Asks the home page to reload its content. */
public class RefreshHomeEvent {
    public RefreshHomeEvent() {
    }
}
