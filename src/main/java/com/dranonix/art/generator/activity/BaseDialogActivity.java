/*
 * Adds permission requests, a reference-counted loading dialog, navigation bar detection and an
 * agreement-gated task flow on top of BaseVipActivity. Each permission request creates a
 * PermissionHelper stored in taskHelper. onRequestPermissionsResult forwards the system result to
 * that helper and then clears it. ensurePermissions hands a runnable to VipSpecificationsGate and
 * keeps it in pendingCallback. onActivityResult runs that callback once UseSpecificationsActivity
 * returns an agreement under request code 5111. Every resume refreshes hasNavigationBar and
 * schedules installation of a downloaded update.
 */
package com.dranonix.art.generator.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.ViewGroup;
import android.view.WindowManager;

import app.attrs.SessionState;

import com.dranonix.art.generator.dialog.LoadingDialog3;
import com.dranonix.art.generator.helper.VipSpecificationsGate;
import com.dranonix.art.generator.utils.DensityUtils;
import com.dranonix.art.generator.utils.PermissionHelper;
import com.dranonix.art.generator.vm.DownloadUpdateAppViewModel;

import com.dranonix.art.generator.utils.ThreadUtils;

import visibility.AdVisibilityProvider;

import java.util.concurrent.atomic.AtomicInteger;

public class BaseDialogActivity extends BaseVipActivity {
    /**
     * Set by each request call and cleared when the result arrives or the skipped callback runs.
     * While it is non-null, it receives the permission result instead of the superclass.
     */
    private PermissionHelper taskHelper;
    public LoadingDialog3 loadingDialog;
    /**
     * Counts setLoading(true) calls not yet matched by setLoading(false).
     */
    private final AtomicInteger loadingCount = new AtomicInteger();
    public boolean hasNavigationBar = false;
    /**
     * Holds the runnable from the latest ensurePermissions call, which onActivityResult replays
     * after agreement; each call overwrites it.
     */
    private Runnable pendingCallback;

    private void runAndClearTask(Runnable callback) {
        taskHelper = null;
        callback.run();
    }

    private void runAndClearTaskCopy(Runnable callback) {
        taskHelper = null;
        callback.run();
    }

    /**
     * Adapter passed to VipSpecificationsGate; it shows or hides the dialog directly and does not
     * touch loadingCount.
     */
    private void onLoadingChanged(Boolean isLoading) {
        if (isLoading) {
            showLoading();
        } else {
            hideLoading();
        }
    }

    private void runWithFallback(Runnable runnable) {
        // The same runnable is passed as both the granted and the denied callback, with request
        // code 1.
        requestPermissionOnce(runnable, runnable);
    }

    private void installDownloadedApp() {
        DownloadUpdateAppViewModel.getInstance().installApp(this);
    }

    public void requestPermissionDefault(Runnable granted, Runnable denied) {
        requestPermissionWithType(granted, denied, 2);
    }

    public void requestPermissionWithCallback(Runnable granted, Runnable denied) {
        // Null callbacks become no-op lambdas, so the helper never receives null.
        Runnable callback = granted != null ? granted : () -> {
        };
        Runnable fallback = denied != null ? denied : () -> {
        };
        taskHelper = new PermissionHelper();
        taskHelper.setGrantedCallback(callback);
        taskHelper.setDeniedCallback(fallback);
        // When the request is skipped, taskHelper is cleared first and then the granted callback
        // runs, so a later permission result falls through to the superclass.
        taskHelper.setSkippedCallback(() -> runAndClearTask(callback));
        // Unlike requestPermissionWithType, this asks for partial media permissions instead of
        // passing a request code.
        taskHelper.requestPartialMediaPermissions(this);
    }

    public void requestPermissionAlways(Runnable runnable) {
        requestPermissionWithType(runnable, runnable, 4);
    }

    public void requestPermissionWithType(Runnable granted, Runnable denied, int requestCode) {
        Runnable callback = granted != null ? granted : () -> {
        };
        Runnable fallback = denied != null ? denied : () -> {
        };
        taskHelper = new PermissionHelper();
        taskHelper.setGrantedCallback(callback);
        taskHelper.setDeniedCallback(fallback);
        taskHelper.setSkippedCallback(() -> runAndClearTaskCopy(callback));
        // The public wrappers pass 0 (silently), 1 (once), 2 (default) and 4 (always); the code
        // goes to PermissionHelper unchanged.
        taskHelper.requestPermissionsForCode(this, requestCode);
    }

    public void requestPermissionOnce(Runnable granted, Runnable denied) {
        requestPermissionWithType(granted, denied, 1);
    }

    public void requestPermissionSilently(Runnable granted, Runnable denied) {
        requestPermissionWithType(granted, denied, 0);
    }

    public void hideLoading() {
        if (loadingDialog != null) {
            try {
                // Dismiss failures are logged and swallowed, so hiding never throws to callers.
                loadingDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final ViewGroup getContentView() {
        // Returns the android.R.id.content container of the decor view, which holds the layout
        // given to setContentView.
        return getWindow().getDecorView().findViewById(android.R.id.content);
    }

    public boolean isActivityGone() {
        return isFinishing() || isDestroyed();
    }

    /**
     * Subtracts the usable display height and the navigation bar height from the real height, and
     * counts a bar only if more than dp2px(10) remains. For example, a real height of 2400 px, a
     * usable height of 2200 px and a 130 px bar leave 70 px, which gives true if dp2px(10) is 30.
     * A null manager or any exception yields false.
     */
    public boolean hasNavigationBarHeight(WindowManager manager) {
        boolean hasBar = false;
        if (manager == null) {
            return false;
        }
        try {
            Display display = manager.getDefaultDisplay();
            DisplayMetrics realMetrics = new DisplayMetrics();
            display.getRealMetrics(realMetrics);
            int realHeight = realMetrics.heightPixels;
            DisplayMetrics regularMetrics = new DisplayMetrics();
            display.getMetrics(regularMetrics);
            int heightDiff = realHeight - regularMetrics.heightPixels;
            int navBarHeight = DensityUtils.getNavigationBarHeight();
            if (heightDiff - navBarHeight > DensityUtils.dp2px(10.0f)) {
                hasBar = true;
            }
        } catch (Exception e) {
            // Silently fail
        }
        return hasBar;
    }

    public boolean ensurePermissions(Runnable runnable) {
        pendingCallback = runnable;
        // The gate receives the loading toggle, the permission runner and the task, and its
        // boolean result is returned unchanged.
        return VipSpecificationsGate.gateSpecificationsInTaskFlow(
                this,
                this::onLoadingChanged,
                this::runWithFallback,
                runnable
        );
    }

    // Reference-counted loading dialog: hidden only when every show has been matched.
    public void setLoading(boolean isLoading) {
        // loadingCount and the dialog are only updated on the main thread.
        ThreadUtils.checkMainThread();
        if (isLoading) {
            loadingCount.incrementAndGet();
            showLoading();
        } else if (loadingCount.decrementAndGet() == 0) {
            hideLoading();
        }
    }

    public void showLoading() {
        // The dialog is created once, with empty text, and cannot be dismissed by back presses or
        // outside touches.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog3(this, "", false);
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        // The isShowing check stops repeated calls from showing the dialog again.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results never trigger the pending task.
        if (resultCode != RESULT_OK) {
            return;
        }
        // 5111 is the request code used when the usage specifications are opened for agreement.
        if (requestCode == 5111 && data != null && data.getBooleanExtra("agreement", false) && pendingCallback != null) {
            pendingCallback.run();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A selected index of 0 sends the app back to the splash screen, and onCreate still
        // continues afterwards.
        if (SessionState.Companion.getInstance().getSelectedIndex() == 0) {
            SessionState.Companion.restartToSplash(this);
        }
        // Activities implementing AdVisibilityProvider report their initial ad visibility through
        // the onAdVisibilityChanged hook.
        if (this instanceof AdVisibilityProvider) {
            onAdVisibilityChanged(((AdVisibilityProvider) this).isAdVisible());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only a dialog that is showing is dismissed, and failures are logged rather than thrown.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            try {
                loadingDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (taskHelper != null) {
            // The helper serves one result only and is dropped afterwards.
            taskHelper.onRequestPermissionsResult(permissions, grantResults);
            taskHelper = null;
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        // Recomputed on every resume, before the superclass refreshes the ad layout.
        hasNavigationBar = hasNavigationBarHeight(getWindowManager());
        // Installation of a downloaded update is attempted 500 ms after each resume.
        ThreadUtils.postToMainThreadDelayed(this::installDownloadedApp, 500L);
        super.onResume();
    }
}
