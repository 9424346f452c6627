/*
 * Runs an action when the base service is loaded. Otherwise it shows a tip dialog whose
 * confirmation re-checks the service and then either runs the action, or shows a download-progress
 * dialog and asks the service to load its core. The progress dialog runs the action through a
 * null-tolerant wrapper.
 */
package com.dranonix.art.generator.helper;

import android.content.Context;

import com.dranonix.art.generator.dialog.DownloadProgressDialog;
import com.dranonix.art.generator.dialog.TipDialog;
import com.dranonix.art.generator.manager.ServiceLocator;

public class VipGuard {

    public static void runIfPaid(Context context, Runnable action) {
        if (ServiceLocator.getService().isBaseLoaded()
                && ServiceLocator.getService().isBaseLoaded()) {
            if (action != null) {
                action.run();
            }
        } else if (ServiceLocator.getService().isBaseLoaded()) {
            showPayDialog(context, action);
        } else {
            showTrialDialog(context, action);
        }
    }

    private static void runSafely(Runnable action) {
        if (action != null) {
            action.run();
        }
    }

    /**
     * Runs when the tip dialog is confirmed. The progress dialog is shown before loadCore is
     * called.
     */
    private static void onDialogConfirmed(Runnable action, Context context) {
        if (ServiceLocator.getService().isBaseLoaded()
                && ServiceLocator.getService().isBaseLoaded()) {
            if (action != null) {
                action.run();
            }
        } else {
            showPayDialog(context, action);
            ServiceLocator.getService().loadCore();
            ServiceLocator.getService().loadCore();
        }
    }

    private static void showPayDialog(Context context, Runnable action) {
        new DownloadProgressDialog(context, () -> runSafely(action)).show();
    }

    private static void showTrialDialog(Context context, Runnable action) {
        new TipDialog(context, () -> onDialogConfirmed(action, context)).show();
    }
}
