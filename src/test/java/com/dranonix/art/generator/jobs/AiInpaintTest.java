package com.dranonix.art.generator.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import java.io.File;
import java.time.Duration;

import com.dranonix.art.generator.Album;
import com.dranonix.art.generator.Screens;
import com.dranonix.art.generator.TestApp;
import com.dranonix.art.generator.activity.AiDreamLoading4Activity;
import com.dranonix.art.generator.activity.UseSpecificationsActivity;
import com.dranonix.art.generator.activity.edit.AIEditActivity;
import com.dranonix.art.generator.activity.inpaint.InPaintActivity;
import com.dranonix.art.generator.activity.save.AiDreamSaveActivity;
import com.dranonix.art.generator.activity.shop.ShopActivity;
import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.colorPicker.ColorPickerDialog;
import com.dranonix.art.generator.vm.CreativeSavePageViewModel;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * AI inpaint as a user meets it: the home page's AI Drawing entry, the editor's inpaint tab, a photo
 * picked from the album, a mask brushed over it in the mask editor (its buttons bound by ButterKnife's
 * generated class), what to paint there typed, points bought and the usage specifications agreed to
 * when create asks; the task (photo and mask uploaded) goes to the server, the wait screen waits for
 * it and the result page opens; left at once, before its templates load, it closes with nothing raised.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class, qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AiInpaintTest {

    @Test
    public void aMaskedPhotoIsSubmittedWithItsPrompt() {
        File photo = Album.photo("garden.png", 640, 480);
        Activity main = Screens.toMain();
        TextToImageTest.online(main);
        AiRemoveTest.faceModels();
        LoginAndPurchaseTest.loginThenHome(main);
        AiRemoveTest.tapItem(main.findViewById(R.id.rvFuncAccesses), "AI Drawing");
        AIEditActivity edit = (AIEditActivity) Screens.next(main, AIEditActivity.class);
        AiRemoveTest.tapItem(edit.findViewById(R.id.rvTab), edit.getString(R.string.tab_ai_inpaint));
        Screens.shot(edit);

        Screens.tap(edit.findViewById(R.id.llUploadImage));
        AiRemoveTest.pick(edit, 0);
        InPaintActivity mask = (InPaintActivity) Screens.next(edit, InPaintActivity.class);
        assertEquals(photo.getAbsolutePath(), mask.getIntent().getStringExtra("file_path"));

        // a mask brushed over the photo (its stroke saved: undo lights up), done
        Screens.pause();
        AiRemoveTest.paint(mask.findViewById(R.id.transform_view));
        AiRemoveTest.waitPassing(() -> mask.findViewById(R.id.btn_undo).isSelected()
                && !mask.findViewById(R.id.fl_invisible_loading).isShown());
        Screens.tap(mask.findViewById(R.id.btn_done));
        AiRemoveTest.waitPassing(mask::isFinishing);
        assertTrue(shadowOf(mask).getResultIntent().getBooleanExtra("close_in_paint_ac", false));
        shadowOf(edit).receiveResult(mask.getIntent(), shadowOf(mask).getResultCode(), shadowOf(mask).getResultIntent());
        Screens.idle();
        Screens.shown(inpaintTab(edit).findViewById(R.id.ivImageMask)); // the mask shown over the photo
        Screens.shot(edit);

        View tab = inpaintTab(edit);
        // the hair colour button opens the colour picker; cancel closes it
        Screens.tap(tab.findViewById(R.id.llHairColor));
        LoginAndPurchaseTest.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof ColorPickerDialog
                && ShadowDialog.getLatestDialog().isShowing(), () -> "no colour picker");
        Dialog picker = ShadowDialog.getLatestDialog();
        Screens.shot(picker.getWindow().getDecorView(), "InpaintHairColorPicker");
        Screens.tap(picker.findViewById(R.id.tv_cancel));
        assertFalse(picker.isShowing());
        // what to paint there, typed in the prompt panel (enter closes it)
        Screens.tap(tab.findViewById(R.id.etPrompt));
        ((EditText) edit.findViewById(R.id.vInpaintEditPrompt).findViewById(R.id.etPrompt)).setText("a red hat\n");
        Screens.idle();

        // create: points bought, the usage specifications agreed to, then the task goes to the server
        create(tab);
        AiRemoveTest.buyPoints(Screens.next(edit, ShopActivity.class));
        create(tab);
        Activity rules = Screens.next(edit, UseSpecificationsActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6)); // the agree button waits five seconds
        Screens.tap(rules.findViewById(R.id.llBtnDone));
        Screens.back(edit);
        create(tab);
        AiRemoveTest.waitPassing(() -> TestApp.server().tasks().size() == 1);
        // the system's screen for the camera permission the editor asked for, left unanswered, and
        // the wait screen, in either order; then the result page
        Intent asked = null;
        Intent waiting = null;
        while (asked == null || waiting == null) {
            LoginAndPurchaseTest.waitUntil(() -> shadowOf(edit).peekNextStartedActivity() != null);
            Intent started = shadowOf(edit).getNextStartedActivity();
            if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(started.getAction())) {
                asked = started;
            } else {
                waiting = started;
            }
        }
        assertEquals(AiDreamLoading4Activity.class.getName(), waiting.getComponent().getClassName());
        Activity loading = Screens.launch(AiDreamLoading4Activity.class, waiting);
        AiRemoveTest.waitPassing(() -> shadowOf(loading).peekNextStartedActivity() != null);
        Activity save = Screens.next(loading, AiDreamSaveActivity.class);
        Screens.shown(save.findViewById(R.id.flDisplay));

        // the result page again, left at once: closed (finished, destroyed) once its pages are set up, before
        // the main looper runs on; its template page's load then ends (the draft's project handed to the
        // page's view model) with nothing raised
        ActivityController<AiDreamSaveActivity> again =
                Robolectric.buildActivity(AiDreamSaveActivity.class, save.getIntent()).create().start().resume();
        ViewPager pages = again.get().findViewById(R.id.viewPager);
        for (long end = System.currentTimeMillis() + 20_000; pages.getAdapter() == null; ) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        again.get().finish();
        again.pause().stop().destroy();
        CreativeSavePageViewModel templates = again.get().getViewModelHolder().getValue().get(CreativeSavePageViewModel.class);
        LoginAndPurchaseTest.waitUntil(() -> templates.getAiDraftLiveData().getValue() != null);
        Screens.pause(); // the template list's scroll, 100 ms on
        Screens.idle();
    }

    private static View inpaintTab(AIEditActivity edit) {
        for (androidx.fragment.app.Fragment f : edit.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.dranonix.art.generator.fragment.edit.InpaintEditFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no inpaint tab");
    }

    private static void create(View tab) {
        Screens.tap(tab.findViewById(R.id.rlBtnCreate));
    }
}
