/*
 * Walks the app under Robolectric from the main screen to the paywall, fakes an installed WeChat
 * and its sign-in reply, and then checks which dialogs the paywall shows. The two static helpers
 * must run in a set order: weChatInstalled before the tap on the login tip, and answerAsWeChat
 * right after it, because it takes the next intent that was started.
 */
package com.dranonix.art.generator.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dranonix.art.generator.Screens;
import com.dranonix.art.generator.TestApp;
import com.dranonix.art.generator.activity.vip.NormalVipActivity;
import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.cn.wxapi.WXEntryActivity;
import com.prilaren.wxpay.wx.wxbillingdialog.OrderDialog;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * A logged-out user on the VIP paywall the home page opens for non-members: the paywall's WeChat
 * login (the test answers as the WeChat app would) leaves it signed in with its purchase dialog
 * shown, and unpaid, the membership bought there is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class, qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VipPaywallLoginTest {

    @Test
    public void aWeChatLoginOnThePaywallShowsItsPurchaseDialogAndUnpaidTheMembershipIsRefused() {
        Activity main = Screens.toMain();
        LoginAndPurchaseTest.online(main);
        // Registered before the login tap, so the package manager already knows the WeChat package
        // when the paywall's login code runs.
        weChatInstalled();
        Screens.tap(main.findViewById(R.id.flPro));
        Activity vip = Screens.next(main, NormalVipActivity.class);
        Screens.tap(vip.findViewById(R.id.rlLoginWxTip));
        // Must follow the tap directly, since answerAsWeChat reads the next started activity and
        // any other start in between would be read instead.
        answerAsWeChat(vip);
        Screens.shot(vip);
        // The login tip being gone is the sign that the user is now signed in.
        assertEquals(View.GONE, vip.findViewById(R.id.rlLoginWxTip).getVisibility());
        // Robolectric gives the most recently created dialog here, which after login should be the
        // purchase dialog.
        Dialog order = ShadowDialog.getLatestDialog();
        assertTrue(order instanceof OrderDialog && order.isShowing());
        Screens.shot(order.getWindow().getDecorView(), "NormalVipActivity-OrderDialog");

        // The wait below tells the failure dialog apart from this one by identity, so this dialog
        // has to stay held in order.
        order.dismiss();
        Screens.tap(vip.findViewById(R.id.tvBtnContinue));
        // Waits until a dialog other than the order dialog is the latest one and is showing.
        LoginAndPurchaseTest.waitUntil(() -> ShadowDialog.getLatestDialog() != order && ShadowDialog.getLatestDialog().isShowing());
        Dialog failed = ShadowDialog.getLatestDialog();
        Screens.shot(failed.getWindow().getDecorView(), "NormalVipActivity-failed");
        // The title must match the app's failure text exactly.
        assertEquals("支付失败", ((TextView) failed.findViewById(R.id.titleText)).getText().toString());
        // After the refused payment, the paywall stays open instead of closing.
        assertFalse(vip.isFinishing());
    }

    static void weChatInstalled() {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // Robolectric resets the package manager between tests, so this package is known only
        // within the calling test.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
    }

    /** The WeChat app, asked for a code, answers the app's WXEntryActivity, which signs in with it. */
    static void answerAsWeChat(Activity from) {
        // Pops the next recorded intent, or null if none was started, which the assert reports as
        // a failed login request.
        Intent asked = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("login asked WeChat", asked);
        assertEquals("com.tencent.mm", asked.getComponent().getPackageName());
        // The request is rebuilt from its extras so the reply can echo its state and transaction,
        // which the app can use to match the reply.
        SendAuth.Req req = new SendAuth.Req(asked.getExtras());
        SendAuth.Resp resp = new SendAuth.Resp();
        // nanoTime makes the code differ on each run.
        resp.code = "wechat-code-" + System.nanoTime();
        resp.state = req.state;
        resp.transaction = req.transaction;
        MMessageActV2.Args answer = new MMessageActV2.Args();
        answer.targetPkgName = from.getPackageName();
        answer.bundle = new Bundle();
        resp.toBundle(answer.bundle);
        answer.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        answer.content = "weixin://sendresp?appid=" + req.openId;
        // Sends the reply to the app's own package, and WXEntryActivity is then the next activity
        // picked up.
        MMessageActV2.send(from, answer);
        Activity entry = Screens.next(from, WXEntryActivity.class);
        // Once the entry activity finishes, the sign-in reply has been handled.
        LoginAndPurchaseTest.waitUntil(entry::isFinishing);
    }
}
