package com.dranonix.art.generator.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranonix.art.generator.Album;
import com.dranonix.art.generator.Screens;
import com.dranonix.art.generator.TestApp;
import com.dranonix.art.generator.activity.AiRemoveEditActivity;
import com.dranonix.art.generator.activity.shop.ShopActivity;
import com.dranonix.art.generator.billing.manager.BillingManager;
import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.mediaselect.MediaGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * AI remove as a user meets it: the AI Lab's entry, behind login and points (bought in the shop the
 * entry opens), a photo picked from the album, create refused with nothing painted, an object
 * painted over and its task handed to the loading dialog's submit step.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class, qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AiRemoveTest {

    @Test
    public void paintedObjectGoesToTheSubmitStepNothingPaintedIsRefused() {
        Album.photo("street.png", 640, 480);
        Activity main = Screens.toMain();
        LoginAndPurchaseTest.login(main).finish();
        View lab = main.findViewById(R.id.rvAILab);
        tapItem(lab, "AI Remove");
        buyPoints(Screens.next(main, ShopActivity.class));
        tapItem(lab, "AI Remove");
        AiRemoveEditActivity edit = (AiRemoveEditActivity) Screens.next(main, AiRemoveEditActivity.class);
        edit.findViewById(R.id.llUploadImage).performClick();
        pick(edit, 0);

        Screens.pause();
        edit.findViewById(R.id.llBtnCreateTask).performClick();
        Screens.idle();
        assertEquals(edit.getString(R.string.ai_remove_generation_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(0, TestApp.server().tasks().size());

        paint(edit.findViewById(R.id.ivRemoveEditArea));
        Screens.pause();
        edit.findViewById(R.id.llBtnCreateTask).performClick();
        // the task goes to the loading dialog's submit step (the task chain goes no further yet)
        LoginAndPurchaseTest.waitUntil(() -> ShadowDialog.getLatestDialog().isShowing() && find(ShadowDialog.getLatestDialog()
                .getWindow().getDecorView(), edit.getString(R.string.dialog_ai_dream_loading_submit_task)) != null);
        Screens.shot(edit);
    }

    /** Points bought in the shop, the test having paid. */
    static void buyPoints(Activity shop) {
        TestApp.server().account().setPaid(true);
        shop.findViewById(R.id.tvExtraCards).performClick();
        Screens.idle();
        shop.findViewById(R.id.tvExtraCards10).performClick();
        LoginAndPurchaseTest.waitUntil(() -> BillingManager.Companion.getRestPoints() > 0);
        TestApp.server().account().setPaid(false);
        shop.finish();
    }

    /** Taps the item that shows the text (the text's nearest clickable parent). */
    static void tapItem(View root, String text) {
        View view = find(root, text);
        assertNotNull("no view shows " + text, view);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        Screens.pause();
        view.performClick();
        Screens.idle();
    }

    static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** In the media selector that from opened, the picture at index tapped; its answer handed back. */
    static void pick(Activity from, int index) {
        Activity pick = Screens.next(from, null);
        RecyclerView[] grid = new RecyclerView[1];
        LoginAndPurchaseTest.waitUntil(() -> (grid[0] = findGrid(pick.getWindow().getDecorView())) != null
                && grid[0].getChildCount() > index);
        grid[0].getChildAt(index).performClick();
        Screens.idle();
        shadowOf(from).receiveResult(pick.getIntent(), shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        Screens.idle();
    }

    private static RecyclerView findGrid(View view) {
        if (view instanceof MediaGridView && view.isShown()) {
            return ((MediaGridView) view).getRecyclerView();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = findGrid(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A finger held, then drawn across the middle of the view. */
    static void paint(View view) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() * 0.4f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        try {
            Thread.sleep(200); // past the tap time, a move draws
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x + i * view.getWidth() * 0.02f, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 240, MotionEvent.ACTION_UP, x + view.getWidth() * 0.2f, y, 0));
        Screens.idle();
    }
}
