/*
 * Submits image-enhancement jobs for three kinds of item: AI dream drafts, profile image beans and
 * standalone task data. Each public entry point checks the block flag, sets the item's state to 1,
 * posts an EnhanceTask event and hands a submit step to runWhenReady. That step checks the block
 * flag again, copies the source image to a uniquely named temp file, uploads it and sends an
 * EnhanceTaskRequest with the returned remote path. On success the item stores the server task id
 * and is added to EnhancePoller, then the callback runs. On any failure the state becomes 0 or 6,
 * and both outcomes post another EnhanceTask event.
 */
package com.dranonix.art.generator.helper;

import android.text.TextUtils;
import android.util.Log;

import app.api.ApiRequests;

import com.duowan.vnnlib.R;
import com.dranonix.art.generator.bean.AiEnhanceTaskData;
import com.dranonix.art.generator.bean.IEnhancePoll;
import com.dranonix.art.generator.bean.aidream.AiDreamDraft;
import com.dranonix.art.generator.bean.aiprofile.AiProfileProject.ImageBean;
import com.dranonix.art.generator.http.ResponseBase;
import com.dranonix.art.generator.http.polling.EnhancePoller;
import com.dranonix.art.generator.http.request.EnhanceTaskRequest;
import com.dranonix.art.generator.http.response.EnhanceResponse;
import com.dranonix.art.generator.manager.ProjectManager;
import com.dranonix.art.generator.manager.ProvisionalNoticeManager;
import com.dranonix.art.generator.manager.LoggerManager;
import com.dranonix.art.generator.manager.AiProfileProjectManager;
import com.dranonix.art.generator.utils.ThreadUtils;
import com.dranonix.art.generator.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import analytics.EventTracker;

import org.greenrobot.eventbus.EventBus;

import event.EnhanceTask;

import app.files.FileUtils;

public class EnhanceTaskHelper {

    private static final String TAG = "EnhanceServerHelper";

    /**
     * Counter appended to temp file names, so two copies made in the same millisecond still
     * differ, for example iti_android_<millis>_1.jpg and iti_android_<millis>_2.jpg. It is atomic
     * because submit steps may run on different threads.
     */
    private static final AtomicLong TEMP_SEQ = new AtomicLong();

    //提交超分任务
    public static void enhanceBean(ImageBean bean, int position, Runnable callback) {
        // When blocked, the bean goes straight to failure handling, which sets its state to 0
        // because the flag is still set. No upload is attempted.
        if (ProvisionalNoticeManager.getInstance().isEnhanceBlocked()) {
            onSubmitFailed(bean);
            return;
        }
        // State 1 and the event are set before the deferred submit, so listeners see the item as
        // in progress while the upload is pending.
        bean.downloadHdState = 1;
        EventBus.getDefault().post(new EnhanceTask(bean, 0));
        // The path is read now and captured by the lambda, so the submit step copies this file
        // even if the bean changes later.
        String path = bean.getDisplayImagePath();
        ProvisionalNoticeManager.getInstance().runWhenReady(() -> submitBean(bean, path, callback));
    }

    //提交成功
    private static void onSubmitSuccess(IEnhancePoll data, EnhanceResponse response) {
        LoggerManager.getInstance().logError(TAG, "提交任务成功");

        if (data instanceof AiDreamDraft) {
            AiDreamDraft draft = (AiDreamDraft) data;
            draft.downloadHdState = 1;
            draft.enhanceTaskId = response.taskId;
            // Drafts are saved on a background thread. Beans are saved through
            // AiProfileProjectManager on the current thread. Task data is only changed on the
            // object itself.
            ThreadUtils.runOnBackground(() -> refreshDraftQueued(draft));
        } else if (data instanceof ImageBean) {
            ImageBean bean = (ImageBean) data;
            bean.downloadHdState = 1;
            bean.enhanceTaskId = response.taskId;
            AiProfileProjectManager.getInstance().updateImageBean(bean);
        } else if (data instanceof AiEnhanceTaskData) {
            AiEnhanceTaskData taskData = (AiEnhanceTaskData) data;
            taskData.setState(1);
            taskData.setTaskId(response.taskId);
        }
        //加入轮询
        EnhancePoller.getInstance().addTask(data);

        //更新界面状态
        EventBus.getDefault().post(new EnhanceTask(data, 0));
    }

    //提交失败
    private static void onSubmitFailed(IEnhancePoll data) {
        // The failure state is 0 while enhancement is blocked and 6 otherwise. An item rejected at
        // an entry point therefore ends at 0, and a failed copy, upload or submit ends at 6,
        // unless the block was switched on in the meantime. Any earlier task id is left as it was.
        int state = ProvisionalNoticeManager.getInstance().isEnhanceBlocked() ? 0 : 6;
        if (data instanceof AiDreamDraft) {
            AiDreamDraft draft = (AiDreamDraft) data;
            draft.downloadHdState = state;
            ThreadUtils.runOnBackground(() -> refreshDraft(draft));
        } else if (data instanceof ImageBean) {
            ImageBean bean = (ImageBean) data;
            bean.downloadHdState = state;
            AiProfileProjectManager.getInstance().updateImageBean(bean);
        } else if (data instanceof AiEnhanceTaskData) {
            AiEnhanceTaskData taskData = (AiEnhanceTaskData) data;
            taskData.setState(state);
        }

        //更新界面状态
        EventBus.getDefault().post(new EnhanceTask(data, 0));
    }

    /**
     * Used after a successful submit; refreshDraft does the same save after a failure.
     */
    private static void refreshDraftQueued(AiDreamDraft draft) {
        AiDreamDraftHelper.saveDraftIfNew(draft);
    }

    private static void refreshDraft(AiDreamDraft draft) {
        AiDreamDraftHelper.saveDraftIfNew(draft);
    }

    /**
     * Same flow as enhanceBean for standalone task data. The state goes through setState, the
     * source is getSrcPath, and the later submit adds a model code chosen by enhance type.
     */
    public static void enhanceTask(AiEnhanceTaskData data, Runnable callback) {
        if (ProvisionalNoticeManager.getInstance().isEnhanceBlocked()) {
            onSubmitFailed(data);
            return;
        }
        data.setState(1);
        EventBus.getDefault().post(new EnhanceTask(data, 0));
        String path = data.getSrcPath();
        ProvisionalNoticeManager.getInstance().runWhenReady(() -> submitTask(data, path, callback));
    }

    public static void enhanceDraft(AiDreamDraft draft, int position, Runnable callback) {
        String path = draft.orign;
        // By default the draft's orign image is enhanced. When lineartDraftType is 0 and both
        // hdLocalPath and orignLineart are non-empty, orignLineart is used instead.
        if (draft.lineartDraftType == 0 && !TextUtils.isEmpty(draft.hdLocalPath) && !TextUtils.isEmpty(draft.orignLineart)) {
            path = draft.orignLineart;
        }
        // The path is chosen before this check, but a blocked draft is failed without using it.
        if (ProvisionalNoticeManager.getInstance().isEnhanceBlocked()) {
            onSubmitFailed(draft);
            return;
        }
        draft.downloadHdState = 1;
        EventBus.getDefault().post(new EnhanceTask(draft, 0));
        // path may be reassigned above, so the lambda needs this effectively final copy.
        String path2 = path;
        ProvisionalNoticeManager.getInstance().runWhenReady(() -> submitDraft(draft, path2, callback));
    }

    private static void submitDraft(AiDreamDraft draft, String path, Runnable callback) {
        Log.e(TAG, "submitEnhance: " + ProvisionalNoticeManager.getInstance().isEnhanceBlocked());
        // Checked again here because the flag may change between enhanceDraft and the time
        // runWhenReady runs this step.
        if (ProvisionalNoticeManager.getInstance().isEnhanceBlocked()) {
            onSubmitFailed(draft);
            return;
        }
        /*
         * 拷贝要超分的图片
         */
        String webName = ("iti_android_" + System.currentTimeMillis() + "_" + TEMP_SEQ.incrementAndGet()) + ".jpg";
        // The temp name combines the current millis with TEMP_SEQ. The upload sends this copy, not
        // the file at path.
        String webPath = ProjectManager.getInstance().getTempImagePath(webName);
        // A failed copy ends the task as failed (state 6) with no network call.
        if (!FileUtils.copyFile(path, webPath)) {
            LoggerManager.getInstance().logError(TAG, "上传图片失败0");
            onSubmitFailed(draft);
            return;
        }
        /*
         * 上传图片
         */
        ApiRequests.uploadRawTextArt(new File(webPath), (web_path, banana) -> onDraftUploaded(draft, callback, web_path, banana));
    }

    /**
     * Upload succeeded only if web_path is non-null and banana reports success. Because of
     * short-circuit evaluation, banana is not read when web_path is null. A null path or failed
     * response logs "1"; an empty path after a successful response logs "2". Both show the same
     * toast and fail the draft.
     */
    private static void onDraftUploaded(AiDreamDraft draft, Runnable callback, String web_path, ResponseBase banana) {
        if (web_path != null && banana.isSuccessful()) {
            LoggerManager.getInstance().logError(TAG, "上传图片完成");
            //提交
            if (!TextUtils.isEmpty(web_path)) {
                // Draft requests carry only srcImg; no model code is set.
                EnhanceTaskRequest request = new EnhanceTaskRequest();
                request.srcImg = web_path;
                LoggerManager.getInstance().logError(TAG, "提交超分任务：" + request);
                ApiRequests.submitEnhanceTask(request, (response, banana2) -> onDraftSubmitResult(draft, callback, response, banana2));
            } else {
                ToastUtils.showToast("服务器出错，上传图片失败，请稍后再试。");
                LoggerManager.getInstance().logError(TAG, "上传图片失败2");
                onSubmitFailed(draft);
            }
        } else {
            ToastUtils.showToast("服务器出错，上传图片失败，请稍后再试。");
            LoggerManager.getInstance().logError(TAG, "上传图片失败1");
            onSubmitFailed(draft);
        }
    }

    private static void onDraftSubmitResult(AiDreamDraft draft, Runnable callback, EnhanceResponse response, ResponseBase banana2) {
        // Only a null response counts as failure here; banana2 is not consulted. The callback runs
        // only after onSubmitSuccess has stored the task id and queued polling.
        if (response == null) {
            onSubmitFailed(draft);
            EventTracker.dreamCompleteSuperFail();
        } else {
            onSubmitSuccess(draft, response);
            if (callback != null) {
                callback.run();
            }
        }
    }

    /**
     * Bean version of submitDraft: check the block again, copy to a unique temp file, then upload
     * with onBeanUploaded as the result handler.
     */
    private static void submitBean(ImageBean bean, String path, Runnable callback) {
        if (ProvisionalNoticeManager.getInstance().isEnhanceBlocked()) {
            onSubmitFailed(bean);
            return;
        }
        /*
         * 拷贝要超分的图片
         */
        String webName = ("iti_android_" + System.currentTimeMillis() + "_" + TEMP_SEQ.incrementAndGet()) + ".jpg";
        String webPath = ProjectManager.getInstance().getTempImagePath(webName);
        if (!FileUtils.copyFile(path, webPath)) {
            LoggerManager.getInstance().logError(TAG, "上传图片失败0");
            onSubmitFailed(bean);
            return;
        }
        /*
         * 上传图片
         */
        ApiRequests.uploadRawTextArt(new File(webPath), (web_path, banana) -> onBeanUploaded(bean, callback, web_path, banana));
    }

    /**
     * Same success rules as onDraftUploaded: non-null web_path plus a successful response, then a
     * non-empty path before submitting.
     */
    private static void onBeanUploaded(ImageBean bean, Runnable callback, String web_path, ResponseBase banana) {
        if (web_path != null && banana.isSuccessful()) {
            LoggerManager.getInstance().logError(TAG, "上传图片完成");
            //提交
            if (!TextUtils.isEmpty(web_path)) {
                EnhanceTaskRequest request = new EnhanceTaskRequest();
                request.srcImg = web_path;
                LoggerManager.getInstance().logError(TAG, "提交超分任务：" + request);
                ApiRequests.submitEnhanceTask(request, (response, banana2) -> onBeanSubmitResult(bean, callback, response, banana2));
            } else {
                ToastUtils.showToast("服务器出错，上传图片失败，请稍后再试。");
                LoggerManager.getInstance().logError(TAG, "上传图片失败2");
                onSubmitFailed(bean);
            }
        } else {
            ToastUtils.showToast("服务器出错，上传图片失败，请稍后再试。");
            LoggerManager.getInstance().logError(TAG, "上传图片失败1");
            onSubmitFailed(bean);
        }
    }

    private static void onBeanSubmitResult(ImageBean bean, Runnable callback, EnhanceResponse response, ResponseBase banana2) {
        if (response == null) {
            onSubmitFailed(bean);
            EventTracker.dreamCompleteSuperFail();
        } else {
            onSubmitSuccess(bean, response);
            if (callback != null) {
                callback.run();
            }
        }
    }


    /**
     * Task-data version of the copy-and-upload step, with its result going to onTaskUploaded.
     */
    private static void submitTask(AiEnhanceTaskData data, String path, Runnable callback) {
        if (ProvisionalNoticeManager.getInstance().isEnhanceBlocked()) {
            onSubmitFailed(data);
            return;
        }
        /*
         * 拷贝要超分的图片
         */
        String webName = ("iti_android_" + System.currentTimeMillis() + "_" + TEMP_SEQ.incrementAndGet()) + ".jpg";
        String webPath = ProjectManager.getInstance().getTempImagePath(webName);
        if (!FileUtils.copyFile(path, webPath)) {
            LoggerManager.getInstance().logError(TAG, "上传图片失败0");
            onSubmitFailed(data);
            return;
        }
        /*
         * 上传图片
         */
        ApiRequests.uploadRawTextArt(new File(webPath), (web_path, banana) -> onTaskUploaded(data, callback, web_path, banana));
    }

    private static void onTaskUploaded(AiEnhanceTaskData data, Runnable callback, String web_path, ResponseBase banana) {
        if (web_path != null && banana.isSuccessful()) {
            LoggerManager.getInstance().logError(TAG, "上传图片完成");
            //提交
            if (!TextUtils.isEmpty(web_path)) {

                EnhanceTaskRequest request = new EnhanceTaskRequest();
                request.srcImg = web_path;
                // Enhance types 1, 2 and 3 each select a fixed model code. Any other type leaves
                // mo at whatever EnhanceTaskRequest sets by default.
                switch (data.getEnhanceType()) {
                    case 1:
                        request.mo = 240100004;
                        break;
                    case 2:
                        request.mo = 240100023;
                        break;
                    case 3:
                        request.mo = 240100022;
                        break;
                }
                LoggerManager.getInstance().logError(TAG, "提交超分任务：" + request);
                ApiRequests.submitEnhanceTask(request, (response, banana2) -> onTaskSubmitResult(data, callback, response, banana2));
            } else {
                // Unlike the draft and bean paths, failures here show the network_error string
                // resource instead of a literal message.
                ToastUtils.showResToast(R.string.network_error);
                LoggerManager.getInstance().logError(TAG, "上传图片失败2");
                onSubmitFailed(data);
            }
        } else {
            ToastUtils.showResToast(R.string.network_error);
            LoggerManager.getInstance().logError(TAG, "上传图片失败1");
            onSubmitFailed(data);
        }
    }

    private static void onTaskSubmitResult(AiEnhanceTaskData data, Runnable callback, EnhanceResponse response, ResponseBase banana2) {
        if (response == null) {
            onSubmitFailed(data);
            EventTracker.dreamCompleteSuperFail();
        } else {
            onSubmitSuccess(data, response);
            if (callback != null) {
                callback.run();
            }
        }
    }

    //把草稿加进轮询队列里
    public static void enqueueDrafts(List<AiDreamDraft> drafts) {
        // List<AiDreamDraft> is not a List<IEnhancePoll> under Java generics, so the drafts are
        // copied into a new list. They are requeued without changing their state or posting
        // events.
        List<IEnhancePoll> datalList = new ArrayList<>();
        for (AiDreamDraft data : drafts) {
            datalList.add(data);
        }
        EnhancePoller.getInstance().requeueTasks(datalList);
    }
}
