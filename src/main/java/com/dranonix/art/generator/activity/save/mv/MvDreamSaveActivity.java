/*
 * Shows a saved MV project for playback and export, and lets the user edit it, go home or leave.
 * After onCreate, work runs in a posted chain: loadProject reads the project by id and syncs AI
 * image paths. setupContent then either finishes when no project exists or starts a background
 * template load and binds the buttons, and the loaded template is handed back to the main thread
 * to fill the page. Playback follows onResume and onPause, and leaving releases the page off the
 * main thread before finishing.
 */
package com.dranonix.art.generator.activity.save.mv;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.dranonix.art.generator.activity.MainActivity;
import com.dranonix.art.generator.activity.ViewModelActivity;
import com.dranonix.art.generator.bean.CropImageResultBean;
import com.dranonix.art.generator.bean.aidream.AiDreamDraft;
import com.dranonix.art.generator.bean.aidream.MvDraft;
import com.dranonix.art.generator.bean.aidream.MvProject;
import com.dranonix.art.generator.bean.creativeTemplate.mv.MvTemplateData;
import com.dranonix.art.generator.bean.creativeTemplate.mv.MvTemplateImage;
import com.dranonix.art.generator.manager.MvProjectManager;
import com.dranonix.art.generator.repository.creativeTemplate.CreativeTemplateRepository;
import com.dranonix.art.generator.utils.Lazy;
import com.dranonix.art.generator.utils.ThreadUtils;
import com.prilaren.templateRender.bean.mv.MvTemplate;

import app.attrs.DebugFlags;

import analytics.EventTracker;

import java.util.List;

import app.ui.binding.MvSaveBinding;

public class MvDreamSaveActivity extends ViewModelActivity {
    /**
     * Null until loadProject runs, and still null if no project has the intent's id.
     */
    private MvProject project;
    private MvTemplate mvTemplate;
    private MvTemplateData templateData;
    MvSaveBinding binding;

    public final Lazy<ViewModelProvider> viewModelHolder = new Lazy<>(this::createPage);

    @Override
    public Lazy<ViewModelProvider> getViewModelHolder() {
        return viewModelHolder;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        // 100 is the request code used by onEditClicked; only a successful result that carries
        // data refreshes the page.
        if (requestCode == 100 && data != null) {
            // After a recreation the posted loadProject has not run yet; it reads the edited
            // project and fills the page, so there is nothing to update here.
            if (project == null) {
                return;
            }
            Log.e("MvDreamSaveActivity", "mvProject: " + project);
            //替换更新数据
            templateData = project.mvTemplateData;
            binding.savePage.setAudioConfig(project.mute,project.volume);
            binding.savePage.updateMvTemplate(templateData.getMvTemplateImages());
        }
    }

    @Override
    public void onBackPressed() {
        // The loading indicator stays up until finishSafely hides it after the page is released.
        showLoading();
        ThreadUtils.runOnBackground(this::saveAndExit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = MvSaveBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        ThreadUtils.postToMainThread(this::loadProject);

        EventTracker.completePageEnter();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.e("MvDreamSaveActivity", "onPause: ");
        binding.savePage.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("MvDreamSaveActivity", "onResume: ");
        binding.savePage.play();
    }

    private void onBackClicked(View v) {
        onBackPressed();
    }

    private void onHomeClicked(View v) {
        startActivity(new Intent(this, MainActivity.class));
    }

    private void onEditClicked(View v) {
        Intent intent = new Intent(this, MvTemplateEditActivity.class);
        // Passes the id under the key that readProjectFromIntent reads. project is non-null here,
        // because the buttons are bound only after setupContent checks it.
        intent.putExtra("INPUT_FROM_MVPROJECT", project.id);
        startActivityForResult(intent, 100);
    }

    private void onVideoButtonClicked(View v) {
        exportVideoClicked();
    }

    private void onGifButtonClicked(View v) {
        onGifOrVideoClicked();
    }

    /**
     * Runs on the main thread after loadTemplate; the first AI draft, if any, supplies the page's
     * information, otherwise null is passed.
     */
    private void populatePage() {
        MvDreamSavePage savePage = binding.savePage;
        savePage.setAudioConfig(project.mute,project.volume);
        savePage.setData(mvTemplate, templateData.getMvTemplateImages(), project.mute,project.volume);
        if (project.aiDreamDrafts != null && project.aiDreamDrafts.size() > 0) {
            savePage.setInformation(project.aiDreamDrafts.get(0));
        } else {
            savePage.setInformation(null);
        }
    }

    private void loadTemplate() {
        // Runs on a background thread, so filling the page is posted back to the main thread.
        mvTemplate = CreativeTemplateRepository.INSTANCE.getMvTemplate(templateData.getMvTemplateId());
        ThreadUtils.postToMainThread(this::populatePage);
    }

    private void onExportAsGifCallback() {
        // Choices made in the panel pass false for trackHitSaveBtn, unlike the direct video export
        // from the share button, which passes true.
        exportAsGif(false);
    }

    private void onExportAsVideoCallback() {
        exportAsVideo(false);
    }

    private ViewModelProvider createPage(){
        return new ViewModelProvider(this);
    }

    private void saveAndExit() {
        MvSaveBinding binding = this.binding;
        // Reads binding once into a local, so the null check and the release use the same value.
        if (binding == null) {
            return;
        }
        binding.savePage.release();
        ThreadUtils.postToMainThread(this::finishSafely);
    }

    private void finishSafely() {
        // The activity may have finished or been destroyed while the release ran in the
        // background.
        if (isFinishing() || isDestroyed() || binding == null) {
            return;
        }
        hideLoading();
        finish();
    }

    private void setupContent() {
        if (isActivityGone()) {
            return;
        }

        // With no project for the id there is nothing to show, so the page closes.
        if (project == null) {
            finish();
            return;
        }
        setupExportCallbacks();
        bindClickListeners();
    }

    private void loadProject() {
        readProjectFromIntent();
        ThreadUtils.postToMainThread(this::setupContent);
    }

    private void onGifOrVideoClicked() {
        // With debugMode set, the choice panel is always offered.
        if(DebugFlags.debugMode){
            binding.panelExportVideoOrGif.show();
            return;
        }
        // Otherwise the panel appears only when the project asks for both formats; if it does not,
        // video is exported directly without tracking.
        if (isExportAsVideoAndGif()) {
            binding.panelExportVideoOrGif.show();
        } else {
            exportAsVideo(false);
        }
    }

    private void exportVideoClicked() {
        exportAsVideo(true);
    }

    private void exportAsGif(boolean trackHitSaveBtn) {
        binding.savePage.doExportGif(4, this, trackHitSaveBtn);
    }

    private void exportAsVideo(boolean trackHitSaveBtn) {
        binding.savePage.doExport(10, 30, this, trackHitSaveBtn);
    }

    private void bindClickListeners() {
        binding.ivBack.setOnClickListener(this::onBackClicked);
        binding.ivHome.setOnClickListener(this::onHomeClicked);
        binding.btnEdit.setOnClickListener(this::onEditClicked);
        // The share button exports video directly, while the save button leads to the GIF-or-video
        // choice.
        binding.btnShare.setOnClickListener(this::onVideoButtonClicked);
        binding.btnSave.setOnClickListener(this::onGifButtonClicked);
    }

    private void setupExportCallbacks() {
        // The template loads in the background while the panel callbacks are set here.
        loadTemplateAsync();
        binding.panelExportVideoOrGif.setOnExportAsGifCb(() -> onExportAsGifCallback());
        binding.panelExportVideoOrGif.setOnExportAsVideoCb(() -> onExportAsVideoCallback());
    }

    private void loadTemplateAsync() {
        ThreadUtils.runOnBackground(this::loadTemplate);
    }

    private boolean isExportAsVideoAndGif(){
        return project.isShouldBeExportedAsVideoAndGif();
    }

    /**
     * 将AI相关的设置同步更新一次
     */
    private void fixAiDreamImagePaths(MvProject project){
        if (project.aiDreamDrafts == null) {
            return;
        }
        // index walks the drafts in step with the images that use AI dream, so the k-th such image
        // takes draft k, and there must be at least as many drafts as those images. For example,
        // images [AI, plain, AI] pair with drafts 0 and 1.
        int index = 0;
        List<MvTemplateImage> mvTemplateImages = project.mvTemplateData.getMvTemplateImages();
        for (MvTemplateImage image : mvTemplateImages) {
            if (image.getUseAiDream()) {
                AiDreamDraft aiDraft = project.aiDreamDrafts.get(index);
                CropImageResultBean rsultBean = image.getImageCropResultBean();
                String aiGenImagePath = project.getTaskSaveSrcPath(aiDraft.taskId,false);
                // The image path and the crop path are both pointed at the generated image only
                // when the stored path differs; index still advances when the crop result is null.
                if(rsultBean!=null
                        &&!rsultBean.getImagePath().equals(aiGenImagePath)){
                    rsultBean.setImagePath(aiGenImagePath);
                    rsultBean.setCropImagePath(aiGenImagePath);
                }
                index++;
            }
        }
    }

    private void readProjectFromIntent() {
        Intent intent = getIntent();
        // -1 is the default when the extra is missing; an unknown id leaves project null and
        // templateData unset.
        long projectId = intent.getLongExtra("INPUT_FROM_MVPROJECT", -1L);
        project = MvProjectManager.getInstance().findProject(projectId);
        if (project == null) {
            return;
        }
        MvDraft draft = MvProjectManager.getInstance().findDraft(projectId);
        if (draft != null) {
            // Clears the draft's notice flag and saves all drafts before the path sync.
            draft.needNotice = false;
            MvProjectManager.getInstance().saveDrafts();
        }
        //进行一次更新操作
        fixAiDreamImagePaths(project);
        templateData = project.mvTemplateData;
    }
}
