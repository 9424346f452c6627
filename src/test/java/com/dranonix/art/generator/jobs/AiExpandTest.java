package com.dranonix.art.generator.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.dranonix.art.generator.Album;
import com.dranonix.art.generator.Screens;
import com.dranonix.art.generator.TestApp;
import com.dranonix.art.generator.activity.UseSpecificationsActivity;
import com.dranonix.art.generator.activity.AiDreamLoading4Activity;
import com.dranonix.art.generator.activity.aiexpand.AiExpandEditActivity;
import com.dranonix.art.generator.activity.shop.ShopActivity;
import com.dranonix.art.generator.cn.R;

import java.time.Duration;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import standin.StandInServer;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * AI expand as a user meets it: the AI Lab's entry, behind login and points (bought in the shop the
 * entry opens), create refused before a photo is picked, a photo picked from the album (after the
 * upload notice is agreed) and shown on the canvas, the fixed ratio tab and another ratio chosen,
 * which turns create on; create uploads the photo, the stand-in answers the expansion with two
 * tasks drawn from it on the wider canvas, and the wait screen opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class, qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AiExpandTest {

    @Test
    public void aPickedPhotoIsExpandedToAnotherRatioNoPhotoIsRefused() {
        Album.photo("beach.png", 640, 480);
        Activity main = Screens.toMain();
        LoginAndPurchaseTest.login(main).finish();
        AiRemoveTest.tapItem(main.findViewById(R.id.rvAILab), "AI Expand");
        AiRemoveTest.buyPoints(Screens.next(main, ShopActivity.class));
        AiRemoveTest.tapItem(main.findViewById(R.id.rvAILab), "AI Expand");
        AiExpandEditActivity edit = (AiExpandEditActivity) Screens.next(main, AiExpandEditActivity.class);

        // nothing to expand yet: create stays off and sends nothing
        tap(edit, R.id.llBtnCreate);
        assertFalse(edit.findViewById(R.id.llBtnCreate).isSelected());
        assertEquals(0, TestApp.server().tasks().size());

        tap(edit, R.id.llImportImg);
        Dialog tip = ShadowDialog.getLatestDialog();
        Screens.shot(tip.getWindow().getDecorView(), tip.getClass().getSimpleName());
        tip.findViewById(R.id.tvDone).performClick();
        AiRemoveTest.pick(edit, 0);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(edit); // back on the editor
        Screens.shot(edit);

        tap(edit, R.id.tvBtnFixedRatioExpand);
        RecyclerView ratios = edit.findViewById(R.id.rvFixedExpandRatioList);
        Screens.pause();
        ratios.getChildAt(2).performClick();
        Screens.shot(edit);
        assertTrue(edit.findViewById(R.id.llBtnCreate).isSelected());
        assertEquals(0, TestApp.server().tasks().size());

        // create: the photo uploaded, the expansion submitted (two results), the wait screen polling them
        TextToImageTest.online(edit);
        skipStarted(edit);
        tap(edit, R.id.llBtnCreate);
        Screens.pause();
        Screens.next(edit, AiDreamLoading4Activity.class);
        assertEquals(2, TestApp.server().tasks().size());
        for (StandInServer.Task task : TestApp.server().tasks().values()) {
            assertEquals("expand", task.kind);
            assertTrue(task.input != null && task.width > task.height);
        }
    }

    /** The album's own camera-permission request, left unanswered there. */
    private static void skipStarted(Activity activity) {
        while (shadowOf(activity).getNextStartedActivity() != null) {
            Screens.idle();
        }
    }

    /** A tap on the view, a user's while after the last (the screen throttles taps to 500 ms). */
    private static void tap(Activity activity, int id) {
        Screens.pause();
        Screens.pause();
        activity.findViewById(id).performClick();
        Screens.idle();
    }
}
