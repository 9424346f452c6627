/*
 * Holds the twelve picker arguments captured when the notice was built and, on onConfirm, hands
 * them unchanged and in the same order to ArtworkLoadActivity.generateWithArgs. Nothing is read
 * again from the activity at confirm time, so values changed after the notice was shown are not
 * seen.
 */
package com.dranonix.art.generator.activity;

import com.dranonix.art.generator.dialog.UploadTipDialog;

import java.util.List;

/**
 * The upload notice's agree action in ArtworkLoadActivity: once the user agrees, the photo picker
 * opens with the arguments the flow had gathered before the notice was shown.
 */
class GenerateCallback implements UploadTipDialog.UploadCallback {
    private final ArtworkLoadActivity activity;
    private final int requestCode;
    private final String mvTemplateId;
    private final float minFaceLimit;
    /**
     * A raw List, passed on as it is with no element checks.
     */
    private final List demos;
    private final int artWorkMode;
    private final String title;
    private final int showTipType;
    private final boolean showCamera;
    private final boolean enterCameraDirectly;
    private final String albumTip;
    private final boolean showPreAlbumTip;

    GenerateCallback(ArtworkLoadActivity activity, int requestCode, String mvTemplateId, float minFaceLimit, List demos,
                     int artWorkMode, String title, int showTipType, boolean showCamera, boolean enterCameraDirectly,
                     String albumTip, boolean showPreAlbumTip) {
        this.activity = activity;
        this.requestCode = requestCode;
        this.mvTemplateId = mvTemplateId;
        this.minFaceLimit = minFaceLimit;
        this.demos = demos;
        this.artWorkMode = artWorkMode;
        this.title = title;
        this.showTipType = showTipType;
        this.showCamera = showCamera;
        this.enterCameraDirectly = enterCameraDirectly;
        this.albumTip = albumTip;
        this.showPreAlbumTip = showPreAlbumTip;
    }

    @Override
    public void onConfirm() {
        // The order must match generateWithArgs's parameters; several neighbours share a type (the
        // booleans, the Strings), so a swap would still compile.
        ArtworkLoadActivity.generateWithArgs(activity, requestCode, mvTemplateId, minFaceLimit, demos, artWorkMode, title, showTipType,
                showCamera, enterCameraDirectly, albumTip, showPreAlbumTip);
    }
}
