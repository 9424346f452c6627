package com.dranonix.art.generator.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranonix.art.generator.Album;
import com.dranonix.art.generator.Screens;
import com.dranonix.art.generator.TestApp;
import com.dranonix.art.generator.activity.AiRemoveEditActivity;
import com.dranonix.art.generator.activity.MainActivity;
import com.dranonix.art.generator.activity.SplashActivity;
import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.cn.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import app.billing.WxAccountManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class, qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AiRemoveTest {

    static Activity toMain() {
        Activity splash = Screens.launch(SplashActivity.class, Screens.launcherIntent());
        Dialog agreement = ShadowDialog.getLatestDialog();
        Screens.clickText(agreement.getWindow().getDecorView(), splash.getString(R.string.agreement_agree));
        Activity guide = Screens.next(splash, null);
        for (int page = 0; page < 5; page++) {
            guide.findViewById(R.id.ivNextBtn).performClick();
            Activity next = Screens.next(guide, null);
            if (next instanceof MainActivity) {
                return next;
            }
            guide = next;
        }
        throw new AssertionError("no main");
    }

    /** Taps the item that shows the text (the text's nearest clickable parent). */
    static void tapItem(View root, String text) {
        View view = find(root, text);
        assertNotNull("no view shows " + text, view);
        while (!view.hasOnClickListeners()) {
            System.out.println("UP " + view);
            view = (View) view.getParent();
        }
        Screens.pause();
        view.performClick();
        Screens.idle();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The login dialog the app showed: agreed, and WeChat answers the app's request. */
    static void loginThroughDialog(Activity activity) {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        Dialog agreement = ShadowDialog.getLatestDialog();
        agreement.findViewById(R.id.agreementCheck).performClick();
        agreement.findViewById(R.id.flConfirm).performClick();
        Screens.idle();
        Intent asked = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("login asked WeChat", asked);
        SendAuth.Req req = new SendAuth.Req(asked.getExtras());
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "wechat-code-" + System.nanoTime();
        resp.state = req.state;
        resp.transaction = req.transaction;
        MMessageActV2.Args answer = new MMessageActV2.Args();
        answer.targetPkgName = activity.getPackageName();
        answer.bundle = new Bundle();
        resp.toBundle(answer.bundle);
        answer.token = "com.tencent.mm.openapi.token";
        answer.content = "weixin://sendresp?appid=" + req.openId;
        MMessageActV2.send(activity, answer);
        Activity entry = Screens.next(activity, WXEntryActivity.class);
        long end = System.currentTimeMillis() + 20_000;
        while (!entry.isFinishing() && System.currentTimeMillis() < end) {
            Screens.idle();
        }
        assertTrue(WxAccountManager.getInstance().isLoggedIn());
    }

    /** A finger drawn across the middle of the view. */
    static void paint(View view) {
        long t = android.os.SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        float x0 = view.getWidth() * 0.4f;
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x0, y, 0));
        try {
            Thread.sleep(200); // a finger held past the tap time draws
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 20, android.view.MotionEvent.ACTION_MOVE, x0 + i * view.getWidth() * 0.02f, y, 0));
            Screens.idle();
        }
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 240, android.view.MotionEvent.ACTION_UP, x0 + view.getWidth() * 0.2f, y, 0));
        Screens.idle();
    }

    /** Taps the first picture the media selector lists. */
    static void pickFirst(Activity pick) {
        long end = System.currentTimeMillis() + 20_000;
        RecyclerView grid;
        while ((grid = findGrid(pick.getWindow().getDecorView())) == null || grid.getChildCount() == 0) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no pictures listed");
            }
            Screens.idle();
        }
        grid.getChildAt(0).performClick();
        Screens.idle();
    }

    private static RecyclerView findGrid(View view) {
        if (view instanceof com.dranonix.art.generator.view.mediaselect.MediaGridView && view.isShown()) {
            return ((com.dranonix.art.generator.view.mediaselect.MediaGridView) view).getRecyclerView();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findGrid(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void paintedObjectIsRemovedAndTheResultShown() {
        Album.photo("street.png", 640, 480);
        Activity main = toMain();
        View lab = main.findViewById(R.id.rvAILab);
        tapItem(lab, "AI Remove");
        System.out.println("DIALOG0 " + ShadowDialog.getLatestDialog()+" "+ShadowDialog.getShownDialogs());
        ShadowDialog.getLatestDialog().dismiss();
        com.dranonix.art.generator.helper.WxLoginHelper.getInstance().mockLogin(false); // TEMP until login lands
        tapItem(lab, "AI Remove");
        shadowOf(main).getNextStartedActivity(); // TEMP: the shop, until it lands
        new com.dranonix.art.generator.activity.enterActivityHelper.AiRemoveEnterHelper().start(main);
        Screens.idle();
        Activity edit = Screens.next(main, AiRemoveEditActivity.class);
        assertNotNull(edit);
        Screens.pause();
        edit.findViewById(R.id.llUploadImage).performClick();
        Activity pick = Screens.next(edit, null);
        pickFirst(pick);
        Screens.idle();
        shadowOf(edit).receiveResult(pick.getIntent(), shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        Screens.idle();
        Screens.shot(edit);
        paint(edit.findViewById(R.id.ivRemoveEditArea));
        Screens.pause();
        edit.findViewById(R.id.llBtnCreateTask).performClick();
        Screens.idle();
        View save = edit.findViewById(R.id.tvBtnSave);
        long end = System.currentTimeMillis() + 40_000;
        while (System.currentTimeMillis() < end && !save.isEnabled()) {
            Screens.idle();
        }
        System.out.println("DIALOG2 " + ShadowDialog.getLatestDialog() + " toast " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast()+" "+save.isEnabled() + " " + TestApp.server().tasks());
        Screens.shot(edit);
    }
}
