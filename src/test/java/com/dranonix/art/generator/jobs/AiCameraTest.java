package com.dranonix.art.generator.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.dranonix.art.generator.Screens;
import com.dranonix.art.generator.TestApp;
import com.dranonix.art.generator.activity.CameraTaskDisplayActivity;
import com.dranonix.art.generator.activity.dimencamera.DimenCameraActivity;
import com.dranonix.art.generator.activity.dimencamera.DimenCameraDescActivity;
import com.dranonix.art.generator.activity.edit.AIEditActivity;
import com.dranonix.art.generator.activity.shop.ShopActivity;
import com.dranonix.art.generator.bean.aicamera.CameraDraft;
import com.dranonix.art.generator.manager.CameraProjectManager;
import com.dranonix.art.generator.cn.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The AI camera from the main page's AI lab (its see-more opens the lab's full grid), logged in
 * through the app's own flow: with no points the shop opens; points bought there, the camera
 * shoots (the test answers as the system camera would) and the photo becomes a camera draft whose
 * task, the photo with the selected card's style, goes to the server; the task page waits and then
 * shows the result (the stand-in's picture: the photo in the style's tint).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class, qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AiCameraTest {

    @Test
    public void noPointsOpensTheShopThenAShotPhotoComesBackInTheCardsStyle() {
        Activity camera = toCamera();
        Screens.shot(camera);
        Screens.tap(camera.findViewById(R.id.ivBtnShoot));
        // the system's permission dialog: the user allows
        ShadowActivity.PermissionsRequest permission = shadowOf(camera).getLastRequestedPermission();
        shadowOf(camera.getApplication()).grantPermissions(permission.requestedPermissions);
        shadowOf(camera).getNextStartedActivity();
        camera.onRequestPermissionsResult(permission.requestCode, permission.requestedPermissions, new int[permission.requestedPermissions.length]);
        Screens.idle();

        // the system camera: asked for a photo, it writes one where it was told and answers
        Intent asked = shadowOf(camera).getNextStartedActivity();
        assertNotNull("the camera was asked", asked);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked.getAction());
        File shot = newestPicture();
        Bitmap photo = Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888);
        new Canvas(photo).drawColor(Color.rgb(200, 160, 120));
        try (FileOutputStream out = new FileOutputStream(shot)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        shadowOf(camera).receiveResult(asked, Activity.RESULT_OK, null);
        Activity display = Screens.next(camera, CameraTaskDisplayActivity.class);
        CameraDraft draft = CameraProjectManager.getInstance().findDraft(display.getIntent().getLongExtra("intent_data_project_id", -1));
        assertEquals("anime_camera", draft.cameraId);
        Screens.shot(display);
        // the style card's task goes to the server; the page turns from waiting to the stand-in's picture
        LoginAndPurchaseTest.waitUntil(() -> { Screens.pause(); return display.findViewById(R.id.ivBtnSave).hasOnClickListeners(); },
                () -> "no result; code " + CameraProjectManager.getInstance().findProject(draft.id).taskErrorCode + " tasks " + TestApp.server().tasks().size());
        assertEquals(1, TestApp.server().tasks().size());
        // the result, the photo in the style's tint, is what the page's pager shows
        Bitmap result = BitmapFactory.decodeFile(CameraProjectManager.getInstance().findProject(draft.id).getTaskSaveSrcPath());
        int tinted = result.getPixel(result.getWidth() / 2, result.getHeight() / 2);
        assertNotEquals(photo.getPixel(300, 400), tinted);
        ViewPager2 pager = display.findViewById(R.id.viewPager2);
        ImageView shown = ((RecyclerView) pager.getChildAt(0)).getChildAt(0).findViewById(R.id.ivDisplay);
        LoginAndPurchaseTest.waitUntil(() -> { Screens.pause(); return shown.getDrawable() instanceof BitmapDrawable; });
        Screens.shown(shown);
        Bitmap drawn = ((BitmapDrawable) shown.getDrawable()).getBitmap();
        assertEquals(tinted, drawn.getPixel(drawn.getWidth() / 2, drawn.getHeight() / 2));
        Screens.shot(display);
    }

    /**
     * From the launcher to the AI camera, logged in: the lab's first tap on it finds no points and
     * opens the shop, where points are bought; the second shows the description, whose start opens it.
     */
    static Activity toCamera() {
        Activity main = Screens.toMain();
        LoginAndPurchaseTest.loginThenHome(main);
        TextToImageTest.online(main);
        Screens.tap(main.findViewById(R.id.tvBtnAILabSeeMore));
        Activity lab = Screens.next(main, AIEditActivity.class);
        tapFeature(lab, "AI Camera");
        AiRemoveTest.buyPoints(Screens.next(lab, ShopActivity.class));
        tapFeature(lab, "AI Camera");
        Activity desc = Screens.next(lab, DimenCameraDescActivity.class);
        Screens.tap(desc.findViewById(R.id.tvBtnStart));
        return Screens.next(desc, DimenCameraActivity.class);
    }

    private static File newestPicture() {
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        File newest = null;
        for (File f : files) {
            if (newest == null || f.lastModified() >= newest.lastModified()) {
                newest = f;
            }
        }
        return newest;
    }

    /** Scrolls the AI lab grid to the feature and taps it. */
    static void tapFeature(Activity lab, String name) {
        Screens.pause();
        RecyclerView grid = lab.findViewById(R.id.rvAILab);
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            grid.scrollToPosition(i);
            Screens.idle();
            for (int c = 0; c < grid.getChildCount(); c++) {
                View item = grid.getChildAt(c);
                View title = item.findViewById(R.id.tvFuncName);
                if (title instanceof android.widget.TextView && name.contentEquals(((android.widget.TextView) title).getText())) {
                    Screens.tap(item);
                    return;
                }
            }
        }
        throw new AssertionError("no feature " + name);
    }
}
