/*
 * Keeps a process-wide list of activities in creation order by hooking the Application lifecycle
 * callbacks. register must be called once with the Application; after that, each created activity
 * is appended and each destroyed one is removed. Entries are SoftReferences, so an entry's
 * activity can read as null once it has been collected. The list is static and shared: add, remove
 * and getTopActivity synchronize on the class, while finishActivity and containsActivity walk the
 * list without holding that lock.
 */
package com.dranonix.art.generator.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.SoftReference;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ActivityStack {
    /**
     * Null until the first activity is created; the last element is the most recently created
     * activity still in the list.
     */
    private static List<SoftReference<Activity>> activities;
    private static List<ActivityListener> listeners;

    static void onActivityCreatedNoop(Activity activity) {
        addActivity(activity);
    }

    static void onActivityResumedNoop(Activity activity) {
        notifyListeners(activity);
    }

    static void onActivityStoppedNoop(Activity activity) {
        handleActivityStopped(activity);
    }

    /**
     * Creates the list lazily, so code that reads it before any activity is created sees null.
     */
    private static synchronized void addActivity(Activity activity) {
        if (activities == null) {
            activities = new LinkedList<>();
        }
        activities.add(new SoftReference<>(activity));
    }

    /**
     * Finishes only the first (oldest) activity whose class equals activityClass exactly, so
     * subclasses do not match. A NullPointerException, such as one from a cleared reference, is
     * caught and printed, which ends the search.
     */
    public static void finishActivity(Class<?> activityClass) {
        if (activities == null) {
            return;
        }
        try {
            for (SoftReference<Activity> weakReference : activities) {
                if (weakReference != null && weakReference.get().getClass() == activityClass) {
                    weakReference.get().finish();
                    return;
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the live list itself, not a copy, so callers share it with the lifecycle callbacks.
     */
    public static synchronized List<SoftReference<Activity>> getActivities() {
        return activities;
    }

    /**
     * Returns the last-created activity, or null when the list is empty or that entry has been
     * cleared.
     */
    public static synchronized Activity getTopActivity() {
        if (activities == null || activities.isEmpty()) {
            return null;
        } else {
            SoftReference<Activity> activity = activities.get(activities.size() - 1);
            return null != activity ? activity.get() : null;
        }
    }

    /**
     * Matches against the fully qualified class name and skips cleared entries.
     */
    public static boolean containsActivity(String name) {
        for (int i = 0; i < activities.size(); i++) {
            Activity activity = activities.get(i).get();
            if (activity != null && StringUtils.isSameNonEmpty(activity.getClass().getName(), name)) {
                return true;
            }
        }
        return false;
    }

    public static void register(Application app) {
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            private int startedCount = 0;
            private boolean background = false;

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                onActivityCreatedNoop(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // startedCount is the number of activities between onStart and onStop. Reaching 1
                // clears the background flag, and dropping to 0 or below sets it.
                startedCount++;
                if (startedCount == 1) {
                    if (background) {
                        background = false;
                    }
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                onActivityResumedNoop(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                startedCount--;
                if (startedCount <= 0) {
                    if (!background) {
                        background = true;
                    }
                }
                onActivityStoppedNoop(activity);
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(final Activity activity) {
                removeActivity(activity);
            }
        });
    }

    private static void notifyListeners(Activity act) {
        if (listeners == null) {
            return;
        }
        for (ActivityListener l : listeners) {
            l.onResumed(act);
        }
    }

    private static void handleActivityStopped(Activity activity) {
    }

    /**
     * Removes every entry that points at this activity, not just the first, comparing by identity.
     * It removes through the iterator, which allows removal during the loop.
     */
    private static synchronized void removeActivity(Activity activity) {
        if (activities == null || activity == null) {
            return;
        }
        Iterator<SoftReference<Activity>> iterator = activities.iterator();
        while (iterator.hasNext()) {
            SoftReference<Activity> next = iterator.next();
            if (next != null && next.get() == activity) {
                iterator.remove();
            }
        }
    }

    public interface ActivityListener {
        void onResumed(Activity act);
    }
}
