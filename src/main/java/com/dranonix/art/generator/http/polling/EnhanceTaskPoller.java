/*
 * Runs a single background worker that turns downloaded generation results into saved project
 * images, optionally upscaling them locally with SuperResolution first. Drafts enter an unbounded
 * queue through enqueue, and pollLoop takes them one at a time and routes each to one of three
 * paths: saving the original image, local enhancement, or pix2pix inpaint compositing. Every
 * successful save passes through checkCensorBeforeSave, then either finishDraft (which may start a
 * follow-up lineart task or hand the draft to DraftPostProcessor) or saveEnhancedResult. Failures
 * mark the draft with stateCode 3 and post a ProjectItem event, ask DownloadTaskManager to
 * redownload, or re-enqueue the draft.
 */
package com.dranonix.art.generator.http.polling;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.util.Consumer;

import com.dranonix.art.generator.bean.aicamera.CameraProject;
import com.dranonix.art.generator.bean.aidream.AiDreamDraft;
import com.dranonix.art.generator.bean.aidream.AiDreamProject;
import com.dranonix.art.generator.bean.aidream.MvProject;
import com.dranonix.art.generator.billing.manager.BillingConfigManager;
import com.dranonix.art.generator.billing.manager.BillingManager;
import com.dranonix.art.generator.billing.manager.BillingProCardManager;
import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.helper.DreamTaskRunner;
import com.dranonix.art.generator.manager.CameraProjectManager;
import com.dranonix.art.generator.manager.LoggerManager;
import com.dranonix.art.generator.manager.MvProjectManager;
import com.dranonix.art.generator.manager.ProjectManager;
import com.dranonix.art.generator.manager.GenerateManager;
import com.dranonix.art.generator.manager.ServiceLocator;
import com.dranonix.art.generator.manager.ProvisionalNoticeManager;
import com.dranonix.art.generator.repository.taskData.TaskData;
import com.dranonix.art.generator.utils.ActivityStack;
import com.dranonix.art.generator.utils.BitmapBlendUtil;
import com.dranonix.art.generator.utils.BitmapUtil;
import com.dranonix.art.generator.utils.ConfigUtils;
import com.dranonix.art.generator.utils.DreamNotifier;
import com.dranonix.art.generator.utils.FileUtils;
import com.dranonix.art.generator.utils.ThreadUtils;
import com.dranonix.art.generator.vm.AppConfigManager;

import org.greenrobot.eventbus.EventBus;
import pf.SuperResolution;
import event.BooleanFlag;
import event.ProjectItem;
import app.task2.TaskBuilder;
import app.generator.task.TaskErrorCode;
import app.task5.FeatureType;
import app.files.JsonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;

/*
超分任务管理类
推荐使用 getInstance().enqueue(draft); 将需要超分界面的草稿加入队列
 */
public class EnhanceTaskPoller {
    private static class InstanceHolder {
        /**
         * Holder idiom: the instance, and so the worker thread, is created on the first
         * getInstance call.
         */
        private static final EnhanceTaskPoller instance = new EnhanceTaskPoller();
    }

    /**
     * Unbounded queue drained only by the worker thread, so enqueue never waits for space and the
     * same draft may be queued more than once.
     */
    private final LinkedBlockingQueue<AiDreamDraft> draftQueue = new LinkedBlockingQueue<>();
    private final long waitIntervalMs = 5000L;
    /**
     * Once a queued draft has waited this long for the core to load, it is processed anyway, so it
     * falls back to the original image instead of local enhancement.
     */
    private final long enhanceWaitTimeoutMs = 10000L;
    private Thread workerThread;
    private boolean stopped;

    /**
     * Constructing the object starts its worker thread immediately, so every extra instance brings
     * its own consumer thread.
     */
    public EnhanceTaskPoller() {
        startWorkerThread();
    }

    public static EnhanceTaskPoller getInstance() {
        return InstanceHolder.instance;
    }

    private void startWorkerThread() {
        workerThread = new Thread(this::pollLoop);
        workerThread.start();
    }

    /**
     * Loop for the worker thread; pollLoop blocks on take while the core is loaded and the queue
     * is empty.
     */
    private void pollLoop() {
        LoggerManager.getInstance().logError("超分任务管理", "任务开启");

        while (!stopped) {
            // Peek rather than take, so that a draft still waiting for the core stays queued while
            // its wait time accumulates.
            AiDreamDraft draft = draftQueue.peek();
            if (!ServiceLocator.getService().isBaseLoaded()) {
                if (!ServiceLocator.getService().isBaseLoaded()) {
                    Log.e("---ttt", "startThreadPoll: initCutoutSo");
                    ServiceLocator.getService().loadCore();
                }
                try {
                    Thread.sleep(waitIntervalMs);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (draft != null) {
                    // Example: the first 5000 ms sleep brings the head draft to 5000, which is
                    // below 10000, so the loop continues; after the second sleep it reaches 10000
                    // and falls through to take it.
                    draft.waitEnhanceTime += waitIntervalMs;
                    LoggerManager.getInstance().logError("超分任务管理", "waitEnhanceTime taskId:" + draft.waitEnhanceTime);
                }
                //需要超分的任务等待so 10s不下载可直接使用原图
                if (draft == null || draft.waitEnhanceTime < enhanceWaitTimeoutMs) {
                    continue;
                }
            }

            try {
                // Only this thread removes items, so this returns the draft peeked above whenever
                // one was present.
                draft = draftQueue.take();
                if (draft != null) {
                    LoggerManager.getInstance().logError("超分任务管理", "获取超分任务taskId:" + draft.taskId);
                    // Routing: pix2pix drafts are checked first, then local enhancement, which
                    // also requires a loaded core; enhanceFail skips both and forces the
                    // original-image path.
                    if (draft.isPix2PixDraft() && !draft.enhanceFail) {
                        //非 general 模式的原图编辑直接使用原图
                        if (draft.isInpaintEditDraft() && !draft.taskData.getInpaintEditInput().getInpaintMode().equals("general")) {
                            // getInpaintMode is compared by calling equals on it, so this line
                            // assumes the inpaint input and its mode are non-null.
                            processOriginalImage(draft);
                        } else if (draft.isPix2PixInPaintDraft()) {
                            //pix2pixInPaint
                            enhancePix2PixInPaint(draft);
                        } else {
                            //其他不需要超分的任务
                            processOriginalImage(draft);
                        }
                    } else if (draft.needLocalEnhance() && ServiceLocator.getService().isBaseLoaded() && !draft.enhanceFail) {
                        //本地超分后保存
                        runLocalEnhance(draft);
                    } else {
                        processOriginalImage(draft);
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Decodes the downloaded original, crops it to the requested ratio if needed, then saves it;
     * any decode or crop failure goes to tryUseOriginalResult.
     */
    private void processOriginalImage(AiDreamDraft draft) {
        LoggerManager.getInstance().logError("超分任务管理", "直接使用服务器下载的原图作为结果图taskId:" + draft.taskId);
        BitmapFactory.Options options = BitmapUtil.getDecodeOptions(draft.getOriginOnTask(), 0);
        Bitmap bitmapEnhance = BitmapFactory.decodeFile(draft.getOriginOnTask(), options);
        if (bitmapEnhance != null && !bitmapEnhance.isRecycled()) {
            bitmapEnhance = fitBitmapToRatio(draft, bitmapEnhance);
            //裁剪失败则重新读取原图
            if (!BitmapUtil.isValid(bitmapEnhance)) {
                tryUseOriginalResult(draft);
                return;
            }
            LoggerManager.getInstance().logError("超分任务管理", "加载bitmap成功taskId:" + draft.taskId);
            saveEnhancedBitmap(bitmapEnhance, draft);
        } else {
            LoggerManager.getInstance().logError("超分任务管理", "加载不出bitmap重新添加任务taskId:" + draft.taskId);
            tryUseOriginalResult(draft);
        }
    }

    /**
     * 返回按裁剪尺寸匹配后的bitmap，不匹配时保存bitmap。失败会返回空，请注意判空！
     */
    private Bitmap fitBitmapToRatio(AiDreamDraft draft, Bitmap bitmapIn) {
        // Cropping applies only when a result ratio is set (not -1), the image input asks for auto
        // fill, and the bitmap is usable.
        if (draft.getResultRatio() != -1 && draft.getTaskDataNotEmpty().getImageInput().needAutoFill()
                && BitmapUtil.isValid(bitmapIn)) {
            float ratio = draft.getImageActualRatio();
            float w = bitmapIn.getWidth() * 1.0f;
            float h = bitmapIn.getHeight();
            // Example: a 1024x768 image has ratio 1.333; against a target of 1.0 the difference is
            // 0.333 > 0.005, so it is cropped. Smaller gaps are treated as equal and left
            // untouched.
            if (Math.abs(w / h - ratio) > 0.005) {
                //裁剪
                bitmapIn = BitmapUtil.cropToRatio(bitmapIn, ratio, true);
                if (!BitmapUtil.isValid(bitmapIn)) {
                    return null;
                }
                // The cropped image overwrites the original file as quality-100 JPEG, so later
                // re-reads of getOriginOnTask already have the right ratio.
                if (!FileUtils.saveBitmap(bitmapIn, draft.getOriginOnTask(), 100, Bitmap.CompressFormat.JPEG)) {
                    BitmapUtil.recycle(bitmapIn);
                    return null;
                }
            }
        }
        return bitmapIn;
    }

    /**
     * Fallback without cropping: saves the original as it is, or asks for a redownload if even
     * that cannot be decoded.
     */
    private void tryUseOriginalResult(AiDreamDraft draft) {
        LoggerManager.getInstance().logError("超分任务管理", "直接使用服务器下载的原图作为结果图taskId:" + draft.taskId);
        BitmapFactory.Options options = BitmapUtil.getDecodeOptions(draft.getOriginOnTask(), 0);
        Bitmap bitmapEnhance = BitmapFactory.decodeFile(draft.getOriginOnTask(), options);
        if (bitmapEnhance != null && !bitmapEnhance.isRecycled()) {
            LoggerManager.getInstance().logError("超分任务管理", "加载bitmap成功taskId:" + draft.taskId);
            saveEnhancedBitmap(bitmapEnhance, draft);
        } else {
            LoggerManager.getInstance().logError("超分任务管理", "加载不出bitmap重新添加任务taskId:" + draft.taskId);
            DownloadTaskManager.getInstance().redownload(draft);
        }
    }

    /**
     * Local enhancement path: decode, crop to the requested ratio, run SuperResolution.enhance,
     * then save.
     */
    private void runLocalEnhance(AiDreamDraft draft) {
        LoggerManager.getInstance().logError("超分任务管理", "获取超分任务开始taskId:" + draft.taskId);
        BitmapFactory.Options options = BitmapUtil.getDecodeOptions(draft.getOriginOnTask(), 0);
        Bitmap inputBitmap = BitmapFactory.decodeFile(draft.getOriginOnTask(), options);
        if (BitmapUtil.isValid(inputBitmap)) {
            inputBitmap = fitBitmapToRatio(draft, inputBitmap);
            //裁剪失败重新入队
            if (!BitmapUtil.isValid(inputBitmap)) {
                // A draft re-queued here still has enhanceFail unset, so it comes back to this
                // same path.
                enqueue(draft);
                return;
            }
            LoggerManager.getInstance().logError("超分任务管理", "加载bitmap成功taskId:" + draft.taskId);
            //超分
            Bitmap enhancedBitmap = SuperResolution.enhance(inputBitmap);
            // The input is recycled as soon as enhance returns, so only the enhanced bitmap stays
            // in memory.
            BitmapUtil.recycle(inputBitmap);
            if (BitmapUtil.isInvalid(enhancedBitmap)) {
                LoggerManager.getInstance().logError("超分任务管理", "超分处理失败重新添加任务taskId:" + draft.taskId);
                //超分失败就不进入超分流程
                draft.enhanceFail = true;
                enqueue(draft);
            } else {
                saveEnhancedBitmap(enhancedBitmap, draft);
            }
        } else {
            LoggerManager.getInstance().logError("超分任务管理", "加载不出bitmap重新添加任务taskId:" + draft.taskId);
            DownloadTaskManager.getInstance().redownload(draft);
        }

    }


    /**
     * Saves a finished bitmap to the save path of its owning project, trying the MvProject first,
     * then the CameraProject, then the AiDreamProject.
     */
    private void saveEnhancedBitmap(Bitmap bitmap, AiDreamDraft draft) {
        AiDreamProject project = ProjectManager.getInstance().readProject(draft);
        MvProject mvProject = MvProjectManager.getInstance().findProjectByDream(draft);
        CameraProject cameraProject = CameraProjectManager.getInstance().findProject(draft.id);
        //添加隐式水印
        if (draft.getDreamStyle() != null && draft.getDreamStyle().canAddImplicitWaterMark()) {
            // The watermarked bitmap replaces the local reference, so the watermarked version is
            // what gets saved.
            bitmap = ProvisionalNoticeManager.getInstance().applyImplicitWatermark(bitmap, draft.getImplicitKey(), true);
        }
        String path = null;
        if (mvProject != null) {
            path = mvProject.getTaskSaveSrcPath(draft.taskId, draft.inLineartOptimizeTask());
        } else if (cameraProject != null) {
            path = cameraProject.getTaskSaveSrcPath();
        } else if (project != null) {
            //绘图图片路径
            path = project.getTaskSaveSrcPath(draft.inLineartOptimizeTask());
        }

        if (TextUtils.isEmpty(path)) {
            // No owning project yields no path; the draft is marked failed and the UI is told
            // through a ProjectItem event.
            draft.stateCode = 3;
            EventBus.getDefault().post(new ProjectItem(draft.taskId, true));
        } else {
            boolean b = BitmapUtil.saveBitmap(bitmap, path);
            //保存完图片就可以释放图片内存
            BitmapUtil.release(bitmap);
            if (!b) {
                LoggerManager.getInstance().logError("超分任务管理", "保存bitmap失败taskId:" + draft.taskId);
                // A failed save marks the draft failed, as a missing save path does.
                draft.stateCode = 3;
                EventBus.getDefault().post(new ProjectItem(draft.taskId, true));
            } else {
                // Success continues only after censoring, if censoring is needed, through
                // onNoEnhanceFinished and then finishDraft.
                checkCensorBeforeSave(draft, path, () -> onNoEnhanceFinished(draft));
            }
        }
    }


    /**
     *
     * 以下增加超分pix2pix编辑的场景
     *
     */

    public void enhancePix2PixInPaint(AiDreamDraft draft) {
        // Public entry for pix2pix inpaint drafts; it also runs on the worker thread when pollLoop
        // routes a draft here.
        LoggerManager.getInstance().logError("超分任务管理", "获取pix2pixInPaint任务开始taskId:" + draft.taskId);
        BitmapFactory.Options options = BitmapUtil.getDecodeOptions(draft.getOriginOnTask(), 0);
        Bitmap inputBitmap = BitmapFactory.decodeFile(draft.getOriginOnTask(), options);
        if (BitmapUtil.isValid(inputBitmap)) {
            LoggerManager.getInstance().logError("超分任务管理", "pix2pixInPaint加载bitmap成功taskId:" + draft.taskId);
            //使用局部修图的蒙版保留 region，并把 region 的超分和原图贴在一起
            if (ServiceLocator.getService().isBaseLoaded()) {
                // The blend uses SuperResolution output only through compositeMaskedImage; without
                // a loaded core the downloaded image is saved unchanged.
                inputBitmap = compositeMaskedImage(inputBitmap, draft);
            } else {
                LoggerManager.getInstance().logError("超分任务管理", "so未下载完不用做pix2pix处理taskId:" + draft.taskId);
            }
            AiDreamProject project = ProjectManager.getInstance().readProject(draft);
            if (project != null) {
                // Unlike saveEnhancedBitmap, this writes to the project's main src path and only
                // looks up the AiDreamProject.
                String path = project.getSrcPath();
                //添加隐式水印
                if (draft.getDreamStyle() != null && draft.getDreamStyle().canAddImplicitWaterMark()) {
                    inputBitmap = ProvisionalNoticeManager.getInstance().applyImplicitWatermark(inputBitmap, draft.getImplicitKey(), true);
                }


                boolean b = BitmapUtil.saveBitmap(inputBitmap, path);
                //保存完图片就可以释放图片内存
                BitmapUtil.recycle(inputBitmap);
                if (!b) {
                    LoggerManager.getInstance().logError("超分任务管理", "pix2pix保存bitmap失败taskId:" + draft.taskId);
                    draft.stateCode = 3;
                    EventBus.getDefault().post(new ProjectItem(draft.taskId, true));
                } else {
                    // 使用 CountDownLatch 等待回调完成
                    CountDownLatch latch = new CountDownLatch(1);
                    //content审核
                    checkCensorBeforeSave(draft, path, () -> onPix2PixDone(draft, project, path, latch));
                    try {
                        latch.await();
                    } catch (InterruptedException e) {
                        throw new RuntimeException(e);
                    }
                }
            } else {
                // With no project there is nowhere to save, so the bitmap is freed and the draft
                // is marked failed.
                BitmapUtil.recycle(inputBitmap);
                draft.stateCode = 3;
                EventBus.getDefault().post(new ProjectItem(draft.taskId, true));
            }
        } else {
            LoggerManager.getInstance().logError("超分任务管理", "pix2pixInPaint加载不出bitmap重新添加任务taskId:" + draft.taskId);
            DownloadTaskManager.getInstance().redownload(draft);
        }
    }

    /**
     * Censor callback for pix2pix drafts: saves the project state, then releases the worker
     * waiting on the latch.
     */
    private void onPix2PixDone(AiDreamDraft draft, AiDreamProject project, String path, CountDownLatch latch) {
        saveEnhancedResult(draft, project, path);
        LoggerManager.getInstance().logError("超分任务管理", "pix2pix处理完成taskId:" + draft.taskId);
        latch.countDown();
    }

    private void onNoEnhanceFinished(AiDreamDraft draft) {
        finishDraft(draft);
        LoggerManager.getInstance().logError("超分任务管理", "不做超分处理完成taskId:" + draft.taskId);
    }

    /**
     * 最终保存草稿
     */
    private void finishDraft(AiDreamDraft draft) {
        // Only type 0 drafts get lineart handling: a legal optimize-stage draft starts the lineart
        // redraw and skips dispatch, while a hue-stage draft is marked state 2 and then
        // dispatched.
        if (draft.lineartDraftType == 0) {
            //原图优化任务：草稿合规则继续执行线稿任务
            if (draft.inLineartOptimizeTask()) {
                if (!draft.isIllegal()) {
                    runLineartDraft(draft);
                    return;
                }
            } else if (draft.inLineartHueTask()) {
                //优化部分已完成，线稿色彩任务继续处理
                draft.lineartDraftState = 2;
            }
        }
        DraftPostProcessor.getInstance().dispatchDraft(draft);
    }

    // 需要图片审核时先审核，审核结束后执行回调；否则直接执行回调
    private void checkCensorBeforeSave(AiDreamDraft draft, String path, Runnable runnable) {
        if (draft != null && !draft.shouldPassIllegalImageCensorDuringPostDeal()) {
            // This is the GenerateManager in this package, not the manager.GenerateManager
            // imported above and used by reportResult.
            com.dranonix.art.generator.http.polling.GenerateManager.getInstance().censorDream(draft, path, runnable);
        } else if (runnable != null) {
            // A null draft skips censoring and runs the callback directly.
            runnable.run();
        }
    }


    public void enqueue(AiDreamDraft draft) {
        // Null drafts are ignored; a draft that is already queued is added again.
        if (draft == null) return;
        try {
            draftQueue.put(draft);
            LoggerManager.getInstance().logError("超分任务管理", "添加超分任务taskId:" + draft.taskId);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the final state for a pix2pix result: copies censor and ratio data onto the project,
     * saves a thumbnail and the project JSON, then posts UI events.
     */
    private void saveEnhancedResult(AiDreamDraft draft, AiDreamProject project, String path) {
        draft.stateCode = 0;
        // Notifications are flagged only while the app is in the background and only for drafts
        // that the project list shows.
        boolean isNoticeOn = !AppConfigManager.getInstance().appInForeground.getValue();
        draft.needNotice = isNoticeOn && !draft.needNotToBeShownInProjectAdapter();
        project.imgCensorConclusion = draft.imgCensorConclusion;
        if (draft.imageCropInfo != null) {
            project.actualRatio = draft.imageCropInfo.actualRatio;
        }
        // The thumbnail is decoded at no more than 1080x1080 from the saved image, not reused from
        // the full-size bitmap.
        final Bitmap bitmap = BitmapUtil.decodeScaled(path, 1080, 1080);
        ProjectManager.getInstance().saveThumbnail(bitmap, draft);
        BitmapUtil.recycle(bitmap);
        FileUtils.writeStringToFile(JsonUtils.toJson(project), draft.getUsedProjectPath());
        // The censor strength and any notification are handled on the main thread.
        ThreadUtils.postToMainThread(() -> handleCensorResult(draft));
        if (project.isIllegalResult()) {
            reportResult(draft);
        }
        EventBus.getDefault().post(new ProjectItem(draft.taskId, draft.id, project, true));
    }

    /**
     * Stores the censor conclusion per draft id, then shows a notification only if the draft asks
     * for one.
     */
    private void handleCensorResult(AiDreamDraft draft) {
        AppConfigManager.getInstance().putStrength(draft.id, draft.imgCensorConclusion);
        if (draft.notify) {
            showFinishNotification(draft);
        }
    }

    private void showFinishNotification(AiDreamDraft draft) {
        // A notification needs a live top activity; with none, or one finishing or destroyed,
        // nothing is shown.
        Activity activity = ActivityStack.getTopActivity();
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            String content = activity.getString(R.string.The_poweful_AI_has_finished_drawing);
            if (ConfigUtils.useOpenAppHint()) {
                content = activity.getString(R.string.Open_AlviBex_to_see_the_amazing_results);
            }
            DreamNotifier.showDreamNotification(activity, draft.id, content);
        }
    }

    /**
     * Collects the project JSON path plus the crop path, falling back to the original image path,
     * and uploads them with the draft's censor details.
     */
    private void reportResult(AiDreamDraft draft) {
        List<String> pathList = new ArrayList<>();
        pathList.add(draft.getUsedProjectPath());
        if (draft.imageCropInfo != null) {
            String cropPath = TextUtils.isEmpty(draft.imageCropInfo.imageCropPath) ? draft.imageCropInfo.imagePath :
                    draft.imageCropInfo.imageCropPath;
            if (!TextUtils.isEmpty(cropPath)) {
                pathList.add(cropPath);
            }
        }
        GenerateManager.getInstance().uploadIllegalReport(2, draft.taskId, draft.getDownloadImageUrl(),
                draft.getDisplayPrompt(), draft.getStyleMode(), pathList, draft.imgCensorConclusionJson, null);
    }

    private static void onLineartSuccess(AiDreamDraft draft) {
        ProjectManager.getInstance().updateDraft(draft);
        EventBus.getDefault().post(new BooleanFlag(true));
    }

    /**
     * Marks the draft failed, persists it, and posts a false BooleanFlag before calling
     * claimOtherBehaviorCard with null callbacks.
     */
    private static void onLineartFailure(AiDreamDraft draft, TaskErrorCode errorCode) {
        draft.stateCode = 3;
        ProjectManager.getInstance().updateDraft(draft);
        EventBus.getDefault().post(new BooleanFlag(false));

        BillingProCardManager.instance.claimOtherBehaviorCard(draft.taskId, null, null);
    }


    /**
     * Starts the lineart redraw that follows a finished optimize stage; a missing project fails
     * the draft the same way onLineartFailure does.
     */
    private void runLineartDraft(AiDreamDraft draft) {
        AiDreamProject project = ProjectManager.getInstance().getProject(draft.id);
        if (project == null) {
            draft.stateCode = 3;
            ProjectManager.getInstance().updateDraft(draft);
            EventBus.getDefault().post(new BooleanFlag(false));
            return;
        }
        // 更新一次卡片ui
        EventBus.getDefault().post(new ProjectItem(draft.taskId, draft.id, project, true));

        Runnable submitTask = () -> submitLineartTask(draft, project);
        Runnable ensure = () -> ensureBeautifyPurchased(draft, submitTask);
        // The error code is ignored, so a failed pro-card refresh still runs ensure, just as
        // success does.
        Consumer<Integer> onError = (c) -> invokeRunnable(ensure, c);
        if (draft.getCardDemand() == 0) {
            // 无卡就直接提交
            submitTask.run();
        } else {
            BillingProCardManager.instance.refreshProCardWithCallback(ensure, onError);
        }
    }

    private static void submitLineartTask(AiDreamDraft draft, AiDreamProject project) {
        TaskData taskData = TaskBuilder.INSTANCE.buildRedrawTask(draft.getTaskDataNotEmpty(),
                project.getSrcPath2(), -1L, draft.getLineartTaskPromptImg2Txt());

        // State 1 is set before submitting, and the draft is persisted after submitTGeneratedTask
        // is called.
        draft.lineartDraftState = 1;
        DreamTaskRunner helper = new DreamTaskRunner(true, draft1 -> onLineartSuccess(draft1), errorCode -> onLineartFailure(draft, errorCode));
        helper.submitGeneratedTask(taskData);
        ProjectManager.getInstance().updateDraft(draft);
    }

    private static void ensureBeautifyPurchased(AiDreamDraft draft, Runnable action) {
        // Checks whether the balance covers the LINEART_BEAUTIFY cost; if it does not, the same
        // action is passed to claimOtherBehaviorCard as both of its callbacks.
        boolean isAvailable = BillingManager.Companion.hasEnoughPoints(
                BillingConfigManager.INSTANCE.pointsForTaskType(FeatureType.LINEART_BEAUTIFY));
        if (!isAvailable) {
            BillingProCardManager.instance.claimOtherBehaviorCard(draft.taskId, action, action);
        } else {
            action.run();
        }
    }

    private static void invokeRunnable(Runnable r, Integer c) {
        r.run();
    }

    /**
     * 以下为 pix2pix 超分编辑专用逻辑
     */
    private Bitmap compositeMaskedImage(Bitmap enhanceBitmap, AiDreamDraft draft) {
        try {
            Bitmap originBitmap = BitmapUtil.decodeWithMaxSize(draft.imageCropInfo.imagePath, 3000, true, false);
            if (BitmapUtil.isValid(originBitmap)) {
                Bitmap maskBitmap = BitmapUtil.decodeScaled(draft.getImageMask(), 640, 640);
                if (BitmapUtil.isValid(maskBitmap)) {
                    Bitmap newMaskBitmap = BitmapBlendUtil.toAlphaMask(maskBitmap, true);
                    if (BitmapUtil.isValid(newMaskBitmap)) {
                        // The enhanced image is scaled to match the original, which is decoded at
                        // up to 3000 px, so the 640 px mask must be stretched by blendWithMask.
                        enhanceBitmap = BitmapUtil.scale(enhanceBitmap, originBitmap.getWidth(), originBitmap.getHeight(), true);
                        Bitmap combineBitmap = BitmapBlendUtil.blendWithMask(enhanceBitmap, originBitmap, newMaskBitmap,true);
                        BitmapUtil.recycle(enhanceBitmap);
                        BitmapUtil.recycle(maskBitmap);
                        BitmapUtil.recycle(newMaskBitmap);
                        BitmapUtil.recycle(originBitmap);
                        return combineBitmap;
                    }
                    BitmapUtil.recycle(maskBitmap);
                }
                BitmapUtil.recycle(originBitmap);
            }
        } catch (Exception ignored) {
        }
        return enhanceBitmap;
    }
}
