package com.dranonix.art.generator.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.dranonix.art.generator.Album;
import com.dranonix.art.generator.Screens;
import com.dranonix.art.generator.TestApp;
import com.dranonix.art.generator.activity.AiDreamLoading3Activity;
import com.dranonix.art.generator.activity.save.AiDreamSaveActivity;
import com.dranonix.art.generator.activity.DoodleActivity;
import com.dranonix.art.generator.activity.MediaSelectActivity;
import com.dranonix.art.generator.activity.SketchIntroductionActivity;
import com.dranonix.art.generator.cn.R;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Sketch to art from the AI Lab: a sketch drawn on the doodle board, then a photo imported from the
 * album, is drafted, coloured and shown on the result page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class, qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SketchTest {

    @Test
    public void aDrawnSketchGoesToTheServer() {
        Album.photo("cat.png", 480, 640);
        Activity main = Screens.toMain();
        TextToImageTest.online(main);
        LoginAndPurchaseTest.loginThenHome(main);
        Activity lab = TemplateEditTest.openFeature(main, "Sketch to Art");
        Activity intro = Screens.next(lab, SketchIntroductionActivity.class);
        Screens.tap(intro.findViewById(R.id.btnStartSketch));
        Activity doodle = Screens.next(intro, DoodleActivity.class);
        View board = Screens.shown(doodle.findViewById(R.id.touchDoodleView));
        long t = SystemClock.uptimeMillis();
        float x = board.getWidth() / 4f, y = board.getHeight() / 2f;
        board.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            board.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x + i * 50, y + (i % 2) * 20, 0));
        }
        board.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x + 500, y, 0));
        Screens.idle();
        Screens.shot(doodle);
        Screens.tap(doodle.findViewById(R.id.ivDone));
        LoginAndPurchaseTest.waitUntil(doodle::isFinishing);
        Intent sketch = shadowOf(doodle).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(doodle).getResultCode());
        assertTrue(new File(sketch.getStringExtra("sketchImagePath")).length() > 0);
        // the saved sketch holds the stroke: its line runs through the midpoint of the 4th and 5th moves
        Bitmap saved = BitmapFactory.decodeFile(sketch.getStringExtra("sketchImagePath"));
        assertNotEquals(Color.WHITE, saved.getPixel((int) ((x + 225) * saved.getWidth() / board.getWidth()),
                (int) ((y + 10) * saved.getHeight() / board.getHeight())));

        String channel = "GET /api/aigc/2.0/und-textart/channel/state/0";
        assertFalse(TestApp.server().requests().contains(channel));
        shadowOf(intro).receiveResult(doodle.getIntent(), Activity.RESULT_OK, sketch);
        // back on the introduction (the board gone)
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(intro);
        // the runner takes the draft task to the server: it asks for the generation channel first
        for (int i = 0; i < 30 && !TestApp.server().requests().contains(channel); i++) {
            Screens.pause(); // the runner's steps wait on the looper's clock
        }
        assertTrue(TestApp.server().requests().contains(channel));

        // the lineart wait screen: the draft stage's result goes on to a colouring task, then the result page
        TextToImageTest.waitFor(() -> shadowOf(intro).peekNextStartedActivity() != null);
        Activity loading = Screens.next(intro, AiDreamLoading3Activity.class);
        TextToImageTest.waitFor(() -> TestApp.server().tasks().size() == 2);
        TextToImageTest.waitFor(() -> shadowOf(loading).peekNextStartedActivity() != null);
        Activity save = Screens.next(loading, AiDreamSaveActivity.class);
        // it shows the colouring stage's picture (the stage after the lineart draft)
        TextToImageTest.showsPicture(save, TestApp.server().tasks().values().stream()
                .filter(task -> !"lineart".equals(task.request.optString("style"))).findFirst().get());
        Screens.shot(save);

        // a photo imported from the album through the import button is drafted and coloured the same way
        Set<String> earlier = new HashSet<>(TestApp.server().tasks().keySet());
        // the user has let the app use the album and the camera
        shadowOf(main.getApplication()).grantPermissions(android.Manifest.permission.READ_MEDIA_IMAGES,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.CAMERA);
        Screens.tap(intro.findViewById(R.id.btnImport));
        Dialog tip = ShadowDialog.getLatestDialog();
        Screens.tap(tip.findViewById(R.id.tvDone));
        Activity album = Screens.next(intro, MediaSelectActivity.class);
        RecyclerView[] grid = new RecyclerView[1];
        View[] photo = new View[1];
        TextToImageTest.waitFor(() -> (grid[0] = AiRemoveTest.findGrid(album.getWindow().getDecorView())) != null
                && (photo[0] = photo(grid[0])) != null);
        Screens.shot(album);
        Screens.tap(photo[0]);
        assertTrue(album.isFinishing());
        shadowOf(intro).receiveResult(album.getIntent(), shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(intro);
        TextToImageTest.waitFor(() -> shadowOf(intro).peekNextStartedActivity() != null);
        Activity loading2 = Screens.next(intro, AiDreamLoading3Activity.class);
        Screens.shot(loading2.getWindow().getDecorView(), "AiDreamLoading3Activity-imported");
        TextToImageTest.waitFor(() -> TestApp.server().tasks().size() == 4);
        TextToImageTest.waitFor(() -> shadowOf(loading2).peekNextStartedActivity() != null);
        Activity save2 = Screens.next(loading2, AiDreamSaveActivity.class);
        TextToImageTest.showsPicture(save2, TestApp.server().tasks().values().stream()
                .filter(task -> !earlier.contains(task.id) && !"lineart".equals(task.request.optString("style")))
                .findFirst().get());
        Screens.shot(save2.getWindow().getDecorView(), "AiDreamSaveActivity-imported");
    }

    /** The grid's first album photo (not a demo nor the spacer after the last), its picture loaded. */
    private static View photo(RecyclerView grid) {
        Screens.idle();
        for (int i = 0; i < grid.getChildCount(); i++) {
            View item = grid.getChildAt(i);
            View demo = item.findViewById(R.id.tvDemoTip);
            ImageView cover = item.findViewById(R.id.ivCover);
            if (demo != null && demo.getVisibility() != View.VISIBLE
                    && cover.getVisibility() == View.VISIBLE && cover.getDrawable() != null) {
                return item;
            }
        }
        return null;
    }
}
