package com.dranonix.art.generator.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dranonix.art.generator.Album;
import com.dranonix.art.generator.Screens;
import com.dranonix.art.generator.TestApp;
import com.dranonix.art.generator.activity.AIArtFilterActivity;
import com.dranonix.art.generator.activity.AiDreamLoading4Activity;
import com.dranonix.art.generator.activity.save.AiDreamSaveActivity;
import com.dranonix.art.generator.activity.shop.ShopActivity;
import com.dranonix.art.generator.cn.R;
import standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The AI filter as a user meets it: the AI Lab's entry costs points, so a user without them is
 * sent to the shop; with points bought, a photo picked from the album and a filter chosen in the
 * grid, create uploads the photo and submits the filter's task; the wait screen follows it to the
 * result page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class, qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FilterTest {

    @Test
    public void aPhotoInAFilterIsMadeAndShownWithoutPointsTheShopOpens() {
        Album.photo("garden.png", 640, 480);
        Activity main = Screens.toMain();
        TextToImageTest.online(main);
        AiRemoveTest.faceModels();
        LoginAndPurchaseTest.loginThenHome(main);
        EnhanceTest.tapAiLab(main, "AI Filter");
        AiRemoveTest.buyPoints(Screens.next(main, ShopActivity.class));
        EnhanceTest.tapAiLab(main, "AI Filter");
        Activity filter = Screens.next(main, AIArtFilterActivity.class);

        RecyclerView grid = filter.findViewById(R.id.rvTemplate);
        LoginAndPurchaseTest.waitUntil(() -> grid.getChildCount() == 2);
        tap(filter.findViewById(R.id.rlUploadImage));
        AiRemoveTest.pick(filter, 0);
        // back on the filter screen (the album gone)
        Screens.back(filter);
        assertEquals(View.VISIBLE, filter.findViewById(R.id.rlImage).getVisibility());
        tap(grid.getChildAt(1));
        Screens.shot(filter);
        assertTrue(filter.findViewById(R.id.btnCreator).isSelected());

        shadowOf(filter).clearNextStartedActivities(); // the album's camera permission request, left unanswered
        tap(filter.findViewById(R.id.btnCreator));
        // the photo is uploaded and the filter's task submitted; the wait screen follows it to the
        // result page, which shows the server's result
        AiRemoveTest.waitPassing(() -> TestApp.server().tasks().size() == 1);
        Activity wait = Screens.next(filter, AiDreamLoading4Activity.class);
        AiRemoveTest.waitPassing(() -> shadowOf(wait).peekNextStartedActivity() != null);
        Activity result = Screens.next(wait, AiDreamSaveActivity.class);
        assertTrue(TestApp.server().requests().stream().anyMatch(r -> r.startsWith("GET /files/")));
        // the server's picture (the photo, tinted by the task's prompt) is what the page draws
        StandInServer.Task task = TestApp.server().tasks().values().iterator().next();
        int tint = StandInServer.colourOf(task.request.optString("prompt", task.request.optString("content", task.kind)));
        View display = result.findViewById(R.id.flDisplay);
        AiRemoveTest.waitPassing(() -> showsTintedRed(TextToImageTest.drawn(display), tint));
        Screens.shown(display);
        Screens.shot(result);
    }

    /** Whether the picture's middle (the photo's red object) is red under the stand-in's quarter-strength tint. */
    private static boolean showsTintedRed(Bitmap picture, int tint) {
        if (picture == null) {
            return false;
        }
        int pixel = picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2);
        return Math.abs(Color.red(pixel) - (191 + Color.red(tint) / 4)) < 16
                && Math.abs(Color.green(pixel) - Color.green(tint) / 4) < 16 && Math.abs(Color.blue(pixel) - Color.blue(tint) / 4) < 16;
    }

    /** A tap on the view, a user's while after the last (the screen throttles taps). */
    private static void tap(View view) {
        Screens.pause();
        Screens.tap(view);
    }
}
