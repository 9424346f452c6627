package com.dranonix.art.generator.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.dranonix.art.generator.Album;
import com.dranonix.art.generator.Screens;
import com.dranonix.art.generator.TestApp;
import com.dranonix.art.generator.activity.AiDreamLoading4Activity;
import com.dranonix.art.generator.activity.ArtworkSearchActivity;
import com.dranonix.art.generator.activity.MediaSelectActivity;
import com.dranonix.art.generator.activity.save.mv.MvDreamSaveActivity;
import com.dranonix.art.generator.activity.shop.ShopActivity;
import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.bean.creativeTemplate.mv.MvTemplateData;
import com.dranonix.art.generator.bean.creativeTemplate.mv.MvTemplateImage;
import com.dranonix.art.generator.manager.MvProjectManager;
import com.dranonix.art.generator.vm.ArtworkSearchViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.files.JsonUtils;
import app.ui.artwork.ArtworkItemView;

/**
 * An MV template artwork found by search: with no points the shop opens; then the upload tip, and
 * the media selector with the template's image slots: continue with an empty slot is refused (a
 * toast says how many are missing), a photo fills the photo's slot and its AI result's slot, and
 * continue hands the filled template back to the artwork page. Its MV task goes to the server; the
 * wait screen follows it and opens the MV save page once the AI result is in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class, qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MvTemplateTest {

    @Test
    public void aPhotoFillsTheTemplatesSlotsAndItsTaskIsSubmitted() {
        java.io.File photo = Album.photo("portrait.png", 480, 640);
        Activity main = Screens.toMain();
        LoginAndPurchaseTest.loginThenHome(main);
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED, Manifest.permission.CAMERA);
        TextToImageTest.online(main);
        Screens.pause();
        Screens.tap(main.findViewById(R.id.rlSearch));
        Activity search = Screens.next(main, ArtworkSearchActivity.class);
        ((EditText) search.findViewById(R.id.etSearch)).setText("clip");
        Screens.tap(search.findViewById(R.id.tvBtnSearch));
        ArtworkSearchViewModel model = new ViewModelProvider((ViewModelStoreOwner) search).get(ArtworkSearchViewModel.class);
        LoginAndPurchaseTest.waitUntil(() -> model.getSearchState().getValue() == ArtworkSearchViewModel.SUCCESS);
        Screens.pause();
        RecyclerView results = search.findViewById(R.id.recyclerViewResult);
        ArtworkItemView item = (ArtworkItemView) results.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Anime clip", item.getTvTitle().getText().toString());
        Screens.pause();
        Screens.tap(item.getVTouch());
        AiRemoveTest.buyPoints(Screens.next(search, ShopActivity.class));
        Screens.pause();
        Screens.pause();
        Screens.tap(item.getVTouch());
        // the one-time upload tip, agreed to
        LoginAndPurchaseTest.waitUntil(() -> { Screens.pause(); Dialog d = ShadowDialog.getLatestDialog(); return d != null && d.isShowing() && d.findViewById(R.id.tvDone) != null; },
                () -> "no upload tip; started " + shadowOf(search).peekNextStartedActivity());
        Screens.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tvDone));
        Activity pick = Screens.next(search, MediaSelectActivity.class);
        Screens.pause();
        Screens.tap(pick.findViewById(R.id.tvBtnContinue));
        String needs = pick.getString(R.string.mv_template_need_x_images_to_continue);
        assertEquals(String.format(String.format(needs, 2), 2), ShadowToast.getTextOfLatestToast());
        RecyclerView[] grid = new RecyclerView[1];
        LoginAndPurchaseTest.waitUntil(() -> (grid[0] = AiRemoveTest.findGrid(pick.getWindow().getDecorView())) != null && grid[0].getChildCount() > 0);
        Screens.tap(grid[0].getChildAt(0));
        Screens.pause();
        Screens.shot(pick);
        Screens.tap(pick.findViewById(R.id.tvBtnContinue));
        // the picker answers with the template's slots filled: the photo, and the photo again for its AI result
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
        MvTemplateData filled = JsonUtils.fromJson(shadowOf(pick).getResultIntent().getStringExtra("mvImagePaths"), MvTemplateData.class);
        assertEquals("mvtemplate_1", filled.getMvTemplateId());
        assertEquals(2, filled.getMvTemplateImages().size());
        for (MvTemplateImage image : filled.getMvTemplateImages()) {
            assertEquals(photo.getPath(), image.getImageCropResultBean().getCropImagePath());
        }

        // back on the artwork page, the filled template's MV task goes to the server
        shadowOf(search).receiveResult(pick.getIntent(), Activity.RESULT_OK, shadowOf(pick).getResultIntent());
        Screens.back(search);
        LoginAndPurchaseTest.waitUntil(() -> { Screens.pause(); return TestApp.server().tasks().size() > 0; },
                () -> "no MV task");
        Activity wait = Screens.next(search, AiDreamLoading4Activity.class);
        Activity save = Screens.next(wait, MvDreamSaveActivity.class);
        // the project's AI result, the stand-in's picture, is in
        assertTrue(MvProjectManager.getInstance().isAllDownloaded(save.getIntent().getLongExtra("INPUT_FROM_MVPROJECT", -1)));
        Screens.pause();
        // the preview, sized to the template's canvas once it is read
        LoginAndPurchaseTest.waitUntil(() -> { Screens.pause(); return save.findViewById(R.id.svPreview).getHeight() > 0; });
        Screens.shown(save.findViewById(R.id.svPreview));
        Screens.shot(save);
    }
}
