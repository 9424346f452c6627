package com.dranonix.art.generator.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranonix.art.generator.Screens;
import com.dranonix.art.generator.TestApp;
import com.dranonix.art.generator.activity.AiDreamLoading4Activity;
import com.dranonix.art.generator.activity.AiRemoveEditActivity;
import com.dranonix.art.generator.activity.UseSpecificationsActivity;
import com.dranonix.art.generator.activity.edit.AIEditActivity;
import com.dranonix.art.generator.activity.save.AiDreamSaveActivity;
import com.dranonix.art.generator.activity.shop.ShopActivity;
import com.dranonix.art.generator.activity.vip.NormalVipActivity;
import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.http.request.QueryIllegalStateRequest;
import com.dranonix.art.generator.manager.ProvisionalNoticeManager;
import com.dranonix.art.generator.utils.AppDirectories;
import com.dranonix.art.generator.view.ContinueCreateOptionView;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.StandInServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowStatFs;

/**
 * Text to image as a user meets it: the home page's AI Drawing entry behind login, create refused
 * with the prompt cleared, a prompt typed in the prompt panel, points bought and the usage
 * specifications agreed to when create asks; the wait screen follows the task until the stand-in
 * has rendered it, the result page shows the picture, and its save (for members) puts it in the
 * gallery; its continue-creating popup names its cards, and the AI remove card opens AI remove. With text
 * censoring on, a prompt with a listed word is reported.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class, qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextToImageTest {

    @Test
    public void aPromptIsRenderedByTheServerAndShownAnEmptyOneRefused() {
        Activity main = Screens.toMain();
        online(main);
        LoginAndPurchaseTest.loginThenHome(main);
        AiRemoveTest.tapItem(main.findViewById(R.id.rvFuncAccesses), "AI Drawing");
        Activity edit = Screens.next(main, AIEditActivity.class);

        typePrompt(edit, "");
        create(edit);
        assertTrue(shows(edit.getWindow().getDecorView(), edit.getString(R.string.img_to_img_submit_2)));
        assertEquals(null, shadowOf(edit).peekNextStartedActivity());

        typePrompt(edit, "a red fox in the snow");
        createFirstTask(edit, () -> create(edit));
        Activity save = result(edit);
        int picture = StandInServer.colourOf(TestApp.server().tasks().values().iterator().next().request.optString("prompt"));
        waitFor(() -> showsColour(drawn(save.findViewById(R.id.flDisplay)), picture));
        Screens.shown(save.findViewById(R.id.flDisplay));

        File[] saved = saveAsMember(save);
        assertEquals(1, saved.length);
        assertTrue(showsColour(BitmapFactory.decodeFile(saved[0].getPath()), picture));

        Screens.tap(save.findViewById(R.id.btnRepair));
        View popup = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(shows(popup, save.getString(R.string.continue_create_option_title2)));
        View remove = showing(popup, save.getString(R.string.continue_create_option_ai_remove_title));
        while (!(remove instanceof ContinueCreateOptionView)) {
            remove = (View) remove.getParent();
        }
        ViewGroup cards = popup.findViewById(R.id.llFuncContain);
        waitFor(() -> java.util.stream.IntStream.range(0, cards.getChildCount())
                .allMatch(i -> ((ImageView) cards.getChildAt(i).findViewById(R.id.ivFuncImage)).getDrawable() != null));
        Screens.shot(popup, "AiDreamSaveActivity-continue-create");
        Screens.tap(remove);
        Screens.next(save, AiRemoveEditActivity.class);

        // Back on the result page (after continue-creating, which a report locks), the picture reported: its
        // images go up with the id of the task they came from.
        Screens.back(save);
        List<JSONObject> uploads = new CopyOnWriteArrayList<>();
        StandInServer.Endpoint[] upload = new StandInServer.Endpoint[1];
        upload[0] = TestApp.server().on("/api/aigc-oss/upload/image/violation", request -> {
            uploads.add(request.json);
            return upload[0].answer(request);
        });
        Screens.tap(save.findViewById(R.id.btnReport));
        View report = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        Screens.tap(report.findViewById(R.id.flSelected15));
        ((EditText) report.findViewById(R.id.etAdditional)).setText("The picture shows a grey wolf on a beach, not the red fox in the snow asked for.");
        ((EditText) report.findViewById(R.id.etContact)).setText("13812345678");
        Screens.tap(report.findViewById(R.id.rlBtnSubmit));
        waitFor(() -> !uploads.isEmpty());
        assertEquals(TestApp.server().tasks().values().iterator().next().id, uploads.get(0).optString("taskId"));
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tvBtnOk) != null);
        Screens.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tvBtnOk));

        // The server now asks for text censoring (read again when the home page resumes); reports are kept.
        List<JSONObject> reports = new CopyOnWriteArrayList<>();
        TestApp.server().on("/api/aigc/und-compliance/illegal_stat/v2", request -> {
            reports.add(request.json);
            return new JSONObject().put("disable", 0).put("remainingTimes", 2);
        });
        TestApp.server().on("/api/aigc/und-compliance/censor_conf/v2", request -> new JSONObject().put("configJson",
                new JSONObject().put("android", new JSONObject().put("illegalStat", true).put("gptModeration", true)
                        .put("GPTTranslate", true).put("GPTExtend", 100).put("isAdetailier", true).put("implicitWatermark", true)
                        .put("textCensor", new JSONObject().put("text2art", true))).toString()));

        // AI Drawing opened again after that creation: its style list (which now pins the style just
        // used) is loaded and shows the style groups.
        Screens.back(main);
        AiRemoveTest.tapItem(main.findViewById(R.id.rvFuncAccesses), "AI Drawing");
        Activity again = Screens.next(main, AIEditActivity.class);
        LoginAndPurchaseTest.waitUntil(() -> shows(again.getWindow().getDecorView(), "Popular"),
                () -> "the style list did not load on AI Drawing opened again after a creation");
        Screens.shot(again.getWindow().getDecorView(), "AIEditActivity-again");

        // A prompt with a listed word is refused and reported, with the platform code the other requests send.
        waitFor(() -> ProvisionalNoticeManager.getInstance().isTextCensorEnabled(1));
        typePrompt(again, "gore");
        create(again);
        waitFor(() -> !reports.isEmpty());
        assertEquals("gore", reports.get(0).optString("prompt"));
        assertEquals(new QueryIllegalStateRequest().platform.intValue(), reports.get(0).optInt("platform"));

        // GPT translation off, then the GPT expansion share cut to none: this install, inside the old
        // share and outside the new one, is offered the AI prompt tab as the notice of that change.
        gptShare(100, true);
        Screens.back(main);
        waitFor(() -> !ProvisionalNoticeManager.getInstance().isGptTranslateEnabled());
        AiRemoveTest.tapItem(main.findViewById(R.id.rvFuncAccesses), "AI Drawing");
        Screens.next(main, AIEditActivity.class);
        gptShare(0, false);
        Screens.back(main);
        waitFor(() -> !ProvisionalNoticeManager.getInstance().isTextCensorEnabled(1));
        Activity notice = null;
        for (int i = 0; i < 2; i++) {
            Screens.back(main);
            AiRemoveTest.tapItem(main.findViewById(R.id.rvFuncAccesses), "AI Drawing");
            notice = Screens.next(main, AIEditActivity.class);
        }
        assertEquals(View.VISIBLE, notice.findViewById(R.id.vEditPromptPopupContainer).findViewById(R.id.btnAIPrompt).getVisibility());
    }

    /** The server's censor switches with GPT translation off and the GPT expansion given to share percent of installs. */
    private static void gptShare(int share, boolean textCensor) {
        TestApp.server().on("/api/aigc/und-compliance/censor_conf/v2", request -> new JSONObject().put("configJson",
                new JSONObject().put("android", new JSONObject().put("illegalStat", true).put("gptModeration", true)
                        .put("GPTTranslate", false).put("GPTExtend", share).put("isAdetailier", true).put("implicitWatermark", true)
                        .put("textCensor", new JSONObject().put("text2art", textCensor))).toString()));
    }

    /** Saved to the gallery from the export panel, for members: membership bought on the paywall it opens. */
    static File[] saveAsMember(Activity save) {
        Screens.tap(save.findViewById(R.id.btnSave));
        Screens.tap(save.findViewById(R.id.btnSaveGallery));
        buyMembership(save);
        File gallery = new File(AppDirectories.getInstance().getDcimDir());
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(scan -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(scan.getAction())
                        && scan.getData().getPath().startsWith(gallery.getPath())));
        return gallery.listFiles();
    }

    /**
     * Lets time pass until done: the looper's (the app's delayed steps, the wait screen's state
     * queries) and the wall clock's, for up to a minute (the result poller's thread sleeps between
     * its rounds, 30 seconds while the wait screen has set no shorter interval).
     */
    static void waitFor(java.util.function.BooleanSupplier done) {
        for (long end = System.currentTimeMillis() + 60_000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Screens.pause();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Membership bought on the paywall the screen opened (the test paying), the screen given its answer. */
    static void buyMembership(Activity from) {
        Activity vip = Screens.next(from, NormalVipActivity.class);
        TestApp.server().account().setPaid(true);
        Screens.tap(vip.findViewById(R.id.tvBtnContinue));
        waitFor(vip::isFinishing);
        TestApp.server().account().setPaid(false);
        shadowOf(from).receiveResult(vip.getIntent(), shadowOf(vip).getResultCode(), shadowOf(vip).getResultIntent());
    }

    /** From the screen that submitted the task: the wait screen until the stand-in has rendered it, then the result page. */
    static Activity result(Activity from) {
        waitFor(() -> TestApp.server().tasks().size() == 1);
        return finished(Screens.next(from, AiDreamLoading4Activity.class));
    }

    /** The result page the wait screen opens once the stand-in has rendered its task. */
    static Activity finished(Activity loading) {
        waitFor(() -> shadowOf(loading).peekNextStartedActivity() != null);
        return Screens.next(loading, AiDreamSaveActivity.class);
    }

    /**
     * The result page shows the stand-in's picture of its one task (its colour a quarter down, an eighth in from the
     * left: beside what stands in a picture's middle, such as a pose's figure).
     */
    static void showsPicture(Activity save) {
        showsPicture(save, TestApp.server().tasks().values().iterator().next());
    }

    /** The result page shows the stand-in's picture of the task. */
    static void showsPicture(Activity save, StandInServer.Task task) {
        byte[] picture;
        try {
            picture = TestApp.server().file(TestApp.server().resultUrl(task)).clone();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        for (int i = 0; i < picture.length; i++) {
            picture[i] ^= (byte) 0xFF; // served as the app's downloader reads it
        }
        Bitmap served = BitmapFactory.decodeByteArray(picture, 0, picture.length);
        int colour = served.getPixel(served.getWidth() / 8, served.getHeight() / 4);
        waitFor(() -> {
            Bitmap shown = drawn(save.findViewById(R.id.flDisplay));
            return shown != null && showsColour(Bitmap.createBitmap(shown, 0, 0, shown.getWidth() / 4, shown.getHeight()), colour);
        });
        Screens.shown(save.findViewById(R.id.flDisplay));
    }

    /** The device online and with room on its storage (Robolectric's have neither). */
    static void online(Activity activity) {
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
        ConnectivityManager network = activity.getSystemService(ConnectivityManager.class);
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(network).setNetworkCapabilities(network.getActiveNetwork(), online);
    }

    /** The prompt panel opened from the tab's prompt, the text typed there, the panel closed. */
    static void typePrompt(Activity edit, String text) {
        Screens.tap(edit.findViewById(R.id.etPrompt));
        View panel = edit.findViewById(R.id.vEditPromptPopupContainer);
        ((EditText) panel.findViewById(R.id.etPrompt)).setText(text);
        Screens.tap(panel.findViewById(R.id.btnBack));
    }

    static void create(Activity edit) {
        Screens.tap(edit.findViewById(R.id.rlBtnCreate));
    }

    /** A first task from the editor: create, the points bought in the shop it opens, create, the usage specifications agreed to, create. */
    static void createFirstTask(Activity edit, Runnable create) {
        create.run();
        AiRemoveTest.buyPoints(Screens.next(edit, ShopActivity.class));
        create.run();
        agree(Screens.next(edit, UseSpecificationsActivity.class));
        Screens.back(edit);
        create.run();
    }

    /** The usage specifications read (the agree button waits five seconds) and agreed to. */
    static void agree(Activity specifications) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Screens.tap(specifications.findViewById(R.id.llBtnDone));
        assertTrue(specifications.isFinishing());
    }

    /** The view as drawn (null before it is laid out). */
    static Bitmap drawn(View view) {
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            return null;
        }
        Bitmap drawn = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(drawn));
        return drawn;
    }

    /** Whether the picture has the colour (the stand-in's picture of a one-word prompt) a quarter down its middle. */
    static boolean showsColour(Bitmap picture, int colour) {
        if (picture == null) {
            return false;
        }
        int pixel = picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 4);
        return Math.abs(Color.red(pixel) - Color.red(colour)) < 16 && Math.abs(Color.green(pixel) - Color.green(colour)) < 16
                && Math.abs(Color.blue(pixel) - Color.blue(colour)) < 16;
    }

    static boolean shows(View view, String text) {
        return showing(view, text) != null;
    }

    /** The view shown with the text, or null. */
    static View showing(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View shown = showing(((ViewGroup) view).getChildAt(i), text);
            if (shown != null) {
                return shown;
            }
        }
        return null;
    }
}
