package com.dranonix.art.generator.jobs;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dranonix.art.generator.Screens;
import com.dranonix.art.generator.TestApp;
import com.dranonix.art.generator.activity.poseEditor.PoseEditActivity;
import com.dranonix.art.generator.activity.poseEditor.PoseHomeActivity;
import com.dranonix.art.generator.cn.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The pose control of text to image: its panel's upload opens the pose library, whose "new pose" opens the pose editor. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class, qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PoseTest {

    @Test
    public void thePoseLibraryOpensThePoseEditor() {
        Activity main = Screens.toMain();
        LoginAndPurchaseTest.login(main);
        Screens.pause();
        main.findViewById(R.id.tvBtnAILabSeeMore).performClick();
        Activity edit = Screens.next(main, null);
        Screens.pause();
        TemplateEditTest.clickItem(edit.findViewById(R.id.rvTab), edit.getString(R.string.tab_txt_to_img));
        Screens.pause();
        RecyclerView uploads = edit.findViewById(R.id.rvUploadImage);
        String posture = edit.getString(R.string.textart_dream_upload_item_posture);
        TemplateEditTest.clickItem(uploads, posture);
        Screens.pause();
        if (panel() == null) {
            TemplateEditTest.clickItem(uploads, posture); // the type chosen, a second tap opens its panel
            Screens.pause();
        }
        View upload = panel();
        assertNotNull(upload);
        Screens.shot(upload.getRootView(), "ControlModeTipDialog-posture");
        upload.performClick();
        Screens.idle();
        Activity home = Screens.next(edit, PoseHomeActivity.class);
        Screens.pause();
        home.findViewById(R.id.btn_new_pose).performClick();
        Activity poseEditor = Screens.next(home, PoseEditActivity.class);
        assertNotNull(poseEditor.findViewById(R.id.poseCanvas));
    }

    /** The posture panel's upload button, when the panel is up. */
    private static View panel() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog.findViewById(R.id.tvBtnUploadImage) : null;
    }
}
