/*
 * Reports a failed mp4 export from the runner's callback by hopping to the UI thread, where the
 * keep-screen-on flag set at export start is cleared first.
 */
package com.dranonix.art.generator.activity;

import android.view.WindowManager;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.utils.ToastUtils;
import com.prilaren.vavcomposition.export.ExportRunner;

/** The save page's mp4 export failed: the user is told, and the screen may sleep again. */
class ExportErrorListener implements ExportRunner.ErrorListener {
    private final GenerativeSaveActivity activity;

    ExportErrorListener(GenerativeSaveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(String message) {
        activity.runOnUiThread(() -> {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            // The toast is skipped for a closing page, but the flag has still been cleared.
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                ToastUtils.showToast(activity.getString(R.string.export_error));
            }
        });
    }
}
