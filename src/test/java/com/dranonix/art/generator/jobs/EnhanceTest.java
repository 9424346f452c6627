package com.dranonix.art.generator.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranonix.art.generator.Album;
import com.dranonix.art.generator.Screens;
import com.dranonix.art.generator.TestApp;
import com.dranonix.art.generator.activity.AIEnhanceEditActivity;
import com.dranonix.art.generator.activity.MediaSelectActivity;
import com.dranonix.art.generator.activity.vip.NormalVipActivity;
import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.dialog.DownloadResDialog;
import com.dranonix.art.generator.helper.WxLoginHelper;
import com.prilaren.gp_delivery.AssetDeliveryManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The AI image enhancer from the home page's AI Lab: its cutout pack comes by Play asset delivery,
 * here through play-core's own local testing mode (packs read from a local folder, no Play Store);
 * the download dialog fetches it and opens the photo picker; the photo picked opens the editor, whose
 * free Basic level enhances it on the device and whose HD+ mode is for VIP users only.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class, qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EnhanceTest {

    /** Logs in (the app's own test login) and taps the AI Lab card that shows title. */
    static void openAiLab(Activity main, String title) {
        WxLoginHelper.getInstance().mockLogin(false);
        tapAiLab(main, title);
    }

    /** Taps the AI Lab card that shows title, scrolled into view. */
    static void tapAiLab(Activity main, String title) {
        RecyclerView lab = main.findViewById(R.id.rvAILab);
        for (int i = 0; i < lab.getAdapter().getItemCount(); i++) {
            lab.scrollToPosition(i);
            Screens.idle();
            View card = lab.findViewHolderForAdapterPosition(i).itemView;
            if (shows(card, title)) {
                Screens.tap(card);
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
    public void aPhotoPickedAfterTheCutoutPackIsEnhancedAndShownHdPlusNeedsVip() throws IOException {
        localTestingPacks();
        Album.photo("portrait.png", 640, 480);
        Activity main = Screens.toMain();
        openAiLab(main, "AI Image Enhancer");
        Dialog pack = ShadowDialog.getLatestDialog();
        Screens.shot(pack.getWindow().getDecorView(), "DownloadResDialog-cutout");
        assertTrue(pack instanceof DownloadResDialog);
        Activity select = Screens.next(main, MediaSelectActivity.class);
        assertFalse(pack.isShowing());
        LoginAndPurchaseTest.waitUntil(AssetDeliveryManager.INS::isCutoutPackReady);

        // the photo picked opens the editor with it: its import button gives way
        RecyclerView[] grid = new RecyclerView[1];
        LoginAndPurchaseTest.waitUntil(() -> (grid[0] = AiRemoveTest.findGrid(select.getWindow().getDecorView())) != null
                && grid[0].getChildCount() > 0);
        Screens.tap(grid[0].getChildAt(0));
        Activity edit = Screens.next(select, AIEnhanceEditActivity.class);
        assertTrue(select.isFinishing());
        LoginAndPurchaseTest.waitUntil(() -> edit.findViewById(R.id.llImportImg).getVisibility() == View.INVISIBLE);

        // a user without VIP starts at the free Basic level, done on the device: its result is shown
        LoginAndPurchaseTest.waitUntil(() -> edit.findViewById(R.id.tvBtnSave).isSelected());
        Screens.pause();
        Screens.shot(edit);
        assertEquals(View.INVISIBLE, edit.findViewById(R.id.ivSrc).getVisibility());
        Bitmap shown = TextToImageTest.drawn(Screens.shown(edit.findViewById(R.id.ivResult)));
        int middle = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2); // the photo's red spot
        assertTrue(Color.red(middle) > 200 && Color.green(middle) < 60 && Color.blue(middle) < 60);

        // HD+ is a VIP mode: a user without VIP is sent to the paywall
        Screens.tap(edit.findViewById(R.id.flModeHDP));
        Screens.next(edit, NormalVipActivity.class);
    }

    /**
     * The app as bundletool's local-testing build makes it (its manifest names play-core's local
     * testing folder), and the folder as bundletool fills it: a placeholder pack under the base and
     * cutout pack names.
     */
    private static void localTestingPacks() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
        if (info.metaData == null) {
            info.metaData = new Bundle();
        }
        info.metaData.putString("local_testing_dir", "local_testing");
        File dir = new File(app.getExternalFilesDir(null), "local_testing");
        dir.mkdirs();
        for (String name : new String[] {AssetDeliveryManager.INS.getBasePackName(), AssetDeliveryManager.INS.getCutoutPackName()}) {
            try (InputStream in = EnhanceTest.class.getResourceAsStream("/local_testing/placeholder.apk")) {
                Files.copy(in, new File(dir, name + "-master.apk").toPath());
            }
        }
    }
}
