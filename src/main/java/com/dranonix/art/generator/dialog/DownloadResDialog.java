/*
 * Starts the pack download when the dialog is created and drives the progress ring from the
 * AssetDeliveryManager callbacks. Each callback posts its work to the main thread. Completion and
 * failure act only while the dialog is still showing, so an earlier cancel keeps onDone from
 * running.
 */
package com.dranonix.art.generator.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.core.util.Consumer;

import com.dranonix.art.generator.utils.ThreadUtils;
import com.dranonix.art.generator.utils.ToastUtils;
import com.prilaren.gp_delivery.AssetDeliveryManager;
import com.prilaren.gp_delivery.DownloadCallback;

import app.ui.binding.DownloadAssetsDialogBinding;

/**
 * Downloads a resource pack (such as the cutout models) with a progress ring, then runs onDone.
 * Cancel stops the download and closes; a failed download closes with a toast.
 */
public class DownloadResDialog extends BaseDialog {

    private final DownloadAssetsDialogBinding binding;
    private final String packName;
    private final String message;
    private final Runnable onDone;

    /** type names the resource kind (1 cutout); the pack name is what is downloaded. */
    public DownloadResDialog(Context context, int type, String packName, String message, Runnable onDone) {
        super(context);
        this.packName = packName;
        this.message = message;
        this.onDone = onDone;
        binding = DownloadAssetsDialogBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(binding.getRoot());
        // Back presses and outside taps cannot close it, which leaves the cancel button and the
        // download callbacks as the only ways out.
        setCancelable(false);
        binding.tvMessage.setText(message);
        binding.tvCancel.setOnClickListener(v -> {
            AssetDeliveryManager.INS.cancelDownloadAsset(packName);
            dismiss();
        });
        // onCreate runs on first show, so each dialog starts one download of packName.
        AssetDeliveryManager.INS.downloadAssets(packName, new DownloadCallback() {
            @Override
            public void onCompleted() {
                ThreadUtils.postToMainThread(() -> {
                    if (!isShowing()) return;
                    dismiss();
                    if (onDone != null) onDone.run();
                });
            }

            @Override
            public void onProgress(float progress) {
                // progress is a fraction, scaled to percent and truncated: 0.427 becomes 42.
                ThreadUtils.postToMainThread(() -> binding.circleProgressBar.setProgress((int) (progress * 100)));
            }

            @Override
            public void onFailed() {
                ThreadUtils.postToMainThread(() -> {
                    if (!isShowing()) return;
                    dismiss();
                    ToastUtils.showResToast(com.dranonix.art.generator.cn.R.string.download_failed);
                });
            }

            // Waiting for Wi-Fi changes nothing on screen, and the ring keeps its last value.
            @Override
            public void onWaitingForWifi() {
            }

            @Override
            public void onCancel() {
                // A cancel from the delivery side also closes the dialog, with no toast and no
                // onDone.
                ThreadUtils.postToMainThread(DownloadResDialog.this::dismiss);
            }

            @Override
            public void showConfirmation(Consumer<Activity> consumer) {
                // The confirmation needs an Activity; with any other kind of context the consumer
                // is not called.
                if (getContext() instanceof Activity) consumer.accept((Activity) getContext());
            }
        });
    }
}
