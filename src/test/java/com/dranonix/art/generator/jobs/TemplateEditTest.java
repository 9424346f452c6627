package com.dranonix.art.generator.jobs;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranonix.art.generator.Screens;
import com.dranonix.art.generator.TestApp;
import com.dranonix.art.generator.activity.ArtTemplateEditActivity;
import com.dranonix.art.generator.activity.MediaSelectActivity;
import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.helper.WxLoginHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class, qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TemplateEditTest {

    @Test
    public void interiorTemplate() {
        Activity main = Screens.toMain();
        WxLoginHelper.getInstance().mockLogin(false);
        Screens.pause();
        main.findViewById(R.id.tvBtnAILabSeeMore).performClick();
        Activity lab = Screens.next(main, null);
        System.out.println("lab: " + lab);
        Screens.pause();
        clickItem(lab.findViewById(R.id.rvAILab), "AI Interior Design");
        Activity shop = Screens.next(lab, null);
        System.out.println("shop: " + shop);
        TestApp.server().account().setPaid(true);
        shop.findViewById(R.id.tvExtraCards).performClick();
        Screens.idle();
        shop.findViewById(R.id.tvExtraCards10).performClick();
        waitUntil(() -> com.dranonix.art.generator.billing.manager.BillingManager.Companion.getRestPoints() >= 20);
        TestApp.server().account().setPaid(false);
        shop.finish();
        Screens.pause();
        clickItem(lab.findViewById(R.id.rvAILab), "AI Interior Design");
        for (int i = 0; i < 15 && shadowOf(lab).peekNextStartedActivity() == null; i++) Screens.pause();
        System.out.println("dialog: " + ShadowDialog.getLatestDialog());
        Activity edit = Screens.next(lab, null);
        System.out.println("started: " + edit);
        RecyclerView templates = edit.findViewById(R.id.rvTemplate);
        System.out.println("templates: " + templates.getAdapter().getItemCount());
        edit.findViewById(R.id.llUploadImage).performClick();
        Activity selector = Screens.next(edit, MediaSelectActivity.class);
        RecyclerView list = first(selector.getWindow().getDecorView(), RecyclerView.class);
        System.out.println("list: " + list + " " + (list == null ? 0 : list.getChildCount()));
        list.getChildAt(0).performClick();
        Screens.idle();
        shadowOf(edit).receiveResult(selector.getIntent(), shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
        Screens.idle();
        Screens.shot(edit);
        Screens.pause();
        edit.findViewById(R.id.btnCreator).performClick();
        Activity result = Screens.next(edit, null);
        System.out.println("result: " + result);
        Activity result2 = Screens.next(result, null);
        System.out.println("result2: " + result2);
    }

    static void waitUntil(java.util.function.BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Screens.idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static void clickItem(View root, String text) {
        View view = find(root, text);
        if (root instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) root;
            for (int p = 0; view == null && p < list.getAdapter().getItemCount(); p++) {
                list.scrollToPosition(p);
                Screens.pause();
                view = find(root, text);
            }
        }
        assertNotNull("no view shows " + text, view);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
        Screens.idle();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static <T extends View> T first(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = first(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
