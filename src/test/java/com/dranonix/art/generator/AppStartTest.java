package com.dranonix.art.generator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dranonix.art.generator.activity.MainActivity;
import com.dranonix.art.generator.activity.SplashActivity;
import com.dranonix.art.generator.activity.guide.GuideActivity;
import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.main.ArtworkCategoryView;
import com.dranonix.art.generator.view.main.ArtworkMainPageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import app.ui.artwork.ArtworkItemView;

/**
 * The start as a user meets it, from the launcher: the agreement, the start tasks, the guide on a
 * first run and the main page with its three pages after it, and the main page straight away on
 * the next run. Also the README's run command: with -Dscreens=DIR each screen is written there as a PNG.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class, qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    /**
     * One run of the app's life, in order, since the app keeps its stores in singletons: refusing
     * the agreement closes the app; agreeing on the next start leads through the start tasks and the
     * guide to the main page with its three pages; the run after that opens the main page at once.
     */
    @Test
    public void refusalClosesTheAppAgreementLeadsThroughTheGuideToMainAndTheNextRunOpensMain() {
        Activity refused = Screens.launch(SplashActivity.class, Screens.launcherIntent());
        Screens.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), refused.getString(R.string.agreement_disagree));
        Dialog again = ShadowDialog.getLatestDialog();
        Screens.shot(again.getWindow().getDecorView(), "SplashActivity-agreement-again");
        Screens.clickText(again.getWindow().getDecorView(), refused.getString(R.string.exit_app));
        assertTrue(refused.isFinishing());
        assertNull(shadowOf(refused).getNextStartedActivity());

        Activity splash = Screens.launch(SplashActivity.class, Screens.launcherIntent());
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertNotNull("agreement dialog", agreement);
        Screens.shot(agreement.getWindow().getDecorView(), "SplashActivity-agreement");
        Screens.clickText(agreement.getWindow().getDecorView(), splash.getString(R.string.agreement_agree));

        Activity guide = Screens.next(splash, GuideActivity.class);
        Activity main = null;
        for (int page = 0; page < 5 && main == null; page++) {
            Screens.tap(guide.findViewById(R.id.ivNextBtn));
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
            Screens.tap(main.findViewById(tabs[i])); // it pauses: taps closer together than ClickUtil's interval are dropped
            assertEquals((i + 1) % 3, pages.getCurrentItem());
            Screens.pause(); // the page scrolls in by the time the screen is drawn
            Screens.shown(pages);
            if (tabs[i] == R.id.ivIconArtwork) {
                // the first template card shows whole: its picture, its name and its "Use"
                ArtworkItemView card = firstTemplateCard(pages);
                assertTrue("no template name", Screens.shown(card.getTvTitle()).getText().length() > 0);
                Screens.shown(card.getTryTextView());
                Rect seen = new Rect();
                boolean whole = card.getGlobalVisibleRect(seen) && seen.height() == card.getHeight();
                assertTrue("the first template card is cut off (" + seen + " of " + card.getHeight() + " px)", whole);
            }
            Screens.shot(main.getWindow().getDecorView(), "MainActivity-page" + pages.getCurrentItem());
        }

        Activity nextRun = Screens.launch(SplashActivity.class, Screens.launcherIntent());
        assertTrue(Screens.next(nextRun, null) instanceof MainActivity);
    }

    /** The first card of the template grid the artwork page shows, once the templates are in. */
    private static ArtworkItemView firstTemplateCard(ViewPager pages) {
        long end = System.currentTimeMillis() + 20_000;
        while (System.currentTimeMillis() < end) {
            for (int i = 0; i < pages.getChildCount(); i++) {
                if (pages.getChildAt(i) instanceof ArtworkMainPageView) {
                    ViewPager tabs = pages.getChildAt(i).findViewById(R.id.viewPage);
                    for (int j = 0; j < tabs.getChildCount(); j++) {
                        View child = tabs.getChildAt(j);
                        if (child instanceof ArtworkCategoryView && ((ArtworkCategoryView) child).getType() == tabs.getCurrentItem()) {
                            ArtworkCategoryView category = (ArtworkCategoryView) child;
                            ViewPager groups = category.findViewById(R.id.viewPager);
                            RecyclerView grid = category.getRecyclerViews().get(groups.getCurrentItem());
                            View card = grid == null ? null : grid.getLayoutManager().findViewByPosition(0);
                            if (card instanceof ArtworkItemView) {
                                return (ArtworkItemView) card;
                            }
                        }
                    }
                }
            }
            Screens.pause();
        }
        throw new AssertionError("the artwork page shows no template card");
    }
}
