package com.dranonix.art.generator;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dranonix.art.generator.activity.MainActivity;
import com.dranonix.art.generator.activity.SplashActivity;
import com.dranonix.art.generator.cn.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Map;
import java.util.WeakHashMap;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Drives screens as a user would: starts an activity, follows the activity it starts (waiting for
 * the app's background work), clicks by text, and, when the screens property names a folder,
 * draws each screen there as a PNG and prints its class name.
 */
public final class Screens {

    /** The lifecycle of each screen launched here, for {@link #back}. */
    private static final Map<Activity, ActivityController<?>> CONTROLLERS = new WeakHashMap<>();

    private Screens() {
    }

    /**
     * Back on a screen once the screen it opened has finished: paused and resumed, as the system
     * shows it again (the app then counts it as its current activity).
     */
    public static void back(Activity activity) {
        CONTROLLERS.get(activity).pause().resume();
        idle();
    }

    public static Intent launcherIntent() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        T activity = controller.get();
        CONTROLLERS.put(activity, controller);
        idle();
        shot(activity);
        return activity;
    }

    /**
     * The app started from its launcher as far as MainActivity: the agreement accepted when it asks,
     * the guide paged through on a first run. Where the job tests begin.
     */
    public static Activity toMain() {
        Activity splash = launch(SplashActivity.class, launcherIntent());
        Dialog agreement = ShadowDialog.getLatestDialog();
        if (agreement != null && agreement.isShowing()) {
            clickText(agreement.getWindow().getDecorView(),
                    splash.getString(R.string.agreement_agree));
        }
        Activity next = next(splash, null);
        for (int page = 0; page < 5 && !(next instanceof MainActivity); page++) {
            next.findViewById(R.id.ivNextBtn).performClick();
            next = next(next, null);
        }
        if (!(next instanceof MainActivity)) {
            throw new AssertionError("the start reached " + next.getClass().getSimpleName() + ", not MainActivity");
        }
        return next;
    }

    /** The activity that from starts next (of the type expected, when given), set up and drawn. */
    public static Activity next(Activity from, Class<? extends Activity> expected) {
        long end = System.currentTimeMillis() + 20_000;
        Intent intent;
        while ((intent = shadowOf(from).getNextStartedActivity()) == null) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError(from.getClass().getSimpleName() + " started no activity");
            }
            idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            if (expected != null && type != expected) {
                throw new AssertionError("expected " + expected.getSimpleName() + ", started " + type.getSimpleName());
            }
            return launch(type, intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        TestApp.rethrowUncaught();
    }

    /**
     * Lets a second pass, as between two taps of a user: on the looper's clock, and a little on the
     * wall clock too, which ClickUtils reads through System.currentTimeMillis (500 ms at the longest).
     */
    public static void pause() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        try {
            Thread.sleep(550);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * A user's tap on a view they can see: scrolled into the window by the scroll view that holds it,
     * checked to lie within the window with a size above zero ({@link #shown}), then clicked after a pause.
     */
    public static void tap(View view) {
        shown(view);
        pause();
        view.performClick();
        idle();
    }

    /**
     * Asserts that the view lies within its window with a size above zero, after asking its parents
     * to scroll it into view (ScrollView, NestedScrollView and RecyclerView do), as a user would,
     * and drawing a frame. Returns the view.
     */
    public static <V extends View> V shown(V view) {
        idle();
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        Rect rect = new Rect();
        View root = view.getRootView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888));
        // a second of drawn frames at most: a scroller (a pager's page change) moves only when drawn
        for (int i = 0; i < 60 && !(view.isShown() && view.getGlobalVisibleRect(rect) && !rect.isEmpty()); i++) {
            frame();
            root.draw(canvas);
        }
        if (!view.isShown() || !view.getGlobalVisibleRect(rect) || rect.isEmpty()) {
            String name = view.getId() == View.NO_ID ? view.getClass().getSimpleName()
                    : view.getResources().getResourceEntryName(view.getId());
            throw new AssertionError(name + " is not within the window (shown " + view.isShown()
                    + ", " + view.getWidth() + "x" + view.getHeight() + ", visible part " + rect + ")");
        }
        return view;
    }

    /** Runs what is due and lets one frame be drawn (layout and scroll take effect on a frame). */
    public static void frame() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17));
    }

    public static void clickText(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("no view shows " + text);
        }
        view.performClick();
        idle();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static void shot(Activity activity) {
        shot(activity.getWindow().getDecorView(), activity.getClass().getSimpleName());
    }

    /** With -Dscreens=DIR: prints the screen's name and writes DIR/name.png. */
    public static void shot(View view, String name) {
        String folder = System.getProperty("screens");
        if (folder == null || folder.isEmpty()) {
            return;
        }
        System.out.println("screen: " + name);
        int width = view.getWidth() > 0 ? view.getWidth() : 1080;
        int height = view.getHeight() > 0 ? view.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = new File(folder);
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
