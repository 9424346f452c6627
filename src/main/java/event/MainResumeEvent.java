package event;

/** Posted each time the main screen comes back to the front. */
public class MainResumeEvent {
    public MainResumeEvent() {
    }
}
