package com.dranonix.art.generator.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.dranonix.art.generator.Screens;
import com.dranonix.art.generator.TestApp;
import com.dranonix.art.generator.bean.aidream.AiDreamDraft;
import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.manager.ProjectManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The Projects page: a finished project is listed, picked in batch mode and deleted with its files. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class, qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProjectsTest {

    @Test
    public void aFinishedProjectIsListedAndDeleted() throws Exception {
        Activity main = Screens.toMain();
        Screens.pause();
        main.findViewById(R.id.tvProject).performClick();
        Screens.pause();
        // A generation finishing while the page is open, stored as the app stores it:
        // the task's draft when submitted, its result when it finished.
        AiDreamDraft draft = new AiDreamDraft();
        draft.id = 4242L;
        draft.prompt = "a lighthouse at dusk";
        ProjectManager.getInstance().addDraftFromTask(draft, null);
        draft.submitState = 2;
        ProjectManager.getInstance().saveThumbnail(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), draft);
        File thumb = new File(draft.getUsedThumbPath());
        assertTrue(thumb.exists());

        ViewPager2 pages = main.findViewById(R.id.vpProject);
        LoginAndPurchaseTest.waitUntil(() -> { Screens.idle(); return ((RecyclerView) pages.getChildAt(0)).getChildCount() > 0; });
        Screens.pause();
        RecyclerView list = ((RecyclerView) pages.getChildAt(0)).getChildAt(0).findViewById(R.id.rvProject);
        assertEquals(2, list.getAdapter().getItemCount()); // the project and the list's trailer
        Screens.shot(main);

        main.findViewById(R.id.ivBtnDeleteFunc).performClick();
        Screens.pause();
        View bar = main.findViewById(R.id.topBar);
        bar.findViewById(R.id.ivBtnDelete).performClick();
        Screens.idle();
        assertEquals(main.getString(R.string.delete_empty_project_tip), ShadowToast.getTextOfLatestToast());

        Screens.pause();
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Screens.pause();
        bar.findViewById(R.id.ivBtnDelete).performClick();
        Screens.idle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.tvYes).performClick();
        LoginAndPurchaseTest.waitUntil(() -> ProjectManager.getInstance().findProjectInfo(4242L) == null);
        Screens.pause();
        View page = ((RecyclerView) pages.getChildAt(0)).getChildAt(0);
        assertEquals(View.VISIBLE, page.findViewById(R.id.ivEmptyProject).getVisibility());
        assertFalse(thumb.exists());
        assertNull(ProjectManager.getInstance().getDraft(4242L));
    }
}
