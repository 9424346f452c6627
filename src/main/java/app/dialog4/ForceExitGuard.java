/*
 * Shows the exit dialog on the top activity once polling finds a live one, then on each later
 * resumed activity that has not had it yet. install hooks ActivityTracker into the application and
 * stores the condition. start begins polling every 50 ms on the main thread. Confirming the dialog
 * ends the process.
 */
package app.dialog4;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class ForceExitGuard {

    private static Handler handler;
    private static ExitCondition condition;
    /**
     * Weak keys let destroyed activities be collected. When add returns false, the activity
     * already has a dialog, so no second one is shown.
     */
    private static final Set<Activity> shownOn =
            Collections.newSetFromMap(new WeakHashMap<Activity, Boolean>());

    private static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel. For example, 260 dp at density 2.75 gives 715 + 0.5, which
        // truncates to 715.
        return (int) (dpValue * scale + 0.5f);
    }

    public static void start() {
        scheduleCheck();
    }

    public static void install(Application application, ExitCondition condition) {
        ActivityTracker.register(application);
        ForceExitGuard.condition = condition;
    }

    /**
     * False when install has not supplied a condition.
     */
    public static boolean isConditionMet() {
        return condition != null && condition.isTriggered();
    }

    private static void checkTopActivity() {
        Activity topActivity = ActivityTracker.getTopActivity();
        // Polling continues until a live top activity exists. If install never registered the
        // tracker, this point is never reached.
        if (topActivity != null && !topActivity.isDestroyed() && !topActivity.isFinishing()) {
            showExitDialog(topActivity);
            // Shows the dialog on later resumes of activities that lack it. Each listener added here is never
            // removed.
            listenForResume();
        } else {
            scheduleCheck();
        }
    }

    private static void listenForResume() {
        ActivityTracker.addResumeListener(ForceExitGuard::showExitDialog);
    }

    private static void showExitDialog(Activity activity) {
        if (!activity.isDestroyed() && !activity.isFinishing() && shownOn.add(activity)) {
            new ExitDialog(activity)
                    .setSize(dip2px(activity, 260), ViewGroup.LayoutParams.WRAP_CONTENT)
                    .setActionText(" ")
                    .setIconRes(IconRes.icon)
                    .setMessage(String.format(activity.getString(StringRes.messageFormat), activity.getString(StringRes.appName)))
                    .setBodyText(activity.getString(StringRes.confirmText))
                    .setMessageTextSize(13)
                    .setListener(new ExitDialog.EmptyDialogListener() {
                        @Override
                        public void onConfirm() {
                            // Kills the app's own process. System.exit runs only if the kill has
                            // not already ended it.
                            android.os.Process.killProcess(android.os.Process.myPid());
                            System.exit(0);
                        }
                    }).show();
        }
    }

    private static void scheduleCheck() {
        if (handler == null) {
            // Uses the main looper, so checks and dialogs run on the UI thread and
            // addResumeListener accepts the listener.
            handler = new Handler(Looper.getMainLooper());
        }
        handler.postDelayed(ForceExitGuard::checkTopActivity, 50L);
    }
}
