/*
 * Verifies a phone number by SMS and then files a report through the usage-rules page. The server
 * is set to require verification, so the settings page offers it once logged in. A wrong code is
 * refused with a toast while the dialog stays open, and the right code leads to the rules page,
 * whose completion hides the verify row. From the rules page a short report is refused locally
 * with no request sent, and a full one is posted. Reopening the rules page then lists the single
 * report under the user's reports.
 */
package com.dranonix.art.generator.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.dranonix.art.generator.Screens;
import com.dranonix.art.generator.TestApp;
import com.dranonix.art.generator.activity.ReportFeedbackActivity;
import com.dranonix.art.generator.activity.UseSpecificationsActivity;
import com.dranonix.art.generator.cn.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Reporting content from the settings: logged in, the phone verified by an SMS code, the usage
 * rules agreed, a report sent to the service and listed under "my reports".
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class, qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReportTest {

    /**
     * Used both as the number to verify and as the report's contact.
     */
    private static final String PHONE = "13812345678";

    /**
     * A wrong SMS code is refused and the popup stays; a report too short is refused with the code's
     * tip; a full one reaches the service and is listed.
     */
    @Test
    public void reportAfterPhoneVerificationIsSentAndListedAndAShortOneIsRefused() {
        // With verification required by the server, the settings page shows the verify row after
        // login.
        TestApp.server().account().setMobileVerify(true);
        Activity settings = LoginAndPurchaseTest.login(Screens.toMain());
        View verify = settings.findViewById(R.id.rlVerify);
        LoginAndPurchaseTest.waitUntil(() -> verify.getVisibility() == View.VISIBLE, () -> "no phone verification offered");
        Screens.tap(verify);
        // the user allows the phone-state permission asked for
        ShadowActivity.PermissionsRequest asked = shadowOf(settings).getLastRequestedPermission();
        // The activity started alongside the permission request is consumed and not checked.
        shadowOf(settings).getNextStartedActivity();
        shadowOf(settings.getApplication()).grantPermissions(asked.requestedPermissions);
        // One grant result is passed, for the permission request read above.
        settings.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        Screens.idle();
        Dialog sms = ShadowDialog.getLatestDialog();
        ((EditText) sms.findViewById(R.id.edit_number)).setText(PHONE);
        Screens.tap(sms.findViewById(R.id.tv_get_verify_code));
        // The server records the code it sent for this number; null means none was issued yet.
        LoginAndPurchaseTest.waitUntil(() -> TestApp.server().account().smsCode(PHONE) != null, () -> "no code sent");
        String code = TestApp.server().account().smsCode(PHONE);
        EditText codeEdit = sms.findViewById(R.id.edit_verify_code);
        // Keeps the first five characters and bumps the sixth digit mod 10, so for example a code
        // ending 9 is sent ending 0; it is always wrong, always a digit, and the same length.
        codeEdit.setText(code.substring(0, 5) + (char) ('0' + (code.charAt(5) - '0' + 1) % 10));
        // The agree mark toggles on each tap, so it is tapped only when not already selected.
        if (!sms.findViewById(R.id.iv_agree).isSelected()) {
            Screens.tap(sms.findViewById(R.id.iv_agree));
        }
        Screens.tap(sms.findViewById(R.id.tv_verify));
        // The exact toast text the app shows when the server rejects the code.
        LoginAndPurchaseTest.waitUntil(() -> "验证码错误，请检查后重试".equals(ShadowToast.getTextOfLatestToast()), () -> "a wrong code not refused");
        // A rejected code leaves the dialog open for another try.
        assertTrue(sms.isShowing());
        codeEdit.setText(code);
        Screens.tap(sms.findViewById(R.id.tv_verify));

        Activity rules = Screens.next(settings, UseSpecificationsActivity.class);
        // Advances the main looper's clock six seconds so the rules page's delayed work runs
        // before done is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Screens.tap(rules.findViewById(R.id.llBtnDone));
        // Completing the rules after a good code hides the verify row for good.
        assertEquals(View.GONE, settings.findViewById(R.id.rlVerify).getVisibility());

        Screens.tap(settings.findViewById(R.id.rlUseSpecifications));
        rules = Screens.next(settings, UseSpecificationsActivity.class);
        Screens.tap(rules.findViewById(R.id.tvBtnReport));
        Dialog report = ShadowDialog.getLatestDialog();
        EditText detail = report.findViewById(R.id.etAdditional);
        ((EditText) report.findViewById(R.id.etContact)).setText(PHONE);
        detail.setText("Too short");
        Screens.tap(report.findViewById(R.id.rlBtnSubmit));
        // A too-short detail is refused with the first tip toast before any request is made.
        assertEquals(settings.getString(R.string.dialog_report_tip_1), ShadowToast.getTextOfLatestToast());
        // The report endpoint must not have been called for the refused report.
        assertFalse(TestApp.server().requests().contains("POST /api/aigc/report/c"));

        detail.setText("A shared picture in the community shows a real person's face next to insulting words.");
        Screens.tap(report.findViewById(R.id.rlBtnSubmit));
        LoginAndPurchaseTest.waitUntil(() -> TestApp.server().requests().contains("POST /api/aigc/report/c"));

        // The rules page is closed and reopened so the reports list is reached from a fresh page.
        rules.finish();
        Screens.tap(settings.findViewById(R.id.rlUseSpecifications));
        rules = Screens.next(settings, UseSpecificationsActivity.class);
        Screens.tap(rules.findViewById(R.id.tvBtnReportFeedback));
        Activity mine = Screens.next(rules, ReportFeedbackActivity.class);
        RecyclerView list = mine.findViewById(R.id.recyclerView);
        // Exactly one report, the one just sent, must come back from the server.
        LoginAndPurchaseTest.waitUntil(() -> list.getAdapter().getItemCount() == 1, () -> "report not listed");
        Screens.shown(list.getLayoutManager().findViewByPosition(0));
        Screens.shot(mine);
    }
}
