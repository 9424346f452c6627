package com.dranonix.art.generator.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.dranonix.art.generator.Screens;
import com.dranonix.art.generator.TestApp;
import com.dranonix.art.generator.activity.save.AiDreamSaveActivity;
import com.dranonix.art.generator.bean.aidream.AiDreamDraft;
import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.manager.ProjectManager;
import com.dranonix.art.generator.utils.AppDirectories;
import com.dranonix.art.generator.utils.BitmapUtil;
import com.dranonix.art.generator.utils.ClickUtil;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The Projects page: a finished project is listed, opened on its result page, picked in batch mode and deleted with its files; two are saved to the album. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class, qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // the first test deletes its project, so the second finds only its own
public class ProjectsTest {

    /** ClickUtil keeps its last tap in a static while Robolectric restarts the clock for each test: a new run has no last tap. */
    @Before
    public void forgetLastTap() throws Exception {
        java.lang.reflect.Field last = ClickUtil.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
    }

    @Test
    public void aFinishedProjectIsListedAndDeleted() throws Exception {
        Activity main = Screens.toMain();
        SettingsTest.toPage(main, R.id.tvProject);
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
        Screens.shown(list.findViewHolderForAdapterPosition(0).itemView);
        Screens.shot(main);
        // The card's delete button asks first; the project stays when the user says no.
        Screens.tap(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivDelete));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.Are_you_sure_to_delete_this_artwork),
                ((TextView) Screens.shown(ask.findViewById(R.id.tvMessage))).getText().toString());
        Screens.tap(ask.findViewById(R.id.tvCancel));

        Screens.tap(main.findViewById(R.id.ivBtnDeleteFunc));
        Screens.pause();
        View bar = main.findViewById(R.id.topBar);
        Screens.tap(bar.findViewById(R.id.ivBtnDelete));
        assertEquals(main.getString(R.string.delete_empty_project_tip), ShadowToast.getTextOfLatestToast());

        Screens.tap(list.findViewHolderForAdapterPosition(0).itemView);
        Screens.tap(bar.findViewById(R.id.ivBtnDelete));
        Dialog confirm = ShadowDialog.getLatestDialog();
        Screens.tap(confirm.findViewById(R.id.tvYes));
        LoginAndPurchaseTest.waitUntil(() -> ProjectManager.getInstance().findProjectInfo(4242L) == null);
        Screens.pause();
        View page = ((RecyclerView) pages.getChildAt(0)).getChildAt(0);
        assertEquals(View.VISIBLE, page.findViewById(R.id.ivEmptyProject).getVisibility());
        assertFalse(thumb.exists());
        assertNull(ProjectManager.getInstance().getDraft(4242L));
    }

    @Test
    public void aProjectStoredEarlierIsListedAndOpensItsResult() throws Exception {
        Activity main = Screens.toMain();
        Screens.pause();
        // Generations that finished before the Projects page was first shown: each its draft, its result picture and its
        // thumbnail; the barn (4343) last, so it is the newest, listed first.
        for (long id : new long[] {4344L, 4343L}) {
            AiDreamDraft draft = new AiDreamDraft();
            draft.id = id;
            draft.prompt = "a red barn";
            draft.thumbnail = draft.id + ".webp"; // named as the app names it when a result comes in
            ProjectManager.getInstance().addDraftFromTask(draft, null);
            Bitmap result = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
            result.eraseColor(Color.RED);
            BitmapUtil.saveBitmap(result, ProjectManager.getInstance().readProject(draft).getSrcPath(), 5);
            Bitmap thumbnail = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
            thumbnail.eraseColor(TEAL);
            ProjectManager.getInstance().saveThumbnail(thumbnail, draft);
            Screens.pause();
        }

        SettingsTest.toPage(main, R.id.tvProject);
        ViewPager2 pages = main.findViewById(R.id.vpProject);
        LoginAndPurchaseTest.waitUntil(() -> { Screens.idle(); return ((RecyclerView) pages.getChildAt(0)).getChildCount() > 0; });
        Screens.pause();
        RecyclerView list = ((RecyclerView) pages.getChildAt(0)).getChildAt(0).findViewById(R.id.rvProject);
        assertEquals(3, list.getAdapter().getItemCount()); // the projects and the list's trailer
        // The row shows the project's picture: its thumbnail's colour where its cover lies, as the window draws it.
        View row = Screens.shown(list.findViewHolderForAdapterPosition(0).itemView);
        LoginAndPurchaseTest.waitUntil(() -> { Screens.idle(); return showsTeal(row); },
                () -> "the project's row does not show its thumbnail");
        Screens.shown(row.findViewById(R.id.ivCover));
        // and the views in front of the cover (its prompt, the tips' overlay) are drawn over the picture
        View prompt = Screens.shown(row.findViewById(R.id.tvPrompt));
        assertTrue("the prompt is not drawn over the picture",
                Color.green(drawnPixel(prompt, prompt.getWidth() * 9 / 10, prompt.getHeight() / 2)) < 90);
        Screens.shot(main.getWindow().getDecorView(), "ProjectsPage");

        // Both saved from select mode: both pictures reach the album, and the progress dialog then shows the success state's words only.
        Screens.tap(main.findViewById(R.id.ivBtnDeleteFunc));
        Screens.pause();
        // The batch bar's words lie in the window, drawn over the bottom navigation.
        View batchBar = main.findViewById(R.id.topBar);
        for (int word : new int[] {R.id.tvBtnDelete, R.id.tvBtnSave}) {
            assertTrue("a word of the batch bar is under the navigation", drawnByBar(Screens.shown(batchBar.findViewById(word)), batchBar));
        }
        View saveButton = batchBar.findViewById(R.id.ivBtnSave);
        Screens.shot(main.getWindow().getDecorView(), "ProjectsSelectMode");
        Screens.tap(saveButton);
        assertEquals(main.getString(R.string.save_empty_project_tip), ShadowToast.getTextOfLatestToast());
        Screens.tap(list.findViewHolderForAdapterPosition(0).itemView);
        Screens.tap(list.findViewHolderForAdapterPosition(1).itemView);
        Screens.tap(saveButton);
        Dialog progress = ShadowDialog.getLatestDialog();
        LoginAndPurchaseTest.waitUntil(() -> main.getString(R.string.export_success).equals(ShadowToast.getTextOfLatestToast()),
                () -> "the save did not end in success: toast " + ShadowToast.getTextOfLatestToast() + ", words " + shownWords(progress.getWindow().getDecorView(), new ArrayList<>()));
        File[] album = new File(AppDirectories.getInstance().getDcimDir()).listFiles();
        for (long id : new long[] {4343L, 4344L}) {
            assertTrue("project " + id + " is not in the album", Arrays.stream(album).anyMatch(f -> f.getName().startsWith("AI_Generative_Art-" + id)
                    && BitmapFactory.decodeFile(f.getPath()).getPixel(32, 32) == Color.RED));
        }
        Screens.shown(progress.findViewById(R.id.tvSuccessOK));
        assertEquals(Arrays.asList(main.getString(R.string.activity_ai_profile_detail_saved), main.getString(R.string.dialogButton)),
                shownWords(progress.getWindow().getDecorView(), new ArrayList<>()));
        Screens.shot(progress.getWindow().getDecorView(), "SaveProgressDialog");
        Screens.tap(progress.findViewById(R.id.tvSuccessOK));
        assertFalse(progress.isShowing());

        fingerTap(list.findViewHolderForAdapterPosition(0).itemView);
        LoginAndPurchaseTest.waitUntil(() -> { Screens.idle(); return shadowOf(main).peekNextStartedActivity() != null; },
                () -> "a finger's tap on the card opened nothing");
        Activity save = Screens.next(main, AiDreamSaveActivity.class);
        assertEquals(4343L, save.getIntent().getLongExtra("aiDreamProjectId", -1L));
        View display = save.findViewById(R.id.flDisplay);
        LoginAndPurchaseTest.waitUntil(() -> { Screens.idle(); return isRed(display); });
        assertFalse(save.isFinishing());
        Screens.shot(save);
    }

    /** A finger's tap at the middle of the view: a touch down and up sent to the window's root at that point. */
    private static void fingerTap(View view) {
        Screens.shown(view);
        Screens.pause();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        Screens.idle();
    }

    /** The words of the text views that are shown and lie within the window, in the layout's order. */
    private static List<String> shownWords(View view, List<String> words) {
        Rect rect = new Rect();
        if (view instanceof TextView && view.isShown() && view.getGlobalVisibleRect(rect) && !rect.isEmpty()
                && ((TextView) view).getText().length() > 0) {
            words.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            shownWords(((ViewGroup) view).getChildAt(i), words);
        }
        return words;
    }

    private static final int TEAL = Color.rgb(0, 128, 128);

    /**
     * Whether the window, as drawn, is teal in the upper part of the row, where its cover lies: left
     * and right of the middle (where a comparison slider draws its line), above the prompt.
     */
    private static boolean showsTeal(View row) {
        for (int x : new int[] {row.getWidth() / 4, row.getWidth() * 3 / 4}) {
            int pixel = drawnPixel(row, x, row.getHeight() / 3);
            if (Color.red(pixel) > 30 || Math.abs(Color.green(pixel) - 128) > 30 || Math.abs(Color.blue(pixel) - 128) > 30) {
                return false;
            }
        }
        return true;
    }

    /** The colour the window, as drawn, has at the point x, y of the view. */
    private static int drawnPixel(View view, int x, int y) {
        View root = view.getRootView();
        Bitmap drawn = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(drawn));
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return drawn.getPixel(at[0] + x, at[1] + y);
    }

    /** Whether the window, as drawn, shows where the view lies just what the bar draws there: nothing drawn over it. */
    private static boolean drawnByBar(View view, View bar) {
        View root = view.getRootView();
        Bitmap window = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(window));
        Bitmap own = Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888);
        bar.draw(new Canvas(own));
        int[] at = new int[2];
        int[] barAt = new int[2];
        view.getLocationInWindow(at);
        bar.getLocationInWindow(barAt);
        for (int x = 0; x < view.getWidth(); x++) {
            for (int y = 0; y < view.getHeight(); y++) {
                if (window.getPixel(at[0] + x, at[1] + y) != own.getPixel(at[0] - barAt[0] + x, at[1] - barAt[1] + y)) {
                    return false;
                }
            }
        }
        return true;
    }

    /** Whether the view, as drawn, is red in the middle. */
    private static boolean isRed(View view) {
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            return false;
        }
        Bitmap drawn = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(drawn));
        int pixel = drawn.getPixel(drawn.getWidth() / 2, drawn.getHeight() / 2);
        return Color.red(pixel) > 200 && Color.green(pixel) < 50 && Color.blue(pixel) < 50;
    }
}
