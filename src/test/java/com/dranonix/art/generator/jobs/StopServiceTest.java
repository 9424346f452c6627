/*
 * Runs one signed-in user through a service stop and an appeal, changing the user's account on the
 * test server between starts of the main page so that each new start reads the changed state. The
 * test logs in, stops the user on the server, and restarts to get the stop bar. It then opens the
 * appeal form from the bar's link, sends the form empty and then filled, and watches the bar
 * change. Last, the server refuses the appeal and makes the stop permanent before a second
 * restart. restart replaces the main activity, and links pulls the clickable spans out of a
 * TextView's text.
 */
package com.dranonix.art.generator.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.dranonix.art.generator.Screens;
import com.dranonix.art.generator.TestApp;
import com.dranonix.art.generator.activity.MainActivity;
import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.dialog.stopservice.StopServiceTip2Dialog;
import com.dranonix.art.generator.helper.WxLoginHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A signed-in user whom the service's staff stop (the stand-in's call): the main page's stop bar
 * and its complaint link, an empty appeal refused, an appeal sent and shown under review at once,
 * its refusal shown after the next start, and a stop for good that keeps image to image closed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class, qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StopServiceTest {

    /**
     * The request line the server records for an appeal; the test checks for it to tell whether an
     * appeal left the app.
     */
    private static final String SUBMIT = "POST /api/aigc/und-ban-appeal/submit";

    @Test
    public void aStoppedUserAppealsAndSeesTheRefusalAfterTheNextStart() {
        Activity first = Screens.toMain();
        TextToImageTest.online(first);
        LoginAndPurchaseTest.login(first).finish();
        String uid = WxLoginHelper.getInstance().getOpenId();
        // Sets the stop on the server only, ending 3 × 24 × 3,600,000 = 259,200,000 ms from now;
        // the running page does not see it until the restart below.
        TestApp.server().account().stop(uid, System.currentTimeMillis() + 3 * 24 * 3600_000L);

        Activity main = restart(first);
        TextView bar = main.findViewById(R.id.tvStopServiceTip);
        // The bar appears only after the new start hears back from the server, so this waits until
        // it is laid out with a non-zero height.
        LoginAndPurchaseTest.waitUntil(() -> bar.isShown() && bar.getHeight() > 0, () -> "no stop bar");
        Screens.shot(main.getWindow().getDecorView(), "MainActivityStopped");
        // While the appeal can still be made, the bar's text is the tip with the complaint text
        // appended.
        assertEquals(main.getString(R.string.activity_main_stop_service_tip)
                + main.getString(R.string.activity_main_stop_service_complaint), bar.getText().toString());
        Screens.shown(bar);
        // The complaint link is a ClickableSpan inside the bar's text, so its onClick is called
        // directly with the bar as the widget.
        links(bar)[0].onClick(bar);
        // A one-element array lets the lambda below keep the dialog it found, since a lambda may
        // only capture effectively final locals.
        Dialog[] shown = new Dialog[1];
        // The form is recognised by its submit button, which skips any other dialog that happens
        // to be the latest.
        LoginAndPurchaseTest.waitUntil(() -> (shown[0] = ShadowDialog.getLatestDialog()) != null
                && shown[0].findViewById(R.id.rlBtnSubmit) != null, () -> "no appeal form");
        Dialog appeal = shown[0];
        Screens.shot(appeal.getWindow().getDecorView(), "StopServiceExplainDialog");
        Screens.tap(appeal.findViewById(R.id.rlBtnSubmit));
        assertEquals("请先完善填写信息再提交，包括注意字数要求。", ShadowToast.getTextOfLatestToast());
        // An empty form must stop in the app with a toast and record no request on the server.
        assertFalse(TestApp.server().requests().contains(SUBMIT));

        ((EditText) appeal.findViewById(R.id.editText)).setText("I only drew a landscape; please look again.");
        Screens.tap(appeal.findViewById(R.id.rlBtnSubmit));
        // The form counts as sent once a different dialog has become the latest.
        LoginAndPurchaseTest.waitUntil(() -> ShadowDialog.getLatestDialog() != appeal, () -> "the appeal was not sent");
        assertTrue(TestApp.server().requests().contains(SUBMIT));
        Dialog review = ShadowDialog.getLatestDialog();
        assertEquals("申诉信息审核中", ((TextView) review.findViewById(R.id.tvTitle)).getText().toString());
        Screens.shot(review.getWindow().getDecorView(), "RepresentationStateDialog");
        assertEquals(main.getString(R.string.activity_main_stop_service_tip)
                + main.getString(R.string.activity_main_stop_service_complainting), bar.getText().toString());
        // Once under review the bar holds no link, so no second form can be opened from it.
        assertEquals(0, links(bar).length);
        Screens.shot(main.getWindow().getDecorView(), "MainActivityAppealed");

        // the staff refuse the appeal and stop the user for good; the next start shows both
        TestApp.server().account().decideAppeal(uid, 2);
        TestApp.server().account().stop(uid, -1);
        Activity next = restart(main);
        // The review dialog from the old page may still be the latest one, so this waits for a new
        // dialog that is showing.
        LoginAndPurchaseTest.waitUntil(() -> ShadowDialog.getLatestDialog() != review && ShadowDialog.getLatestDialog().isShowing(),
                () -> "no appeal result");
        Dialog refused = ShadowDialog.getLatestDialog();
        assertEquals("申诉失败", ((TextView) refused.findViewById(R.id.tvTitle)).getText().toString());
        Screens.shot(refused.getWindow().getDecorView(), "RepresentationStateDialogRefused");
        TextView nextBar = Screens.shown(next.findViewById(R.id.tvStopServiceTip));
        // With the stop permanent and the appeal decided, the bar shows the tip alone, with no
        // complaint text.
        assertEquals(next.getString(R.string.activity_main_stop_service_tip), nextBar.getText().toString());
        Screens.shot(next.getWindow().getDecorView(), "MainActivityRefused");
        // Dismissed so that the latest dialog after the next tap is the one that tap opened.
        refused.dismiss();

        AiRemoveTest.tapItem(next.findViewById(R.id.rvFuncAccesses), "Image to Image");
        Dialog tip = ShadowDialog.getLatestDialog();
        // For a stopped user the Image to Image entry opens this tip dialog rather than the
        // feature.
        assertTrue(tip instanceof StopServiceTip2Dialog);
        Screens.shot(tip.getWindow().getDecorView(), "StopServiceTip2Dialog");
    }

    /**
     * The app's next start as far as the main page, whose start asks the server for the stop and
     * appeal state: a new MainActivity (the splash and its agreement ran once, on the first start).
     */
    private static Activity restart(Activity main) {
        // The old page is finished before a fresh MainActivity is launched from its intent, so
        // only the new page is left running.
        main.finish();
        return Screens.launch(MainActivity.class, new Intent(main, MainActivity.class));
    }

    private static ClickableSpan[] links(TextView view) {
        CharSequence text = view.getText();
        // Plain text that is not Spanned carries no links, so an empty array is returned; the
        // under-review check counts that as zero links.
        return text instanceof Spanned ? ((Spanned) text).getSpans(0, text.length(), ClickableSpan.class) : new ClickableSpan[0];
    }
}
