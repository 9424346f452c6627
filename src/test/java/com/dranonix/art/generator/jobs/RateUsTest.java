/*
 * Drives the rating dialog from the settings page. The test first waits for both star animations
 * to load and for the intro animation to hand over to the star row. It then touches the row's
 * middle, checks the chosen progress and the drawn pixels, and presses the rate button. The helper
 * all collects views of one class in a depth-first walk. The helper frames renders frames until a
 * condition holds, with a wall-clock deadline.
 */
package com.dranonix.art.generator.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.dranonix.art.generator.Screens;
import com.dranonix.art.generator.TestApp;
import com.dranonix.art.generator.cn.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Settings → rate: the rating dialog's stars, a star touched, the choice acted on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class, qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RateUsTest {

    /**
     * The stars play in and give way to the star row; a star touched is drawn and chosen, and a
     * choice under five stars is thanked for (five open the store).
     */
    @Test
    public void theRatingDialogShowsTheStarTouchedAndThanksForIt() {
        Activity settings = SettingsTest.openSettings();
        SettingsTest.tap(settings.findViewById(R.id.rlRate));
        Dialog rate = ShadowDialog.getLatestDialog();
        List<View> stars = new ArrayList<>();
        // Children are visited in index order, so the first match is the star row and the second
        // is the intro, as the dialog's layout orders them.
        all(rate.getWindow().getDecorView(), LottieAnimationView.class, stars);
        LottieAnimationView row = (LottieAnimationView) stars.get(0);
        LottieAnimationView intro = (LottieAnimationView) stars.get(1);
        // Compositions load asynchronously, so both must be non-null before visibility or progress
        // means anything.
        frames(() -> intro.getComposition() != null && row.getComposition() != null, "no star compositions");
        frames(() -> row.getVisibility() == View.VISIBLE && intro.getVisibility() == View.INVISIBLE, "the intro never ended");

        Screens.shown(row);
        long now = SystemClock.uptimeMillis();
        // A touch at half the width falls in the third of five equal fifths (0.4 to 0.6), which
        // the row maps to progress 3/5 = 0.6.
        row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, row.getWidth() * 0.5f, row.getHeight() / 2f, 0));
        Screens.frame();
        assertEquals("the third of five stars", 0.6f, row.getProgress(), 0.001f);
        Bitmap drawn = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
        row.draw(new Canvas(drawn));
        // The centre, at 0.5 of the width, lies inside the filled third star.
        assertEquals("stars drawn up to the third", 0xFFFFCC33, drawn.getPixel(row.getWidth() / 2, row.getHeight() / 2));
        // At 0.7 of the width the pixel is in the fourth star, which stays unfilled, so it reads
        // fully transparent (0).
        assertEquals("none past it", 0, drawn.getPixel(row.getWidth() * 7 / 10, row.getHeight() / 2));
        List<View> pictures = new ArrayList<>();
        all(rate.getWindow().getDecorView(), android.widget.ImageView.class, pictures);
        frames(() -> ((android.widget.ImageView) pictures.get(0)).getDrawable() != null, "no picture above the stars");
        Screens.shot(rate.getWindow().getDecorView(), "RateUsDialog3");

        List<View> texts = new ArrayList<>();
        all(rate.getWindow().getDecorView(), TextView.class, texts);
        // The button is the TextView whose text equals the Rate string; get() throws if no such
        // view exists.
        View button = texts.stream().filter(t -> settings.getString(R.string.Rate).contentEquals(((TextView) t).getText())).findFirst().get();
        // The button becomes selected only once a star has been chosen.
        assertTrue(button.isSelected());
        Screens.tap(button);
        assertEquals(settings.getString(R.string.Thank_you_for_rating), ShadowToast.getTextOfLatestToast());
        assertFalse(rate.isShowing());
    }

    /** The views of a type below root, in drawing order. */
    static void all(View root, Class<?> type, List<View> found) {
        // The root itself is checked before its children, so a matching parent precedes its
        // matching descendants.
        if (type.isInstance(root)) {
            found.add(root);
        }
        // Checking instanceof in the loop condition makes a leaf view end the walk at once.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            all(((ViewGroup) root).getChildAt(i), type, found);
        }
    }

    /** Lets frames pass (animations run on them) until done, within a deadline. */
    static void frames(BooleanSupplier done, String what) {
        // The deadline is on the wall clock (20 s), because Robolectric's looper clock only moves
        // when frames are pushed.
        long end = System.currentTimeMillis() + 20_000;
        // If the condition already holds, no frame is run at all.
        while (!done.getAsBoolean()) {
            assertTrue(what, System.currentTimeMillis() < end);
            Screens.frame();
            // Exceptions thrown on app threads are rethrown here so the test fails with their
            // cause instead of timing out.
            TestApp.rethrowUncaught();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
