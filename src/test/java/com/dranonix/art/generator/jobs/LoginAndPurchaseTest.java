package com.dranonix.art.generator.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.view.View;
import android.widget.TextView;

import com.dranonix.art.generator.TestApp;
import com.dranonix.art.generator.activity.MainActivity;
import com.dranonix.art.generator.activity.SettingActivity;
import com.dranonix.art.generator.activity.shop.ShopActivity;
import com.dranonix.art.generator.billing.manager.BillingManager;
import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import app.billing.WxAccountManager;
import app.billing2.BillingCatalog;

/**
 * Login and purchase as a user meets them: from the main page's project tab to the settings,
 * WeChat login (the test answers as the WeChat app would), the shop's points refused while unpaid
 * and bought once the test pays, the points shown, and logout.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class, qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginAndPurchaseTest {

    @Test
    public void wechatLoginThenPointsRefusedUnpaidBoughtPaidAndLogoutClears() {
        Activity main = Screens.toMain();
        online(main);
        Activity settings = login(main);
        assertEquals(View.GONE, settings.findViewById(R.id.rlLoginWx).getVisibility());
        Screens.shown(settings.findViewById(R.id.tvWxName));
        // no membership bought: never a member, however the clock ticks between its reads
        for (int i = 0; i < 100_000; i++) {
            assertFalse(BillingCatalog.isVip());
        }

        Screens.tap(settings.findViewById(R.id.rlRestore));
        Activity shop = Screens.next(settings, ShopActivity.class);
        // out of the first promo, the membership page offers the plain subscription options, continue in the window
        View options = shop.findViewById(R.id.subscriptionOptionBoxLayout);
        assertNotNull("subscription options on the membership page", options);
        Screens.shown(options.findViewById(R.id.tvBtnContinue));
        SettingsTest.toPage(shop, R.id.tvExtraCards);
        Screens.tap(shop.findViewById(R.id.tvExtraCards10));
        Dialog failed = waitForDialog();
        assertEquals("支付失败", title(failed));
        failed.dismiss();

        TestApp.server().account().setPaid(true);
        Screens.tap(shop.findViewById(R.id.tvExtraCards10));
        Dialog paid = waitForDialog();
        Screens.shot(paid.getWindow().getDecorView(), "ShopActivity-paid");
        assertEquals("支付成功", title(paid));
        waitUntil(() -> BillingManager.Companion.getRestPoints() == 300, () -> "points " + BillingManager.Companion.getRestPoints() + " stored " + com.dranonix.art.generator.helper.UserInfoStore.INSTANCE.getProCardInfo());
        TestApp.server().account().setPaid(false);
        paid.dismiss();
        shop.finish();
        settings.finish();

        settings = openSettings(main);
        assertEquals(settings.getString(R.string.Extra_Cards_Count, "300"), ((TextView) Screens.shown(settings.findViewById(R.id.tvExtraCards))).getText().toString());
        // the card queries the settings sent are answered and applied before the logout (a later answer would bring the cards back)
        Screens.pause();
        answered();
        Screens.tap(settings.findViewById(R.id.rlLogOut));
        assertFalse(WxAccountManager.getInstance().isLoggedIn());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.rlLoginWx).getVisibility());
        assertEquals(0, BillingManager.Companion.getRestPoints());
    }

    /** The device online, on a network whose internet access is checked (validated). */
    static void online(Activity main) {
        ConnectivityManager network = main.getSystemService(ConnectivityManager.class);
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(network).setNetworkCapabilities(network.getActiveNetwork(), online);
    }

    /** Logged in through the settings, then back on the main page's home tab, where a user picks a tool. */
    static void loginThenHome(Activity main) {
        login(main).finish();
        Screens.tap(main.findViewById(R.id.ivIconHome));
    }

    /** From the main page to the settings, logged in through WeChat; the settings screen. */
    static Activity login(Activity main) {
        VipPaywallLoginTest.weChatInstalled();
        Activity settings = openSettings(main);
        Screens.tap(settings.findViewById(R.id.rlLoginWx));
        Dialog agreement = ShadowDialog.getLatestDialog();
        View check = agreement.findViewById(R.id.agreementCheck);
        if (check != null) {
            Screens.tap(check);
        }
        Screens.tap(agreement.findViewById(R.id.flConfirm)); // it pauses: the login throttles taps (ClickUtils) on the wall clock

        VipPaywallLoginTest.answerAsWeChat(settings);
        assertTrue(WxAccountManager.getInstance().isLoggedIn());
        return settings;
    }

    static Activity openSettings(Activity main) {
        SettingsTest.toPage(main, R.id.ivIconProject);
        Screens.tap(main.findViewById(R.id.ivBtnSetting));
        return Screens.next(main, SettingActivity.class);
    }

    /** No call of the app's HTTP client running or queued, and what their answers posted to the main thread run. */
    static void answered() {
        okhttp3.Dispatcher calls = app.init.AppBootstrap.callback.getHttpClient().dispatcher();
        waitUntil(() -> {
            if (calls.runningCallsCount() + calls.queuedCallsCount() > 0) {
                return false;
            }
            Screens.idle();
            return calls.runningCallsCount() + calls.queuedCallsCount() == 0;
        });
    }

    private static String title(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.titleText)).getText().toString();
    }

    private static Dialog waitForDialog() {
        Dialog before = ShadowDialog.getLatestDialog();
        waitUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    static void waitUntil(java.util.function.BooleanSupplier done) {
        waitUntil(done, () -> "timed out");
    }

    static void waitUntil(java.util.function.BooleanSupplier done, java.util.function.Supplier<String> what) {
        long end = System.currentTimeMillis() + 20_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError(what.get());
            }
            Screens.idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
