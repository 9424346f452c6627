package com.dranonix.art.generator.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.dranonix.art.generator.Screens;
import com.dranonix.art.generator.TestApp;
import com.dranonix.art.generator.billing.manager.BillingProCardManager;
import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.dialog.DailySignInDialog;
import com.dranonix.art.generator.dialog.SignInSuccessDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import app.billing.WxAccountManager;

/**
 * The daily sign-in as a logged-out user meets it: the home page's bonus icon asks for a WeChat
 * login (the test answers as the WeChat app would), the sign-in goes on once signed in, the first
 * sign-in of the day reaches the server and its success is shown, a second one is shown as done.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class, qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DailySignInTest {

    private static final String CHECK_IN = "POST /api/aigc/und-app/checkinV2";

    @Test
    public void aLoggedOutUserLogsInFromTheBonusIconAndSignsInOncePerDay() {
        Activity main = Screens.toMain();
        VipPaywallLoginTest.weChatInstalled();
        Screens.tap(main.findViewById(R.id.ivBtnBonus));
        Dialog agreement = ShadowDialog.getLatestDialog();
        View check = agreement.findViewById(R.id.agreementCheck);
        if (check != null && check.isShown()) {
            Screens.tap(check);
        }
        Screens.tap(agreement.findViewById(R.id.flConfirm));
        VipPaywallLoginTest.answerAsWeChat(main);
        assertTrue(WxAccountManager.getInstance().isLoggedIn());

        // the sign-in goes on: its dialog, with the server's count of sign-in points against the cap
        DailySignInDialog signIn = signInDialog();
        int cap = BillingProCardManager.INSTANCE.getCheckInMaxNum();
        int current = BillingProCardManager.INSTANCE.getCurrentCheckInCard();
        assertTrue(((TextView) Screens.shown(signIn.findViewById(R.id.tvCardCountMessage))).getText().toString()
                .contains(current + "/" + cap));
        Screens.tap(signIn.findViewById(R.id.llBtnGetExtraCards));
        LoginAndPurchaseTest.waitUntil(() -> TestApp.server().requests().contains(CHECK_IN));
        LoginAndPurchaseTest.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof SignInSuccessDialog);
        Dialog success = ShadowDialog.getLatestDialog();
        Screens.shot(success.getWindow().getDecorView(), "SignInSuccessDialog");
        assertEquals(main.getString(R.string.dialog_sign_in_success_message, 1, cap - current),
                ((TextView) Screens.shown(success.findViewById(R.id.tvTitle2))).getText().toString());
        LoginAndPurchaseTest.waitUntil(() -> BillingProCardManager.INSTANCE.getCurrentCheckInCard() == current + 1);

        // the same day again: shown as done with the point the server gave, nothing sent
        TextToImageTest.waitFor(() -> !success.isShowing());
        Screens.tap(main.findViewById(R.id.ivBtnBonus));
        DailySignInDialog again = signInDialog();
        assertEquals(main.getString(R.string.dialog_daily_sign_in_card_message3, String.valueOf(current + 1), String.valueOf(cap)),
                ((TextView) Screens.shown(again.findViewById(R.id.tvCardCountMessage))).getText().toString());
        assertEquals(View.GONE, again.findViewById(R.id.llBtnGetExtraCards).getVisibility());
        assertEquals(1, TestApp.server().requests().stream().filter(CHECK_IN::equals).count());
    }

    /** The sign-in dialog once it has shown the server's counts. */
    private static DailySignInDialog signInDialog() {
        LoginAndPurchaseTest.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof DailySignInDialog
                && ShadowDialog.getLatestDialog().findViewById(R.id.rlLoading).getVisibility() != View.VISIBLE);
        DailySignInDialog dialog = (DailySignInDialog) ShadowDialog.getLatestDialog();
        Screens.shot(dialog.getWindow().getDecorView(), "DailySignInDialog");
        return dialog;
    }
}
