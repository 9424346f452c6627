/*
 * Hides GenerativeSaveActivity's loading cover as soon as the web preview reports a finished
 * render, thumbnail data or the end of a save. Each callback posts hide to the main thread with no
 * delay. hide does nothing once the activity is finishing or destroyed.
 */
package com.dranonix.art.generator.activity;

import com.dranonix.art.generator.utils.JSInterface;
import com.dranonix.art.generator.utils.ThreadUtils;

/** The save page's sketch preview has drawn: its loading cover goes away. */
class ThumbDataCallback implements JSInterface.WebCallBack {
    private final GenerativeSaveActivity activity;

    ThumbDataCallback(GenerativeSaveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRenderFinished2() {
        ThreadUtils.postToMainThreadDelayed(this::hide, 0L);
    }

    @Override
    public void onThumbPicData(String base64) {
        ThreadUtils.postToMainThreadDelayed(this::hide, 0L);
    }

    @Override
    public void onSaveEnd() {
        ThreadUtils.postToMainThreadDelayed(this::hide, 0L);
    }

    private void hide() {
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            GenerativeSaveActivity.hideLoading(activity);
        }
    }
}
