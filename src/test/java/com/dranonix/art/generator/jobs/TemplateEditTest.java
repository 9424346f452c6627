package com.dranonix.art.generator.jobs;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Dialog;

import com.dranonix.art.generator.Screens;
import com.dranonix.art.generator.TestApp;
import com.dranonix.art.generator.activity.ArtTemplateEditActivity;
import com.dranonix.art.generator.activity.MainActivity;
import com.dranonix.art.generator.activity.SplashActivity;
import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.helper.MediaGate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class, qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TemplateEditTest {

    static Activity toMain() {
        Activity splash = Screens.launch(SplashActivity.class, Screens.launcherIntent());
        Dialog agreement = ShadowDialog.getLatestDialog();
        Screens.clickText(agreement.getWindow().getDecorView(), splash.getString(R.string.agreement_agree));
        Activity guide = Screens.next(splash, null);
        Activity main = null;
        for (int page = 0; page < 5 && main == null; page++) {
            guide.findViewById(R.id.ivNextBtn).performClick();
            Activity next = Screens.next(guide, null);
            if (next instanceof MainActivity) main = next; else guide = next;
        }
        return main;
    }

    @Test
    public void interiorTemplate() {
        Activity main = toMain();
        assertNotNull(main);
        MediaGate.openSlot(main, 5);
        Screens.idle();
        for (int i = 0; i < 15 && org.robolectric.Shadows.shadowOf(main).peekNextStartedActivity() == null; i++) Screens.pause();
        System.out.println("dialog: " + ShadowDialog.getLatestDialog());
        Activity edit = Screens.next(main, ArtTemplateEditActivity.class);
        assertNotNull(edit);
    }
}
