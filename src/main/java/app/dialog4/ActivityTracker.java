/*
 * Tracks live activities and reports resumes, fed by the lifecycle callbacks that register
 * installs on an application. Created activities are appended to a shared list as soft references,
 * and destroyed ones are removed, so the last entry is the most recently created activity still
 * tracked. Access to that list is synchronized. Resume events go to listeners, which can only be
 * added on the main thread.
 */
package app.dialog4;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/** 活动追踪器 */
public class ActivityTracker {
    /**
     * Ordered by creation and created lazily on the first add. An entry whose referent has been
     * cleared stays in the list, because removal compares by identity against a non-null activity.
     */
    private static List<SoftReference<Activity>> activityRefs;
    /**
     * Touched only from the main thread: addResumeListener refuses other threads, and lifecycle
     * callbacks arrive on the main thread.
     */
    private static List<ResumeListener> resumeListeners;

    /** 恢复监听器 */
    public interface ResumeListener {
        void onResumed(Activity activity);
    }

    static void recordCreated(Activity activity) {
        addActivity(activity);
    }

    static void recordResumed(Activity activity) {
        notifyResumed(activity);
    }

    static void recordDestroyed(Activity activity) {
        removeActivity(activity);
    }

    private static synchronized void addActivity(Activity activity) {
        if (activityRefs == null) {
            activityRefs = new LinkedList<>();
        }
        SoftReference<Activity> ref = new SoftReference<>(activity);
        activityRefs.add(ref);
    }

    public static void addResumeListener(ResumeListener listener) {
        // Calls from other threads, or with a null listener, are dropped silently. Duplicates are
        // kept, so a listener added twice is called twice on each resume.
        if (Looper.getMainLooper() == Looper.myLooper() && listener != null) {
            if (resumeListeners == null) {
                resumeListeners = new ArrayList<>(2);
            }
            resumeListeners.add(listener);
        }
    }

    /**
     * Returns the last created activity that has not been destroyed. It returns null when nothing
     * is tracked or when that entry's soft reference was cleared, and it does not fall back to
     * older entries in that case.
     */
    public synchronized static Activity getTopActivity() {
        if (activityRefs == null || activityRefs.isEmpty()) {
            return null;
        }
        SoftReference<Activity> activityRef = activityRefs.get(activityRefs.size() - 1);
        if (activityRef != null) {
            return activityRef.get();
        }
        return null;
    }

    /**
     * Each call adds another callback, so registering twice records every activity twice and
     * notifies listeners twice on each resume.
     */
    public static void register(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                ActivityTracker.recordCreated(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                ActivityTracker.recordResumed(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                ActivityTracker.recordDestroyed(activity);
            }
        });
    }

    private static void notifyResumed(Activity activity) {
        if (resumeListeners == null) {
            return;
        }
        // The list is iterated directly, so a listener must not add listeners from inside
        // onResumed.
        for (ResumeListener listener : resumeListeners) {
            listener.onResumed(activity);
        }
    }

    private static synchronized void removeActivity(Activity activity) {
        if (activityRefs == null || activity == null) {
            return;
        }
        Iterator<SoftReference<Activity>> iter = activityRefs.iterator();
        while (iter.hasNext()) {
            SoftReference<Activity> ref = iter.next();
            // Compares by identity, and every entry for this activity is removed, not just the
            // first.
            if (ref != null && ref.get() == activity) {
                iter.remove();
            }
        }
    }
}
