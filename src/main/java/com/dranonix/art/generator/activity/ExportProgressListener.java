/*
 * Runs when the export runner reports the written mp4 path; the media scan is requested straight
 * away on the calling thread, and the rest hops to the UI thread.
 */
package com.dranonix.art.generator.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.WindowManager;

import com.dranonix.art.generator.dialog.LoadingDialog4;
import com.prilaren.vavcomposition.export.ExportRunner;

/** The save page's mp4 is written: announced to the media scanner, the dialog closed, the save reported. */
class ExportProgressListener implements ExportRunner.ProgressListener {
    private final GenerativeSaveActivity activity;
    private final LoadingDialog4 progressDialog;

    ExportProgressListener(GenerativeSaveActivity activity, LoadingDialog4 progressDialog) {
        this.activity = activity;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onFinish(String path) {
        activity.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.parse("file://" + path)));
        activity.runOnUiThread(() -> {
            // The keep-screen-on flag is cleared before the liveness check, so it is dropped even
            // if the page is already closing.
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            progressDialog.dismiss();
            activity.showSaveSuccess();
        });
    }
}
