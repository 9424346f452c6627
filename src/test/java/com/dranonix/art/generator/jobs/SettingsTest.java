package com.dranonix.art.generator.jobs;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.dranonix.art.generator.Screens;
import com.dranonix.art.generator.TestApp;
import com.dranonix.art.generator.activity.IndividuationActivity;
import com.dranonix.art.generator.activity.PrivacySettingActivity;
import com.dranonix.art.generator.activity.SettingActivity;
import com.dranonix.art.generator.cn.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Settings: the personalised-content switch, reached from the main page, changed and kept. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class, qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {

    /** A user's tap: ClickUtil's and ClickUtils' intervals (the latter's longest, 500 ms, on the wall clock) have passed. */
    static void tap(View view) {
        try {
            Thread.sleep(550);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        Screens.pause();
        view.performClick();
        Screens.idle();
    }

    /**
     * A tab tapped and its page scrolled in: a pager moves on only when the screen is drawn, as a
     * device does each frame.
     */
    static void toPage(Activity main, int tab) {
        Screens.tap(main.findViewById(tab));
        Screens.pause(); // the page scrolls in; the projects page also throttles its buttons for 500 ms
        View screen = main.getWindow().getDecorView();
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
        Screens.idle();
    }

    /** Opens the settings from the projects page's button. */
    static Activity openSettings() {
        Activity main = Screens.toMain();
        toPage(main, R.id.ivIconProject);
        Screens.tap(main.findViewById(R.id.ivBtnSetting));
        return Screens.next(main, SettingActivity.class);
    }

    @Test
    public void personalisedContentSwitchIsChangedAndKept() {
        Activity settings = openSettings();
        Screens.tap(settings.findViewById(R.id.rlPrivacySetting));
        Activity privacy = Screens.next(settings, PrivacySettingActivity.class);
        Screens.tap(privacy.findViewById(R.id.rlPersonalizedContent));
        Activity individuation = Screens.next(privacy, IndividuationActivity.class);
        boolean before = individuation.findViewById(R.id.ivSelected).isSelected();
        Screens.tap(individuation.findViewById(R.id.flSelected));
        assertEquals(!before, Screens.shown(individuation.findViewById(R.id.ivSelected)).isSelected());

        individuation.finish();
        Screens.tap(privacy.findViewById(R.id.rlPersonalizedContent));
        Activity again = Screens.next(privacy, IndividuationActivity.class);
        assertEquals(!before, again.findViewById(R.id.ivSelected).isSelected());
    }
}
