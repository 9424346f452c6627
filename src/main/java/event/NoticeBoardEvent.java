package event;

/** Posted when the notice-board (maintenance) config changed, so the main screen re-checks it. */
public class NoticeBoardEvent {
    public NoticeBoardEvent() {
    }
}
