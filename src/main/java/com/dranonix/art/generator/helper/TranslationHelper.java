/*
 * Runs a sign-in check by refreshing the pro-card check-in data and fetching the server time at
 * the same time. A background thread waits until both have answered, then runs a success or a
 * failure action. Success needs the card query to succeed and the device clock to be within twelve
 * hours of the server. launch runs the done action in either case and posts the sign-in dialog to
 * the main thread only on success. On failure it also shows a network-error toast.
 */
package com.dranonix.art.generator.helper;

import android.app.Activity;
import android.util.Log;

import app.api.ResponseBase2;
import app.api.ServerTimeSync;

import com.dranonix.art.generator.billing.manager.BillingProCardManager;
import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.dialog.DailySignInDialog;
import com.dranonix.art.generator.dialog.MessageDialog;
import com.dranonix.art.generator.utils.DateUtils;
import com.dranonix.art.generator.utils.ThreadUtils;
import com.dranonix.art.generator.utils.ToastUtils;
import com.dranonix.art.generator.vm.AppConfigManager;

import java.util.concurrent.CountDownLatch;

public class TranslationHelper {

    /**
     * total, remaining and isVip are filled by queryCardStatus and read when the dialog is built,
     * so the dialog is meaningful only after a successful query.
     */
    private int total;
    private int remaining;
    private boolean isVip;

    /**
     * Set to true only by the successful callbacks and never cleared, so they carry over between
     * calls on the same instance.
     */
    private boolean queryDone = false;
    private boolean timeValid = false;

    private void queryCardStatus(CountDownLatch latch) {
        BillingProCardManager cardManager = BillingProCardManager.INSTANCE;
        isVip = cardManager.isHasCheckIn();
        total = cardManager.getCheckInMaxNum();
        remaining = cardManager.getCurrentCheckInCard();
        Log.e("launch query card", "success");
        // A card holder is stored as plan 2, anyone else as plan 1.
        Integer plan = isVip ? 2 : 1;
        AppConfigManager.getInstance().setProCardState(plan);
        queryDone = true;
        latch.countDown();
    }

    /**
     * Error path of the card refresh: it releases the latch without setting queryDone, so the
     * waiter sees a failed query. The error code is ignored.
     */
    private static void releaseLatch(CountDownLatch latch, Integer unused) {
        latch.countDown();
    }

    private static void showTimeErrorTip(Activity activity) {
        new MessageDialog(
                activity,
                activity.getString(R.string.set_time_error_tip2)
        ).show();
    }

    /**
     * A non-success result or an unparsable time still counts the latch down and leaves timeValid
     * false. A skew above 12 hours, such as a device clock 13 hours ahead, posts the time-error
     * dialog and fails the check. A skew of exactly 12 hours passes.
     */
    private void checkServerTime(Activity activity, CountDownLatch latch,
                                 String serverTime, ResponseBase2 result) {
        if (result == ResponseBase2.SUCCESS) {
            try {
                long timestamp = Long.parseLong(serverTime);
                if (Math.abs(System.currentTimeMillis() - timestamp)
                        > DateUtils.oneHourMillis * 12L) {
                    ThreadUtils.postToMainThread(() -> showTimeErrorTip(activity));
                } else {
                    timeValid = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        latch.countDown();
    }

    /**
     * Blocks the calling thread until both answers arrive, which is why it is scheduled on a
     * background thread. An interrupt is rethrown unchecked.
     */
    private void awaitAndRun(CountDownLatch latch, Runnable onSuccess, Runnable onFailure) {
        try {
            latch.await();
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        if (queryDone && timeValid) {
            onSuccess.run();
        } else {
            onFailure.run();
        }
    }

    private static void runBoth(Runnable first, Runnable second) {
        first.run();
        second.run();
    }

    /**
     * onSuccess here is the caller's done action; the toast is shown after it runs.
     */
    private static void runWithNetworkError(Runnable onSuccess, Activity activity) {
        onSuccess.run();
        ToastUtils.showToast(activity.getString(com.duowan.vnnlib.R.string.network_error));
    }

    /**
     * Both outcomes run onSuccess. The second action runs only when the check passes, and only
     * after the first.
     */
    private void checkThenRun(Activity activity, Runnable onSuccess, Runnable onFailure) {
        queryAndCheck(activity,
                () -> runBoth(onSuccess, onFailure),
                () -> runWithNetworkError(onSuccess, activity));
    }

    private void showCardDialog(Activity activity, int startX, int startY,
                                int endX, int endY,
                                DailySignInDialog.RewardCallback callback) {
        DailySignInDialog dialog = new DailySignInDialog(
                activity, startX, startY, endX, endY,
                isVip, remaining, total, callback
        );
        dialog.setListener(new DailySignInDialog.SignInDialogListener() {
            @Override
            public void onConfirm() {
                WxLoginHelper.getInstance().checkLoginOrDialog(activity);
            }

            @Override
            public void onDismissed() {
            }
        });
        dialog.show();
    }

    private void postShowCardDialog(Activity activity, int startX, int startY,
                                    int endX, int endY,
                                    DailySignInDialog.RewardCallback callback) {
        ThreadUtils.postToMainThread(
                () -> showCardDialog(activity, startX, startY, endX, endY, callback)
        );
    }

    public void queryAndCheck(Activity activity, Runnable onSuccess, Runnable onFailure) {
        // Counted down once by the card query and once by the server time check.
        CountDownLatch latch = new CountDownLatch(2);
        Log.e("launch query card", "");
        BillingProCardManager.INSTANCE.refreshProCardWithCallback(
                () -> queryCardStatus(latch),
                errCode -> releaseLatch(latch, errCode)
        );
        ServerTimeSync.fetch((serverTime, result) ->
                checkServerTime(activity, latch, serverTime, result));
        ThreadUtils.runOnBackground(
                () -> awaitAndRun(latch, onSuccess, onFailure)
        );
    }

    /**
     * The screen coordinates pass to the dialog unchanged, and the whole check is started from a
     * background thread.
     */
    public void launch(Activity activity, int startX, int startY, int endX, int endY,
                       DailySignInDialog.RewardCallback callback, Runnable onDone) {
        Runnable showDialog = () -> postShowCardDialog(activity, startX, startY, endX, endY, callback);
        ThreadUtils.runOnBackground(() -> checkThenRun(activity, onDone, showDialog));
    }
}
