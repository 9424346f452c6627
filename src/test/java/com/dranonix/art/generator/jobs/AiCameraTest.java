package com.dranonix.art.generator.jobs;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dranonix.art.generator.Screens;
import com.dranonix.art.generator.TestApp;
import com.dranonix.art.generator.activity.edit.AIEditActivity;
import com.dranonix.art.generator.activity.shop.ShopActivity;
import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.helper.WxLoginHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The AI camera from the main page's AI lab (its see-more opens the lab's full grid): with no points
 * left the shop opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class, qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AiCameraTest {

    @Test
    public void withNoPointsTheCameraOpensTheShop() {
        Activity main = Screens.toMain();
        WxLoginHelper.getInstance().mockLogin(false); // TEMP until the login flow lands
        Screens.pause();
        main.findViewById(R.id.tvBtnAILabSeeMore).performClick();
        Activity lab = Screens.next(main, AIEditActivity.class);
        tapFeature(lab, "AI Camera");
        Screens.next(lab, ShopActivity.class);
    }

    /** Scrolls the AI lab grid to the feature and taps it. */
    private static void tapFeature(Activity lab, String name) {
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
