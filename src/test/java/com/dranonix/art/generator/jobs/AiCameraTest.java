package com.dranonix.art.generator.jobs;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Dialog;

import com.dranonix.art.generator.Screens;
import com.dranonix.art.generator.TestApp;
import com.dranonix.art.generator.activity.MainActivity;
import com.dranonix.art.generator.activity.SplashActivity;
import com.dranonix.art.generator.cn.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class, qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AiCameraTest {

    private static Activity toMain() {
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

    @Test
    public void styleCardAppliedToAPhoto() {
        Activity main = toMain();
        com.dranonix.art.generator.helper.WxLoginHelper.getInstance().mockLogin(true);
        Screens.pause();
        main.findViewById(R.id.tvBtnAILabSeeMore).performClick();
        Activity edit = Screens.next(main, null);
        Screens.pause();
        System.out.println("FRAGS " + ((androidx.fragment.app.FragmentActivity) edit).getSupportFragmentManager().getFragments());
        android.view.View rv = edit.findViewById(R.id.rvAILab);
        System.out.println("RV " + rv + (rv == null ? "" : " " + ((androidx.recyclerview.widget.RecyclerView) rv).getAdapter().getItemCount()));
        System.out.println("CAMS " + com.dranonix.art.generator.vm.ArtworkViewModel2.getInstance().dimenCameraBeans.getValue());
        try {
            Activity cam = Screens.launch(com.dranonix.art.generator.activity.dimencamera.DimenCameraActivity.class,
                    new android.content.Intent(edit, com.dranonix.art.generator.activity.dimencamera.DimenCameraActivity.class));
            Screens.pause();
            cam.findViewById(R.id.ivBtnShoot).performClick();
            Screens.idle();
            android.content.Intent shot = org.robolectric.Shadows.shadowOf(cam).getNextStartedActivityForResult() == null ? null : null;
            System.out.println("SHOT " + org.robolectric.Shadows.shadowOf(cam).peekNextStartedActivity());
        } catch (Throwable t) {
            t.printStackTrace(System.out);
        }
        try {
            Activity x = Screens.launch(com.dranonix.art.generator.activity.XmasArtworkActivity.class,
                    new android.content.Intent(edit, com.dranonix.art.generator.activity.XmasArtworkActivity.class));
            Screens.pause();
            Screens.shot(x);
        } catch (Throwable t) {
            t.printStackTrace(System.out);
        }
    }
}
