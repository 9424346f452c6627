package com.dranonix.art.generator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.dranonix.art.generator.activity.MainActivity;
import com.dranonix.art.generator.activity.SplashActivity;
import com.dranonix.art.generator.activity.guide.GuideActivity;
import com.dranonix.art.generator.cn.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start as a user meets it, from the launcher: the agreement, the start tasks, the guide on a
 * first run and the main page with its three pages after it, and the main page straight away on
 * the next run. Also the README's run command: with -Dscreens=DIR each screen is written there as a PNG.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class, qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void firstRunShowsTheGuideThenMainAndTheNextRunOpensMain() {
        Activity splash = Screens.launch(SplashActivity.class, Screens.launcherIntent());
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertNotNull("agreement dialog", agreement);
        Screens.shot(agreement.getWindow().getDecorView(), "SplashActivity-agreement");
        Screens.clickText(agreement.getWindow().getDecorView(), splash.getString(R.string.agree_prompt));

        Activity guide = Screens.next(splash, GuideActivity.class);
        Activity main = null;
        for (int page = 0; page < 5 && main == null; page++) {
            guide.findViewById(R.id.ivNextBtn).performClick();
            Activity next = Screens.next(guide, null);
            if (next instanceof MainActivity) {
                main = next;
            } else {
                guide = next;
            }
        }
        assertNotNull("main page after the guide", main);
        ViewPager pages = main.findViewById(R.id.viewPager);
        int[] tabs = {R.id.ivIconArtwork, R.id.ivIconProject, R.id.ivIconHome};
        for (int i = 0; i < tabs.length; i++) {
            Screens.pause(); // taps closer together than ClickUtil's interval are dropped
            main.findViewById(tabs[i]).performClick();
            Screens.idle();
            assertEquals((i + 1) % 3, pages.getCurrentItem());
            Screens.shot(main.getWindow().getDecorView(), "MainActivity-page" + pages.getCurrentItem());
        }

        Activity again = Screens.launch(SplashActivity.class, Screens.launcherIntent());
        assertTrue(Screens.next(again, null) instanceof MainActivity);
    }

    @Test
    public void refusingTheAgreementClosesTheApp() {
        Activity splash = Screens.launch(SplashActivity.class, Screens.launcherIntent());
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        Screens.clickText(dialog, splash.getString(R.string.exit_app));
        Screens.idle();
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(null, next);
    }
}
