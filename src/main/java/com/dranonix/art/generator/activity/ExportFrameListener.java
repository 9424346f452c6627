/*
 * Receives rendered frames one at a time in onFrame and a single onFinish when the run ends. The
 * GIF file and encoder are opened lazily on the first uncancelled frame, so a run cancelled or
 * failing before any frame never creates the file. onFinish closes the encoder and stream, then
 * either keeps and announces the file or deletes it, and only afterwards touches the dialog on the
 * UI thread.
 */
package com.dranonix.art.generator.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.dialog.LoadingDialog4;
import com.dranonix.art.generator.render.code.FrameRenderer;
import com.dranonix.art.generator.utils.ToastUtils;
import com.squareup.gifencoder.GifEncoder;
import com.squareup.gifencoder.ImageOptions;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

/**
 * Writes the shader frames of the save page's GIF export to exportPath at the frame rate. A cancel
 * (the shared flag) stops the run and removes the file; a finished GIF is announced to the media
 * scanner and the page reports the save.
 */
class ExportFrameListener implements FrameRenderer.Listener {
    private final GenerativeSaveActivity activity;
    /**
     * A one-element array, so a value set elsewhere after construction is seen here; it is read on
     * every frame and again at finish.
     */
    private final boolean[] cancelled;
    private final String exportPath;
    private final int frameRate;
    private final int width;
    private final int height;
    private final LoadingDialog4 progressDialog;
    private OutputStream out;
    private GifEncoder encoder;
    /**
     * Set by any IOException while writing or closing; it turns a completed run into a discarded
     * one.
     */
    private boolean failed;

    ExportFrameListener(GenerativeSaveActivity activity, boolean[] cancelled, String exportPath, int frameRate,
                        int width, int height, LoadingDialog4 progressDialog) {
        this.activity = activity;
        this.cancelled = cancelled;
        this.exportPath = exportPath;
        this.frameRate = frameRate;
        this.width = width;
        this.height = height;
        this.progressDialog = progressDialog;
    }

    @Override
    public boolean onFrame(int index, int total, Bitmap frame) {
        try {
            if (cancelled[0]) {
                return false;
            }
            if (encoder == null) {
                out = new BufferedOutputStream(new FileOutputStream(exportPath));
                encoder = new GifEncoder(out, width, height, 0);
            }
            int[] rgb = new int[width * height];
            frame.getPixels(rgb, 0, width, 0, 0, width, height);
            // Each frame's delay is 1000 / frameRate rounded, e.g. 30 fps gives 33 ms, so 30
            // frames play in about 0.99 s.
            encoder.addImage(rgb, width, new ImageOptions().setDelay(Math.round(1000f / frameRate), TimeUnit.MILLISECONDS));
            return true;
        } catch (IOException e) {
            failed = true;
            return false;
        } finally {
            // The frame is recycled on every path, including cancel and errors, since nothing
            // keeps it after encoding.
            frame.recycle();
        }
    }

    @Override
    public void onFinish(boolean completed) {
        try {
            try {
                if (encoder != null) {
                    encoder.finishEncoding();
                }
            } finally {
                if (out != null) {
                    out.close();
                }
            }
        } catch (IOException e) {
            failed = true;
        }
        boolean saved = completed && !failed && !cancelled[0];
        if (saved) {
            activity.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.parse("file://" + exportPath)));
        } else {
            new File(exportPath).delete();
        }
        activity.runOnUiThread(() -> {
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            progressDialog.dismiss();
            if (saved) {
                activity.showSaveSuccess();
            } else if (!cancelled[0]) {
                ToastUtils.showToast(activity.getString(R.string.export_error));
            }
        });
    }
}
