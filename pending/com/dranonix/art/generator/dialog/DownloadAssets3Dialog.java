package com.dranonix.art.generator.dialog;

import android.content.Context;

import com.dranonix.art.generator.helper.ModelFiles;

/**
 * The asset download of the AI-photo features: starts the downloads of the face models and the
 * art-photography data files, and shows their progress (DownloadProgressDialog3 over its default
 * file set) until all are in, then runs onReady.
 */
public class DownloadAssets3Dialog extends DownloadProgressDialog3 {

    public DownloadAssets3Dialog(Context context, ProgressCallback callback) {
        super(context, callback);
    }

    public static void show(Context context, Runnable onReady) {
        ModelFiles.createProvider().startArtPhotographyDownload();
        ModelFiles.createProvider().startCommonDownload();
        new DownloadAssets3Dialog(context, onReady::run).show();
    }
}
