/*
 * Submits an AI profile task and turns the result into a stored project, then hands the caller the
 * style album for the first submitted style. startTask keeps the task data, shows the loading
 * dialog and submits on a background thread using the inherited callback. When the base class
 * reports the submit as finished, the draft and project are built or updated on a background
 * thread and their style albums are queued for polling. Album selection and closing the loading
 * dialog then happen back on the main thread. Every later step reads the stored task data, so
 * startTask must run first.
 */
package com.dranonix.art.generator.helper;

import android.app.Activity;

import callback.ResultCallback;

import app.dialog3.MessageDialog;

import com.dranonix.art.generator.bean.aiPhoto.AiProfileStyle;
import com.dranonix.art.generator.bean.aiprofile.AiProfileDraft;
import com.dranonix.art.generator.bean.aiprofile.AiProfileProject;
import com.dranonix.art.generator.http.polling.AiProfileTaskPoller;
import com.dranonix.art.generator.http.response.AiProfileSubmitTaskResponse;
import com.dranonix.art.generator.manager.AiProfileProjectManager;
import com.dranonix.art.generator.repository.taskData.TaskAiProfileData;
import com.dranonix.art.generator.utils.ThreadUtils;

import app.task2.BatchSubmitter;

import app.generator.task.TaskErrorCode;

import java.util.List;
import java.util.UUID;

public class AiProfileTaskHandler extends TaskErrorHandler<TaskAiProfileData> {

    /**
     * Set by startTask and read by the draft, retry and selection steps; null until a task has
     * been started.
     */
    private TaskAiProfileData taskData;
    /**
     * Receives the album matching the first submitted style; may be null, in which case no album
     * is handed back.
     */
    private ResultCallback<AiProfileProject.StyleAlbum> styleAlbumCallback;

    public AiProfileTaskHandler(Activity activity,
                                ResultCallback<AiProfileProject.StyleAlbum> styleAlbumCallback,
                                ResultCallback<TaskErrorCode> resultListener) {
        super(activity, resultListener);
        this.styleAlbumCallback = styleAlbumCallback;
    }

    @Override
    protected void onPromptError(TaskErrorCode errorCode) {

    }

    @Override
    protected void onImageChecked() {

    }

    @Override
    protected void showErrorDialog(String errorMsg) {
        MessageDialog dialog = new MessageDialog(activity, errorMsg);
        // Retrying resubmits the same stored task data through startTask.
        dialog.setListener(() -> retryTask());
        dialog.show();
    }

    @Override
    protected void onSubmitStarted() {

    }

    @Override
    protected void onSubmitFailed() {

    }

    @Override
    protected void onSubmitFinished() {
        // Draft lookup and project loading run off the main thread; only the album selection is
        // posted back.
        ThreadUtils.runOnBackground(() -> {
            prepareAndShowProject();
        });
    }

    private void prepareAndShowProject() {
        AiProfileDraft draft = AiProfileProjectManager.getInstance().findDraftById(taskData.getAiDraftId());
        AiProfileSubmitTaskResponse AiProfileSubmitTaskResponse = taskData.getAiProfileSubmitTaskResponse();

        // Without a submit response no draft is created and no styles are updated, so the draft
        // found by id, if any, is loaded as it is.
        if (AiProfileSubmitTaskResponse != null) {
            if (draft == null) {
                draft = createDraft(AiProfileSubmitTaskResponse.getSubmitResults());
            } else {
                updateDraftStyles(draft, AiProfileSubmitTaskResponse.getSubmitResults());
            }
        }

        AiProfileProject projectData = AiProfileProjectManager.getInstance().loadProject(draft);
        // Albums are queued with the poller before the UI is given one.
        AiProfileTaskPoller.getInstance().addTasks(projectData.styleAlbums);
        ThreadUtils.postToMainThread(() -> {
            selectStyleAlbum(projectData);
        });
    }

    private void updateDraftStyles(AiProfileDraft draft, List<AiProfileSubmitTaskResponse.SubmitResult> styleList) {
        AiProfileProject projectData = AiProfileProjectManager.getInstance().loadProject(draft);
        // If the project or its album list can't be loaded, nothing is recorded for the new
        // styles.
        if (projectData != null && projectData.styleAlbums != null) {
            // A single style that already has an album replaces that album's task; otherwise styles are appended
            if (taskData.getStyles().size() == 1) {
                for (AiProfileProject.StyleAlbum currentStyle : projectData.styleAlbums) {
                    // Example: one style with id X where an album for X already exists updates
                    // that album's task and returns; two styles, or one style with no album yet,
                    // fall through to appendStyleAlbums.
                    if (taskData.getStyles().get(0).getStyleId().equals(currentStyle.aiProfileStyle.getStyleId())) {
                        AiProfileProjectManager.getInstance().updateStyleAlbumTask(draft, taskData.getStyles().get(0), styleList);
                        return;
                    }
                }
            }
            AiProfileProjectManager.getInstance().appendStyleAlbums(draft, taskData.getStyles(), styleList);
        }
    }


    private AiProfileDraft createDraft(List<AiProfileSubmitTaskResponse.SubmitResult> styleList) {
        AiProfileDraft draft = new AiProfileDraft();
        // The id is the low 64 bits of a random UUID and may be negative; the JSON name follows
        // it, so id -42 gives "-42.json".
        draft.id = UUID.randomUUID().getLeastSignificantBits();
        draft.editTime = System.currentTimeMillis();
        draft.uploadImg = taskData.getImagePath();
        draft.twinsPath = taskData.getTwinsPath();

        draft.projectJsonName = draft.id + ".json";
        AiProfileProjectManager.getInstance().createProject(draft, taskData.getStyles(), styleList);
        return draft;
    }

    private void retryTask() {
        // There is nothing to retry before the first startTask.
        if (taskData == null) {
            return;
        }
        startTask(taskData);
    }


    public void startTask(TaskAiProfileData data) {
        this.taskData = data;
        showLoading();
        // showLoading skips building the dialog once destroyed, so loadingDialog can be null here.
        if (loadingDialog != null) {
            loadingDialog.markFinished();
        }
        ThreadUtils.runOnBackground(() -> {
            uploadTask(data);
        });

    }

    private void uploadTask(TaskAiProfileData data) {
        BatchSubmitter.submitAiProfile(data, callback);
    }

    private void selectStyleAlbum(AiProfileProject projectData) {
        // A null or empty album list, or no styles, hands nothing back but still dismisses the
        // loading dialog.
        if (projectData.styleAlbums != null && projectData.styleAlbums.size() > 0) {
            // Hand back the album that belongs to the first submitted style
            if (styleAlbumCallback != null && taskData.getStyles().size() > 0) {
                AiProfileStyle style = taskData.getStyles().get(0);
                for (AiProfileProject.StyleAlbum currentStyle : projectData.styleAlbums) {
                    if(currentStyle.aiProfileStyle.getStyleId().equals(style.getStyleId())){
                        styleAlbumCallback.accept(currentStyle);
                        break;
                    }
                }
            }
        }

        dismissLoading();
    }
}
