/*
 * Routes by two facts: whether inputFromType is 3 or 4 (page) and which format was picked, so any
 * other input type goes to the renderer branch. PNG exports a 2000×2000 still, GIF a 512×512 page
 * capture or a renderer GIF of size type 2, and any other format a 1080×1080 page capture or a
 * level-9 mp4; both renderer animations last 5 seconds.
 */
package com.dranonix.art.generator.activity;

import com.dranonix.art.generator.dialog.ExportFormatDialog;

/**
 * The chosen export of the save page's template and shader sources: the templates (3, 4) export
 * through their page, the shaders (1, 6) through the renderer.
 */
class FormatSelectListener implements ExportFormatDialog.OnFormatSelectedListener {
    private static final int STILL_SIZE = 2000;
    private static final int GIF_SIZE = 512;
    private static final int GIF_SIZE_TYPE = 2;
    private static final int VIDEO_SIZE = 1080;
    private static final int VIDEO_LEVEL = 9;
    private static final int DURATION_SECONDS = 5;
    private final GenerativeSaveActivity activity;

    FormatSelectListener(GenerativeSaveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFormatSelected(int format) {
        boolean page = activity.inputFromType == 3 || activity.inputFromType == 4;
        if (format == ExportFormatDialog.FORMAT_PNG) {
            if (page) {
                activity.exportWebViewImage(STILL_SIZE, STILL_SIZE, false);
            } else {
                activity.exportWithDialog(STILL_SIZE, STILL_SIZE, false);
            }
        } else if (format == ExportFormatDialog.FORMAT_GIF) {
            if (page) {
                GenerativeSaveActivity.exportHtmlFrame(activity, GIF_SIZE, GIF_SIZE);
            } else {
                GenerativeSaveActivity.exportGif(activity, GIF_SIZE_TYPE, DURATION_SECONDS);
            }
        } else if (page) {
            GenerativeSaveActivity.exportFrames(activity, VIDEO_SIZE, VIDEO_SIZE);
        } else {
            GenerativeSaveActivity.exportMp4(activity, VIDEO_LEVEL, DURATION_SECONDS);
        }
    }
}
