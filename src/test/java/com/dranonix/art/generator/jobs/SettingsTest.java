package com.dranonix.art.generator.jobs;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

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

    /** Opens the settings from the projects page's button. */
    static Activity openSettings() {
        Activity main = Screens.toMain();
        ViewPager pages = main.findViewById(R.id.viewPager);
        // ClickUtil drops taps until its clock passes its last counted tap (which an earlier test
        // of the run may have left ahead): the user taps the tab until it is taken
        for (int i = 0; i < 900 && pages.getCurrentItem() != 2; i++) {
            Screens.pause();
            main.findViewById(R.id.ivIconProject).performClick();
            Screens.idle();
        }
        tap(main.findViewById(R.id.ivBtnSetting));
        return Screens.next(main, SettingActivity.class);
    }

    @Test
    public void personalisedContentSwitchIsChangedAndKept() {
        Activity settings = openSettings();
        tap(settings.findViewById(R.id.rlPrivacySetting));
        Activity privacy = Screens.next(settings, PrivacySettingActivity.class);
        tap(privacy.findViewById(R.id.rlPersonalizedContent));
        Activity individuation = Screens.next(privacy, IndividuationActivity.class);
        boolean before = individuation.findViewById(R.id.ivSelected).isSelected();
        tap(individuation.findViewById(R.id.flSelected));
        assertEquals(!before, individuation.findViewById(R.id.ivSelected).isSelected());

        individuation.finish();
        tap(privacy.findViewById(R.id.rlPersonalizedContent));
        Activity again = Screens.next(privacy, IndividuationActivity.class);
        assertEquals(!before, again.findViewById(R.id.ivSelected).isSelected());
    }
}
