package com.dranonix.art.generator.activity;

import com.dranonix.art.generator.bean.aidream.AiDreamDraft;
import com.dranonix.art.generator.manager.ProjectManager;

import app.adcallback.AdCallback;

/**
 * The reward ad AIDreamLoadingActivity shows for a draft that must watch one: once the reward is
 * earned the draft no longer needs the ad, and is saved so.
 */
class RewardAdCallback implements AdCallback {
    private final AiDreamDraft draft;

    RewardAdCallback(AIDreamLoadingActivity activity, AiDreamDraft draft) {
        this.draft = draft;
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onClose() {
    }

    @Override
    public void onReward() {
        draft.needWatchAd = false;
        ProjectManager.getInstance().updateDraft(draft);
    }
}
