package com.dranonix.art.generator.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import androidx.recyclerview.widget.RecyclerView;

import com.dranonix.art.generator.Album;
import com.dranonix.art.generator.Screens;
import com.dranonix.art.generator.TestApp;
import com.dranonix.art.generator.activity.AiRemoveEditActivity;
import com.dranonix.art.generator.activity.shop.ShopActivity;
import com.dranonix.art.generator.billing.manager.BillingManager;
import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.airemove.AIRemoveEditImageView;
import com.dranonix.art.generator.view.mediaselect.MediaGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * AI remove as a user meets it: the AI Lab's entry, behind login and points (bought in the shop the
 * entry opens), a photo picked from the album, create refused with nothing painted, an object
 * painted over, its task submitted and waited for, and the result shown in the photo's place.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class, qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AiRemoveTest {

    @Test
    public void paintedObjectIsRemovedNothingPaintedIsRefused() {
        Album.photo("street.png", 640, 480);
        Activity main = Screens.toMain();
        TextToImageTest.online(main);
        faceModels();
        LoginAndPurchaseTest.loginThenHome(main);
        View lab = main.findViewById(R.id.rvAILab);
        tapItem(lab, "AI Remove");
        buyPoints(Screens.next(main, ShopActivity.class));
        tapItem(lab, "AI Remove");
        AiRemoveEditActivity edit = (AiRemoveEditActivity) Screens.next(main, AiRemoveEditActivity.class);
        Screens.tap(edit.findViewById(R.id.llUploadImage));
        pick(edit, 0);

        // create shows once something is painted; its own check refuses an empty mask too
        assertFalse(edit.findViewById(R.id.llBtnCreateTask).isShown());
        Screens.pause();
        edit.findViewById(R.id.llBtnCreateTask).performClick();
        Screens.idle();
        assertEquals(edit.getString(R.string.ai_remove_generation_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(0, TestApp.server().tasks().size());

        // the stroke marks the strip it covers, not the photo
        AIRemoveEditImageView area = Screens.shown(edit.findViewById(R.id.ivRemoveEditArea));
        paint(area);
        Screens.shot(edit.getWindow().getDecorView(), "AiRemoveEditActivity-painted");
        Bitmap mask = Bitmap.createBitmap(area.getWidth(), area.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mask);
        canvas.drawColor(Color.BLACK);
        area.drawBrushView(canvas);
        int marked = 0;
        for (int y = 0; y < mask.getHeight(); y += 4) {
            for (int x = 0; x < mask.getWidth(); x += 4) {
                marked += mask.getPixel(x, y) != Color.BLACK ? 1 : 0;
            }
        }
        double fraction = marked / (double) (((mask.getWidth() + 3) / 4) * ((mask.getHeight() + 3) / 4));
        assertTrue("marked " + fraction, fraction > 0 && fraction < 0.2);
        // a second stroke, undone, then redone: it is back, and create with it
        paint(area);
        Screens.tap(edit.findViewById(R.id.vBtnUndo));
        Screens.tap(edit.findViewById(R.id.vBtnRedo));
        Screens.shot(edit.getWindow().getDecorView(), "AiRemoveEditActivity-redone");
        assertTrue("the redone stroke is not back: create is hidden", edit.findViewById(R.id.llBtnCreateTask).isShown());
        Screens.tap(edit.findViewById(R.id.llBtnCreateTask));
        // the loading dialog submits the task, waits for it, and the result takes the photo's place
        View compare = edit.findViewById(R.id.ivBtnShowBefore);
        waitPassing(compare::isShown);
        assertEquals(1, TestApp.server().tasks().size());
        assertTrue(Screens.shown(edit.findViewById(R.id.tvBtnSave)).isEnabled());
        Screens.shown(area);
        Screens.shot(edit);
    }

    /** Waits, as time passes on the looper's clock (and the app's pollers' wall clock), until done. */
    static void waitPassing(java.util.function.BooleanSupplier done) {
        long end = System.currentTimeMillis() + 60_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Screens.pause();
        }
    }

    /**
     * The face models on the device, as an earlier download left them (placeholders: the face
     * engine is a stand-in; the stand-in CDN cannot serve their names, as the JDK's HTTP server
     * refuses a '[' in a path).
     */
    static void faceModels() {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "model/vnn");
        dir.mkdirs();
        for (String name : new String[] {"face_mask[1.0.0].vnnmodel", "face_mobile[1.0.0].vnnmodel"}) {
            try {
                Files.write(new File(dir, name).toPath(), new byte[] {1});
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Points bought in the shop, the test having paid. */
    static void buyPoints(Activity shop) {
        TestApp.server().account().setPaid(true);
        Screens.tap(shop.findViewById(R.id.tvExtraCards));
        Screens.tap(shop.findViewById(R.id.tvExtraCards10));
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
        Screens.tap(view);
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
        Screens.shown(grid[0].getChildAt(index));
        Screens.shot(pick.getWindow().getDecorView(), "MediaSelectActivity-album");
        Screens.tap(grid[0].getChildAt(index));
        shadowOf(from).receiveResult(pick.getIntent(), shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        Screens.idle();
    }

    static RecyclerView findGrid(View view) {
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
