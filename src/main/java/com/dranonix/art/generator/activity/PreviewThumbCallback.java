/*
 * Answers the preview page's web callbacks. Whichever of the three arrives, reveal is posted to
 * the main thread. There it detaches the cover from its parent and hides the activity's splash.
 */
package com.dranonix.art.generator.activity;

import android.view.View;
import android.view.ViewGroup;

import com.dranonix.art.generator.utils.JSInterface;
import com.dranonix.art.generator.utils.ThreadUtils;

/** The preview page's answers: once the sketch has drawn, the cover and the spinner go away. */
class PreviewThumbCallback implements JSInterface.WebCallBack {
    private final EditPreviewActivity activity;
    private final View cover;

    PreviewThumbCallback(EditPreviewActivity activity, View cover) {
        this.activity = activity;
        this.cover = cover;
    }

    @Override
    public void onRenderFinished2() {
        ThreadUtils.postToMainThreadDelayed(this::reveal, 0L);
    }

    @Override
    public void onThumbPicData(String base64) {
        ThreadUtils.postToMainThreadDelayed(this::reveal, 0L);
    }

    @Override
    public void onSaveEnd() {
        ThreadUtils.postToMainThreadDelayed(this::reveal, 0L);
    }

    private void reveal() {
        // A callback can land after the activity has closed; nothing is touched then.
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        // Once the cover is detached it has no ViewGroup parent, so repeated callbacks skip the
        // removal.
        if (cover.getParent() instanceof ViewGroup) {
            ((ViewGroup) cover.getParent()).removeView(cover);
        }
        EditPreviewActivity.hideSplash(activity);
    }
}
