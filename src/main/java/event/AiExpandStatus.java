package event;

import com.dranonix.art.generator.bean.aiexpand.AiExpandDraft;

/**
 * Posted by the expand poller when a draft's task changes (result URL ready, cancelled, failed).
 * The draft-status codes are those AiExpandProjectManager.getDraftStatus answers, which the loading
 * screen reads as its STATE_* values.
 */
public class AiExpandStatus {
    public static final int STATUS_SUCCESS = 1;
    public static final int STATUS_CANCELED = 2;
    public static final int STATUS_FAILED = 3;

    public static final int DEFAULT = 0;
    /** Submitted and being generated on the server. */
    public static final int SUBMITTED = 1;
    /** The result URL arrived; the image is being downloaded. */
    public static final int RUNNING = 2;
    /** The draft ended in its failed state. */
    public static final int FINISHED = 3;

    public static final int STATE_EXPORTING = SUBMITTED;
    public static final int STATE_DOWNLOADING = RUNNING;
    public static final int STATE_FAILED = FINISHED;

    public final int status;
    public final AiExpandDraft draft;

    public AiExpandStatus(int status, AiExpandDraft draft) {
        this.status = status;
        this.draft = draft;
    }
}
