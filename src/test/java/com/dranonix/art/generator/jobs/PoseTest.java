package com.dranonix.art.generator.jobs;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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

/**
 * The pose control of text to image: its panel's upload opens the pose library, whose "new pose" opens the pose editor;
 * a figure added and the pose saved (members only: the test buys membership on the paywall), the text-to-image task
 * goes with the pose as its reference and its result is shown; made again in a non-SDXL style, the pose goes at its
 * default weight.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class, qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PoseTest {

    @Test
    public void aPoseEditedInTheLibraryIsUsedForTheResult() {
        Activity main = Screens.toMain();
        TextToImageTest.online(main);
        LoginAndPurchaseTest.loginThenHome(main);
        Screens.tap(main.findViewById(R.id.tvBtnAILabSeeMore));
        Activity edit = Screens.next(main, null);
        AiRemoveTest.tapItem(edit.findViewById(R.id.rvTab), edit.getString(R.string.tab_txt_to_img));
        RecyclerView uploads = edit.findViewById(R.id.rvUploadImage);
        String posture = edit.getString(R.string.textart_dream_upload_item_posture);
        AiRemoveTest.tapItem(uploads, posture);
        if (panel() == null) {
            AiRemoveTest.tapItem(uploads, posture); // the type chosen, a second tap opens its panel
        }
        View upload = panel();
        assertNotNull(upload);
        Screens.shot(upload.getRootView(), "ControlModeTipDialog-posture");
        Screens.tap(upload);
        Activity home = Screens.next(edit, PoseHomeActivity.class);
        Screens.tap(home.findViewById(R.id.btn_new_pose));
        Activity poseEditor = Screens.next(home, PoseEditActivity.class);
        Screens.tap(poseEditor.findViewById(R.id.btnDeletePose)); // a figure added to the pose
        // the pose saved (for members: membership bought on the paywall it opens) and used
        Screens.tap(poseEditor.findViewById(R.id.btnDonePoseEditor));
        TextToImageTest.buyMembership(poseEditor);
        Screens.tap(poseEditor.findViewById(R.id.btnDonePoseEditor));
        TextToImageTest.waitFor(poseEditor::isFinishing);
        shadowOf(home).receiveResult(poseEditor.getIntent(), shadowOf(poseEditor).getResultCode(), shadowOf(poseEditor).getResultIntent());
        assertTrue(home.isFinishing());
        shadowOf(edit).receiveResult(home.getIntent(), shadowOf(home).getResultCode(), shadowOf(home).getResultIntent());
        Screens.back(edit);
        Screens.shot(edit);

        // generated with the pose as its reference
        TextToImageTest.typePrompt(edit, "dancer");
        TextToImageTest.createFirstTask(edit, () -> TextToImageTest.create(edit)); // membership gives no points here: the shop opens
        Activity save = TextToImageTest.result(edit);
        String params = TestApp.server().tasks().values().iterator().next().request.optString("controlNetParams");
        // a new install's first run picks the SDXL anime style, whose union model takes the drawn pose as OpenPose
        assertTrue(params, params.contains("\"union_control_type\":\"OpenPose\""));
        TextToImageTest.showsPicture(save);

        // again with a non-SDXL style (Watercolor): the pose's default strength, 80 percent, is the weight 1.0
        Screens.back(edit);
        View style = TextToImageTest.showing(edit.getWindow().getDecorView(), "Watercolor");
        assertNotNull(style);
        while (!(style.getParent() instanceof RecyclerView)) {
            style = (View) style.getParent();
        }
        Screens.tap(style);
        TextToImageTest.create(edit);
        TextToImageTest.waitFor(() -> TestApp.server().tasks().size() == 2);
        String watercolor = TestApp.server().tasks().values().stream().map(task -> task.request.optString("controlNetParams"))
                .filter(sent -> !sent.equals(params)).findFirst().get();
        assertTrue(watercolor, watercolor.contains("\"weight\":1.0,"));
    }

    /** The posture panel's upload button, when the panel is up. */
    private static View panel() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog.findViewById(R.id.tvBtnUploadImage) : null;
    }
}
