package com.dranonix.art.generator.jobs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.dranonix.art.generator.Screens;
import com.dranonix.art.generator.TestApp;
import com.dranonix.art.generator.activity.AiDreamLoading4Activity;
import com.dranonix.art.generator.activity.ArtworkDetailActivity;
import com.dranonix.art.generator.activity.XmasArtworkActivity;
import com.dranonix.art.generator.activity.save.AiDreamSaveActivity;
import com.dranonix.art.generator.activity.shop.ShopActivity;
import com.dranonix.art.generator.cn.R;

import standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The Christmas artworks from the home page's festival banner, shown while the promotion runs (the
 * test's clock is set before its end): the festival page lists its cards, a card opens its detail,
 * drawing it with no points left opens the shop; with points bought, drawing it again sends its task
 * to the server and the wait screen opens the result page, which shows the stand-in's picture.
 */
@RunWith(RobolectricTestRunner.class)
// The festival banner shows until the promo's end date (PromoFlags): its clock is the test's.
@Config(application = TestApp.class, qualifiers = "w360dp-h640dp-xxhdpi", instrumentedPackages = "com.dranonix.art.generator.helper.PromoFlags")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FestivalArtworkTest {

    @Test
    public void theFestivalBannerListsItsCardsAndOneIsDrawnOnceThePointsAreBought() {
        Activity main = Screens.toMain();
        LoginAndPurchaseTest.loginThenHome(main);
        TextToImageTest.online(main);
        Screens.tap(main.findViewById(R.id.ivIconHome));
        // the user swipes the home banner to the festival one and taps it
        ViewPager2 banners = (ViewPager2) ((ViewGroup) main.findViewById(R.id.vpHotTrending)).getChildAt(0);
        Screens.pause(); // before the swipe: the banner plays on by itself as time passes
        banners.setCurrentItem(banners.getAdapter().getItemCount() - 1, false);
        Screens.idle();
        RecyclerView pages = (RecyclerView) banners.getChildAt(0);
        Screens.tap(pages.findViewHolderForAdapterPosition(banners.getAdapter().getItemCount() - 1).itemView);
        Activity xmas = Screens.next(main, XmasArtworkActivity.class);
        LoginAndPurchaseTest.waitUntil(() -> titled(xmas.getWindow().getDecorView(), "Sunny garden") != null, () -> "no festival card shown");
        Screens.shot(xmas);

        Screens.pause();
        View card = titled(xmas.getWindow().getDecorView(), "Sunny garden");
        while (!card.hasOnClickListeners()) {
            card = (View) card.getParent();
        }
        Screens.tap(card);
        Activity detail = Screens.next(xmas, ArtworkDetailActivity.class);
        // the detail shows the artwork's picture once it has loaded
        ImageView artwork = detail.findViewById(R.id.ivDisplayImage);
        LoginAndPurchaseTest.waitUntil(() -> { Screens.pause(); return artwork.getDrawable() != null; }, () -> "no artwork picture");
        Screens.shown(artwork);
        Screens.shot(detail);
        Screens.tap(detail.findViewById(R.id.viewBtnDraw));
        AiRemoveTest.buyPoints(Screens.next(detail, ShopActivity.class));
        Screens.back(detail);
        Screens.tap(detail.findViewById(R.id.viewBtnDraw));
        // the artwork's task goes to the server; the wait screen opens its result, the stand-in's picture
        AiRemoveTest.waitPassing(() -> TestApp.server().tasks().size() == 1);
        Activity loading = Screens.next(detail, AiDreamLoading4Activity.class);
        AiRemoveTest.waitPassing(() -> shadowOf(loading).peekNextStartedActivity() != null);
        Activity save = Screens.next(loading, AiDreamSaveActivity.class);
        int picture = StandInServer.colourOf(TestApp.server().tasks().values().iterator().next().request.optString("prompt"));
        AiRemoveTest.waitPassing(() -> TextToImageTest.showsColour(TextToImageTest.drawn(save.findViewById(R.id.flDisplay)), picture));
        Screens.shown(save.findViewById(R.id.flDisplay));
        Screens.shot(save);
    }

    static View titled(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = titled(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
