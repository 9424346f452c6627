package com.dranonix.art.generator.activity;

import com.dranonix.art.generator.utils.JSInterface;
import com.dranonix.art.generator.utils.ThreadUtils;

/** The code editor page's answers: a finished render ends the loading state. */
class AbstractCodeThumbCallback implements JSInterface.WebCallBack {
    private final EditAiAbstractCodeActivity activity;

    AbstractCodeThumbCallback(EditAiAbstractCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRenderFinished2() {
        ThreadUtils.postToMainThreadDelayed(this::done, 0L);
    }

    @Override
    public void onThumbPicData(String base64) {
        ThreadUtils.postToMainThreadDelayed(this::done, 0L);
    }

    @Override
    public void onSaveEnd() {
        ThreadUtils.postToMainThreadDelayed(this::done, 0L);
    }

    private void done() {
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            EditAiAbstractCodeActivity.closeAnimator(activity);
        }
    }
}
