package com.dranonix.art.generator.jobs;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranonix.art.generator.Screens;
import com.dranonix.art.generator.TestApp;
import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.dialog.DownloadResDialog;
import com.dranonix.art.generator.helper.WxLoginHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The AI image enhancer from the home page's AI Lab, as far as it runs here: its cutout pack comes
 * only from the Play Store (Play asset delivery), which this machine lacks, so the download dialog
 * stays up and the editor doesn't open.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class, qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EnhanceTest {

    /** Logs in (the app's own test login) and taps the AI Lab card that shows title. */
    static void openAiLab(Activity main, String title) {
        WxLoginHelper.getInstance().mockLogin(false);
        RecyclerView lab = main.findViewById(R.id.rvAILab);
        for (int i = 0; i < lab.getAdapter().getItemCount(); i++) {
            lab.scrollToPosition(i);
            Screens.idle();
            View card = lab.findViewHolderForAdapterPosition(i).itemView;
            if (shows(card, title)) {
                Screens.pause();
                card.performClick();
                Screens.idle();
                return;
            }
        }
        throw new AssertionError("no AI Lab card " + title);
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theEnhancerWaitsForItsCutoutPack() {
        Activity main = Screens.toMain();
        openAiLab(main, "AI Image Enhancer");
        Dialog pack = ShadowDialog.getLatestDialog();
        Screens.shot(pack.getWindow().getDecorView(), "DownloadResDialog-cutout");
        assertTrue(pack instanceof DownloadResDialog);
        Screens.pause();
        assertTrue(pack.isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
