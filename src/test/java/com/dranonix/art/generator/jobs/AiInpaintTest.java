package com.dranonix.art.generator.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import java.io.File;

import com.dranonix.art.generator.Album;
import com.dranonix.art.generator.Screens;
import com.dranonix.art.generator.TestApp;
import com.dranonix.art.generator.activity.edit.AIEditActivity;
import com.dranonix.art.generator.activity.inpaint.InPaintActivity;
import com.dranonix.art.generator.cn.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * AI inpaint as a user meets it: the home page's AI Drawing entry, the editor's inpaint tab, a photo
 * picked from the album and the mask editor it opens on that photo. The editor's buttons are bound
 * by ButterKnife's generated classes, which this build does not make yet, so the test stops there.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class, qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AiInpaintTest {

    @Test
    public void pickedPhotoOpensTheMaskEditor() {
        File photo = Album.photo("garden.png", 640, 480);
        Activity main = Screens.toMain();
        LoginAndPurchaseTest.login(main).finish();
        AiRemoveTest.tapItem(main.findViewById(R.id.rvFuncAccesses), "AI Drawing");
        AIEditActivity edit = (AIEditActivity) Screens.next(main, AIEditActivity.class);
        AiRemoveTest.tapItem(edit.findViewById(R.id.rvTab), edit.getString(R.string.tab_ai_inpaint));
        Screens.shot(edit);

        Screens.pause();
        edit.findViewById(R.id.llUploadImage).performClick();
        AiRemoveTest.pick(edit, 0);
        InPaintActivity mask = (InPaintActivity) Screens.next(edit, InPaintActivity.class);
        assertEquals(photo.getAbsolutePath(), mask.getIntent().getStringExtra("file_path"));

        // a mask brushed over the photo (its stroke saved: undo lights up), done
        Screens.pause();
        AiRemoveTest.paint(mask.findViewById(R.id.transform_view));
        AiRemoveTest.waitPassing(() -> mask.findViewById(R.id.btn_undo).isSelected()
                && !mask.findViewById(R.id.fl_invisible_loading).isShown());
        Screens.pause();
        mask.findViewById(R.id.btn_done).performClick();
        AiRemoveTest.waitPassing(mask::isFinishing);
        assertTrue(shadowOf(mask).getResultIntent().getBooleanExtra("close_in_paint_ac", false));
        shadowOf(edit).receiveResult(mask.getIntent(), shadowOf(mask).getResultCode(), shadowOf(mask).getResultIntent());
        Screens.idle();
        Screens.shot(edit);
        assertEquals(0, TestApp.server().tasks().size());
    }
}
