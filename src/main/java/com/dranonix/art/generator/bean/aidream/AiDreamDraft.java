/*
 * Holds one AI generation draft: its request, task state, result URLs and local result paths,
 * serialized as JSON except for members marked @JsonIgnore. Most getters read the newer TaskData
 * first and fall back to the deprecated flat fields only when taskData is null.
 * getTaskDataNotEmpty builds that TaskData from the flat fields through DraftTaskBuilder and
 * caches it, so any call that goes through it changes what later getters report. Many draft-kind
 * predicates reduce to getTaskType codes, which for drafts without taskData are derived from
 * projectType. State predicates read stateCode, submitState and imgCensorConclusion, while the
 * enhanced-result helpers keep one local path, or two for two-result lineart drafts.
 */
package com.dranonix.art.generator.bean.aidream;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.dranonix.art.generator.App;
import com.dranonix.art.generator.bean.IEnhancePoll;
import com.dranonix.art.generator.bean.aidream.extra.ArtPhotographyExtraData;
import com.dranonix.art.generator.bean.aidream.extra.DraftTaskExtraData;
import com.dranonix.art.generator.bean.artwork.Artwork;
import com.dranonix.art.generator.bean.config.dream.DreamPreAction;
import com.dranonix.art.generator.bean.config.dream.DreamStyleItem;
import com.dranonix.art.generator.bean.project.BaseProject;
import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.effectmovepic.activity.MovePicMelriVanEditActivity;
import com.dranonix.art.generator.effectmovepic.model.TorteTraPicParams;
import com.dranonix.art.generator.helper.ProjectTaskHelper;
import com.dranonix.art.generator.helper.StyleIdMapper;
import com.dranonix.art.generator.manager.ConfigManager2;
import com.dranonix.art.generator.manager.DetailEnhanceManager;
import com.dranonix.art.generator.manager.ProjectManager;
import com.dranonix.art.generator.billing.manager.BillingConfigManager;
import com.dranonix.art.generator.repository.taskData.ExtraArgs;
import com.dranonix.art.generator.repository.taskData.HiresInput;
import com.dranonix.art.generator.repository.taskData.IpAdapterControlNetInput;
import com.dranonix.art.generator.repository.taskData.NormalControlNetInput;
import com.dranonix.art.generator.repository.taskData.QrCodeData;
import com.dranonix.art.generator.repository.taskData.TaskData;
import com.dranonix.art.generator.repository.taskData.TaskType;
import com.dranonix.art.generator.repository.taskData.UIExtraData;
import com.dranonix.art.generator.vm.ArtworkViewModel2;
import com.dranonix.art.generator.vm.ServerErrorTipViewModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import calriren.CalriRenList;

import app.crop.SimpleCropParams;

import app.media.MediaSaver;

import app.task2.DraftTaskBuilder;

import app.task5.FeatureType;

public class AiDreamDraft extends BaseProject implements ILoading4Bean, IEnhancePoll {

    /**
     * Progress codes for downloadHdState, which getEnhanceState reports; hasBeenEnhanced checks
     * only for HD_STATE_TYPE_FINISH (5).
     */
    public static final int HD_STATE_TYPE_DEFAULT = 0;
    public static final int HD_STATE_TYPE_UPLOAD = 1;
    public static final int HD_STATE_TYPE_WAITING = 2;
    public static final int HD_STATE_TYPE_ENHANCE = 3;
    public static final int HD_STATE_TYPE_DOWNLOAD = 4;
    public static final int HD_STATE_TYPE_FINISH = 5;
    public static final int HD_STATE_TYPE_ERROR = 6;

    /**
     * Values of the deprecated modeType. MODE_TYPE_PIX2PIX makes isPix2PixDraft true and
     * isBaseDraft false whatever taskData says, while the initial -1 leaves the decision to the
     * task type.
     */
    public static final int MODE_TYPE_BASE = 0;
    public static final int MODE_TYPE_PIX2PIX = 1;

    public static final int MAX_IMAGE_SIZE = 4096;

    /**
     * needUploadProject compares versionCode with this value; a stored draft without versionCode
     * reads back as 0 and so counts as below it.
     */
    public static final int CUR_DRAFT_VERSION_CODE = 2; // 当前草稿结构版本号

    /**
     * Style ids for which shouldPassIllegalImageCensorDuringPostDeal returns true; Arrays.asList
     * gives a fixed-size list.
     */
    private static final List<String> passIllegalImageCensorStyleIdList = Arrays.asList("pixel_art_imgToImg",
            "pixel_art");

    @JsonIgnore
    public String debugClassificationInfo;

    @JsonIgnore
    public long waitEnhanceTime;

    @JsonIgnore
    public boolean enhanceFail;
    @JsonIgnore
    public String debugAdetaillarRequest;

    /**
     * isFail treats submitState 2 as failure independently of stateCode, so isFail and isSuccess
     * are evaluated separately and can both be true.
     */
    public int submitState = 1;
    /**
     * Read by isSuccess (0), isFail (3), isLoadingDraft (1, 2, 4) and needQueryDraft (2, 4); the
     * initial 0 makes isSuccess true until another code is stored.
     */
    @AiDreamStateCode
    public int stateCode = 0;
    public int serverErrorCode = 0;
    public long editTime;
    /**
     * Start point for timeOut; set when the object is constructed and replaced by the stored value
     * when a draft is deserialized with this field present.
     */
    public long submitTime = System.currentTimeMillis();
    @JsonIgnore
    public String curResUrl;
    public boolean notify;
    @Deprecated
    public String inPaintMask;
    public String originMask;
    public String beforeImagePath;

    public String orign;
    public String orignLineart;
    @JsonIgnore
    public String uploadImageUrl;
    public long id; // 草稿id
    public Float[] uploadImageFaceDetect;
    public ImageInfo imageCropInfo;
    @Deprecated
    public SimpleCropParams microPreImageCropInfo;
    public List<String> imageUrls;
    @Deprecated
    public String imageUrl;
    public long taskCommitTime;

    /**
     * Not persisted, so the count that getEnhanceFailTime reports restarts at 0 whenever the draft
     * is reloaded.
     */
    @JsonIgnore
    public int downloadFailTime = 0;

    @Deprecated
    public int projectType;

    public String taskId;
    public TaskData taskData;

    public int versionCode;

    public String imgCensorConclusionJson;
    @JsonIgnore
    public String uploadImgCensorConclusionJson;
    /**
     * Only the value 2 is checked, by isIllegalResult, which isIllegal forwards to; the initial 1
     * does not count as illegal.
     */
    public int imgCensorConclusion = 1;

    public String savePageDisplayPath1;

    public boolean needNotice = false;
    public boolean addRebuildFreeCardFinished = false;
    public int enterAc = 0;

    public String enhanceTaskId;

    public String reportId;

    public String projectJsonName;

    public TorteTraPicParams torteTraPicParams;

    /** A non-VIP user's draft whose result waits for a reward ad (set by the loading screen, cleared once watched). */
    public boolean needWatchAd;

    public boolean isNeedWatchAd() {
        return needWatchAd;
    }

    /**
     * Returned by getSubmitPrompt; the detail-enhance parsers and getLineartTaskPromptImg2Txt read
     * their LoRA tags and style suffixes from this string, and it has no taskData counterpart.
     */
    public String enPrompt;
    @Deprecated
    public String huePrompt;

    @Deprecated
    public String prompt;

    @Deprecated
    public int mode = -1;
    /**
     * Any value other than -1 wins in getResultRatio over the style and crop-info rules.
     */
    @Deprecated
    public int ratio = -1;

    @Deprecated
    public int promptId;
    /**
     * getTaskDataNotEmpty copies this into taskData on every call, so this field overrides
     * whatever seed taskData held.
     */
    public long seeds = 0;

    @Deprecated
    public boolean useDefaultPrompt = false;
    @Deprecated
    public boolean isUseGPTPrompt;
    @Deprecated
    public String contentText;
    /**
     * Read by getDreamStyle and getHueDreamStyle only when taskData is null; a null value there
     * yields a new no-style item instead.
     */
    @Deprecated
    public DreamStyleItem style;

    @Deprecated
    public int modeType = -1;
    @Deprecated
    public float textCfg = 7.5f;
    @Deprecated
    public float imgCfg = 1.5f;
    @Deprecated
    public boolean useFaceDetail = false;
    @Deprecated
    public DraftTaskExtraData draftTaskExtraData;
    @Deprecated
    public QrCodeData qrCodeData;

    /**
     * getControlNetMode may rewrite this field in place when it is 0.
     */
    @Deprecated
    public int controlMode = -1;
    @Deprecated
    public float controlWeight = 1.0f;
    @Deprecated
    public String controlGuessMode;
    @Deprecated
    public boolean isPostureStyleSkeleton = false;
    @Deprecated
    public boolean isPostureStyleDemo = false;
    @Deprecated
    public ExtraArgs extraArgs;
    @Deprecated
    public int srcAspectType = 0;

    @Deprecated
    public int taskChannel = 0;

    @Deprecated
    public String artTemplateEffectId;

    @Deprecated
    public boolean useLexicon;

    @Deprecated
    public boolean useRatio;

    /**
     * getEnhanceImageUrls prefers a non-empty hdUrls and falls back to a one-item list built from
     * hdUrl.
     */
    public String hdUrl;
    public List<String> hdUrls;
    public String thumbnail;
    /**
     * Two-result lineart drafts (lineartDraftType 0) use both slots; all other drafts use
     * hdLocalPath only.
     */
    public String hdLocalPath;
    public String hdLocalPath2;

    /**
     * Type 0 together with state -1 or 0 makes getCardDemand return 2; state 0 also selects
     * orignLineart in getOriginOnTask, and state 1 makes inLineartHueTask true.
     */
    public int lineartDraftState = -1;
    public int lineartDraftType = -1;

    public int enhanceState;
    public int downloadHdState = 0;
    /**
     * isReportSuccess accepts 0, 2 and 4; the initial -1 is none of these.
     */
    public int reportState = -1;

    public int imgCensorFeedback = 0;

    /**
     * The parser follows isSDXLDraft: a style for which it is true reads the XL detailer tag and
     * any other reads the SD tag, so a prompt holding only the other family's tag gives 0.0.
     */
    @JsonIgnore
    public float getDetailEnhanceLevel() {
        if (isSDXLDraft()) {
            return getSdxlDetailEnhanceLevelValue();
        }
        return getSdDetailEnhanceLevelValue();
    }

    /**
     * Snaps the parsed float to a discrete level through DetailEnhanceManager, using the SDXL or
     * legacy table that matches the parser chosen.
     */
    @JsonIgnore
    public int getDetailEnhanceLevelCode() {

        if (isSDXLDraft()) {
            float speciSdxlValue = getSdxlDetailEnhanceLevelValue();
            return DetailEnhanceManager.INSTANCE.nearestSdxlLevel(speciSdxlValue);
        } else {
            float specificLegacyValue = getSdDetailEnhanceLevelValue();
            return DetailEnhanceManager.INSTANCE.nearestLegacyLevel(specificLegacyValue);
        }
    }

    /**
     * Tag prefixes searched in the submit prompt; the number after the colon, up to the next '>',
     * is the level.
     */
    private static final String DETAIL_ENHANCE_LEVEL_LORA_STR = "<lora:detail_enhancer:";
    private static final String XL_DETAIL_ENHANCE_LEVEL_LORA_STR = "<lora:gzy_detailer_xl:";

    @JsonIgnore
    private float getSdDetailEnhanceLevelValue() {
        if (getSubmitPrompt() == null) {
            return 0.0f;
        }
        // An absent LoRA tag yields 0.0, as does any parse or range failure.
        // Example: "x <lora:detail_enhancer:0.8>" gives start after the colon, end at '>', value
        // 0.8.
        if (getSubmitPrompt().indexOf(DETAIL_ENHANCE_LEVEL_LORA_STR) < 0) {
            return 0.0f;
        }
        int start = getSubmitPrompt().indexOf(DETAIL_ENHANCE_LEVEL_LORA_STR) + DETAIL_ENHANCE_LEVEL_LORA_STR.length();
        int end = getSubmitPrompt().indexOf(">", start);
        try {
            return Float.parseFloat(getSubmitPrompt().substring(start, end).trim());
        } catch (Exception ee) {
            return 0.0f;
        }
    }

    @JsonIgnore
    private float getSdxlDetailEnhanceLevelValue() {
        if (getSubmitPrompt() == null) {
            return 0.0f;
        }
        // Same parsing as the SD variant but keyed on the XL LoRA tag; a missing tag yields 0.0,
        // and a missing closing '>' falls through to the catch and returns 0.0.
        if (getSubmitPrompt().indexOf(XL_DETAIL_ENHANCE_LEVEL_LORA_STR) < 0) {
            return 0.0f;
        }
        int start = getSubmitPrompt().indexOf(XL_DETAIL_ENHANCE_LEVEL_LORA_STR) + XL_DETAIL_ENHANCE_LEVEL_LORA_STR.length();
        int end = getSubmitPrompt().indexOf(">", start);
        try {
            return Float.parseFloat(getSubmitPrompt().substring(start, end).trim());
        } catch (Exception ee) {
            return 0.0f;
        }
    }
    // endregion

    //region 草稿箱 BaseProject override

    @JsonIgnore
    // 是否添加隐式水印
    public boolean needImplicitWatermark() {
        // Delegates to the style's canAddImplicitWaterMark; when no style is available the answer
        // is true.
        DreamStyleItem item = getDreamStyle();

        if (item != null) {
            return item.canAddImplicitWaterMark();
        }

        return true;
    }

    @Override
    @JsonIgnore
    public long getProjectId() {
        return id;
    }

    @JsonIgnore
    public int getCardDemand() {
        // Channel 1 costs nothing. Otherwise a two-result lineart draft (type 0) still at state -1
        // or 0 costs 2, e.g. type 0 with state -1 gives 2 while type 0 with state 1 gives 1; every
        // other draft costs 1.
        if (getUseTaskChannel() == 1) {
            return 0;
        }

        if (lineartDraftType == 0) {
            if (lineartDraftState == -1 || lineartDraftState == 0) {
                return 2;
            }
        }

        return 1;
    }

    @JsonIgnore
    public boolean needCheckCard() {
        // Matches the zero-cost case of getCardDemand: only channel 1 skips the card check.
        return getUseTaskChannel() != 1;
    }

    @Override
    @JsonIgnore
    public String getLoadingTaskId() {
        // A null taskId becomes an empty string, so loading callers never receive null.
        return taskId == null ? "" : taskId;
    }

    @Override
    @JsonIgnore
    public Integer[] getSceneIdList() {
        // Goes through getTaskDataNotEmpty, so calling this on a draft without taskData builds and
        // caches one as a side effect.
        return getTaskDataNotEmpty().getSceneIdList();
    }

    @JsonIgnore
    public boolean needNotToBeShownInProjectAdapter() {
        // The inpaint-edit check comes first, so an inpaint-edit draft stays visible even if its
        // task type is also 20 (isAiRemove).
        if (isInpaintEditDraft()) {
            return false;
        }

        if (isAiRemove()) {
            return true;
        }

        return false;
    }

    @JsonIgnore
    public boolean isUseVipDraft() {
        // Only the move-pic params decide this; a draft without them, or without their
        // melriVanBean, is not a VIP draft.
        if (torteTraPicParams != null &&
                torteTraPicParams.melriVanBean != null) {
            return torteTraPicParams.melriVanBean.isPro();
        }

        return false;
    }
    //endregion

    //region 状态判断，段落方法
    @Override
    @JsonIgnore
    public boolean isProcessing() {
        // Processing means neither illegal, failed nor successful; e.g. stateCode 2, submitState 1
        // and imgCensorConclusion 1 fail all three checks and so count as processing.
        return !isIllegal() && !isFail() && !isSuccess();
    }

    @Override
    @JsonIgnore
    public boolean isFail() {
        return stateCode == 3 || submitState == 2;
    }

    @Override
    @JsonIgnore
    public boolean isIllegal() {
        return isIllegalResult();
    }

    @Override
    @JsonIgnore
    public boolean isSuccess() {
        return stateCode == 0;
    }

    @JsonIgnore
    public boolean needLocalEnhance() {
        // Drafts for which isComfyUITask is true, and all non-base drafts, never enhance locally.
        // A base draft does, unless its style has an ef above 0 or an enhanceMode of -1.
        if (isComfyUITask()) {
            return false;
        }

        if (isBaseDraft()) {
            if (getDreamStyle() != null && getDreamStyle().getEf() > 0) {
                return false;
            }

            if (getDreamStyle() != null && getDreamStyle().enhanceMode == -1) {
                return false;
            }

            return true;
        }

        return false;
    }

    @JsonIgnore
    public boolean cannotUseOriginImageForEnhance() {
        return isFillBgRectDraft();
    }

    private boolean isFillBgRectDraft() {
        if (getDreamStyle() == null) {
            return false;
        }

        // The style's preActionId is resolved through ConfigManager2; an unknown id, or a
        // pre-action with no action list, counts as not fill-bg-rect.
        DreamPreAction item = ConfigManager2.getInstance().getPreAction(getDreamStyle().preActionId);

        if (item == null || item.getActions() == null) {
            return false;
        }

        return item.isFillBgRect();
    }

    public boolean isLoadingDraft() {
        // Codes 1, 2 and 4 count as loading; needQueryDraft leaves out 1, so a draft at code 1 is
        // loading but not queried.
        return stateCode == 4
                || stateCode == 2
                || stateCode == 1;
    }

    public boolean needQueryDraft() {
        return stateCode == 4 || stateCode == 2;
    }

    public boolean isReportSuccess() {
        return reportState == 0 || reportState == 2 || reportState == 4;
    }

    @JsonIgnore
    public boolean isIllegalResult() {
        return imgCensorConclusion == 2;
    }

    @JsonIgnore
    public boolean needUploadProject() {
        return versionCode < CUR_DRAFT_VERSION_CODE;
    }

    @JsonIgnore
    public boolean inLineartHueTask() {
        return lineartDraftState == 1;
    }

    public boolean isMicroDraft() {
        // A hires draft is never a micro draft, even with a micro pre-image path; otherwise any
        // non-empty path from getMicroPreImagePath, whether from taskData or the deprecated crop
        // params, qualifies.
        return !isHiresDraft() && !TextUtils.isEmpty(getMicroPreImagePath());
    }

    @JsonIgnore
    @SuppressLint("WrongConstant")
    public boolean isBaseDraft() {
        // The deprecated modeType is checked first; then taskData's type is classified by
        // TaskType. A draft with no taskData and no pix2pix mode counts as base, because this
        // reads taskData directly and never consults projectType through getTaskType.
        if (modeType == AiDreamDraft.MODE_TYPE_PIX2PIX) {
            return false;
        }
        if (taskData != null) {
            return TaskType.Companion.isBaseDraft(taskData.getTaskType());
        }
        return true;
    }

    @JsonIgnore
    public boolean isPix2PixDraft() {
        // True for the deprecated pix2pix mode, for task type 2, and for the art template pix
        // types 8, 9 and 10.
        if (modeType == AiDreamDraft.MODE_TYPE_PIX2PIX) {
            return true;
        }
        return isArtTemplatePixDraft() || isPix2PixEditDraft();
    }

    private boolean isNewMicroDraft() {
        // Both micro checks go through getTaskDataNotEmpty, so they build taskData on a draft that
        // lacks one.
        TaskData task = getTaskDataNotEmpty();
        return task.isNewMicroDraw();
    }

    private boolean isOldMicroDraft() {
        TaskData task = getTaskDataNotEmpty();
        return task.isOldMicroDraw_forGp3_5();
    }

    public boolean isArtTemplateDraft() {
        // Covers task types 6, 8, 9, 10, 11, 18 and 19; the pix subset in isArtTemplatePixDraft is
        // 8, 9 and 10 only.
        return isArtPhotographyTemplateDraft() || isAIBg() || isAIClothes() || isAISky() || isAiInteriorDesign() || isAiHair();
    }

    public boolean isArtTemplatePixDraft() {
        return isAIBg() || isAIClothes() || isAISky();
    }

    public boolean isArtPhotographyTemplateDraft() {
        return getTaskType() == 6;
    }

    @JsonIgnore
    public boolean isAIBg() {
        return getTaskType() == 8;
    }

    @JsonIgnore
    public boolean isAIClothes() {
        return getTaskType() == 9;
    }

    @JsonIgnore
    public boolean isAISky() {
        return getTaskType() == 10;
    }

    @JsonIgnore
    public boolean isAISnow() {
        return getTaskType() == 21;
    }

    @JsonIgnore
    public boolean isPix2PixAutoDraft() {
        return isPix2PixDraft() && TextUtils.isEmpty(getImageMask());
    }

    @JsonIgnore
    public boolean isPix2PixInPaintDraft() {
        return isPix2PixDraft() && !TextUtils.isEmpty(getImageMask());
    }

    @Override
    public boolean isComfyUITask() {
        if (getDreamStyle() == null) {
            return false;
        }
        return getDreamStyle().isComfyUIStyle();
    }

    @JsonIgnore
    public boolean isDreamPoll() {
        if (taskData != null) {
            return TaskType.Companion.isBaseDraft(taskData.getTaskType());
        }

        return true;
    }

    public boolean isPix2PixEditDraft() {
        return getTaskType() == 2;
    }

    @JsonIgnore
    public boolean isCnStyleDraft() {
        if (taskData != null) {
            return taskData.isCnStyleType();
        }
        return false;
    }

    @JsonIgnore
    public boolean isAiRemove() {
        return getTaskType() == 20;
    }

    @JsonIgnore
    public boolean isAiInteriorDesign() {
        return getTaskType() == 11;
    }

    @JsonIgnore
    public boolean isAiHair() {
        return isAiHairDye() || isAiHairStyle();
    }

    @JsonIgnore
    public boolean isAiHairDye() {
        return getTaskType() == 18;
    }

    @JsonIgnore
    public boolean isAiHairStyle() {
        return getTaskType() == 19;
    }

    @JsonIgnore
    public boolean isQrCodeDraft() {
        return getTaskType() == 5;
    }

    @JsonIgnore
    public boolean isImg2ImgDraft() {
        return getTaskType() == 1;
    }

    @JsonIgnore
    public boolean isHiresDraft() {
        TaskData taskData = this.taskData;
        if (taskData == null) {
            return false;
        }
        return taskData.getTaskType() == 17;
    }

    @JsonIgnore
    public boolean isFaceRedrawDraft() {
        return getTaskType() == 3;
    }

    @JsonIgnore
    public boolean isInpaintEditDraft() {
        TaskData taskData = this.taskData;
        if (taskData == null) {
            return false;
        }
        return taskData.isInpaintEditTask();
    }

    @JsonIgnore
    public boolean isTextartDraft() {
        return getTaskType() == 0;
    }

    @JsonIgnore
    public boolean isLineartDraft() {
        return getTaskType() == 4;
    }

    @JsonIgnore
    public boolean isHeadIconDraft() {
        int taskType = getTaskType();
        return taskType == 13 || taskType == 15 || taskType == 16;
    }

    @JsonIgnore
    public boolean isCnFaceDraft() {
        if (taskData != null) {
            return taskData.isCnFaceType();
        }

        return false;
    }

    @JsonIgnore
    public boolean isNormalFaceRedraw() {
        return getTaskType() == 3;
    }

    @JsonIgnore
    public boolean isSfName2HeadIconDraft() {
        return getTaskType() == 12;
    }

    @JsonIgnore
    public boolean isSfBodyDraft() {
        final int taskType = getTaskType();
        return taskType == 15 || taskType == 16;
    }

    @JsonIgnore
    public boolean isSfGreetingDraft() {
        final int taskType = getTaskType();
        return taskType == 16;
    }
    //endregion

    //region 状态判断或收集类

    public boolean isXmasHatDraft() {
        return getTaskType() == 7;
    }

    public boolean isArtPhotographyDraft() {
        // Task types 7 and 6 qualify; the deprecated draftTaskExtraData field is also checked
        // directly, whatever the task type and even when taskData exists.
        if (isXmasHatDraft() || isArtPhotographyTemplateDraft()) {
            return true;
        }

        if (draftTaskExtraData != null && draftTaskExtraData instanceof ArtPhotographyExtraData) {
            return true;
        }

        return false;
    }

    public boolean isIpAdapterDraft() {

        // Either the style names an IP-adapter image, or taskData carries an
        // IpAdapterControlNetInput together with a non-empty artwork task; that control-net input
        // without an artwork task is not enough.
        if (getDreamStyle() != null && !TextUtils.isEmpty(getDreamStyle().ipAdapterImageName)) {
            return true;
        }

        if (taskData != null && taskData.getControlNetInput() instanceof IpAdapterControlNetInput) {
            if (!TextUtils.isEmpty(taskData.getArtworkTask())) {
                return true;
            }
        }

        return false;
    }

    @JsonIgnore
    public boolean isTwoResultAiDraft() {
        // Type 0 lineart drafts hold two results, which selects the two-slot enhance paths and the
        // flag that getResultPath passes to the project.
        return lineartDraftType == 0;
    }

    public boolean isHasImage() {
        return (imageCropInfo != null && !TextUtils.isEmpty(imageCropInfo.imageCropPath));
    }

    public boolean isBeforeAfterDraft() {
        // Recognised only by the crop path containing the substring aiDreamImageCrop.
        if (imageCropInfo != null
                && !TextUtils.isEmpty(imageCropInfo.imageCropPath)
                && imageCropInfo.imageCropPath.contains("aiDreamImageCrop")
        ) {
            return true;
        }
        return false;
    }

    @JsonIgnore
    public boolean isHeadCropDraft() {
        if (taskData == null) {
            return false;
        }

        // Only drafts with taskData can be head-crop drafts; crop type 4 of the image input marks
        // them.
        return taskData.getImageInput().getCropType() == 4;
    }

    public boolean hasReferenceMode() {
        // Only textart drafts, or drafts for which isSDXLDraft is true, can have a reference
        // image, and then only when imageCropInfo reports one.
        if (isTextartDraft() || isSDXLDraft()) {
            if (imageCropInfo == null) {
                return false;
            } else {
                return imageCropInfo.hasImage();
            }
        }
        return false;
    }

    @JsonIgnore
    public float getImageActualRatio() {
        // Free-ratio tasks use the crop's measured ratio, or 1 without crop info; others convert
        // the code from getResultRatio through ProjectManager.imageUploadRatio. The free-ratio
        // check builds taskData on a draft that lacks one.
        if (getTaskDataNotEmpty().isFreeRatio()) {
            if (imageCropInfo == null) {
                return 1;
            } else {
                return imageCropInfo.actualRatio;
            }
        }

        float ratio = ProjectManager.imageUploadRatio(getResultRatio());
        return ratio;
    }

    //endregion

    //region 获取任务|草稿本地构建类
    @JsonIgnore
    public String getOriginOnTask() {
        // The slot is chosen by lineartDraftState: state 0 uses orignLineart and any other state
        // uses orign. setOriginPathOnTask picks the same way, so reads and writes must happen
        // under the same state.
        if (inLineartOptimizeTask()) {
            return orignLineart;
        } else {
            return orign;
        }
    }

    @JsonIgnore
    public void setOriginPathOnTask(String path) {
        if (inLineartOptimizeTask()) {
            orignLineart = path;
        } else {
            orign = path;
        }
    }

    @JsonIgnore
    public void clearTaskOriginPath(TaskData taskData) {
        // Unlike the getter and setter, the slot here comes from the given taskData's lineart
        // input: type 0 at step 0 clears orignLineart, while type 0 at a later step, or any other
        // type, clears orign.
        if (taskData.getLineartTaskInput().getLineartTaskType() == 0) {
            if (taskData.getLineartTaskInput().getLineartTaskSteps() == 0) {
                orignLineart = null;
            } else {
                orign = null;
            }
        } else {
            orign = null;
        }
    }

    @JsonIgnore
    public boolean inLineartOptimizeTask() {
        return lineartDraftState == 0;
    }

    @Override
    public List<MediaSaver.ExtraData> generateXmpInfo() {
        // One metadata entry built from this draft by ProjectTaskHelper.buildDreamMeta;
        // Collections.singletonList makes the returned list unmodifiable.
        return Collections.singletonList(ProjectTaskHelper.Companion.buildDreamMeta(this));
    }

    @JsonIgnore
    public String getDownloadImageUrl() {
        // Prefers the first entry of imageUrls, then imageUrl, and returns an empty string rather
        // than null when both are absent.
        String img = "";
        if (imageUrls != null && !imageUrls.isEmpty()) {
            img = imageUrls.get(0);
        } else if (!TextUtils.isEmpty(imageUrl)) {
            img = imageUrl;
        }
        return img;
    }

    @JsonIgnore
    public List<String> getDownloadUrlList() {
        // A non-empty imageUrls is returned as the field itself, so changes made by the caller
        // reach the draft; otherwise a new list holding at most imageUrl is returned.
        if (imageUrls != null && !imageUrls.isEmpty()) {
            return imageUrls;
        }

        List<String> temp = new ArrayList<>();

        if (!TextUtils.isEmpty(imageUrl)) {
            temp.add(imageUrl);
        }
        return temp;
    }

    @Override
    @JsonIgnore
    public List<String> getEnhanceImageUrls() {
        // Same fallback as getDownloadUrlList, applied to hdUrls and hdUrl.
        if (hdUrls != null && !hdUrls.isEmpty()) {
            return hdUrls;
        }

        List<String> temp = new ArrayList<>();

        if (!TextUtils.isEmpty(hdUrl)) {
            temp.add(hdUrl);
        }
        return temp;
    }

    @JsonIgnore
    public String getBeforePath() {
        // Checks run in a fixed order: hires, then micro, then by crop mode. Free-ratio and
        // head-crop drafts show the uncropped imagePath; the rest prefer imageCropPath and fall
        // back to imagePath. Null means there is no before image.
        if (this.isHiresDraft()) {
            return getHiresPreImagePath();
        }

        if (this.isMicroDraft()) {
            return getMicroPreImagePath();
        }

        // getTaskDataNotEmpty builds taskData here for a draft that lacks one, which changes how
        // later getters on this draft answer.
        if (getTaskDataNotEmpty().isFreeRatio()) {
            if (imageCropInfo != null) {
                return imageCropInfo.imagePath;
            }
        } else if (this.isHeadCropDraft()) {
            if (imageCropInfo != null) {
                return imageCropInfo.imagePath;
            }
        } else {
            if (imageCropInfo != null) {
                return !TextUtils.isEmpty(imageCropInfo.imageCropPath) ? imageCropInfo.imageCropPath : imageCropInfo.imagePath;
            }
        }

        return null;
    }

    @JsonIgnore
    public String getSavePageBeforePath() {
        // Inpaint-edit drafts show their task input image, while CN-face, head-icon and
        // name-to-head-icon (type 12) drafts have no before image and return null.
        if (isInpaintEditDraft()) {
            return taskData.getImageInput().getImagePath();
        }

        if (isCnFaceDraft() || isHeadIconDraft() || isSfName2HeadIconDraft()) {
            return null;
        }

        if (isSfName2HeadIconDraft()) {
            if (imageCropInfo != null) {
                return imageCropInfo.imageCropPath;
            }
        } else if (this.isHeadCropDraft()) {
            // Head-crop drafts show the full original image, before-after drafts the cropped one.
            if (imageCropInfo != null) {
                return imageCropInfo.imagePath;
            }
        } else if (this.isBeforeAfterDraft()) {
            if (imageCropInfo != null) {
                if (imageCropInfo != null) {
                    return imageCropInfo.imageCropPath;
                }
            }
        } else {
            // Default case: the original image when present, else the micro pre-image for micro
            // drafts, else the hires input image.
            if (imageCropInfo != null && !TextUtils.isEmpty(imageCropInfo.imagePath)) {
                return imageCropInfo.imagePath;
            } else {
                if (isMicroDraft()) {
                    return getMicroPreImagePath();
                } else if (isHiresDraft()) {
                    return getHiresPreImagePath();
                }
            }
        }

        return null;
    }

    @JsonIgnore
    public boolean hasSavePageExtraDisplayImage() {
        // Checks the file on disk, so a path kept after its file is gone reports false.
        return !TextUtils.isEmpty(savePageDisplayPath1) && new File(savePageDisplayPath1).exists();
    }

    @JsonIgnore
    public HiresInput getHiresDrawInput() {
        // Without taskData a new empty HiresInput is returned instead of null, so
        // getHiresPreImagePath needs no null check.
        if (taskData != null) {
            return taskData.getHiresDrawInput();
        }
        return new HiresInput();
    }

    @JsonIgnore
    public String getHiresPreImagePath() {
        return getHiresDrawInput().getImagePath();
    }

    @JsonIgnore
    public String getMicroPreImagePath() {
        // taskData's micro input wins when its path is non-empty, then the deprecated crop params;
        // an empty string results otherwise, which isMicroDraft treats as not micro.
        if (taskData != null && taskData.getMicroDrawInput() != null
                && !TextUtils.isEmpty(taskData.getMicroDrawInput().getMicroPreImagePath())) {
            return taskData.getMicroDrawInput().getMicroPreImagePath();
        }
        if (microPreImageCropInfo != null) {
            return microPreImageCropInfo.imagePath;
        }
        return "";
    }

    @JsonIgnore
    public String getP2PTemplateEffectId() {
        // Read by getTaskType for ART_TEMPLATE_PIX drafts; with taskData the effect id comes from
        // its p2p extra args.
        if (taskData != null) {
            return taskData.getP2pExtraArgsInput().getArtTemplateEffectId();
        }
        return artTemplateEffectId;
    }

    @Override
    @JsonIgnore
    public int getEnhanceFailTime() {
        // The enhance-poll interface is served from the download counters: the fail count from
        // downloadFailTime and, below, the state from downloadHdState rather than enhanceState.
        return downloadFailTime;
    }

    @Override
    @JsonIgnore
    public int getEnhanceState() {
        return downloadHdState;
    }

    @JsonIgnore
    public String getImageMask() {
        // taskData's mask path wins; inPaintMask is read only without taskData, and an empty
        // string results when neither exists.
        if (taskData != null) {
            return taskData.getImageInput().getMaskPath();
        }

        if (this.inPaintMask != null) {
            return this.inPaintMask;
        }

        return "";
    }

    @JsonIgnore
    public boolean hasBeenEnhanced() {
        return downloadHdState == HD_STATE_TYPE_FINISH;
    }

    @JsonIgnore
    public String getImplicitKey() {
        // Removes the gzy_textart_Alvibex_ prefix wherever it occurs and keeps the first 8
        // characters; a remainder shorter than 8 makes substring throw, which the catch turns into
        // an empty string, as with an empty taskId.
        String key = "";
        try {
            if (!TextUtils.isEmpty(this.taskId)) {
                key = this.taskId.replace("gzy_textart_Alvibex_", "").substring(0, 8);
            }
            return key;
        } catch (Exception ee) {
            return "";
        }
    }

    @JsonIgnore
    public int getPointsDemand() {
        // Points come from the scene id list, which builds taskData on a draft that lacks one.
        return BillingConfigManager.INSTANCE.pointsForTaskTypeIds(getSceneIdList());
    }

    @Override
    @JsonIgnore
    public int getSwitchChannelCardDemand() {
        // A two-result lineart draft is priced by both lineart feature types together through
        // BillingConfigManager; every other draft is priced by its scene ids.
        if (lineartDraftType == 0) {
            return BillingConfigManager.INSTANCE.pointsForTaskTypes(FeatureType.LINEART_COLORING, FeatureType.LINEART_BEAUTIFY);
        }
        return getPointsDemand();
    }

    @JsonIgnore
    public String getUsedProjectPath() {
        return ProjectManager.getInstance().getDraftDir(id) + File.separator + projectJsonName;
    }

    @JsonIgnore
    public String getUsedThumbPath() {
        return AiDreamProjectInfo.getUsedThumbPath(id, thumbnail);
    }

    @JsonIgnore
    public String getProjectAdapterBeforePath() {
        return getSavePageBeforePath();
    }

    @JsonIgnore
    public String getProjectAdapterAfterPath() {
        // The project adapter's after image is the same thumbnail path as getUsedThumbPath.
        return AiDreamProjectInfo.getUsedThumbPath(id, thumbnail);
    }

    @JsonIgnore
    public int getTaskType() {
        // With taskData present its type is authoritative; otherwise the deprecated projectType is
        // mapped, and codes not listed below, such as TEXT_ART, UNKNOW and AI_EXPAND, fall to 0.
        if (taskData != null) {
            return taskData.getTaskType();
        }

        switch (projectType) {
            case AiDreamDraft.ProjectType.IMG_2_IMG: {
                // ArtPhotographyExtraData gives 6 before the code is checked; codes 1 to 6 map to
                // 13, 14, 15, 16, 12 and 11, e.g. code 3 gives 15, which isHeadIconDraft and
                // isSfBodyDraft accept. Any other code, or no extra data (-1), gives 1.
                int ipAdapterStyleCode = draftTaskExtraData != null ? draftTaskExtraData.getIpAdapterStyleCode() : -1;

                if (draftTaskExtraData instanceof ArtPhotographyExtraData) {
                    return 6;
                }

                switch (ipAdapterStyleCode) {
                    case 1:
                        return 13;

                    case 2:
                        return 14;

                    case 3:
                        return 15;

                    case 4:
                        return 16;

                    case 5:
                        return 12;

                    case 6:
                        return 11;

                    default:
                        return 1;
                }
            }

            case AiDreamDraft.ProjectType.PIX_2_PIX:
                return 2;

            case AiDreamDraft.ProjectType.FACE_EDITOR_REDRAW:
            case AiDreamDraft.ProjectType.FACE_NORMAL_REDRAW:
                return 3;

            case AiDreamDraft.ProjectType.LINEART:
                return 4;

            case AiDreamDraft.ProjectType.QRCODE:
                return 5;

            case AiDreamDraft.ProjectType.ART_TEMPLATE_PIX: {
                // The effect id is looked up among the pix styles: index 4 gives 8 (isAIBg), index
                // 5 gives 10 (isAISky), and any other index or an unknown id gives 9
                // (isAIClothes).
                StyleIdMapper.StyleLookupResult location = StyleIdMapper.findPixStyleLocation(getP2PTemplateEffectId());

                if (location != null) {
                    int styleIndex = location.index;
                    if (styleIndex == 4) {
                        return 8;
                    }
                    if (styleIndex == 5) {
                        return 10;
                    }
                }

                return 9;
            }

            default:
                return 0;
        }
    }

    @JsonIgnore
    public TaskData getTaskDataNotEmpty() {
        // Builds taskData from this draft's flat fields and caches it, so after the first call
        // every getter that prefers taskData stops reading the deprecated fields.
        if (taskData == null) {
            taskData = DraftTaskBuilder.createTaskData(this);
        }

        taskData.setSeed(seeds);

        return taskData;
    }

    @JsonIgnore
    public long getTaskSeed() {
        return seeds;
    }

    @JsonIgnore
    public int getUseTaskChannel() {
        // This getter and changeUseTaskChannel use the same place: taskData when present,
        // otherwise the deprecated taskChannel field.
        if (taskData != null) {
            return taskData.getTaskChannel();
        }

        return taskChannel;
    }

    @JsonIgnore
    public void changeUseTaskChannel(int channel) {
        if (taskData != null) {
            taskData.setTaskChannel(channel);
        } else {
            taskChannel = channel;
        }
    }

    @Override
    public String getResultPath() {
        // A saved enhanced file wins when it exists on disk; otherwise the stored project is read
        // and asked for its source path, passing whether this is a two-result draft. An unreadable
        // project yields an empty string.
        String path = saveEnhanceTaskPath();
        if (!TextUtils.isEmpty(path) && (new File(path)).exists()) {
            return path;
        }

        AiDreamProject project = ProjectManager.getInstance().readProject(this);
        if (project == null) {
            return "";
        }

        return project.getTaskSaveSrcPath(isTwoResultAiDraft());
    }

    @Override
    @JsonIgnore
    public int getLoadingProjectType() {
        // QR code drafts (type 5) report loading type 4; every other draft reports 0.
        if (isQrCodeDraft()) {
            return 4;
        }

        return 0;
    }

    @Override
    @JsonIgnore
    public long getUpdateTime() {
        return editTime;
    }

    @Override
    public boolean isRandomProject() {
        return true;
    }

    @JsonIgnore
    public boolean isFluxDraft() {
        DreamStyleItem item = getDreamStyle();
        return item != null && item.isFluxStyle();
    }

    @JsonIgnore
    public boolean isSDXLDraft() {
        return (getDreamStyle() != null && getDreamStyle().isSdxlStyle());
    }

    @JsonIgnore
    public boolean isWallpaperRatio() {
        return getResultRatio() == 13;
    }

    @JsonIgnore
    public int getResultRatio() {
        // Order: a set ratio other than -1; then -1 when isComfyUITask is true and isFluxDraft is
        // false; then the crop type derived from the crop's actual ratio; then 1.
        if (ratio != -1) {
            return ratio;
        }

        if (this.isComfyUITask() && !isFluxDraft()) {
            return -1;
        }

        if (imageCropInfo != null) {
            return AiDreamProject.getCropType(imageCropInfo.actualRatio);
        }

        return 1;
    }

    @JsonIgnore
    public String getMovePicEffectExportName() {
        // hasEditTorteTraPic looks for the exported video under this same name, so both depend on
        // it.
        return "AlviBex_" + id + ".mp4";
    }

    @Override
    @JsonIgnore
    public boolean timeOut() {
        // Measured from submitTime, so a draft reloaded long after submission reports a timeout at
        // once.
        return System.currentTimeMillis() - submitTime >= ILoading4Bean.Companion.getMAX_WAIT_TIME();
    }

    public boolean shouldPassIllegalImageCensorDuringPostDeal() {
        // taskData's style replaces getDreamStyle's result when taskData is present; a style with
        // a null id is not in the list and gives false.
        DreamStyleItem item = getDreamStyle();
        if (taskData != null) {
            item = taskData.getDreamStyleItem();
        }

        if (item != null) {
            return passIllegalImageCensorStyleIdList.contains(item.getStylesId());
        }

        return false;
    }

    @Override
    public int hashCode() {
        // equals compares by taskId or by id depending on which fields are set, so no single field
        // hash stays consistent with it; a constant keeps equal drafts in the same bucket.
        return 0;
    }

    @Override
    public boolean equals(Object object) {
        // Two drafts that both have a taskId are equal by taskId alone, even with different ids;
        // if either lacks one, the ids decide.
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        AiDreamDraft draft = (AiDreamDraft) object;
        if (taskId != null && draft.taskId != null) {
            return taskId.equals(draft.taskId);
        }
        return id == draft.id;
    }
    //endregion

    //region 段落方法
    public boolean canUseAIFilter() {
        String templateId;
        Artwork artwork;
        // Needs taskData with a non-empty artwork template id that resolves to a known artwork.
        // That artwork must be isComfyUI and not isFluxArtwork, or image-to-image that is not
        // interior design, QR code or art photography; the task must not come from
        // FROM_XMAS_ARTWORK; and CalriRenList must contain the template id.
        final TaskData data = this.taskData;
        if (data == null)
            return false;
        templateId = data.getArtworkTask();
        if (!TextUtils.isEmpty(templateId)) {
            artwork = ArtworkViewModel2.getInstance().findArtworkByTemplateId(templateId);
        } else {
            return false;
        }
        UIExtraData uiExtraData = this.taskData.getUiExtraData();
        if (artwork != null && ((artwork.isComfyUI() && !artwork.isFluxArtwork() || (artwork.isImage2ImageArtwork() && !artwork.isInteriorDesignArtwork() && !artwork.isAiQrCodeArtwork() && !artwork.isArtPhotographyArtwork())) && (uiExtraData == null || (!Objects.equals(uiExtraData.getFrom(), "FROM_XMAS_ARTWORK"))) && (CalriRenList.containsTemplate(templateId)))) {
            return true;
        }
        return false;
    }

    @JsonIgnore
    public String getArtworkDisplayName() {
        // Builds taskData on a draft that lacks one; returns null when there is no artwork task or
        // its template is not found, else the display name for the app's language_key string.
        String artworkTask = getTaskDataNotEmpty().getArtworkTask();
        if (artworkTask == null) {
            return null;
        }
        Artwork artwork = ArtworkViewModel2.getInstance().findArtworkByTemplateId(artworkTask);
        if (artwork == null) {
            return null;
        }
        return artwork.getDisplayName(App.context.getString(R.string.language_key));
    }

    @JsonIgnore
    public boolean hasEditTorteTraPic() {
        // Needs both the move-pic params and the exported video at the export directory joined
        // with getMovePicEffectExportName.
        String path = MovePicMelriVanEditActivity.exportDir() + getMovePicEffectExportName();
        File file = new File(path);
        if ((torteTraPicParams != null && file.exists())) {
            return true;
        }
        return false;
    }

    public boolean hiresSupported() {
        // The style must support hires, and the draft must not be an old micro draft, must be
        // textart or have isSDXLDraft true, must have no reference image and must not be a Flux
        // draft. isOldMicroDraft runs only if the style check passes, and it builds taskData when
        // missing.
        DreamStyleItem dreamStyleItem = getDreamStyle();
        if (dreamStyleItem == null) {
            return false;
        }

        return dreamStyleItem.hiresSupported() &&
                !isOldMicroDraft() &&
                (isTextartDraft() || isSDXLDraft())
                && !hasReferenceMode()
                && !isFluxDraft();
    }

    public boolean microDrawingSupported() {
        // Textart drafts only, and only without a reference image, without any crop image and
        // without isFluxDraft.
        return isTextartDraft()
                && !hasReferenceMode()
                && !(this.imageCropInfo != null && this.imageCropInfo.hasImage())
                && !isFluxDraft();
    }

    public boolean hasNoServerErrorTipConfig() {
        // Keyed on serverErrorCode: true when ServerErrorTipViewModel has no error strategy for
        // that code.
        return !ServerErrorTipViewModel.getInstance().hasErrorStrategy(this.serverErrorCode);
    }
    //endregion

    //region 数据收集转换类
    @JsonIgnore
    public ExtraArgs extraArgs() {
        return extraArgs;
    }

    @JsonIgnore
    public DraftTaskExtraData getDraftExtraData() {
        if (taskData != null) {
            return taskData.getDraftTaskExtraData();
        }
        return draftTaskExtraData;
    }

    @JsonIgnore
    public DreamStyleItem getDreamStyle() {
        // With taskData the style comes from it unchanged; without it a null style becomes a
        // no-style item, so a null result can only come from the taskData path.
        if (taskData != null) {
            return taskData.getDreamStyleItem();
        }

        return style == null ? DreamStyleItem.createNoStyleItem() : style;
    }

    @JsonIgnore
    public DreamStyleItem getHueDreamStyle() {
        // A lineart task's own style, when set, takes precedence over the main task style.
        if (taskData != null) {
            if (taskData.getLineartTaskInput().getLineartTaskDreamStyleItem() != null) {
                return taskData.getLineartTaskInput().getLineartTaskDreamStyleItem();
            }
            return taskData.getDreamStyleItem();
        }

        return style == null ? DreamStyleItem.createNoStyleItem() : style;
    }

    @JsonIgnore
    public String getSubmitPrompt() {
        return enPrompt;
    }

    @JsonIgnore
    public String getDisplayPrompt() {
        if (taskData != null) {
            // Comes from taskData's prompt input, whereas getSubmitPrompt returns enPrompt whether
            // or not taskData exists.
            return taskData.getPromptInput().getPrompt();
        }
        return prompt;
    }

    @JsonIgnore
    public int getStyleMode() {
        if (taskData != null) {
            return taskData.getMode();
        }
        return mode;
    }

    @JsonIgnore
    public boolean getAdetailerUse() {
        if (taskData != null) {
            return taskData.getAdetailerUse();
        }

        return useFaceDetail;
    }

    @JsonIgnore
    public QrCodeEditMessageType getQrCodeEditMessageType() {
        TaskData taskData = this.taskData;
        // Null whenever taskData is null; no deprecated field holds this value.
        if (taskData == null) {
            return null;
        }

        return taskData.getQrCodeInput().getQrCodeEditMessageType();
    }

    @JsonIgnore
    public boolean userUseDefaultPrompt() {
        if (taskData != null) {
            return taskData.getPromptInput().getUseStyleDefaultPrompt();
        }

        return useDefaultPrompt;
    }

    @JsonIgnore
    public boolean userUseGPTPrompt() {
        if (taskData != null) {
            return taskData.getPromptInput().getUseGPTPrompt();
        }

        return isUseGPTPrompt;
    }

    @JsonIgnore
    public float getModifyDegree() {
        // Without taskData the deprecated textCfg, initially 7.5, is returned; getRetainDegree
        // does the same with imgCfg, initially 1.5.
        if (taskData != null) {
            return taskData.getP2pExtraArgsInput().getDefModifyDegree();
        }
        return textCfg;
    }

    @Override
    @JsonIgnore
    public String getBaseProjectId() {
        return String.valueOf(id);
    }

    @JsonIgnore
    public boolean hasDownloadUrl() {
        if (!TextUtils.isEmpty(imageUrl)) {
            return true;
        }

        if (imageUrls != null && !imageUrls.isEmpty()) {
            return true;
        }

        return false;
    }

    @JsonIgnore
    public String getLineartArtHuePrompt() {
        if (taskData != null) {
            return taskData.getLineartTaskInput().getLineartTaskHuePrompt();
        }

        return huePrompt;
    }

    @JsonIgnore
    public String getLineartTaskPromptImg2Txt() {
        // Only at lineart type 0 and state 0. Rebuilds the suffix the lineart style adds, a comma
        // and its style prompt plus a comma and its lora prompt when set, and removes it; e.g.
        // style prompt S and lora prompt L turn "cat,S,L" into "cat". No match, or any other
        // state, gives an empty string.
        if (lineartDraftType == 0 && lineartDraftState == 0) {
            if (TextUtils.isEmpty(getSubmitPrompt())) {
                return "";
            }
            DreamStyleItem item = ConfigManager2.getInstance().getStyleItemById("lineart");
            if (item != null && !TextUtils.isEmpty(item.getStylePrompt())) {
                // 生成时追加在用户 prompt 之后的风格 prompt 片段
                String suffix = "," + item.getStylePrompt();
                if (!TextUtils.isEmpty(item.loraPrompt)) {
                    suffix = suffix + "," + item.loraPrompt;
                }
                if (getSubmitPrompt().contains(suffix)) {
                    return getSubmitPrompt().replace(suffix, "");
                }
            }
        }
        return "";
    }

    @JsonIgnore
    public String getControlGuessModeTxt() {
        if (taskData != null && taskData.getControlNetInput() instanceof NormalControlNetInput) {
            return ((NormalControlNetInput) taskData.getControlNetInput()).getControlMode();
        }
        return controlGuessMode;
    }

    @JsonIgnore
    public float getControlNetWeight() {
        if (taskData != null && taskData.getControlNetInput() instanceof NormalControlNetInput) {
            return ((NormalControlNetInput) taskData.getControlNetInput()).getControlWeight();
        }
        return controlWeight;
    }

    @JsonIgnore
    public int getControlNetMode() {
        // A NormalControlNetInput supplies the model. Otherwise a controlMode of 0 is rewritten on
        // read, to 14 when neither posture flag is set and to 0 otherwise; the new value stays in
        // the field, which is serialized.
        if (taskData != null && taskData.getControlNetInput() instanceof NormalControlNetInput) {
            return ((NormalControlNetInput) taskData.getControlNetInput()).getModel();
        }

        if (this.controlMode == 0) {
            if (!isPostureStyleDemo && !isPostureStyleSkeleton) {
                controlMode = 14;
            } else {
                controlMode = 0;
            }
        }
        return controlMode;
    }

    @JsonIgnore
    public float getDenoising() {
        // taskData's image input first, then the crop info's denoising, then 0.6 when neither
        // exists.
        TaskData task = this.taskData;
        if (task != null) {
            return task.getImageInput().getDenoising();
        }

        if (imageCropInfo != null) {
            return imageCropInfo.denoising;
        }

        return 0.6f;
    }

    @JsonIgnore
    public int getRandomPromptId() {
        if (taskData != null) {
            return taskData.getUsePromptId();
        }

        return promptId;
    }

    @JsonIgnore
    public float getRetainDegree() {
        if (taskData != null) {
            return taskData.getP2pExtraArgsInput().getDefRetainDegree();
        }

        return imgCfg;
    }

    @JsonIgnore
    public boolean needCropFiller() {
        // Drafts without taskData never need the crop filler. With taskData, an auto-fill image
        // input gives true; otherwise the style's pre-action decides, and a missing style or
        // unknown pre-action gives false.
        boolean cropFiller = false;
        TaskData taskData = this.taskData;
        if (taskData == null) {
            return cropFiller;
        }

        if (taskData.getImageInput().needAutoFill()) {
            cropFiller = true;
        } else {
            if (getDreamStyle() == null) {
                return cropFiller;
            }
            DreamPreAction item = ConfigManager2.getInstance().getPreAction(getDreamStyle().preActionId);
            if (item == null) {
                return cropFiller;
            }

            return item.needCropFiller();
        }
        return cropFiller;
    }

    @JsonIgnore
    public float getSubSeedStrength() {
        // 0 when there is no taskData or no micro-draw input.
        if (taskData != null && taskData.getMicroDrawInput() != null) {
            return taskData.getMicroDrawInput().getSubSeedStrength();
        }

        return 0;
    }
    //endregion

    //region 信息Set
    @JsonIgnore
    public void clearDownloadUrl() {
        // Afterwards hasDownloadUrl is false and getDownloadImageUrl returns an empty string.
        this.imageUrl = "";
        this.imageUrls = null;
    }

    @Override
    @JsonIgnore
    public void abandonProject() {
        // Abandoning removes the draft through ProjectManager.deleteDraft, whereas deleteProject
        // keeps the base-class behaviour.
        ProjectManager.getInstance().deleteDraft(this);
    }

    @Override
    @JsonIgnore
    public void deleteProject() {
        super.deleteProject();
    }

    @Override
    public String getEnhanceTaskId() {
        return this.enhanceTaskId;
    }
    //endregion

    //region 补偿类
    @JsonIgnore
    public String saveEnhanceTaskPath() {
        // A two-result draft reports its second enhanced path once set, else the first; other
        // drafts report hdLocalPath.
        if (this.lineartDraftType == 0) {
            if (!TextUtils.isEmpty(hdLocalPath2)) {
                return hdLocalPath2;
            }
            return hdLocalPath;
        }
        return hdLocalPath;
    }

    @JsonIgnore
    public void setEnhanceTaskSavePath(String path) {
        // For two-result drafts the first call fills hdLocalPath and every later call overwrites
        // hdLocalPath2; e.g. saving A, then B, then C leaves A and C. Other drafts overwrite
        // hdLocalPath each time.
        if (lineartDraftType == 0) {
            if (TextUtils.isEmpty(this.hdLocalPath)) {
                this.hdLocalPath = path;
            } else {
                this.hdLocalPath2 = path;
            }
        } else {
            this.hdLocalPath = path;
        }
    }

    @JsonIgnore
    public boolean enhanceTaskPathIsEmpty() {
        if (lineartDraftType == 0) {
            // A two-result draft counts as empty until both slots are filled.
            return TextUtils.isEmpty(this.hdLocalPath) || TextUtils.isEmpty(hdLocalPath2);
        }
        return TextUtils.isEmpty(this.hdLocalPath);
    }
    //endregion

    public @interface ProjectType {
        /**
         * Deprecated projectType codes that getTaskType maps; they are not declared in numeric
         * order, e.g. PIX_2_PIX is 3 and LINEART is 6.
         */
        int UNKNOW = 0, TEXT_ART = 1, IMG_2_IMG = 2, FACE_EDITOR_REDRAW = 4, FACE_NORMAL_REDRAW = 5,
                QRCODE = 7, AI_EXPAND = 8, PIX_2_PIX = 3, LINEART = 6, ART_TEMPLATE_PIX = 9;
    }
}
