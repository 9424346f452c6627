package com.dranonix.art.generator.activity;

import android.view.WindowManager;

import com.prilaren.vavcomposition.export.ExportRunner;

/** The save page's mp4 export has started: the screen stays on until it ends. */
class ExportStartListener implements ExportRunner.StartListener {
    private final GenerativeSaveActivity activity;

    ExportStartListener(GenerativeSaveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        activity.runOnUiThread(() -> activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON));
    }
}
