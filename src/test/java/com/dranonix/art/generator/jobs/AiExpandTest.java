package com.dranonix.art.generator.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dranonix.art.generator.Album;
import com.dranonix.art.generator.Screens;
import com.dranonix.art.generator.ShadowLinuxReadOpen;
import com.dranonix.art.generator.TestApp;
import com.dranonix.art.generator.activity.UseSpecificationsActivity;
import com.dranonix.art.generator.activity.AiDreamLoading4Activity;
import com.dranonix.art.generator.activity.aiexpand.AiExpandEditActivity;
import com.dranonix.art.generator.activity.save.aiexpand.AiExpandResultSelectActivity;
import com.dranonix.art.generator.activity.shop.ShopActivity;
import com.dranonix.art.generator.cn.R;

import com.dranonix.art.generator.utils.AppDirectories;

import java.io.File;
import java.time.Duration;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import standin.StandInServer;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * AI expand as a user meets it: the AI Lab's entry, behind login and points (bought in the shop the
 * entry opens), create refused before a photo is picked, a photo picked from the album (after the
 * upload notice is agreed) and shown on the canvas, the fixed ratio tab and another ratio chosen,
 * which turns create on; create uploads the photo, the stand-in answers the expansion with two
 * tasks drawn from it on the wider canvas, and the wait screen opens; once both are downloaded the
 * result screen lists them, the second is picked and saved to the gallery, wider than high.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class, qualifiers = "w360dp-h640dp-xxhdpi", shadows = ShadowLinuxReadOpen.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AiExpandTest {

    @Test
    public void aPickedPhotoIsExpandedToAnotherRatioNoPhotoIsRefused() {
        Album.photo("beach.png", 640, 480);
        Activity main = Screens.toMain();
        LoginAndPurchaseTest.loginThenHome(main);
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
        Screens.tap(tip.findViewById(R.id.tvDone));
        AiRemoveTest.pick(edit, 0);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(edit); // back on the editor
        Screens.shot(edit);

        tap(edit, R.id.tvBtnFixedRatioExpand);
        RecyclerView ratios = edit.findViewById(R.id.rvFixedExpandRatioList);
        Screens.tap(ratios.getChildAt(2));
        Screens.shot(edit);
        assertTrue(edit.findViewById(R.id.llBtnCreate).isSelected());
        assertEquals(0, TestApp.server().tasks().size());

        // create: the photo uploaded, the expansion submitted (two results), the wait screen polling them
        TextToImageTest.online(edit);
        skipStarted(edit);
        tap(edit, R.id.llBtnCreate);
        Screens.pause();
        Activity wait = Screens.next(edit, AiDreamLoading4Activity.class);
        assertEquals(2, TestApp.server().tasks().size());
        for (StandInServer.Task task : TestApp.server().tasks().values()) {
            assertEquals("expand", task.kind);
            assertTrue(task.input != null && task.width > task.height);
        }

        // both results listed once downloaded (the next poll, half a minute on); the second picked and saved
        TextToImageTest.waitFor(() -> shadowOf(wait).peekNextStartedActivity() != null);
        Activity results = Screens.next(wait, AiExpandResultSelectActivity.class);
        TextToImageTest.waitFor(() -> results.findViewById(R.id.ivThumb1).getVisibility() == View.VISIBLE
                && results.findViewById(R.id.ivThumb2).getVisibility() == View.VISIBLE);
        tap(results, R.id.flResult2);
        assertEquals(View.VISIBLE, results.findViewById(R.id.esvSelect2).getVisibility());
        TextToImageTest.waitFor(() -> { // the picked result shown: the photo's red circle in the middle
            Bitmap shown = TextToImageTest.drawn(results.findViewById(R.id.ivResult));
            int middle = shown == null ? 0 : shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
            return Color.red(middle) > 200 && Color.green(middle) < 60;
        });
        Screens.shown(results.findViewById(R.id.ivResult));
        Screens.shown(results.findViewById(R.id.ivThumb1));
        Screens.shown(results.findViewById(R.id.ivThumb2));
        Screens.shot(results);
        tap(results, R.id.tvBtnSave);
        File gallery = new File(AppDirectories.getInstance().getDcimDir());
        TextToImageTest.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(scan -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(scan.getAction())
                        && scan.getData().getPath().startsWith(gallery.getPath())));
        File[] saved = gallery.listFiles();
        assertEquals(1, saved.length);
        Bitmap picture = BitmapFactory.decodeFile(saved[0].getPath());
        assertTrue(picture.getWidth() > picture.getHeight());
        saveTheFirstToo(results);
    }

    /**
     * The first result picked and saved after the second (the save page's watermark icon loaded
     * again from the resources): both in the gallery.
     */
    private static void saveTheFirstToo(Activity results) {
        tap(results, R.id.flResult1);
        assertEquals(View.VISIBLE, results.findViewById(R.id.esvSelect1).getVisibility());
        tap(results, R.id.tvBtnSave);
        File gallery = new File(AppDirectories.getInstance().getDcimDir());
        TextToImageTest.waitFor(() -> gallery.listFiles().length == 2);
        for (File saved : gallery.listFiles()) {
            Bitmap picture = BitmapFactory.decodeFile(saved.getPath());
            assertTrue(picture.getWidth() > picture.getHeight());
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
        Screens.tap(activity.findViewById(id));
    }
}
