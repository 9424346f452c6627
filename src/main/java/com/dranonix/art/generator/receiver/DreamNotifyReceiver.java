/*
 * Opens the screen for an AI dream draft when its notification broadcast arrives. onReceive reads
 * the draft id and moves the lookup onto a named background thread. openDraft loads the draft and
 * its project there and, only when both are found, posts launchDraftScreen to the main thread.
 * launchDraftScreen then starts the save screen or the main screen, depending on the draft's
 * state.
 */
package com.dranonix.art.generator.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.greenrobot.eventbus.EventBus;

import com.dranonix.art.generator.activity.MainActivity;
import com.dranonix.art.generator.activity.save.AiDreamSaveActivity;
import com.dranonix.art.generator.bean.aidream.AiDreamDraft;
import com.dranonix.art.generator.bean.aidream.AiDreamProject;
import com.dranonix.art.generator.manager.ProjectManager;
import com.dranonix.art.generator.utils.ActivityStack;
import com.dranonix.art.generator.utils.ThreadUtils;

import event.EmptyMarkerM;

public class DreamNotifyReceiver extends BroadcastReceiver {

    /**
     * Does nothing unless some activity is on top and is neither finishing nor destroyed, so a
     * broadcast that arrives with no live UI is dropped.
     */
    private static void launchDraftScreen(AiDreamDraft aiDreamDraft, Context context, AiDreamProject aiDreamProject) {
        Activity topActivity = ActivityStack.getTopActivity();
        if (topActivity == null) return;

        if (topActivity.isFinishing() || topActivity.isDestroyed()) {
            return;
        }

        Intent targetIntent;
        // State 0 opens the save screen for that project. Any other state posts an EmptyMarkerM
        // event and opens MainActivity instead.
        if (aiDreamDraft.stateCode == 0) {
            targetIntent = new Intent(context, AiDreamSaveActivity.class);
            targetIntent.putExtra("aiDreamProjectId", aiDreamProject.id);
        } else {
            targetIntent = new Intent(context, MainActivity.class);
            EventBus.getDefault().post(new EmptyMarkerM());
        }

        // NEW_TASK is required when an activity is started from a context that may not be an
        // activity.
        targetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(targetIntent);
    }

    private static void openDraft(long dreamDraftId, Context context) {
        AiDreamProject aiDreamProject = null;
        AiDreamDraft aiDreamDraft = null;
        // -1 is the default used when the extra is missing, and it skips the lookup entirely.
        if (dreamDraftId != -1) {
            aiDreamDraft = ProjectManager.getInstance().getDraft(dreamDraftId);
            aiDreamProject = ProjectManager.getInstance().readProject(aiDreamDraft);
        }
        if (aiDreamDraft != null && aiDreamProject != null) {
            AiDreamDraft draft = aiDreamDraft;
            AiDreamProject project = aiDreamProject;
            ThreadUtils.postToMainThread(() -> launchDraftScreen(draft, context, project));
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The draft and project reads run off the main thread, and launching the screen comes back
        // to it.
        long dreamDraftId = intent.getLongExtra("INPUT_DREAM_DRAFT_ID", -1);
        ThreadUtils.runOnBackgroundNamed("DreamNotifyReceiver", () -> openDraft(dreamDraftId, context));
    }
}
