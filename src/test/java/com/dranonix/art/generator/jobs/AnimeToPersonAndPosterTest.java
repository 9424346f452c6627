package com.dranonix.art.generator.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.dranonix.art.generator.Album;
import com.dranonix.art.generator.Screens;
import com.dranonix.art.generator.TestApp;
import com.dranonix.art.generator.activity.AiDreamLoading4Activity;
import com.dranonix.art.generator.activity.ViewModelActivity;
import com.dranonix.art.generator.activity.artwork.ArtworkTopic3Activity;
import com.dranonix.art.generator.activity.edit.AIEditActivity;
import com.dranonix.art.generator.activity.promptAI.PromptAIHistoryActivity;
import com.dranonix.art.generator.activity.save.AiDreamSaveActivity;
import com.dranonix.art.generator.activity.shop.ShopActivity;
import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.repository.taskData.TaskData;
import com.dranonix.art.generator.vm.AiEditViewModel;
import com.dranonix.art.generator.vm.PromptAIViewModel;

import listener.SimpleTextWatcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/**
 * Anime to person and posters from the AI lab's grid, logged in and with points bought: posters opens
 * the posters topic, where a theme typed into the prompt panel comes back from the language model as a
 * prompt, which becomes the poster style's task, rendered by the server and shown on the save page;
 * anime to person takes a photo from the album and makes it the photographic style's task, which the
 * server renders and the result page shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class, qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AnimeToPersonAndPosterTest {

    @Test
    public void aThemeBecomesAPosterAndAnAlbumPhotoBecomesAPhotographicTask() {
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
        Screens.shown(topic.findViewById(R.id.recyclerView));
        Screens.shot(topic);
        // generate asks for a theme: the tip confirmed, the prompt panel takes it and the language
        // model (the stand-in) writes a prompt from it
        Screens.tap(topic.findViewById(R.id.tvBtnGenerate));
        Screens.tap(ShadowDialog.getLatestDialog().findViewById(R.id.llConfirmBtn));
        EditText theme = topic.findViewById(R.id.et_content);
        Screens.tap(theme);
        theme.setText("a lighthouse at dawn");
        Screens.shown(topic.findViewById(R.id.btnStartDrawing));
        shotPanel(topic, "start");
        // the model's answer is typed out letter by letter, running on by itself: drawn once part of it shows
        View typing = topic.findViewById(R.id.view_prompt_ai_waiting_type);
        TextView typed = topic.findViewById(R.id.tv_generating_content);
        String[] typedWhenDrawn = new String[1];
        typed.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable text) {
                Rect rect = new Rect();
                if (typedWhenDrawn[0] == null && text.length() >= 8 && typing.isShown() && typing.getGlobalVisibleRect(rect) && !rect.isEmpty()) {
                    typedWhenDrawn[0] = text.toString();
                    shotPanel(topic, "typing");
                }
            }
        });
        // the panel's states as the panel's view model goes through them: waiting (1), typing (2), finished (3)
        java.util.List<Integer> states = new java.util.ArrayList<>();
        ((ViewModelActivity) topic).getViewModelHolder().getValue().get(PromptAIViewModel.class).dialogState.observeForever(states::add);
        Screens.tap(topic.findViewById(R.id.btnStartDrawing));
        TextView expanded = topic.findViewById(R.id.tv_prompt_content);
        AiRemoveTest.waitPassing(expanded::isShown);
        assertTrue("typed while drawn: " + typedWhenDrawn[0], typedWhenDrawn[0] != null && "a lighthouse at dawn".startsWith(typedWhenDrawn[0]));
        assertEquals("a lighthouse at dawn", expanded.getText().toString());
        assertEquals(java.util.Arrays.asList(0, 1, 2, 3), states);
        Screens.shown(expanded);
        shotPanel(topic, "finished");
        // the prompt used: the poster style's task goes to the server, its picture on the save page
        Screens.tap(topic.findViewById(R.id.llUse));
        Activity posterSave = TextToImageTest.result(topic);
        StandInServer.Task poster = TestApp.server().tasks().values().iterator().next();
        // the task's prompt (sent base64-encoded): the model's prompt in the poster style (sdxl_colorful_animation)
        String sent = new String(java.util.Base64.getDecoder().decode(poster.request.optString("prompt")), java.nio.charset.StandardCharsets.UTF_8);
        assertTrue(sent, sent.startsWith("a lighthouse at dawn,colorful animation style, bright colors"));
        TextToImageTest.showsPicture(posterSave, poster);
        Screens.shot(posterSave.getWindow().getDecorView(), "AiDreamSaveActivity-poster");
        // back to the lab as a user goes there: the system back on the save page and on the topic
        posterSave.onBackPressed();
        Screens.idle();
        assertTrue(posterSave.isFinishing());
        Screens.back(topic);
        // the expansion is kept in the panel's history: a row's delete asks first, and confirmed removes the row
        Screens.tap(topic.findViewById(R.id.tvBtnGenerate));
        Screens.tap(ShadowDialog.getLatestDialog().findViewById(R.id.llConfirmBtn));
        Screens.tap(topic.findViewById(R.id.view_prompt_ai_start).findViewById(R.id.btn_history));
        Screens.pause();
        Activity history = Screens.next(topic, PromptAIHistoryActivity.class);
        RecyclerView rows = history.findViewById(R.id.rv_history);
        LoginAndPurchaseTest.waitUntil(() -> rows.getChildCount() == 1, () -> "no history row");
        Screens.tap(rows.getChildAt(0).findViewById(R.id.btn_delete));
        assertFalse("the delete closed the history", history.isFinishing());
        Screens.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tvYes));
        LoginAndPurchaseTest.waitUntil(() -> history.findViewById(R.id.rl_empty).isShown(), () -> "the row was not removed");
        Screens.shot(history);
        history.onBackPressed();
        Screens.idle();
        Screens.back(topic);
        topic.onBackPressed();
        Screens.idle();
        assertTrue(topic.isFinishing());
        Screens.back(lab);

        TaskData[] task = new TaskData[1];
        new ViewModelProvider((AIEditActivity) lab).get(AiEditViewModel.class).getPendingTask().observeForever(t -> task[0] = t);
        AiCameraTest.tapFeature(lab, "Anime to Person");
        AiRemoveTest.pick(lab, 0);
        // back on the lab once the picker closed, the photo becomes the photographic task, which the server
        // renders and the result page shows
        Screens.back(lab);
        LoginAndPurchaseTest.waitUntil(() -> task[0] != null, () -> "no task from the photo");
        assertEquals("SD_Photographic", task[0].getDreamStyleItem().stylesId);
        TextToImageTest.waitFor(() -> TestApp.server().tasks().size() == 2);
        Activity loading = Screens.next(lab, AiDreamLoading4Activity.class);
        TextToImageTest.waitFor(() -> shadowOf(loading).peekNextStartedActivity() != null);
        Activity save = Screens.next(loading, AiDreamSaveActivity.class);
        TextToImageTest.showsPicture(save, TestApp.server().tasks().values().stream().filter(t -> t != poster).findFirst().get());
        Screens.shot(save);
    }

    /** The prompt panel over the topic page, drawn as the user sees it in one of its states. */
    private static void shotPanel(Activity topic, String state) {
        Screens.shot(topic.getWindow().getDecorView(), "PromptAISimpleView-" + state);
    }
}
