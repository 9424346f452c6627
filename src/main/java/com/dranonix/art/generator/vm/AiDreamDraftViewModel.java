/*
 * Keeps the current draft and the busy flags for a draft screen. prepareDraft takes a snapshot of
 * the draft, reloads it by id from ProjectManager on a background thread, and then posts back to
 * the main thread to store the result and run the caller's callback.
 */
package com.dranonix.art.generator.vm;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.livedata.DistinctLiveData;
import app.livedata.EventLiveData;

import com.dranonix.art.generator.bean.aidream.AiDreamDraft;
import com.dranonix.art.generator.manager.ProjectManager;
import com.dranonix.art.generator.utils.ThreadUtils;

public class AiDreamDraftViewModel extends ViewModel {

    /**
     * Has no initial value, so it holds null until a draft is set; prepareDraft uses that null to
     * skip reloading.
     */
    public final MutableLiveData<AiDreamDraft> draftLiveData = new MutableLiveData<>();

    public final DistinctLiveData<Boolean> isBusy = new DistinctLiveData<>(false);
    public final DistinctLiveData<Boolean> isUploading = new DistinctLiveData<>(false);
    public final DistinctLiveData<Boolean> isGenerating = new DistinctLiveData<>(false);
    public final DistinctLiveData<Boolean> isPending = new DistinctLiveData<>(false);

    public final DistinctLiveData<Integer> selectedPosition = new DistinctLiveData<>(-1);
    public final DistinctLiveData<Boolean> isVisible = new DistinctLiveData<>(false);
    public final DistinctLiveData<Integer> progress = new DistinctLiveData<>(0);

    public final DistinctLiveData<Integer> startIndex = new DistinctLiveData<>(-1);
    public final DistinctLiveData<Integer> endIndex = new DistinctLiveData<>(-1);

    public final EventLiveData<Boolean> finishEvent = new EventLiveData<>();
    public final EventLiveData<Boolean> exitEvent = new EventLiveData<>();


    /**
     * Only isGenerating and isPending count; isBusy and isUploading do not affect the result.
     */
    public boolean hasPendingTask() {
        if (isGenerating.getValue()) {
            return true;
        }
        if (isPending.getValue()) {
            return true;
        }
        return false;
    }

    /**
     * Signals through finishEvent; exitEvent is not touched here.
     */
    public void requestExit() {
        this.finishEvent.setValue(true);
    }

    /**
     * A null draft leaves the stored value as it was, but the callback still runs, so callers get
     * their callback whether or not the reload found a draft.
     */
    private void applyDraft(AiDreamDraft draft, Runnable afterApply) {
        if (draft != null) {
            this.draftLiveData.setValue(draft);
        }
        if (afterApply != null) {
            afterApply.run();
        }
    }

    // 在后台线程重新读取草稿，再回到主线程应用
    private void loadDraftAndApply(AiDreamDraft draft, Runnable afterApply) {
        AiDreamDraft loadedDraft = ProjectManager.getInstance().getDraft(draft.id);
        // LiveData.setValue must run on the main thread, which is why the reloaded draft is posted
        // back rather than applied on the background thread.
        ThreadUtils.postToMainThread(() ->
                this.applyDraft(loadedDraft, afterApply)
        );
    }

    public void prepareDraft(Runnable afterApply) {
        AiDreamDraft current = this.draftLiveData.getValue();
        // With no draft, the callback runs at once on the caller's thread and is not posted.
        if (current == null) {
            this.applyDraft(null, afterApply);
            return;
        }
        ThreadUtils.runOnBackground(() ->
                this.loadDraftAndApply(current, afterApply)
        );
    }
}
