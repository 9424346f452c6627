package com.dranonix.art.generator.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.dranonix.art.generator.Album;
import com.dranonix.art.generator.Screens;
import com.dranonix.art.generator.TestApp;
import com.dranonix.art.generator.activity.AIProfileEditActivity;
import com.dranonix.art.generator.activity.AIProfileIntroduceActivity;
import com.dranonix.art.generator.activity.AiDreamLoading4Activity;
import com.dranonix.art.generator.activity.AiProfileDisplayActivity;
import com.dranonix.art.generator.activity.AiProfileProjectDetailActivity;
import com.dranonix.art.generator.activity.save.AiProfileSaveActivity;
import com.dranonix.art.generator.activity.shop.ShopActivity;
import com.dranonix.art.generator.bean.aiPhoto.AiProfileStyle;
import com.dranonix.art.generator.billing.manager.BillingManager;
import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.dialog.DownloadProgressDialog3;
import com.dranonix.art.generator.vm.AiProfileStyleViewModel;

import java.io.File;
import java.util.ArrayList;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/**
 * AI profile as a user meets it: the AI Lab's entry behind login, the intro (its tutorial video
 * downloaded from the CDN), the editor's skin page and style page. The styles live only in the
 * hidden config/ai_profile_config.json, which reads as nothing here, so the style page lists none;
 * the test then hands the style store one style of its own (in place of that config; its card
 * picture and samples on the stand-in CDN) and goes on: the style's samples shown, the style
 * picked, create sent to the card shop with no profile card, one card bought (the test paying),
 * the models downloaded, create without a photo sent to the photo picker, the photo picked,
 * uploaded and the task submitted to the server; the wait screen opens. The server's album (a zip of
 * portraits) is downloaded and unpacked, the project's page shows the portraits, and one of them,
 * opened on its save page, is saved to the gallery (for members).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class, qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest {

    @Test
    public void aSelfieAndAStyleBecomePortraitsWithACardTheTestBuys() throws IOException {
        Album.photo("me.png", 600, 800);
        faceModelsOnDevice();
        Activity main = Screens.toMain();
        TextToImageTest.online(main);
        LoginAndPurchaseTest.loginThenHome(main);
        // the user has let the app use the album and the camera
        shadowOf(main.getApplication()).grantPermissions(android.Manifest.permission.READ_MEDIA_IMAGES,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA);
        LoginAndPurchaseTest.waitUntil(() -> styles().getValue() != null);
        assertTrue(styles().getValue().isEmpty());

        openLab(main, "AI Profile");
        AIProfileIntroduceActivity intro = (AIProfileIntroduceActivity) Screens.next(main, AIProfileIntroduceActivity.class);
        assertTrue(AIProfileIntroduceActivity.TutorialVideo.isVideoCached());
        // the tutorial video, once, in the room above the intro's words
        Screens.pause();
        assertEquals(1, ((ViewGroup) Screens.shown(intro.findViewById(R.id.flDisplay))).getChildCount());
        Activity edit = toStylePage(intro);
        // the style page without the hidden config: nothing but the list's blank end row
        assertEquals(1, grid(edit).getAdapter().getItemCount());
        edit.finish();

        AiProfileStyle style = JSON.parseObject("{\"name\":{\"en\":\"Office\"},\"gender\":1,\"styleId\":\"office_female_yellow\","
                + "\"styleSymbol\":\"office_female\",\"thumbnail\":\"office.png\",\"styleDisplayImgs\":[\"office_sample1.png\",\"office_sample2.png\"]}", AiProfileStyle.class);
        styles().setValue(Map.of("yellow", List.of(style)));
        edit = toStylePage(intro);
        assertEquals(2, grid(edit).getAdapter().getItemCount());
        Screens.tap(grid(edit).getChildAt(0));
        Activity display = Screens.next(edit, AiProfileDisplayActivity.class);
        // the style's samples, from the CDN, in the banner and in the list below it
        ViewGroup samples = display.findViewById(R.id.llContain);
        TextToImageTest.waitFor(() -> TextToImageTest.showsColour(TextToImageTest.drawn(samples.getChildAt(0)), 0xFF7A9E7E));
        Screens.shown(samples.getChildAt(0));
        Screens.shot(display);
        tap(display, R.id.tvBtnDone);
        Screens.shot(edit);

        // no profile card: create opens the card shop, where the test pays for one
        tap(edit, R.id.rlBtnCreate);
        Activity shop = Screens.next(edit, ShopActivity.class);
        // the two portrait packs, one and five albums, each a row on the shop's page
        Screens.shown(shop.findViewById(R.id.tvExtraCards5));
        TestApp.server().account().setPaid(true);
        Screens.tap(shop.findViewById(R.id.tvExtraCards1));
        LoginAndPurchaseTest.waitUntil(() -> BillingManager.Companion.getCardCount() == 1);
        TestApp.server().account().setPaid(false);
        shop.finish();
        assertEquals(View.GONE, edit.findViewById(R.id.ivVipIcon).getVisibility());

        // create: the models downloaded first, then, with no photo yet, the photo picker
        tap(edit, R.id.rlBtnCreate);
        Dialog models = ShadowDialog.getLatestDialog();
        assertTrue(models instanceof DownloadProgressDialog3);
        for (int i = 0; i < 30 && models.isShowing(); i++) {
            Screens.pause();
        }
        assertFalse(models.isShowing());
        assertEquals(0, TestApp.server().tasks().size());
        AiRemoveTest.pick(edit, 0);

        // the photo uploaded and the task submitted: the wait screen opens
        Activity loading = nextOf(edit);
        assertTrue(loading instanceof AiDreamLoading4Activity);
        assertEquals(1, TestApp.server().tasks().size());
        assertEquals("profile", TestApp.server().tasks().values().iterator().next().kind);
        Screens.shot(loading);

        // the server's album (a zip of portraits) downloaded and unpacked: the project's page shows them
        TextToImageTest.waitFor(() -> shadowOf(loading).peekNextStartedActivity() != null);
        Activity detail = Screens.next(loading, AiProfileProjectDetailActivity.class);
        RecyclerView album = detail.findViewById(R.id.recyclerView);
        List<View> portraits = new ArrayList<>();
        for (int i = 0; i < 30 && portraits.size() < 4; i++) {
            Screens.pause();
            portraits.clear();
            for (int j = 0; j < album.getChildCount(); j++) {
                ImageView shown = album.getChildAt(j).findViewById(R.id.ivDisplay);
                if (shown != null && shown.isShown() && shown.getDrawable() != null) {
                    portraits.add(album.getChildAt(j));
                }
            }
        }
        assertEquals(4, portraits.size());
        Screens.shot(detail);

        // a portrait opened on its save page, shown there and saved to the gallery
        Screens.shown(portraits.get(0).findViewById(R.id.ivDisplay));
        Screens.tap(portraits.get(0));
        Activity save = Screens.next(detail, AiProfileSaveActivity.class);
        int portrait = StandInServer.colourOf("profile");
        TextToImageTest.waitFor(() -> TextToImageTest.showsColour(TextToImageTest.drawn(save.findViewById(R.id.flDisplay)), portrait));
        Screens.shown(save.findViewById(R.id.flDisplay));
        Screens.shot(save);
        File[] saved = TextToImageTest.saveAsMember(save);
        assertEquals(1, saved.length);
        assertTrue(TextToImageTest.showsColour(BitmapFactory.decodeFile(saved[0].getPath()), portrait));
    }

    private static androidx.lifecycle.MutableLiveData<Map<String, List<AiProfileStyle>>> styles() {
        return AiProfileStyleViewModel.getInstance().getStyleGroups();
    }

    /**
     * The face models on the device, as an earlier face feature leaves them: the stand-in CDN can't
     * serve their names ("face_mask[1.0.0]"), whose brackets the JDK's HttpServer refuses (400).
     */
    private static void faceModelsOnDevice() throws IOException {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "model/vnn");
        dir.mkdirs();
        for (String name : new String[]{"face_mask[1.0.0].vnnmodel", "face_mobile[1.0.0].vnnmodel"}) {
            Files.write(new File(dir, name).toPath(), "face model".getBytes());
        }
    }

    /** Create on the intro (a first visit), then continue on the editor's skin page. */
    private static Activity toStylePage(Activity intro) {
        tap(intro, R.id.btnCreate);
        Activity edit = Screens.next(intro, AIProfileEditActivity.class);
        tap(edit, R.id.tvBtnContinue);
        Screens.pause();
        Screens.shot(edit);
        return edit;
    }

    private static RecyclerView grid(Activity edit) {
        ViewPager pages = edit.findViewById(R.id.viewPageStyle);
        return (RecyclerView) pages.getChildAt(0);
    }

    /** The activity from starts within the app's background steps. */
    private static Activity nextOf(Activity from) {
        for (int i = 0; i < 30 && shadowOf(from).peekNextStartedActivity() == null; i++) {
            Screens.pause();
        }
        return Screens.next(from, null);
    }

    private static void tap(Activity activity, int id) {
        Screens.tap(activity.findViewById(id));
    }

    /** Scrolls the AI Lab to the card that shows title and taps it. */
    static void openLab(Activity main, String title) {
        RecyclerView lab = main.findViewById(R.id.rvAILab);
        for (int i = 0; i < lab.getAdapter().getItemCount(); i++) {
            lab.scrollToPosition(i);
            Screens.idle();
            View card = lab.findViewHolderForAdapterPosition(i).itemView;
            if (AiRemoveTest.find(card, title) != null) {
                Screens.tap(card);
                return;
            }
        }
        throw new AssertionError("no AI Lab card " + title);
    }
}
