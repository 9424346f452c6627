package com.dranonix.art.generator.jobs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.dranonix.art.generator.Screens;
import com.dranonix.art.generator.TestApp;
import com.dranonix.art.generator.activity.dimencamera.DimenCameraProjectActivity;
import com.dranonix.art.generator.cn.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.camera.settings.CameraAutoSaveSettings;

/**
 * The AI camera's projects page (its logo opens it): auto-save of results, turned on and then off in
 * the settings panel, is still off when the page opens again. A class of its own, not a test in
 * AiCameraTest: each class runs in a fresh JVM, and both need the app's first run (login, points)
 * that its singletons would carry from one test to the next. The screen is taller than the other
 * job tests' because the page's stand-in layout stacks every view, the buttons below 640dp.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class, qualifiers = "w360dp-h1000dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AiCameraAutoSaveTest {

    @Test
    public void autoSaveResultTurnedOffStaysOffWhenTheProjectsPageOpensAgain() {
        Activity camera = AiCameraTest.toCamera();
        Screens.tap(camera.findViewById(R.id.ivLogo));
        Activity projects = Screens.next(camera, DimenCameraProjectActivity.class);
        Screens.tap(projects.findViewById(R.id.ivSetting));
        View panel = projects.findViewById(R.id.clSettingPanel);
        LoginAndPurchaseTest.waitUntil(() -> { Screens.frame(); return panel.getAlpha() == 1f; });
        View autoSave = projects.findViewById(R.id.vBtnAutoSaveResult);
        Screens.tap(autoSave);
        assertTrue("turned on", autoSave.isSelected());
        Screens.tap(autoSave);
        Screens.shot(projects.getWindow().getDecorView(), "DimenCameraProjectActivity-settings");
        // back closes the settings panel first, then the page
        Screens.tap(projects.findViewById(R.id.ivBack));
        LoginAndPurchaseTest.waitUntil(() -> { Screens.frame(); return projects.findViewById(R.id.flSettingBg).getVisibility() != View.VISIBLE; });
        Screens.tap(projects.findViewById(R.id.ivBack));
        assertTrue(projects.isFinishing());
        Screens.back(camera);
        Screens.tap(camera.findViewById(R.id.ivLogo));
        Activity again = Screens.next(camera, DimenCameraProjectActivity.class);
        assertFalse("auto-save result shows on again", again.findViewById(R.id.vBtnAutoSaveResult).isSelected());
        assertFalse(CameraAutoSaveSettings.isAutoSaveResult());
    }
}
