/*
 * Routes a chosen export to one of GenerativeSaveActivity's exporters by format and by input type.
 * PNG uses the chosen width and height on both paths. GIF and video use them only on the page
 * path; the renderer path ignores them and passes fixed values instead: GIF size type 2, video
 * level 9, five seconds.
 */
package com.dranonix.art.generator.activity;

import com.dranonix.art.generator.dialog.ExportFormatDialog;
import com.dranonix.art.generator.dialog.ExportSizeDialog;

/**
 * The chosen export of the code editors' sources at the canvas's size: edited template code (5)
 * exports through its page, edited shader code (7) through the renderer.
 */
class SizeSelectListener implements ExportSizeDialog.OnSizeSelectedListener {
    private static final int GIF_SIZE_TYPE = 2;
    private static final int VIDEO_LEVEL = 9;
    private static final int DURATION_SECONDS = 5;
    private final GenerativeSaveActivity activity;

    SizeSelectListener(GenerativeSaveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSizeSelected(int format, int width, int height) {
        // Input type 5 selects the page exports; any other value takes the renderer path.
        boolean page = activity.inputFromType == 5;
        if (format == ExportFormatDialog.FORMAT_PNG) {
            if (page) {
                activity.exportWebViewImage(width, height, false);
            } else {
                activity.exportWithDialog(width, height, false);
            }
        } else if (format == ExportFormatDialog.FORMAT_GIF) {
            if (page) {
                GenerativeSaveActivity.exportHtmlFrame(activity, width, height);
            } else {
                GenerativeSaveActivity.exportGif(activity, GIF_SIZE_TYPE, DURATION_SECONDS);
            }
        } else if (page) {
            GenerativeSaveActivity.exportFrames(activity, width, height);
        } else {
            GenerativeSaveActivity.exportMp4(activity, VIDEO_LEVEL, DURATION_SECONDS);
        }
    }
}
