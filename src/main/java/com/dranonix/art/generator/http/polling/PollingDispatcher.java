/*
 * Static front door for the draft pollers: it routes a new draft to the ComfyUI poller or the
 * dream poller, changes their query intervals, and hands restored draft lists to the dream,
 * ComfyUI, download, profile and expand managers.
 */
package com.dranonix.art.generator.http.polling;

import com.dranonix.art.generator.bean.aidream.AiDreamDraft;
import com.dranonix.art.generator.bean.aiexpand.AiExpandDraft;
import com.dranonix.art.generator.bean.aiprofile.AiProfileDraft;

import java.util.List;

/*
    轮询草稿调度人员
 */
public class PollingDispatcher {

    /**
     * Routes a draft by isComfyUITask; the method is synchronized on the class, so concurrent
     * callers enqueue one at a time.
     */
    public static synchronized void enqueueDraft(AiDreamDraft draft) {
        if (draft.isComfyUITask()) {
            ComfyUiTaskPoller.getInstance().addDreamTask(draft);
        } else {
            DreamTaskPoller.getInstance().addDreamTask(draft);
        }
    }

    /**
     * Calls getInstance on each poller only to make sure both exist.
     */
    public static void initPollers() {
        DreamTaskPoller.getInstance();
        ComfyUiTaskPoller.getInstance();
    }

    public static void setLongPollInterval() {
        // The 30 s interval is applied to both pollers, while setPollIntervalForMode sets the 5 s
        // interval on one of them.
        DreamTaskPoller.getInstance().setQueryTimeout(30_000);
        ComfyUiTaskPoller.getInstance().setQueryTimeout(30_000);
    }


    public static void setPollIntervalForMode(boolean isComfyUiTask) {
        if (isComfyUiTask) {
            ComfyUiTaskPoller.getInstance().setQueryTimeout(5_000);
        } else {
            DreamTaskPoller.getInstance().setQueryTimeout(5_000);
        }
    }


    public static void syncPollingDrafts(List<AiDreamDraft> dreamDrafts, List<AiProfileDraft> profileDrafts, List<AiExpandDraft> expandDrafts) {
        // The same dreamDrafts list goes to the dream poller, the ComfyUI poller and the download
        // manager.
        DreamTaskPoller.getInstance().addDraftsForQuery(dreamDrafts);
        ComfyUiTaskPoller.getInstance().addDrafts(dreamDrafts);
        DownloadTaskManager.getInstance().enqueueRestoredTasks(dreamDrafts);
        AiProfileTaskPoller.getInstance().addDraftTasks(profileDrafts);
        ExpandTaskPoller.getInstance().resumeTasks(expandDrafts);
    }

}
