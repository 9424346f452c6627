/*
 * Finishes AI image drafts once their result image is on disk: it picks a post-processing route
 * for the draft, rewrites the result file, and then records the finished state. dispatchDraft
 * picks one of two routes depending on whether the draft carries task data. Both routes first run
 * type-specific edits on the source or crop images: ratio crops, Christmas-hat compositing,
 * art-photography post-rendering, and inpaint, hair or removal blending. They then apply an
 * optional framed "fill background" template and finish the draft for whichever owner is found: an
 * MV project, a camera project or an ordinary dream project. Every finishing path sets stateCode
 * to 0 and posts a ProjectItem event on the EventBus. The processor is a stateless singleton apart
 * from three read-only layout tables used when drawing the template text.
 */
package com.dranonix.art.generator.http.polling;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;

import app.api.ApiRequests;

import app.files.FileUtils;

import app.files.JsonUtils;

import app.camera.settings.CameraAutoSaveSettings;

import app.save.PictureSaver;

import org.greenrobot.eventbus.EventBus;

import com.weltetec.render.aiprofile.AiProfilePostRenderer;
import com.dranonix.art.generator.App;
import com.dranonix.art.generator.bean.aicamera.CameraDraft;
import com.dranonix.art.generator.bean.aicamera.CameraProject;
import com.dranonix.art.generator.bean.aidream.AiDreamDraft;
import com.dranonix.art.generator.bean.aidream.AiDreamProject;
import com.dranonix.art.generator.bean.aidream.MvProject;
import com.dranonix.art.generator.bean.aidream.extra.ArtPhotographyExtraData;
import com.dranonix.art.generator.bean.aidream.extra.DraftTaskExtraData;
import com.dranonix.art.generator.bean.aidream.extra.FillNearestRatioExtraData;
import com.dranonix.art.generator.bean.aidream.extra.PostRenderDealData;
import com.dranonix.art.generator.bean.aidream.extra.XmasHatExtraData;
import com.dranonix.art.generator.bean.config.dream.DreamPreAction;
import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.detect.AIRemovePostDealHelper;
import com.dranonix.art.generator.detect.BitmapDetector;
import com.dranonix.art.generator.detect.data.PTFaceArr;
import com.dranonix.art.generator.helper.AiDreamDraftHelper;
import com.dranonix.art.generator.helper.ProjectTaskHelper;
import com.dranonix.art.generator.helper.FaceCropper;
import com.dranonix.art.generator.helper.MaxResolutionHelper;
import com.dranonix.art.generator.helper.dreamtask.DreamLutHelper;
import com.dranonix.art.generator.http.request.TaskConsumeTimeGaRequest;
import com.dranonix.art.generator.manager.ProjectManager;
import com.dranonix.art.generator.manager.LoggerManager;
import com.dranonix.art.generator.manager.MvProjectManager;
import com.dranonix.art.generator.manager.ServiceLocator;
import com.dranonix.art.generator.manager.CameraProjectManager;
import com.dranonix.art.generator.manager.ConfigManager2;
import com.dranonix.art.generator.manager.GenerateManager;
import com.dranonix.art.generator.renderModel.RatioHelper;
import com.dranonix.art.generator.repository.aiprofile.AiProfilePostRenderRepository;
import com.dranonix.art.generator.repository.taskData.InpaintEditInput;
import com.dranonix.art.generator.repository.taskData.TaskConsumeTimeOutput;
import com.dranonix.art.generator.repository.taskData.TaskData;
import com.dranonix.art.generator.utils.ActivityStack;
import com.dranonix.art.generator.utils.BitmapBlendUtil;
import com.dranonix.art.generator.utils.AppDirectories;
import com.dranonix.art.generator.utils.BitmapUtil;
import com.dranonix.art.generator.utils.ConfigUtils;
import com.dranonix.art.generator.utils.PrivacyUtil;
import com.dranonix.art.generator.utils.ThreadUtils;
import com.dranonix.art.generator.utils.DreamNotifier;
import com.dranonix.art.generator.view.savepage.SavePageHelper;
import com.dranonix.art.generator.vm.AppConfigManager;


import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

import event.ProjectItem;

/**
 * 图片后处理器
 */
public class DraftPostProcessor {
    /**
     * Baseline Y positions of the nickname title in a 1600-unit-tall design space, keyed by crop
     * aspect. Only aspects 0 and 3 have entries; any other aspect falls back to 1.0 through
     * getOrDefault, which puts the text near the top edge.
     */
    private final Map<Integer, Float> titleYOffsetByAspect = new Hashtable<Integer, Float>() {{
        put(0, 1290f);
        put(3, 1241.4f);
    }};

    /**
     * Baseline Y positions of the price line in the same 1600-unit design space. Only aspects 0
     * and 3 are listed, and other aspects fall back to 0.
     */
    private final Map<Integer, Integer> subtitleYOffsetByAspect = new Hashtable<Integer, Integer>() {{
        put(0, 1379);
        put(3, 1349);
    }};

    /**
     * Top Y positions of the icon beside the price, in the same 1600-unit design space. Aspects
     * other than 0 and 3 get 0.
     */
    private final Map<Integer, Integer> iconYOffsetByAspect = new Hashtable<Integer, Integer>() {{
        put(0, 1410);
        put(3, 1380);
    }};

    /**
     * Holder idiom: INSTANCE is created when getInstance first touches this class, and JVM class
     * initialisation makes that creation happen once even under concurrent callers.
     */
    private static class SingletonHolder {
        private static final DraftPostProcessor INSTANCE = new DraftPostProcessor();
    }

    public static DraftPostProcessor getInstance() {
        return SingletonHolder.INSTANCE;
    }


    /**
     * Drafts that still hold task data go through the full task pipeline, including inpaint, hair,
     * removal and LUT steps. Drafts without it take the shorter saveTaskResult route.
     */
    public void dispatchDraft(AiDreamDraft aiDreamDraft) {
        if (aiDreamDraft.taskData != null) {
            processTaskDraft(aiDreamDraft);
        } else {
            saveTaskResult(aiDreamDraft);
        }
    }

    /**
     * The project is read before the type switch because the type-specific handlers crop or
     * overwrite the project's source file. For types 6 and 7, a true result means the handler
     * already saved the project, so the rest of the pipeline is skipped.
     */
    private void processTaskDraft(AiDreamDraft draft) {
        AiDreamProject aiDreamProject = ProjectManager.getInstance().readProject(draft);
        int taskType = draft.getTaskType();
        switch (taskType) {
            case 6:
                // Task type 6: when the art-photography post-render runs, it saves the result
                // itself. Otherwise only the crop is applied and the generic path continues.
                if (handleArtPhotography(draft, aiDreamProject)) {
                    return;
                }
                break;
            case 7:
                // Task type 7 reaches handleXmasHat without an instanceof check, so these drafts
                // must carry XmasHatExtraData, or the cast inside throws ClassCastException.
                if (handleXmasHat(draft, aiDreamProject)) {
                    return;
                }
                break;
            case 11:
                // Task type 11 only re-crops the project source to the crop template's ratio and
                // then falls through to the common steps.
                cropSourceToCropRatio(draft, aiDreamProject);
                break;
            default:
                // For other ComfyUI tasks the crop input is cut to the source ratio. Hair-dye
                // drafts are excluded, as are drafts with no readable project.
                if (draft.isComfyUITask() && !draft.isAiHairDye() && aiDreamProject != null) {
                    cropImageToSourceRatio(draft, aiDreamProject);
                }
                break;
        }

        // Project ownership is checked in a fixed order: MV, then camera, then dream. For MV and
        // camera the edited file and the final file are the same path. For a dream project the
        // source path is edited, while the task save path is the file passed on to the fill and
        // LUT steps. With no owner, both paths stay empty strings.
        MvProject mvProject = MvProjectManager.getInstance().findProject(draft.id);
        CameraProject cameraProject = CameraProjectManager.getInstance().findProject(draft.id);
        String srcImagePath = "";
        String srcImagePathNew = "";
        if (mvProject != null) {
            srcImagePath = mvProject.getTaskSaveSrcPath(draft.taskId, draft.inLineartOptimizeTask());
            srcImagePathNew = srcImagePath;
        } else if (cameraProject != null) {
            srcImagePath = cameraProject.getTaskSaveSrcPath();
            srcImagePathNew = srcImagePath;
        } else if (aiDreamProject != null) {
            srcImagePathNew = aiDreamProject.getTaskSaveSrcPath(draft.inLineartOptimizeTask());
            srcImagePath = aiDreamProject.getSrcPath();
        }
        // Inpaint edits rewrite srcImagePath before the cropping and blending below, so those
        // steps work on the already-edited image.
        if (draft.isInpaintEditDraft()) {
            applyInpaintEdit(draft, srcImagePath);
        }

        // Camera results and drafts that need a crop filler are stretched or cropped to the ratio
        // of the task's input image. The file is overwritten only when scaling produced a valid
        // bitmap. Every other draft goes to the blending branch.
        if (draft.needCropFiller() || cameraProject != null) {
            // 截图比例适配
            Bitmap bitmap = BitmapFactory.decodeFile(srcImagePath);
            bitmap = scaleToRatioOfFile(bitmap, draft.getTaskDataNotEmpty().getImageInput().getImagePath());
            if (BitmapUtil.isBitmapValid(bitmap)) {
                FileUtils.writeBitmap(bitmap, srcImagePath);
                BitmapUtil.releaseBitmap(bitmap);
            }
        } else {
            // ai消除, ai发型等合成和后处理
            if (draft.isAiRemove()) {
                // Removal blend: the result file is rewritten from the original input, the result
                // and a mask, with the mask chosen by resolveMaskPath.
                blendAiRemove(srcImagePath, draft.taskData.getImageInput().getImagePath(), resolveMaskPath(draft));
            } else if (draft.isAiHair()) {
                // Hair blend needs the raw generated image from the upload path and the
                // head-and-hair rectangle from detection. That rectangle is in normalised 0–1
                // coordinates.
                blendAiHair(draft.taskData.getImageInput().getImagePath(),
                        srcImagePath,
                        draft.taskData.getImageOutput().getUploadImagePath(),
                        resolveMaskPath(draft),
                        draft.taskData.getAiHairDetectOutput().getMinSquareRectOfHeadAndHairAndUserCustom());
            } else if (draft.isCnFaceDraft()) {
                // CN face drafts do not change the result; they only store a cropped face preview
                // for the save page.
                saveCnFacePreview(draft);
            } else {
                // Any other task type also takes the removal blend.
                blendAiRemove(srcImagePath, draft.taskData.getImageInput().getImagePath(), resolveMaskPath(draft));
            }
        }
        // The fill-background bitmap is only needed as a file here, so it is recycled at once. The
        // LUT step then works on srcImagePathNew, which applyFillBgRect may just have overwritten.
        BitmapUtil.recycleBitmap(applyFillBgRect(draft, srcImagePath, srcImagePathNew));
        // resultPath is a separate variable because the lambda below needs an effectively final
        // copy of srcImagePathNew.
        String resultPath = srcImagePathNew;
        // Finishing is deferred to the LUT helper's callback, so the owner update and events
        // happen only after LUT post-actions have handled the file.
        DreamLutHelper.INSTANCE.applyLutPostActions(draft, srcImagePathNew,
                flag -> dispatchFinish(mvProject, draft, cameraProject, aiDreamProject, resultPath, flag));
    }

    /**
     * Mirrors the owner order used in processTaskDraft. Only the dream-project branch decodes the
     * final file, because only saveProjectResult writes a thumbnail from a bitmap.
     */
    private void dispatchFinish(MvProject mvProject,AiDreamDraft aiDreamDraft,CameraProject cameraProject,AiDreamProject aiDreamProject,String srcImagePathNew,Boolean flag){
        if (mvProject != null) {
            finishMvTask(aiDreamDraft);
        } else if (cameraProject != null) {
            finishCameraTask(aiDreamDraft);
        } else if (aiDreamProject != null) {
            Bitmap bitmap = BitmapFactory.decodeFile(srcImagePathNew);
            saveProjectResult(aiDreamDraft, aiDreamProject, bitmap);
            BitmapUtil.recycleBitmap(bitmap);
        }
    }

    /**
     * Route for drafts without task data. Type-specific handling here is chosen from the class of
     * the draft's extra data rather than from a task type, and it runs only when a dream project
     * exists.
     */
    private void saveTaskResult(AiDreamDraft aiDreamDraft) {
        MvProject mvProject = MvProjectManager.getInstance().findProject(aiDreamDraft.id);
        CameraProject cameraProject = CameraProjectManager.getInstance().findProject(aiDreamDraft.id);
        AiDreamProject aiDreamProject = ProjectManager.getInstance().readProject(aiDreamDraft);
        if (aiDreamProject != null && aiDreamDraft.getDraftExtraData() != null) {
            DraftTaskExtraData extraData = aiDreamDraft.getDraftExtraData();
            if (extraData instanceof ArtPhotographyExtraData) {
                // For ComfyUI drafts the art-photography step is skipped here, because
                // handleComfyUiResult below does the same crop and post-render itself.
                if (!aiDreamDraft.isComfyUITask() && handleArtPhotography(aiDreamDraft, aiDreamProject)) {
                    return;
                }
            } else if (extraData instanceof XmasHatExtraData) {
                if (handleXmasHat(aiDreamDraft, aiDreamProject)) {
                    return;
                }
            } else if (extraData instanceof FillNearestRatioExtraData && !aiDreamDraft.isComfyUITask()) {
                cropSourceToCropRatio(aiDreamDraft, aiDreamProject);
            }
        }
        // ComfyUI results are finished entirely by handleComfyUiResult. The path selection, ratio
        // fitting and MV/camera branches below are never reached for them.
        if (aiDreamDraft.isComfyUITask()) {
            handleComfyUiResult(aiDreamDraft, aiDreamProject);
            return;
        }
        String srcImagePath = "";
        String srcImagePathNew = "";
        if (mvProject != null) {
            srcImagePath = mvProject.getTaskSaveSrcPath(aiDreamDraft.taskId, aiDreamDraft.inLineartOptimizeTask());
            srcImagePathNew = srcImagePath;
        } else if (cameraProject != null) {
            srcImagePath = cameraProject.getTaskSaveSrcPath();
            srcImagePathNew = srcImagePath;
        } else if (aiDreamProject != null) {
            srcImagePathNew = aiDreamProject.getTaskSaveSrcPath(aiDreamDraft.inLineartOptimizeTask());
            srcImagePath = aiDreamProject.getSrcPath();
        }
        // Same ratio fit as in processTaskDraft. It reads task input through getTaskDataNotEmpty
        // because taskData is null on this route.
        if (aiDreamDraft.needCropFiller() || cameraProject != null) {
            // 截图比例适配
            Bitmap bitmap = BitmapFactory.decodeFile(srcImagePath);
            bitmap = scaleToRatioOfFile(bitmap, aiDreamDraft.getTaskDataNotEmpty().getImageInput().getImagePath());
            if (BitmapUtil.isBitmapValid(bitmap)) {
                FileUtils.writeBitmap(bitmap, srcImagePath);
                BitmapUtil.releaseBitmap(bitmap);
            }
        }
        // A valid fill-background result is reused directly as the thumbnail source, which saves
        // decoding the file it was just written to. Otherwise the final file is decoded.
        Bitmap afterFillBg = applyFillBgRect(aiDreamDraft, srcImagePath, srcImagePathNew);
        Bitmap bitmap = BitmapUtil.isBitmapValid(afterFillBg) ? afterFillBg : BitmapFactory.decodeFile(srcImagePathNew);
        if (mvProject != null) {
            finishMvTask(aiDreamDraft);
        } else if (cameraProject != null) {
            finishCameraTask(aiDreamDraft);
        } else if (aiDreamProject != null) {
            saveProjectResult(aiDreamDraft, aiDreamProject, bitmap);
        }
        // The bitmap is recycled whichever branch ran. For MV and camera drafts it was decoded but
        // not passed to any finish method.
        BitmapUtil.recycleBitmap(bitmap);
    }

    /**
     * Only a single detected face uses the local hat composite. Any other face count returns
     * false, and the caller continues with its generic steps instead.
     */
    private boolean handleXmasHat(AiDreamDraft aiDreamDraft, AiDreamProject aiDreamProject) {
        XmasHatExtraData extraData = (XmasHatExtraData) aiDreamDraft.getDraftExtraData();
        if (extraData.getFaceNum() == 1) {
            composeXmasHat(aiDreamDraft, aiDreamProject);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Builds the hat image locally by drawing the hat layer over the original source wherever the
     * mask lets it through. The result replaces the project's source file, and the project is then
     * saved.
     */
    private void composeXmasHat(AiDreamDraft aiDreamDraft, AiDreamProject aiDreamProject) {
        String click = aiDreamDraft.imageCropInfo.imageCropPath;
        XmasHatExtraData extraData = (XmasHatExtraData) aiDreamDraft.getDraftExtraData();
        String maskTempPath = extraData.getMaskTempPath();
        String srcImagePath = aiDreamProject.getSrcPath();
        // 原图
        Bitmap originalBitmap = BitmapUtil.decodeBitmapSized(srcImagePath, 1080, 1080);
        // All layers are decoded within a 1080x1080 bound. The original's actual size W x H
        // becomes the canvas that the layer and the mask are resized to, so the three line up
        // pixel for pixel.
        int W = originalBitmap.getWidth();
        int H = originalBitmap.getHeight();
        Bitmap composedBitmap = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(composedBitmap);
        canvas.drawBitmap(originalBitmap, 0f, 0f, null);
        // The original can be recycled right away because its pixels were already copied onto
        // composedBitmap's canvas.
        BitmapUtil.recycleBitmap(originalBitmap);
        // 素材
        Bitmap layerSrc = BitmapUtil.decodeBitmapSized(click, 1080, 1080);
        // The resize helpers may return the input unchanged. Each input is recycled only when a
        // new bitmap came back, so a bitmap still in use is never freed.
        Bitmap layer = BitmapUtil.resizeBitmap(layerSrc, W, H, false);
        if (layer != layerSrc) {
            BitmapUtil.recycleBitmap(layerSrc);
        }
        // 蒙版
        Bitmap maskSrc = BitmapUtil.decodeBitmapSized(maskTempPath, 1080, 1080);
        // The mask follows the same resize-then-recycle rule as the layer, and toAlphaMask is
        // handled the same way below.
        Bitmap scaledMask = BitmapUtil.resizeBitmap(maskSrc, W, H, false);
        if (scaledMask != maskSrc) {
            BitmapUtil.recycleBitmap(maskSrc);
        }
        Bitmap mask = BitmapBlendUtil.toAlphaMask(scaledMask, false);
        if (mask != scaledMask) {
            BitmapUtil.recycleBitmap(scaledMask);
        }
        // 合成图片
        if (BitmapUtil.isBitmapValid(mask)) {
            // If the mask could not be loaded, this blend is skipped and the saved image is just
            // the plain copy of the original.
            Bitmap bitmap = BitmapBlendUtil.blendWithMask(composedBitmap, layer, mask, false);
            if (bitmap != composedBitmap) {
                BitmapUtil.recycleBitmap(composedBitmap);
            }
            composedBitmap = bitmap;
        }
        // 释放
        BitmapUtil.recycleBitmap(layer);
        BitmapUtil.recycleBitmap(mask);
        // 保存图片
        BitmapUtil.saveBitmapAs(composedBitmap, "png", srcImagePath);
        // The composite is written as PNG over the project source before saving the project, so
        // the thumbnail and the stored source show the same image.
        saveProjectResult(aiDreamDraft, aiDreamProject, composedBitmap);
        BitmapUtil.recycleBitmap(composedBitmap);
    }

    /**
     * Returns true only when it fully finished the project: art-photography extra data, gender 1
     * and post-render data present. The source crop to the template ratio happens in every
     * art-photography case, even when false is returned.
     */
    private boolean handleArtPhotography(AiDreamDraft aiDreamDraft, AiDreamProject aiDreamProject) {
        DraftTaskExtraData extraData = aiDreamDraft.getDraftExtraData();
        if (extraData instanceof ArtPhotographyExtraData) {
            ArtPhotographyExtraData artPhotographyExtraData = (ArtPhotographyExtraData) extraData;
            cropSourceToCropRatio(aiDreamDraft, aiDreamProject);
            if (artPhotographyExtraData.getGender() == 1) {
                PostRenderDealData data = artPhotographyExtraData.getPostDealData();
                if (data != null) {
                    runPostRenderDeal(data, aiDreamDraft, aiDreamProject);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Completes a ComfyUI draft. The extra-data class picks a crop: art photography and
     * nearest-ratio fill crop the project source, while other ComfyUI drafts crop the crop input
     * instead. A post-render runs only for art photography with gender 1 and render data. Without
     * a post-render, the thumbnail comes from the task save path.
     */
    private void handleComfyUiResult(AiDreamDraft aiDreamDraft, AiDreamProject aiDreamProject) {
        PostRenderDealData postRenderDealData = null;
        DraftTaskExtraData extraData = aiDreamDraft.getDraftExtraData();
        if (extraData instanceof ArtPhotographyExtraData) {
            ArtPhotographyExtraData artPhotographyExtraData = (ArtPhotographyExtraData) extraData;
            Log.e("后处理任务管理", "postDealHandle: " + artPhotographyExtraData.getGender());
            cropSourceToCropRatio(aiDreamDraft, aiDreamProject);
            if (artPhotographyExtraData.getGender() == 1) {
                postRenderDealData = artPhotographyExtraData.getPostDealData();
            }
        } else if (extraData instanceof FillNearestRatioExtraData) {
            cropSourceToCropRatio(aiDreamDraft, aiDreamProject);
        } else if (aiDreamDraft.isComfyUITask()) {
            cropImageToSourceRatio(aiDreamDraft, aiDreamProject);
        }
        if (postRenderDealData != null) {
            runPostRenderDeal(postRenderDealData, aiDreamDraft, aiDreamProject);
        } else {
            Bitmap bitmap = BitmapFactory.decodeFile(aiDreamProject.getTaskSaveSrcPath(aiDreamDraft.inLineartOptimizeTask()));
            saveProjectResult(aiDreamDraft, aiDreamProject, bitmap);
            BitmapUtil.recycleBitmap(bitmap);
        }
    }

    /**
     * Marks the draft done and persists the project. needNotice is true only while the app is in
     * the background and the draft is one shown in the project list. The displayed key becomes the
     * draft's display prompt. The thumbnail and project JSON are written before the ProjectItem
     * event is posted.
     */
    private void saveProjectResult(AiDreamDraft aiDreamDraft, AiDreamProject aiDreamProject, Bitmap bitmap) {
        aiDreamDraft.stateCode = 0;
        aiDreamDraft.needNotice = !AppConfigManager.getInstance().appInForeground.getValue().booleanValue() && !aiDreamDraft.needNotToBeShownInProjectAdapter();
        aiDreamProject.imgCensorConclusion = aiDreamDraft.imgCensorConclusion;
        //更新展示名称
        aiDreamProject.key = aiDreamDraft.getDisplayPrompt();
        ProjectManager.getInstance().saveThumbnail(bitmap, aiDreamDraft);
        com.dranonix.art.generator.utils.FileUtils.writeStringToFile(JsonUtils.toJson(aiDreamProject), aiDreamDraft.getUsedProjectPath());
        // 通知
        if (aiDreamDraft.notify) {
            // The notice is posted to the main thread because it reads the top Activity and shows
            // a notification.
            ThreadUtils.postToMainThread(() -> showFinishNotice(aiDreamDraft));
        }
        if (aiDreamProject.isIllegalResult()) {
            notifyIllegalDraft(aiDreamDraft);
        }
        // GA report
        reportCommitTime(aiDreamDraft);
        // 完成
        EventBus.getDefault().post(new ProjectItem(aiDreamDraft.taskId, aiDreamDraft.id, aiDreamProject, true));
    }

    /**
     * MV drafts keep no project JSON here. The draft is saved if new, and the event carries a null
     * project.
     */
    private void finishMvTask(AiDreamDraft aiDreamDraft) {
        LoggerManager.getInstance().logError("后处理任务管理", "taskFinish Mv");
        aiDreamDraft.stateCode = 0;
        if (aiDreamDraft.isIllegalResult()) {
            notifyIllegalDraft(aiDreamDraft);
        }
        AiDreamDraftHelper.saveDraftIfNew(aiDreamDraft);
        EventBus.getDefault().post(new ProjectItem(aiDreamDraft.taskId, aiDreamDraft.id, null, true));
    }

    /**
     * Camera drafts are finished like MV drafts. When the result is legal and auto-save is on, the
     * camera draft's result is also copied to DCIM as "AI_Generative_Art-<current millis>.png". An
     * illegal result is reported and never auto-saved.
     */
    private void finishCameraTask(AiDreamDraft aiDreamDraft) {
        aiDreamDraft.stateCode = 0;
        if (aiDreamDraft.isIllegalResult()) {
            notifyIllegalDraft(aiDreamDraft);
        } else if (CameraAutoSaveSettings.isAutoSaveResult() && App.instance != null) {
            CameraDraft cameraDraft = CameraProjectManager.getInstance().findDraft(aiDreamDraft.id);
            CameraProject cameraProject = CameraProjectManager.getInstance().findProject(aiDreamDraft.id);
            String path = AppDirectories.getInstance().getDcimDir() + "AI_Generative_Art-" + System.currentTimeMillis() + ".png";
            if (cameraDraft != null && cameraProject != null) {
                // The copy only starts when both the camera draft and its project are found. It
                // writes dream metadata from the project's draft, and the completion callback
                // discards the success flag.
                PictureSaver.saveFileAsync(
                        cameraDraft.getTaskSaveSrcPath(),
                        path,
                        Collections.singletonList(ProjectTaskHelper.Companion.buildDreamMeta(cameraProject.aiDreamDraft)),
                        SavePageHelper.isStrongComplianceTip(SavePageHelper.getThirdComplianceTipType()),
                        DraftPostProcessor::ignoreResult
                );
            }
        }
        AiDreamDraftHelper.saveDraftIfNew(aiDreamDraft);
        EventBus.getDefault().post(new ProjectItem(aiDreamDraft.taskId, aiDreamDraft.id, null, true));
    }

    private static void ignoreResult(boolean isSuccess) {
    }

    /**
     * Thin wrapper so the main-thread runnable has a single call target.
     */
    private void showFinishNotice(AiDreamDraft draft) {
        showFinishNotification(draft);
    }

    /**
     * Nothing is shown when no live Activity is on top, since the strings and the notifier need
     * one. The subtitle is the "open app" hint when configured; otherwise it repeats the title.
     * Only that subtitle is passed to the notifier.
     */
    private void showFinishNotification(AiDreamDraft draft) {
        Activity top = ActivityStack.getTopActivity();
        if (top == null || top.isFinishing() || top.isDestroyed()) {
            return;
        }
        String title = top.getString(R.string.The_poweful_AI_has_finished_drawing);
        String subtitle = ConfigUtils.useOpenAppHint() ? top.getString(R.string.Open_AlviBex_to_see_the_amazing_results) : title;
        DreamNotifier.showDreamNotification(top, draft.id, subtitle);
    }

    /**
     * Runs a single post-render from the project source into a temporary "post_tmp_<project
     * id>.png" beside it. Without a resource id the project is saved straight from the untouched
     * source. Otherwise saving is left to onPostDealResult, called from the repository's callback.
     */
    private void runPostRenderDeal(PostRenderDealData postDealData, AiDreamDraft aiDreamDraft, AiDreamProject aiDreamProject) {
        List<AiProfilePostRenderer.RenderPath> metaDataList = new ArrayList<>();
        String srcFile = aiDreamProject.getSrcPath();
        String dstFile = aiDreamProject.getLocalSrcPath("post_tmp_" + aiDreamProject.id + ".png");
        metaDataList.add(
                new AiProfilePostRenderer.RenderPath(srcFile, dstFile)
        );

        AiProfilePostRenderRepository repository = new AiProfilePostRenderRepository();
        if (postDealData.getPostProcessResId() == null) {
            Bitmap bitmap = BitmapFactory.decodeFile(srcFile);
            saveProjectResult(aiDreamDraft, aiDreamProject, bitmap);
        } else {
            repository.tryPostRender(
                    postDealData.getPostProcessResId(),
                    metaDataList,
                    postResultList -> {
                        // The callback is a Kotlin function type, so the Java lambda must return a
                        // value; null stands for Unit.
                        onPostDealResult(srcFile, aiDreamDraft, aiDreamProject, postResultList);
                        return null;
                    }
            );
        }
    }

    /**
     * Only the first render result is read. On success its image replaces the source file and the
     * temporary file is deleted. An empty list, a failed result or a null decode all fall back to
     * the current source file, so the project is saved in every case.
     */
    private Unit onPostDealResult(String srcFile, AiDreamDraft aiDreamDraft, AiDreamProject aiDreamProject, List<AiProfilePostRenderer.RenderResult> postResultList) {
        Bitmap bitmap = null;
        if (postResultList != null && postResultList.size() > 0) {
            AiProfilePostRenderer.RenderResult result = postResultList.get(0);
            if (result.getResult()) {
                Log.e("后处理任务管理", "postDealHandle: result: " + result.getResult());
                bitmap = BitmapFactory.decodeFile(result.getTargetPath());
                BitmapUtil.writeBitmap(bitmap, srcFile);
                FileUtils.deleteFile(result.getTargetPath());
            }
        }
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeFile(srcFile);
        }
        saveProjectResult(aiDreamDraft, aiDreamProject, bitmap);
        BitmapUtil.recycleBitmap(bitmap);
        return null;
    }

    /**
     * Reports an illegal result with up to two media files: the project JSON path first, then the
     * crop image, or the original image when no crop path is set. Empty paths are left out.
     */
    private void notifyIllegalDraft(AiDreamDraft draft) {
        List<String> medias = new ArrayList<>();
        medias.add(draft.getUsedProjectPath());
        if (draft.imageCropInfo != null) {
            String imagePath;
            if (TextUtils.isEmpty(draft.imageCropInfo.imageCropPath)) {
                imagePath = draft.imageCropInfo.imagePath;
            } else {
                imagePath = draft.imageCropInfo.imageCropPath;
            }
            if (!TextUtils.isEmpty(imagePath)) {
                medias.add(imagePath);
            }
        }
        GenerateManager.getInstance().uploadIllegalReport(
                2,
                draft.taskId,
                draft.getDownloadImageUrl(),
                draft.getDisplayPrompt(),
                draft.getStyleMode(),
                medias,
                draft.imgCensorConclusionJson,
                null
        );
    }

    /**
     * 按比例缩放
     */
    private Bitmap scaleToRatioOfFile(Bitmap bitmap, String templeImagePath) {
        // Target ratio is width over height of the template file: a 1080x1920 template gives
        // 0.5625. A zero-height size returns null before scaling, and the callers then skip
        // writing. When scaleToRatio returns a new bitmap, the input is released, so the caller
        // must use only the return value.
        int[] size = BitmapUtil.getImageSize(templeImagePath);
        if (size[1] == 0) return null;
        float ratio = size[0] * 1.0f / size[1];
        Bitmap newBitmap = BitmapUtil.scaleToRatio(bitmap, ratio, false);
        if (newBitmap != bitmap) {
            BitmapUtil.releaseBitmap(bitmap);
        }
        return newBitmap;
    }

    /**
     * Rewrites dstImageName so it has the aspect ratio of srcFile. It does nothing when either
     * path is null or missing, or when the size read fails. The result is always saved in JPG
     * format. In this class it is used only as the hair-blend fallback when no raw result exists.
     */
    private void fitFileToRatio(String dstImageName, String srcFile) {
        if (dstImageName == null || !new File(dstImageName).exists() || srcFile == null || !new File(srcFile).exists()) {
            return;
        }
        int[] wh = BitmapUtil.getImageSize(srcFile);
        if (wh[0] > 0 && wh[1] > 0) {
            float ratio = wh[0] * 1.0f / wh[1];
            Bitmap bitmap = BitmapUtil.loadBitmap(dstImageName);
            bitmap = BitmapUtil.scaleToRatio(bitmap, ratio, true);
            BitmapUtil.saveBitmapAs(bitmap, "JPG", dstImageName);
            BitmapUtil.recycleBitmap(bitmap);
        }
    }

    /**
     * Centre-crops the draft's crop-input image so it matches the project source ratio, then
     * records the new ratio on both draft and project. Example: source 1000x1500 (0.667) and input
     * 1024x1024 (1.0). The input is wider, so height stays 1024 and width becomes
     * (int)(0.667*1024)=682, with startX=(1024-682)/2=171. The stored actualRatio is
     * 682/1024≈0.666.
     */
    private void cropImageToSourceRatio(AiDreamDraft aiDreamDraft, AiDreamProject aiDreamProject) {
        String srcFile = aiDreamProject.getSrcPath();
        int[] wh = BitmapUtil.getImageSize(srcFile);
        if (wh[0] > 0 && wh[1] > 0) {
            float srcRatio = wh[0] * 1.0f / wh[1];
            String inputPath = aiDreamDraft.imageCropInfo.imageCropPath;
            Bitmap bitmap = BitmapFactory.decodeFile(inputPath);
            if (bitmap == null) return;
            float inputRatio = bitmap.getWidth() * 1.0f / bitmap.getHeight();
            // Equal float ratios mean nothing is cropped and the stored ratios stay as they are.
            if (inputRatio != srcRatio) {
                int cropWidth, cropHeight;
                if (inputRatio > srcRatio) {
                    cropHeight = bitmap.getHeight();
                    cropWidth = (int) (srcRatio * cropHeight);
                } else {
                    cropWidth = bitmap.getWidth();
                    cropHeight = (int) (cropWidth / srcRatio);
                }
                int startX = (bitmap.getWidth() - cropWidth) / 2;
                int startY = (bitmap.getHeight() - cropHeight) / 2;
                Bitmap croppedBitmap = Bitmap.createBitmap(bitmap, startX, startY, cropWidth, cropHeight);
                BitmapUtil.writeBitmap(croppedBitmap, aiDreamDraft.imageCropInfo.imageCropPath);
                BitmapUtil.recycleBitmap(croppedBitmap);
                BitmapUtil.recycleBitmap(bitmap);
                aiDreamDraft.imageCropInfo.actualRatio = (aiDreamProject.actualRatio = cropWidth * 1.0f / cropHeight);
            }
        }
    }

    /**
     * Centre-crops the project source to the ratio of the crop template image and overwrites the
     * source file. Example: template 1080x1920 (0.5625) and source 1024x1024. Width becomes
     * (int)(0.5625*1024)=576, then the 4 px inset gives 572x1020, with startX=226 and startY=2.
     */
    private void cropSourceToCropRatio(AiDreamDraft aiDreamDraft, AiDreamProject aiDreamProject) {
        String temple = aiDreamDraft.imageCropInfo.imagePath;
        int[] wh = BitmapUtil.getImageSize(temple);
        if (wh[0] > 0 && wh[1] > 0) {
            float ratio = wh[0] * 1.0f / wh[1];
            String srcFile = aiDreamProject.getSrcPath();
            Bitmap bitmap = BitmapFactory.decodeFile(srcFile);
            if (bitmap == null) return;
            float inputRatio = bitmap.getWidth() * 1.0f / bitmap.getHeight();
            if (inputRatio != ratio) {
                int cropWidth, cropHeight;
                if (inputRatio > ratio) {
                    cropHeight = bitmap.getHeight();
                    cropWidth = (int) (ratio * cropHeight);
                } else {
                    cropWidth = bitmap.getWidth();
                    cropHeight = (int) (cropWidth / ratio);
                }
                // 宽高各再向内裁 4 像素
                cropWidth -= 4;
                cropHeight -= 4;
                int startX = (bitmap.getWidth() - cropWidth) / 2;
                int startY = (bitmap.getHeight() - cropHeight) / 2;
                Log.e("后处理任务管理", "cutoutBitmap: " + cropWidth + "," + cropHeight + "," + startX + "," + startY);
                Bitmap croppedBitmap = Bitmap.createBitmap(bitmap, startX, startY, cropWidth, cropHeight);
                BitmapUtil.writeBitmap(croppedBitmap, aiDreamProject.getSrcPath());
                BitmapUtil.recycleBitmap(croppedBitmap);
                BitmapUtil.recycleBitmap(bitmap);
            }
        }
    }

    /**
     * Only the style pre-action "wanted_imgToImg_fill_bg_rect" produces output. Its framed image
     * is written to dstFile and returned, so the caller owns and must recycle it. A missing
     * pre-action or any other action id returns null and leaves the files unchanged.
     */
    private Bitmap applyFillBgRect(AiDreamDraft aiDreamDraft, String srcFile, String dstFile) {
        DreamPreAction postAction = ConfigManager2.getInstance().getPreAction(aiDreamDraft.getDreamStyle().preActionId);
        if (postAction == null)
            return null;
        switch (postAction.getActionId()) {
            case "wanted_imgToImg_fill_bg_rect": {
                Bitmap fillBgRectResult = fillBackgroundRect(aiDreamDraft, srcFile);
                BitmapUtil.writeBitmap(fillBgRectResult, dstFile);
                return fillBgRectResult;
            }
        }
        return null;
    }

    /**
     * Builds the framed poster. The result is scaled to the action's target ratio, and the crop
     * rectangle's share of it is drawn into a blank canvas of that size. The background template
     * is drawn over it, and then a nickname, a price and an icon are added. Returns the decoded
     * original unchanged when no "fill_bg_rect" action or extend data exists.
     */
    private Bitmap fillBackgroundRect(AiDreamDraft aiDreamDraft, String srcImagePath) {
        if (aiDreamDraft == null)
            return null;

        DreamPreAction preAction = ConfigManager2.getInstance().getPreAction(aiDreamDraft.getDreamStyle().preActionId);

        Bitmap origin = BitmapFactory.decodeFile(srcImagePath);
        // 读取template bitmap：
        String preprocessedResPath = preAction.getPreprocessedResPath();
        // The crop aspect chosen for the input selects the background file, target ratio, crop
        // rectangle and the text and icon offsets below.
        int cropAspect = aiDreamDraft.getTaskDataNotEmpty().getImageInput().getCropAspect();
        Log.e("jdoe post deal", cropAspect + "");
        DreamPreAction.Action action = null;
        String targetName = "";
        // Only the first action named "fill_bg_rect" is used; later ones are ignored.
        for (DreamPreAction.Action fillAction : preAction.getActions()) {
            if ("fill_bg_rect".equals(fillAction.getName())) {
                action = fillAction;
                targetName = fillAction.getBgResName(cropAspect);
                break;
            }
        }
        if (action == null || action.getExtend() == null) {
            return origin;
        }
        // 缩放到指定比例
        Bitmap scaled = BitmapUtil.scaleToRatio(origin, RatioHelper.valueOf(action.getExtend().getTargetRatioType(cropAspect)), false);
        if (scaled != origin) {
            BitmapUtil.releaseBitmap(origin);
        }
        int targetWidth = scaled.getWidth();
        int targetHeight = scaled.getHeight();
        // 读取底图
        File targetFile = new File(preprocessedResPath, targetName);
        // The template is loaded scaled against the longer poster side, so it can cover a canvas
        // of either orientation.
        Bitmap template = BitmapUtil.loadScaledBitmap(targetFile.getAbsolutePath(), Math.max(targetWidth, targetHeight));
        // 裁剪
        RectF originRectF = action.getExtend().getCropRect(cropAspect);
        // getCropRect returns fractions of the poster, for example left 0.1 and right 0.9 on a
        // 1200-wide poster give x 120 and width 960. A zero or negative width means there is
        // nothing to cut, so the template is freed and no poster is drawn.
        if (originRectF.width() * targetWidth <= 0) {
            BitmapUtil.recycleBitmap(template);
            return origin;
        }
        Bitmap originCrop = Bitmap.createBitmap(scaled, (int) (originRectF.left * targetWidth),
                (int) (originRectF.top * targetHeight),
                (int) (originRectF.width() * targetWidth), (int) (originRectF.height() * targetHeight));
        scaled.recycle();
        // 填充
        Bitmap finalBitmap = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
        // The photo crop is drawn first and the template over it, so the template sits in front of
        // the photo.
        Canvas canvas = new Canvas(finalBitmap);
        // targetRectF is the same object as originRectF. After set() it holds pixel coordinates,
        // not fractions, so the fractional values must be read before this point.
        RectF targetRectF = originRectF;
        targetRectF.set(originRectF.left * targetWidth, originRectF.top * targetHeight,
                originRectF.right * targetWidth, originRectF.bottom * targetHeight);
        Rect srcRect = new Rect(0, 0, originCrop.getWidth(), originCrop.getHeight());
        canvas.drawBitmap(originCrop, srcRect, targetRectF, null);
        canvas.drawBitmap(template, 0, 0, null);
        originCrop.recycle();
        template.recycle();

        //底部添加文字
        Paint paint = new Paint();
        // Sizes are designed for a 1200-wide, 1600-tall poster and scaled by the real size. At
        // 1200 width the title text is 80 px and the price 90 px.
        paint.setColor(0xFF3C251D);
        paint.setTextSize(80f * targetWidth / 1200f);
        paint.setTextAlign(Paint.Align.CENTER);
        //字体
        try {
            // If the font file cannot be loaded, the exception is swallowed and the paint keeps
            // the default typeface.
            Typeface typeface = Typeface.createFromFile(AppDirectories.getInstance().getFontPath("JiangChengJieXingTi.ttf"));
            paint.setTypeface(typeface);
        } catch (Exception e) {
        }
        // Worked values for aspect 0: title baseline 1290+116-19.333 = 1386.67 and price baseline
        // 1379+130-19.333 = 1489.67, both out of 1600. For aspect 3 they are 1338.07 and 1459.67.
        // Each is divided by 1600 and multiplied by the real height.
        float titleYOffset = titleYOffsetByAspect.getOrDefault(cropAspect, 1.0f).floatValue()
                + 116.0f - 19.333334f;
        float subtitleYOffset = subtitleYOffsetByAspect.getOrDefault(cropAspect, 0).intValue()
                + 130 - 19.333334f;
        canvas.drawText(
                com.dranonix.art.generator.helper.NicknameGenerator.pickNameForDraft(aiDreamDraft),
                0.5f * targetWidth,
                titleYOffset / 1600 * targetHeight,
                paint
        );
        // The price is centred at 0.533 of the width rather than 0.5, which leaves room on its
        // left for the icon.
        String priceText = com.dranonix.art.generator.helper.NicknameGenerator.pickPrice() + "-";
        paint.setTextSize(90f * targetWidth / 1200f);
        canvas.drawText(
                priceText,
                0.53333336f * targetWidth,
                subtitleYOffset / 1600 * targetHeight,
                paint
        );
        // 加载图标
        int iconYOffset = iconYOffsetByAspect.getOrDefault(
                cropAspect,
                0
        ).intValue();
        // The measured width uses the 90-scale price size set above. The icon is 0.0583 of the
        // width, so 70 px at 1200 wide. iconX centres text plus icon together: with a 200 px price
        // on a 1200 poster, (1200-200-70)/2 = 465.
        float textWidth = paint.measureText(priceText);
        Bitmap icon = BitmapUtil.loadResourceBitmap(App.context.getResources(), R.drawable.temp_icon_b,
                (int) (0.070f / 1.2f * targetWidth),
                (int) (0.051875f * targetHeight));
        float iconX = (targetWidth - textWidth - (0.070f / 1.2f * targetWidth)) / 2;
        float iconY = (iconYOffset * 1.0f / 1600) * targetHeight;
        // 绘制图标
        canvas.drawBitmap(icon, iconX, iconY, null);
        // The template and crop are already recycled. The returned bitmap is owned by the caller.
        return finalBitmap;
    }

    /**
     * Only the sky, clothes and background replacement modes are blended; other inpaint modes
     * leave the result file as it is. The mask is the draft's originMask unless the user drew a
     * custom mask, in which case the input's mask path is used.
     */
    private void applyInpaintEdit(AiDreamDraft aiDreamDraft, String srcImagePath){

        TaskData data = aiDreamDraft.taskData;
        InpaintEditInput inpaintEditInput = data.getInpaintEditInput();
        switch (inpaintEditInput.getInpaintMode()) {
            case "ReplaceSky":
            case "ReplaceClothes":
            case "ReplaceBackground":
                if (!inpaintEditInput.getUseUserCustomMask()) {
                    blendMaskedInpaint(
                            data.getImageInput().getImagePath(),
                            srcImagePath,
                            aiDreamDraft.originMask
                    );
                } else {
                    blendMaskedInpaint(
                            data.getImageInput().getImagePath(),
                            srcImagePath,
                            data.getImageInput().getMaskPath()
                    );
                }
                break;
        }
    }

    /**
     * Merges the original back into the inpaint result under the mask and overwrites resultPath.
     * It returns early when the mask path is empty or the base service reports it is not loaded.
     */
    private void blendMaskedInpaint(String originalPath, String resultPath, String mask) {
        if (TextUtils.isEmpty(mask)) {
            return;
        }
        if (!ServiceLocator.getService().isBaseLoaded()
                || !ServiceLocator.getService().isBaseLoaded()) {
            return;
        }
        Bitmap originBitmap = BitmapUtil.loadBitmap(originalPath);
        Bitmap resultBitmap = BitmapUtil.loadBitmap(resultPath);
        Bitmap maskBitmap = BitmapBlendUtil.toAlphaMask(BitmapUtil.loadBitmap(mask), true);
        // When all three bitmaps are valid, the result and mask are scaled to the original's
        // aspect ratio so the three align. Any input replaced by scaling is released.
        if (BitmapUtil.areAllValid(originBitmap, resultBitmap, maskBitmap)) {
            float originAspect = originBitmap.getWidth() * 1.0f / originBitmap.getHeight();
            Bitmap scaledResult = BitmapUtil.scaleToRatio(resultBitmap, originAspect, false);
            if (scaledResult != resultBitmap) {
                BitmapUtil.releaseBitmap(resultBitmap);
            }
            Bitmap scaledMask = BitmapUtil.scaleToRatio(maskBitmap, originAspect, false);
            if (scaledMask != maskBitmap) {
                BitmapUtil.releaseBitmap(maskBitmap);
            }
            maskBitmap = scaledMask;
            resultBitmap = scaledResult;
        }
        // Argument order matches composeXmasHat: base image first, overlay second, mask third. A
        // null blend falls back to the unmodified result file, and the file is only written back
        // from a valid bitmap.
        Bitmap finalBitmap = BitmapBlendUtil.blendWithMask(resultBitmap, originBitmap, maskBitmap, true);
        if (finalBitmap == null) {
            finalBitmap = BitmapFactory.decodeFile(resultPath);
        }
        if (BitmapUtil.isBitmapValid(finalBitmap)) {
            FileUtils.writeBitmap(finalBitmap, resultPath);
        }
        BitmapUtil.recycleBitmap(finalBitmap);
    }

    /**
     * Hair result compositing. Without the raw generated image, the result file is only refitted
     * to the original's ratio. Otherwise the raw image and the current result are blended through
     * the hair mask. That blend is pasted into the original at persistRect, a normalised
     * head-and-hair box, and blended again through a rectangular mask. The final image overwrites
     * resultPath.
     */
    private void blendAiHair(String originalPath,
                             String resultPath,
                             String resultSrc,
                             String mask,
                             RectF persistRect) {
        if (resultSrc == null || !new File(resultSrc).exists()) {
            fitFileToRatio(resultPath, originalPath);
            return;
        }

        Bitmap extraBitmap = BitmapUtil.loadBitmap(resultSrc);

        Bitmap linearBitmap = BitmapUtil.loadBitmap(resultPath);
        Bitmap blurMaskBitmap = BitmapUtil.loadBitmap(mask);
        Bitmap blurredBitmap = AIRemovePostDealHelper.INSTANCE.linearBlend(extraBitmap, linearBitmap, blurMaskBitmap);
        BitmapUtil.recycleBitmap(blurMaskBitmap);
        BitmapUtil.recycleBitmap(linearBitmap);
        BitmapUtil.recycleBitmap(extraBitmap);

        // If the first blend returns null, the current result file is used as the patch instead.
        if (blurredBitmap == null) {
            blurredBitmap = BitmapFactory.decodeFile(resultPath);
        }

        Bitmap originalBitmap = BitmapUtil.loadBitmap(originalPath);
        int w = originalBitmap.getWidth(), h = originalBitmap.getHeight();
        int originThickness = 5;
        Bitmap maskBitmap = Bitmap.createBitmap(w, h, originalBitmap.getConfig());
        Canvas canvas = new Canvas(maskBitmap);
        canvas.drawColor(Color.TRANSPARENT);
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        // Every edge is inset by 5 px after being clamped to the normalized bounds.
        Rect maskRect = new Rect(
                (int) (Math.max(0, persistRect.left) * w + originThickness),
                (int) (Math.max(0, persistRect.top) * h + originThickness),
                (int) (Math.min(1, persistRect.right) * w - originThickness),
                (int) (Math.min(1, persistRect.bottom) * h - originThickness)
        );
        // Worked example: on a 1000x1000 original with persistRect (0.2, 0.1, 0.8, 0.9), the mask
        // covers 205..795 by 105..895, while the patch below fills 200..800 by 100..900. The outer
        // 5 px ring of the patch is therefore outside the mask.
        canvas.drawRect(maskRect, paint);
        Bitmap expandedMask = BitmapBlendUtil.toAlphaMask(maskBitmap, true);

        Bitmap sourceBitmap = Bitmap.createBitmap(w, h, originalBitmap.getConfig());
        canvas = new Canvas(sourceBitmap);
        canvas.drawBitmap(originalBitmap, 0f, 0f, null);
        canvas.drawColor(Color.TRANSPARENT);
        // The patch is stretched into persistRect without clamping, so a box reaching past 0 or 1
        // draws partly off the canvas.
        canvas.drawBitmap(blurredBitmap, new Rect(0, 0, blurredBitmap.getWidth(), blurredBitmap.getHeight()),
                new Rect((int) (persistRect.left * w), (int) (persistRect.top * h),
                        (int) (persistRect.right * w), (int) (persistRect.bottom * h)), null);
        Bitmap finalBitmap = AIRemovePostDealHelper.INSTANCE.linearBlend(originalBitmap, sourceBitmap, expandedMask);

        BitmapUtil.recycleBitmap(maskBitmap);
        BitmapUtil.recycleBitmap(sourceBitmap);
        BitmapUtil.recycleBitmap(originalBitmap);
        if (BitmapUtil.isBitmapValid(finalBitmap)) {
            FileUtils.writeBitmap(finalBitmap, resultPath);
        }
        BitmapUtil.recycleBitmap(finalBitmap);
    }

    /**
     * Rewrites resultSrc from the original, the generated result and the mask, passed to
     * linearBlend in that order. The inputs are freed before writing, and the file is only
     * replaced when the blend gave a valid bitmap.
     */
    private void blendAiRemove(String resultSrc, String original, String mask) {
        Bitmap resultBitmap = BitmapUtil.loadBitmap(resultSrc);
        Bitmap originalBitmap = BitmapUtil.loadBitmap(original);
        Bitmap maskedBitmap = BitmapUtil.loadBitmap(mask);
        Bitmap blurredBitmap = AIRemovePostDealHelper.INSTANCE.linearBlend(originalBitmap, resultBitmap, maskedBitmap);
        BitmapUtil.recycleBitmap(maskedBitmap);
        BitmapUtil.recycleBitmap(originalBitmap);
        BitmapUtil.recycleBitmap(resultBitmap);
        if (BitmapUtil.isBitmapValid(blurredBitmap)) {
            FileUtils.writeBitmap(blurredBitmap, resultSrc);
        }
        BitmapUtil.recycleBitmap(blurredBitmap);
    }

    /**
     * Sends client-side timing for the task. A commit start time of 0 means none was recorded, so
     * nothing is sent. Without privacy consent nothing is sent either. Cost is now minus the start
     * time: a start of 10,000 ms and a current time of 25,000 ms report 15,000 ms.
     */
    private void reportCommitTime(AiDreamDraft aiDreamDraft) {
        TaskData taskData = aiDreamDraft.getTaskDataNotEmpty();
        if (taskData != null) {
            TaskConsumeTimeOutput timeOutput =
                    aiDreamDraft.getTaskDataNotEmpty().getTaskConsumeTimeOutput();
            if (timeOutput.getCommitTaskStartTime() == 0)
                return;
            if (PrivacyUtil.isAgreed()) {
                long taskClientCostTime = System.currentTimeMillis() - timeOutput.getCommitTaskStartTime();
                TaskConsumeTimeGaRequest request = new TaskConsumeTimeGaRequest(
                        aiDreamDraft.taskId,
                        timeOutput.getAppUploadFileTime(),
                        timeOutput.getAppDownloadFileTime(),
                        taskClientCostTime
                );
                ApiRequests.reportTaskConsumeTime(request);
            }
        }
    }

    /**
     * Stores a face crop of the input image as the save-page preview for CN face drafts. The input
     * is decoded within the configured maximum resolution, and the face is found on that bitmap
     * and cut out. The JPEG path is kept in savePageDisplayPath1.
     */
    private void saveCnFacePreview(AiDreamDraft aiDreamDraft) {
        if (aiDreamDraft == null || !aiDreamDraft.isCnFaceDraft()) {
            return;
        }
        TaskData taskData = aiDreamDraft.taskData;
        if (taskData == null) {
            return;
        }
        String originalPath = taskData.getImageInput().getImagePath();
        Bitmap originalBitmap = BitmapUtil.decodeBitmapSized(originalPath, MaxResolutionHelper.INSTANCE.getMaxResolution(), MaxResolutionHelper.INSTANCE.getMaxResolution());
        PTFaceArr detectData = BitmapDetector.detectFace(originalBitmap, 0, false);
        Bitmap faceBitmap = FaceCropper.INSTANCE.cropFace(originalBitmap, detectData);
        String displayPath = ProjectManager.getInstance().getSavePageDisplayPath("save_page_display_" + aiDreamDraft.id + ".jpg");
        BitmapUtil.saveBitmapAs(faceBitmap, "jpg", displayPath);
        BitmapUtil.releaseBitmap(originalBitmap);
        BitmapUtil.releaseBitmap(faceBitmap);
        aiDreamDraft.savePageDisplayPath1 = displayPath;
    }

    /**
     * Prefers the draft's originMask when that file exists. Otherwise it uses the task input's
     * mask path, or null when the draft has no task data.
     */
    private String resolveMaskPath(AiDreamDraft aiDreamDraft) {
        if (aiDreamDraft.originMask != null && new File(aiDreamDraft.originMask).exists()) {
            return aiDreamDraft.originMask;
        }
        TaskData taskData = aiDreamDraft.taskData;
        return taskData != null ? taskData.getImageInput().getMaskPath() : null;
    }

}
