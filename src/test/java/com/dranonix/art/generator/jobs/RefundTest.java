/*
 * Carries a refund from a staff offer in the feedback chat through the refund form to the progress
 * screen, all against the test server. First a question is sent. The server then posts a staff
 * reply flagged with a refund, and the test polls the chat until that reply is listed. Next it
 * checks that a draft reason survives leaving and reopening the form. It also checks that a short
 * detail is refused with no request sent. After that, the full request with an uploaded receipt
 * must reach the server. Finally a failed step appended to that request's progress is shown with
 * its markup turned into plain text and one bold span.
 */
package com.dranonix.art.generator.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranonix.art.generator.Album;
import com.dranonix.art.generator.Screens;
import com.dranonix.art.generator.TestApp;
import com.dranonix.art.generator.cn.R;
import com.prilaren.feedback.FeedbackActivity;
import com.prilaren.feedback.RefundFormActivity;
import com.prilaren.feedback.RefundProcessActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.FileInputStream;

import app.question.MessageAdapter;

import refund.FeedbackApi;

/** A refund the service's staff offer in the feedback chat, asked for on the refund form (beside FeedbackTest: one app start a JVM). */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class, qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RefundTest {

    /**
     * The service's staff offer a refund in the chat: its button opens the form, a receipt is added, a
     * detail too short is refused with the form's error, and the full request reaches the service with
     * its receipt and shows on the refund's progress screen.
     */
    @Test
    public void refundOfferedByTheStaffIsRequestedWithAReceipt() throws Exception {
        // The API host must point at the test server before the chat opens, or the chat would call
        // the real service.
        FeedbackApi.host = TestApp.server().url();
        Activity settings = SettingsTest.openSettings();
        SettingsTest.tap(settings.findViewById(R.id.rlContactUs));
        Activity feedback = Screens.next(settings, FeedbackActivity.class);
        ((EditText) feedback.findViewById(R.id.inputEdit)).setText("I paid for VIP but it did not unlock");
        Screens.tap(feedback.findViewById(R.id.sendButton));
        // The user id below exists only after the first question has been sent.
        FeedbackTest.await("question sent", () -> TestApp.server().requests().contains("POST /feedback/send"));
        String uid = FeedbackApi.getUserId();
        // The final true marks the reply as carrying a refund offer, which is what isWithRefund
        // detects.
        TestApp.server().account().staffReply(uid, "Sorry about that. You can ask for a refund here.", true);
        RecyclerView list = feedback.findViewById(R.id.recyclerView);
        MessageAdapter adapter = (MessageAdapter) list.getAdapter();
        // the chat asks the service for new messages every few seconds
        for (long end = System.currentTimeMillis() + 30_000; adapter.getMessages().stream().noneMatch(m -> m.isWithRefund()); Screens.pause()) {
            assertTrue("no refund offer listed", System.currentTimeMillis() < end);
        }
        // The adapter position of the first refund message; the same position is reused to reopen
        // the form later.
        int offer = adapter.getMessages().indexOf(adapter.getMessages().stream().filter(m -> m.isWithRefund()).findFirst().get());
        // findViewHolderForAdapterPosition returns only laid-out holders, so the list is scrolled
        // there and idled first.
        list.scrollToPosition(offer);
        Screens.idle();
        Screens.tap(list.findViewHolderForAdapterPosition(offer).itemView.findViewById(R.id.tvRefund));
        // the user picks the duplicate-payment reason (its hint shows), leaves the form and opens it again
        Activity draft = Screens.next(feedback, RefundFormActivity.class);
        Screens.tap(draft.findViewById(R.id.expandToggle));
        Screens.pause();
        // The first reason in the expanded list is the duplicate-payment one, whose hint must then
        // show.
        Screens.tap(((ViewGroup) draft.findViewById(R.id.reasonsContainer)).getChildAt(0));
        String duplicate = ((TextView) draft.findViewById(R.id.reasonText)).getText().toString();
        Screens.shown(draft.findViewById(R.id.duplicatePaymentHint));
        Screens.tap(draft.findViewById(R.id.backButton));
        Screens.back(feedback);
        Screens.tap(list.findViewHolderForAdapterPosition(offer).itemView.findViewById(R.id.tvRefund));
        Activity form = Screens.next(feedback, RefundFormActivity.class);
        TextView restored = form.findViewById(R.id.reasonText);
        // The saved draft is restored asynchronously, so the text is awaited rather than read at
        // once.
        FeedbackTest.await("draft restored", () -> duplicate.equals(restored.getText().toString()));
        Screens.shot(form.getWindow().getDecorView(), "RefundFormRestored");
        assertTrue("the restored duplicate-payment reason " + duplicate + " shows no hint",
                form.findViewById(R.id.duplicatePaymentHint).isShown());

        Screens.tap(form.findViewById(R.id.expandToggle));
        Screens.pause();
        // The second reason is the one the submitted request must carry.
        Screens.tap(((ViewGroup) form.findViewById(R.id.reasonsContainer)).getChildAt(1));
        String reason = ((TextView) form.findViewById(R.id.reasonText)).getText().toString();
        // the user allows the photos permission asked for and picks the receipt
        Screens.tap(form.findViewById(R.id.addDealPicButton));
        // The photo button asks for permissions; the test grants what was requested and reports
        // every result as granted.
        ShadowActivity.PermissionsRequest asked = shadowOf(form).getLastRequestedPermission();
        shadowOf(form.getApplication()).grantPermissions(asked.requestedPermissions);
        form.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Uri receipt = Uri.parse("content://com.android.providers.media.documents/document/image%3A1");
        shadowOf(form.getContentResolver()).registerInputStream(receipt, new FileInputStream(Album.photo("receipt.png", 480, 640)));
        // The picker was started for a result, and the URI registered above is delivered to it as
        // the chosen image.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(receipt));
        ViewGroup receipts = form.findViewById(R.id.dealPicsContainer);
        // Adding the receipt is asynchronous; the container's child count is what signals it is
        // done.
        FeedbackTest.await("receipt added", () -> receipts.getChildCount() == 4);
        ((EditText) form.findViewById(R.id.wxOrderNumEdit)).setText("4200001234202601015678");
        ((EditText) form.findViewById(R.id.wxOrderMoneyEdit)).setText("18.5");
        ((EditText) form.findViewById(R.id.wxIdEdit)).setText("wx_user_1");
        EditText detail = form.findViewById(R.id.reasonDetailEdit);
        // A short detail must be refused locally: the error view shows and no submit request
        // reaches the server.
        detail.setText("No VIP");
        Screens.tap(form.findViewById(R.id.submitButton));
        TextView error = Screens.shown(form.findViewById(R.id.reasonDetailError));
        assertEquals(form.getString(R.string.detailTooShort), error.getText().toString());
        Screens.shot(form.getWindow().getDecorView(), "RefundFormRefused");
        assertFalse(TestApp.server().requests().contains("POST /feedback/refund/submit"));

        detail.setText("I paid but the VIP styles stay locked.");
        Screens.tap(form.findViewById(R.id.submitButton));
        // The request counts as sent once the server stores exactly one refund for this user.
        FeedbackTest.await("refund request sent", () -> TestApp.server().account().refunds(uid).size() == 1);
        JSONObject request = TestApp.server().account().refunds(uid).get(0);
        assertEquals(reason, request.getString("refundReason"));
        assertEquals("I paid but the VIP styles stay locked.", request.getString("refundReasonDetail"));
        assertEquals("4200001234202601015678", request.getString("orderNum"));
        assertEquals(18.5, request.getDouble("orderMoney"), 0.001);
        assertEquals("wx_user_1", request.getString("wxid"));
        // The first uploaded picture URL must resolve to a non-empty file on the test server.
        assertTrue(TestApp.server().file(request.getJSONArray("dealPicUrls").getString(0)).length > 0);
        // The confirm view exists only after the success screen appears.
        FeedbackTest.await("request sent shown", () -> form.findViewById(R.id.confirm) != null);
        Screens.shot(form.getWindow().getDecorView(), "RefundFormSent");
        Screens.tap(form.findViewById(R.id.confirm));
        Activity progress = Screens.next(form, RefundProcessActivity.class);
        RecyclerView steps = progress.findViewById(R.id.recyclerView);
        // A fresh refund has a single step, the submitted one.
        FeedbackTest.await("refund listed", () -> steps.getChildCount() == 1);
        TextView step = Screens.shown(steps.getChildAt(0).findViewById(R.id.title));
        assertEquals(progress.getString(R.string.refundSubmitted), step.getText().toString());
        Screens.shot(progress);

        // a later failed step whose detail has a colored run then a bold run shows its words plain, bold over the wallet
        request.getJSONArray("progress").put(new JSONObject().put("gmtCreate", System.currentTimeMillis()).put("progressStatus", 2)
                .put("shortText", "failed").put("detailText", "Refunded <#ff0000>18.5 yuan<#ff0000/> to your <b>WeChat wallet<b/>"));
        Screens.tap(progress.findViewById(R.id.ivBack));
        Screens.back(feedback);
        // Returning to the chat first shows a one-time guide for the refund entry, which must be
        // dismissed before the entry can be tapped.
        Screens.tap(feedback.findViewById(R.id.confirm)); // the refund entry's one-time guide
        Screens.tap(feedback.findViewById(R.id.refundEntry));
        Activity again = Screens.next(feedback, RefundProcessActivity.class);
        RecyclerView failed = again.findViewById(R.id.recyclerView);
        FeedbackTest.await("failed step listed", () -> failed.getChildCount() == 1);
        Spanned text = (Spanned) Screens.shown((TextView) failed.getChildAt(0).findViewById(R.id.description)).getText();
        // Both tag pairs are removed from the shown text.
        assertEquals("Refunded 18.5 yuan to your WeChat wallet", text.toString());
        StyleSpan[] bold = text.getSpans(0, text.length(), StyleSpan.class);
        // Only the b-tagged run becomes a StyleSpan; the colour run adds none.
        assertEquals(1, bold.length);
        assertEquals("WeChat wallet", text.subSequence(text.getSpanStart(bold[0]), text.getSpanEnd(bold[0])).toString());
        Screens.shot(again.getWindow().getDecorView(), "RefundProgressFailed");
    }
}
