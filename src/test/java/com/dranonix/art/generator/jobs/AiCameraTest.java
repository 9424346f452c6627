package com.dranonix.art.generator.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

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
 * task goes to the dream chain, its page shown.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class, qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AiCameraTest {

    @Test
    public void noPointsOpensTheShopThenAShotPhotoBecomesACameraDraft() {
        Activity main = Screens.toMain();
        LoginAndPurchaseTest.login(main).finish();
        Screens.pause();
        main.findViewById(R.id.tvBtnAILabSeeMore).performClick();
        Activity lab = Screens.next(main, AIEditActivity.class);
        tapFeature(lab, "AI Camera");
        AiRemoveTest.buyPoints(Screens.next(lab, ShopActivity.class));

        tapFeature(lab, "AI Camera");
        Activity desc = Screens.next(lab, DimenCameraDescActivity.class);
        Screens.pause();
        desc.findViewById(R.id.tvBtnStart).performClick();
        Activity camera = Screens.next(desc, DimenCameraActivity.class);
        Screens.shot(camera);
        Screens.pause();
        camera.findViewById(R.id.ivBtnShoot).performClick();
        Screens.idle();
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
        // the draft's task goes to the dream chain (BatchSubmitter.submitTask), which reaches no server yet
        LoginAndPurchaseTest.waitUntil(() -> CameraProjectManager.getInstance().findProject(draft.id).taskErrorCode != null);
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
                    item.performClick();
                    Screens.idle();
                    return;
                }
            }
        }
        throw new AssertionError("no feature " + name);
    }
}
