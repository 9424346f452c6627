package com.dranonix.art.generator.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dranonix.art.generator.Album;
import com.dranonix.art.generator.Screens;
import com.dranonix.art.generator.TestApp;
import com.dranonix.art.generator.activity.ImgToImgGuideActivity;
import com.dranonix.art.generator.activity.edit.AIEditActivity;
import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.fragment.edit.ImageToImageFragment;

import org.junit.Test;
import standin.StandInServer;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Image to image as a user meets it from the home page: its button downloads the album's demo
 * pictures from the CDN first, the guide's "try" opens the editor, the album shows the demo
 * pictures before the user's photos, and a photo picked there is submitted with a prompt.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class, qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageToImageTest {

    @Test
    public void homesImageToImageShowsTheAlbumsDemosAndSubmitsAPickedPhoto() {
        Album.photo("street.png", 480, 640);
        Activity main = Screens.toMain();
        TextToImageTest.online(main);
        LoginAndPurchaseTest.loginThenHome(main);
        AiRemoveTest.tapItem(main.findViewById(R.id.rvFuncAccesses), "Image to Image");
        Activity guide = Screens.next(main, ImgToImgGuideActivity.class);
        Screens.tap(guide.findViewById(R.id.tvBtnTry));
        Activity edit = Screens.next(guide, AIEditActivity.class);

        View tab = tab(edit);
        Screens.tap(tab.findViewById(R.id.llUploadImage));
        Dialog tip = ShadowDialog.getLatestDialog();
        Screens.tap(tip.findViewById(R.id.tvDone));
        Activity album = Screens.next(edit, null);
        RecyclerView[] grid = new RecyclerView[1];
        TextToImageTest.waitFor(() -> (grid[0] = AiRemoveTest.findGrid(album.getWindow().getDecorView())) != null
                && grid[0].getChildCount() > 2 && demoShown(grid[0].getChildAt(0)) && demoShown(grid[0].getChildAt(1)));
        Screens.shot(album);
        Screens.tap(grid[0].getChildAt(2)); // the photo, after the two demos
        assertTrue(album.isFinishing());
        shadowOf(edit).receiveResult(album.getIntent(), shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
        ImageView cover = tab.findViewById(R.id.ivUploadCover);
        TextToImageTest.waitFor(() -> Screens.shown(cover).getDrawable() != null);
        Screens.shot(edit);

        // Under the photo, without scrolling: the framed prompt box saying what to type, and the
        // similarity control under its word.
        TextView prompt = tab.findViewById(R.id.etPrompt);
        Screens.idle();
        assertEquals("", prompt.getText().toString());
        assertEquals(edit.getString(R.string.ENTER_PROMPTS), String.valueOf(prompt.getHint()));
        Rect seen = new Rect();
        assertTrue(prompt.getGlobalVisibleRect(seen) && seen.width() > 0 && seen.height() == prompt.getHeight());
        TextView similarity = Screens.shown(tab.findViewById(R.id.tvSimilarity));
        assertEquals(edit.getString(R.string.activity_image_to_image_similarity_title), similarity.getText().toString());

        TextToImageTest.typePrompt(edit, "watercolour");
        View create = tab.findViewById(R.id.rlBtnCreate);
        TextToImageTest.createFirstTask(edit, () -> Screens.tap(create));
        TextToImageTest.waitFor(() -> TestApp.server().tasks().size() == 1);
        StandInServer.Task task = TestApp.server().tasks().values().iterator().next();
        assertNotNull(task.input); // the picked photo went with it
    }

    /** The editor's image to image tab, as its fragment shows it. */
    private static View tab(Activity edit) {
        for (Fragment fragment : ((FragmentActivity) edit).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ImageToImageFragment) {
                return fragment.requireView();
            }
        }
        throw new AssertionError("the image to image tab is not open");
    }

    /** A demo picture of the album: marked as a demo and its picture loaded. */
    private static boolean demoShown(View item) {
        Screens.idle();
        return item.findViewById(R.id.tvDemoTip).getVisibility() == View.VISIBLE
                && ((ImageView) item.findViewById(R.id.ivCover)).getDrawable() != null;
    }
}
