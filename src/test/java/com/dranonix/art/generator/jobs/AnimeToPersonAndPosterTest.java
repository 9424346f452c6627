package com.dranonix.art.generator.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import androidx.lifecycle.ViewModelProvider;

import com.dranonix.art.generator.Album;
import com.dranonix.art.generator.Screens;
import com.dranonix.art.generator.TestApp;
import com.dranonix.art.generator.activity.artwork.ArtworkTopic3Activity;
import com.dranonix.art.generator.activity.edit.AIEditActivity;
import com.dranonix.art.generator.activity.shop.ShopActivity;
import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.repository.taskData.TaskData;
import com.dranonix.art.generator.vm.AiEditViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Anime to person and posters from the AI lab's grid, logged in and with points bought: posters opens
 * the posters topic, anime to person takes a photo from the album and makes it the photographic
 * style's task, which the server renders and the result page shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class, qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AnimeToPersonAndPosterTest {

    @Test
    public void postersOpenTheirTopicAndAnAlbumPhotoBecomesAPhotographicTask() {
        Album.photo("portrait.png", 480, 640);
        Activity main = Screens.toMain();
        TextToImageTest.online(main);
        AiRemoveTest.faceModels();
        // the user has let the app use the album and the camera
        shadowOf(main.getApplication()).grantPermissions(android.Manifest.permission.READ_MEDIA_IMAGES,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA);
        LoginAndPurchaseTest.loginThenHome(main);
        Screens.tap(main.findViewById(R.id.tvBtnAILabSeeMore));
        Activity lab = Screens.next(main, AIEditActivity.class);
        AiCameraTest.tapFeature(lab, "Posters");
        AiRemoveTest.buyPoints(Screens.next(lab, ShopActivity.class));

        AiCameraTest.tapFeature(lab, "Posters");
        Activity topic = Screens.next(lab, ArtworkTopic3Activity.class);
        Screens.shown(topic.findViewById(R.id.tvBtnGenerate));
        Screens.shown(topic.findViewById(R.id.recyclerView));
        topic.finish();

        TaskData[] task = new TaskData[1];
        new ViewModelProvider((AIEditActivity) lab).get(AiEditViewModel.class).getPendingTask().observeForever(t -> task[0] = t);
        AiCameraTest.tapFeature(lab, "Anime to Person");
        AiRemoveTest.pick(lab, 0);
        // back on the lab once the picker closed, the photo becomes the photographic task, which the server
        // renders and the result page shows
        Screens.back(lab);
        LoginAndPurchaseTest.waitUntil(() -> task[0] != null, () -> "no task from the photo");
        assertEquals("SD_Photographic", task[0].getDreamStyleItem().stylesId);
        Activity save = TextToImageTest.result(lab);
        TextToImageTest.showsPicture(save);
        Screens.shot(save);
    }
}
