package com.dranonix.art.generator.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranonix.art.generator.Album;
import com.dranonix.art.generator.Screens;
import com.dranonix.art.generator.TestApp;
import com.dranonix.art.generator.activity.ArtTemplateEditActivity;
import com.dranonix.art.generator.billing.manager.BillingManager;
import com.dranonix.art.generator.cn.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

/**
 * A template editor (interior design) from the AI Lab: create without a photo opens the media
 * selector instead; a room picked there from the album and a template applied come back from the
 * server, the result page showing the server's picture.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class, qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TemplateEditTest {

    @Test
    public void aTemplateAppliedToAPhotoIsShownAsItsResult() {
        Album.photo("room.png", 600, 800);
        Activity main = Screens.toMain();
        TextToImageTest.online(main);
        LoginAndPurchaseTest.loginThenHome(main);
        // the user has let the app use the album and the camera
        shadowOf(main.getApplication()).grantPermissions(android.Manifest.permission.READ_MEDIA_IMAGES,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA);
        Activity lab = openFeature(main, "AI Interior Design");
        Activity edit = Screens.next(lab, ArtTemplateEditActivity.class);
        RecyclerView templates = edit.findViewById(R.id.rvTemplate);
        assertEquals(2, templates.getAdapter().getItemCount());

        // no photo yet: create opens the media selector instead, where the album's room is picked
        Screens.tap(edit.findViewById(R.id.btnCreator));
        AiRemoveTest.pick(edit, 1);
        // back in the editor (the selector gone)
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(edit);
        // the room's photo in the editor (the template cells hold an ivImage too, found first)
        android.widget.ImageView photo = ((View) edit.findViewById(R.id.btnDeleteImage).getParent()).findViewById(R.id.ivImage);
        LoginAndPurchaseTest.waitUntil(() -> photo.getDrawable() != null);
        Screens.shown(photo);
        Screens.shot(edit);

        Screens.tap(edit.findViewById(R.id.btnCreator));
        // the wait screen follows the task; the result page shows the stand-in's picture
        Activity save = TextToImageTest.result(edit);
        TextToImageTest.showsPicture(save);
        Screens.shown(save.findViewById(R.id.flDisplay));
    }

    /**
     * From the main page's AI Lab see-more to the editor's AI Lab tab, where the feature is tapped;
     * short of points, the shop opens and the test pays for ten extra cards, then taps it again.
     */
    static Activity openFeature(Activity main, String feature) {
        Screens.tap(main.findViewById(R.id.tvBtnAILabSeeMore));
        Activity lab = Screens.next(main, null);
        Screens.pause();
        clickItem(lab.findViewById(R.id.rvAILab), feature);
        if (BillingManager.Companion.getRestPoints() < 20) {
            Activity shop = Screens.next(lab, null);
            TestApp.server().account().setPaid(true);
            Screens.tap(shop.findViewById(R.id.tvExtraCards));
            Screens.tap(shop.findViewById(R.id.tvExtraCards10));
            LoginAndPurchaseTest.waitUntil(() -> BillingManager.Companion.getRestPoints() >= 20);
            TestApp.server().account().setPaid(false);
            shop.finish();
            Screens.pause();
            clickItem(lab.findViewById(R.id.rvAILab), feature);
        }
        return lab;
    }

    static void clickItem(View root, String text) {
        View view = find(root, text);
        RecyclerView list = (RecyclerView) root;
        for (int p = 0; view == null && p < list.getAdapter().getItemCount(); p++) {
            list.scrollToPosition(p);
            Screens.pause();
            view = find(root, text);
        }
        assertNotNull("no view shows " + text, view);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        Screens.tap(view);
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    static <T extends View> T first(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = first(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }
}
