package com.dranonix.art.generator.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.dranonix.art.generator.Album;
import com.dranonix.art.generator.Screens;
import com.dranonix.art.generator.TestApp;
import com.dranonix.art.generator.activity.save.mv.MvDreamSaveActivity;
import com.dranonix.art.generator.bean.CropImageResultBean;
import com.dranonix.art.generator.bean.aidream.AiDreamDraft;
import com.dranonix.art.generator.bean.aidream.MvProject;
import com.dranonix.art.generator.bean.config.dream.DreamStyleItem;
import com.dranonix.art.generator.bean.creativeTemplate.mv.MvTemplateData;
import com.dranonix.art.generator.bean.creativeTemplate.mv.MvTemplateImage;
import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.manager.MvProjectManager;
import com.dranonix.art.generator.utils.ZipExtractor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;


/**
 * MV projects: a template's photo and its AI result, animated. The project, stored as the app stores
 * it, is listed on the Projects page: while its photo is uploading it does not open (a toast says
 * so); once its task's result is in, it opens on the MV save page, whose save offers the GIF export
 * (the project's style asks for video and GIF) and writes the GIF. The frames are drawn by the
 * template renderer's GL calls, which draw nothing under Robolectric: the GIF has the template's
 * shape, its pictures are blank.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class, qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MvTest {

    @Test
    public void aFinishedProjectOpensFromTheProjectsPageAndIsSavedAsAGif() throws Exception {
        Activity main = Screens.toMain();
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Screens.pause();
        Screens.tap(main.findViewById(R.id.tvProject));
        Screens.pause();
        // An MV project whose task was submitted, stored as the app stores it: the template
        // unpacked from its download, the draft saved before the submit, the task's result saved.
        File zip = new File(main.getCacheDir(), "mvtemplate_1.zip");
        java.nio.file.Files.copy(new File("stubs/server/cdn/creative_template/mv_template/mvtemplate_1.zip").toPath(), zip.toPath());
        ZipExtractor.INSTANCE.unzip(zip, new File(main.getFilesDir(), "creative_template/mv_template/mvtemplate_1"));
        File photo = Album.photo("portrait.png", 360, 480);
        CropImageResultBean crop = new CropImageResultBean();
        crop.setImagePath(photo.getPath());
        crop.setCropImagePath(photo.getPath());
        List<MvTemplateImage> images = new ArrayList<>();
        images.add(new MvTemplateImage(crop, "photo", 1, "m1", false));
        images.add(new MvTemplateImage(crop, "dream", 2, "m1", true));
        MvTemplateData data = new MvTemplateData("mvtemplate_1", images);
        long id = 5151L;
        MvProjectManager.getInstance().createNewDraft(id, false, data);

        // listed while its photo is still uploading: it does not open yet
        ViewPager2 pages = main.findViewById(R.id.vpProject);
        LoginAndPurchaseTest.waitUntil(() -> { Screens.idle(); return ((RecyclerView) pages.getChildAt(0)).getChildCount() > 0; });
        Screens.pause();
        RecyclerView list = ((RecyclerView) pages.getChildAt(0)).getChildAt(0).findViewById(R.id.rvProject);
        Screens.tap(list.findViewHolderForAdapterPosition(0).itemView);
        assertEquals(main.getString(R.string.tosat_task_uploading), ShadowToast.getTextOfLatestToast());

        // the upload done, the task's result comes back
        MvProjectManager.getInstance().findDraft(id).submitState = 1;
        AiDreamDraft dream = new AiDreamDraft();
        dream.id = id;
        dream.taskId = "mv-task-1";
        dream.style = new DreamStyleItem();
        dream.style.shouldBeExportedAsVideoAndGif = true;
        List<AiDreamDraft> dreams = new ArrayList<>();
        dreams.add(dream);
        MvProject project = MvProjectManager.getInstance().findProject(id);
        project.aiDreamDrafts = dreams;
        MvProjectManager.getInstance().updateProject(project);
        Bitmap result = Bitmap.createBitmap(360, 480, Bitmap.Config.ARGB_8888);
        new Canvas(result).drawColor(Color.rgb(240, 120, 80));
        try (FileOutputStream out = new FileOutputStream(project.getTaskSaveSrcPath(dream.taskId, false))) {
            result.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        dream.stateCode = 0;
        MvProjectManager.getInstance().updateDraftForDream(dream);

        Screens.pause();
        Screens.shot(main);
        Screens.tap(list.findViewHolderForAdapterPosition(0).itemView);
        Activity save = Screens.next(main, MvDreamSaveActivity.class);
        // the preview, sized to the template's canvas once it is read
        LoginAndPurchaseTest.waitUntil(() -> { Screens.pause(); return save.findViewById(R.id.svPreview).getHeight() > 0; });
        Screens.shown(save.findViewById(R.id.svPreview));
        Screens.tap(save.findViewById(R.id.btnSave));
        Screens.pause();
        Screens.shot(save);
        Screens.tap(save.findViewById(R.id.rlBtnExportAsGif));
        File[] gif = new File[1];
        LoginAndPurchaseTest.waitUntil(() -> { Screens.pause(); return (gif[0] = gif(Environment.getExternalStorageDirectory())) != null; },
                () -> "no GIF written");
        // the GIF is complete (its trailer written) and shows the template's canvas
        LoginAndPurchaseTest.waitUntil(() -> { Screens.pause(); return endsWithTrailer(gif[0]); }, () -> "GIF not finished");
        Bitmap frame = BitmapFactory.decodeFile(gif[0].getPath());
        assertEquals(3f / 4f, frame.getWidth() / (float) frame.getHeight(), 0.01f);
        Screens.shot(save);
    }

    private static boolean endsWithTrailer(File gif) {
        try {
            byte[] bytes = java.nio.file.Files.readAllBytes(gif.toPath());
            return bytes.length > 6 && new String(bytes, 0, 3, "US-ASCII").equals("GIF") && bytes[bytes.length - 1] == 0x3B;
        } catch (java.io.IOException e) {
            return false;
        }
    }

    /** The GIF the export wrote. */
    private static File gif(File dir) {
        File[] files = dir.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            File found = files[i].isDirectory() ? gif(files[i]) : files[i].getName().endsWith(".gif") ? files[i] : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

}
