package com.dranonix.art.generator.dialog;

import android.content.Context;

import com.dranonix.art.generator.helper.ModelFiles;

import provider.ModelFilesProvider;

/**
 * The asset download that needDownloadAssets() asks for: queues the shared face models and the art
 * photography data files, and shows their progress (DownloadProgressDialog3 over its default
 * files); onReady runs once everything is on disk, unless the user cancels.
 */
public class DownloadAssets3Dialog {

    public static void show(Context context, Runnable onReady) {
        ModelFilesProvider provider = ModelFiles.createProvider();
        provider.startCommonDownload();
        provider.startArtPhotographyDownload();
        new DownloadProgressDialog3(context, () -> {
            if (onReady != null) {
                onReady.run();
            }
        }).show();
    }
}
