/*
 * Logs the first user in with the phone-state permission granted, then counts the verified states
 * EventBus posts while the account is cancelled through its two-step dialog. Once two states have
 * arrived, it checks that the stub server got the unbind request and that the verified-number
 * label is hidden. A second login opens the SMS dialog from the verify row, reads the sent code
 * back from the stub server, agrees to the terms and verifies. It then closes the specifications
 * page this opens and checks that the label shows and the row hides.
 */
package com.dranonix.art.generator.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.dranonix.art.generator.Screens;
import com.dranonix.art.generator.TestApp;
import com.dranonix.art.generator.activity.UseSpecificationsActivity;
import com.dranonix.art.generator.cn.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import event.BooleanValue;

/**
 * The settings' phone binding, two users one after the other on a phone whose phone-state
 * permission was allowed before: the first, with no phone bound, cancels the account; the next
 * binds a phone by SMS code.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class, qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneBindingTest {

    /**
     * The stub server keeps the SMS code it sends under this number, so the test reads the code
     * back with the same key.
     */
    private static final String PHONE = "13812345678";

    @Test
    public void aCancelledAccountShowsNoVerifiedPhoneAndTheNextUserBindsOne() {
        TestApp.server().account().setMobileVerify(true);
        Activity main = Screens.toMain();
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Activity settings = LoginAndPurchaseTest.login(main);
        // Registered only after login, so the login's own posts are not counted and the wait below
        // can expect exactly two.
        PhoneStates states = new PhoneStates();
        EventBus.getDefault().register(states);
        SettingsTest.tap(settings.findViewById(R.id.rlLogoff));
        Dialog cancel = ShadowDialog.getLatestDialog();
        Screens.tap(cancel.findViewById(R.id.actionButton)); // the warning
        Screens.tap(cancel.findViewById(R.id.actionButton)); // confirmed
        // the logout's state, then the one the service's answer to the unbinding gives
        LoginAndPurchaseTest.waitUntil(() -> states.seen.size() == 2, () -> "no answer to the unbinding");
        // Unregistered before the next login, whose posts would otherwise keep adding to this
        // list.
        EventBus.getDefault().unregister(states);
        Screens.idle();
        assertTrue(TestApp.server().requests().contains("POST /api/aigc/und-compliance/mobile/unbind"));
        assertEquals(View.GONE, settings.findViewById(R.id.tv_has_verify_number).getVisibility());
        // Finished so the next login opens a fresh settings screen.
        settings.finish();

        // the next user: the permission already held, the row opens the verification at once
        settings = LoginAndPurchaseTest.login(main);
        View verify = settings.findViewById(R.id.rlVerify);
        LoginAndPurchaseTest.waitUntil(() -> verify.getVisibility() == View.VISIBLE, () -> "no phone verification offered");
        // The latest dialog is kept so a new dialog can be told apart from one still reported from
        // before the tap.
        Dialog before = ShadowDialog.getLatestDialog();
        SettingsTest.tap(verify);
        Dialog sms = ShadowDialog.getLatestDialog();
        assertTrue("the row opened no verification", sms != before && sms.isShowing());
        Screens.shown((EditText) sms.findViewById(R.id.edit_number)).setText(PHONE);
        Screens.tap(sms.findViewById(R.id.tv_get_verify_code));
        // The code exists only once the request reaches the stub server, so it is polled rather
        // than read at once.
        LoginAndPurchaseTest.waitUntil(() -> TestApp.server().account().smsCode(PHONE) != null, () -> "no code sent");
        ((EditText) sms.findViewById(R.id.edit_verify_code)).setText(TestApp.server().account().smsCode(PHONE));
        // The agree toggle may start selected, and a tap would clear it.
        if (!sms.findViewById(R.id.iv_agree).isSelected()) {
            Screens.tap(sms.findViewById(R.id.iv_agree));
        }
        Screens.tap(sms.findViewById(R.id.tv_verify));
        // A successful verify opens the specifications page; finishing it returns to settings for
        // the checks.
        Screens.next(settings, UseSpecificationsActivity.class).finish();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.tv_has_verify_number).getVisibility());
        assertEquals(View.GONE, verify.getVisibility());
    }

    /** The phone's verified state as PhoneVerifyManager posts it. */
    public static class PhoneStates {
        /**
         * A copy-on-write list, as posts may be added on another thread while the wait reads its
         * size.
         */
        final List<Boolean> seen = new CopyOnWriteArrayList<>();

        @Subscribe
        public void on(BooleanValue state) {
            // Kept in arrival order, one entry for each post.
            seen.add(state.enabled);
        }
    }
}
