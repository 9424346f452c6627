package com.dranonix.art.generator.jobs;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;

import androidx.test.platform.app.InstrumentationRegistry;

import com.dranonix.art.generator.Album;
import com.dranonix.art.generator.Screens;
import com.dranonix.art.generator.TestApp;
import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.dialog.LineartColorDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Lineart colouring from the AI Lab: a photo picked, the colour dialog's start, the task at the server, the result page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class, qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LineartTest {

    @Test
    public void aPickedLineartIsColouredAndShown() {
        Album.photo("lineart.png", 480, 640);
        Activity main = Screens.toMain();
        TextToImageTest.online(main);
        LoginAndPurchaseTest.loginThenHome(main);
        // the user has let the app use the album and the camera
        shadowOf(main.getApplication()).grantPermissions(android.Manifest.permission.READ_MEDIA_IMAGES,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA);
        Activity lab = TemplateEditTest.openFeature(main, "Lineart Coloring");
        AiRemoveTest.pick(lab, 2); // the photo, after the selector's two demos
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(lab); // back on the AI Lab

        // the colour dialog: start submits the colouring task; its wait screen, then the result page
        Dialog colour = ShadowDialog.getLatestDialog();
        assertTrue(colour instanceof LineartColorDialog);
        Screens.shot(colour.getWindow().getDecorView(), "LineartColorDialog");
        Screens.tap(colour.findViewById(R.id.btnStart));
        TextToImageTest.waitFor(() -> TestApp.server().tasks().size() == 1);
        assertNotNull(TestApp.server().tasks().values().iterator().next().input); // the picked photo went with it
        TextToImageTest.waitFor(() -> shadowOf(lab).peekNextStartedActivity() != null);
        Activity save = TextToImageTest.result(lab);
        TextToImageTest.showsPicture(save);
        Screens.shot(save);
    }
}
