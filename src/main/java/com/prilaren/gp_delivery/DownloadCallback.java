/*
 * Receives one pack's download events from AssetDeliveryManager; showConfirmation passes a
 * consumer that shows the cellular data confirmation for a given Activity.
 */
package com.prilaren.gp_delivery;

import android.app.Activity;

import androidx.core.util.Consumer;

public interface DownloadCallback {
    void onCompleted();

    void onProgress(float progress);

    void onFailed();

    void onWaitingForWifi();

    void onCancel();

    void showConfirmation(Consumer<Activity> consumer);
}
