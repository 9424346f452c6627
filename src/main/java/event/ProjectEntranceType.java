package event;

/**
 * The status MvProjectManager.getDreamStatus reports for an MV project's dreams. The loading
 * screen reads it on TypedItem's scale: results downloading (TYPE_DRAFT), generation running on
 * the server (TYPE_OTHER), all done (TYPE_ALBUM); nothing to report is TYPE_UNKNOWN.
 */
public final class ProjectEntranceType {
    public static final int TYPE_DRAFT = 0;
    public static final int TYPE_LOCAL_SUBSCRIBE = 1;
    public static final int TYPE_ALBUM = 2;
    public static final int TYPE_FAILED = 4;

    private ProjectEntranceType() {
    }
}
