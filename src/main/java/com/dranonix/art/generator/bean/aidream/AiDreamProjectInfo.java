/*
 * Summary of one generation draft as shown in the project list, a BaseProject holding status
 * codes, report state, thumbnail, display options and billing inputs. It is filled either from a
 * full AiDreamDraft, via copy(AiDreamDraft), which derives display fields such as before/after and
 * the quoted prompt, or from another summary. When the result path is needed, the full draft is
 * looked up again through ProjectManager by id. The state predicates compare stateCode against
 * AiDreamStateCode values.
 */
package com.dranonix.art.generator.bean.aidream;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.dranonix.art.generator.bean.project.BaseProject;
import com.dranonix.art.generator.billing.manager.BillingConfigManager;
import com.dranonix.art.generator.manager.ProjectManager;
import com.dranonix.art.generator.utils.BitmapUtil;

import java.io.File;
import java.util.Arrays;

import app.task5.FeatureType;

public class AiDreamProjectInfo extends BaseProject {
    /**
     * Values for projectType.
     */
    public static final int DREAM_PROJECT_TYPE_TXT_ART = 0;
    public static final int DREAM_PROJECT_TYPE_PIX2PIX = 1;
    public static final int DREAM_PROJECT_TYPE_QRCODE = 2;

    public long id;
    public String thumbnail;
    /**
     * 结果状态，见 AiDreamStateCode
     */
    public int stateCode = 0;

    /**
     * 提交中0  1提交成功  2提交失败
     */
    public int submitState = 1;

    /**
     * 任务id
     */
    public String taskId;

    /**
     * 是否第一次生成成功
     */
    public boolean needNotice = false;

    /**
     * 举报状态
     * -1未进入过
     * 0表示进入过列表没有举报过
     * 1表示列表有收到举报红点
     * 2列表举报过，并且该任务举报过，
     * 3根本没到这条记录呢，但是后面该任务被举报过了，
     * 4根本没到这条记录呢，后面该任务被举报过了,但是进入过列表没有红点
     */
    public int reportState = -1;
    public String reportId;

    public int imgCensorConclusion = 1;
    /**
     * 大图列表项目类型
     * 0:大图
     * 1:pix2pix
     * 2:qrcode
     */
    public int projectType = 0;

    /**
     * 下载高清图片状态
     */
    public int downloadHdState = 0;

    /**
     * 是否显示对比图
     */
    public boolean showBeforeAfter = false;
    public String beforePath;
    public boolean hasEditTorteTraPic = false;

    /**
     * 角落显示的提示词
     */
    public String showPrompt = null;

    public float imageActualRation = 1;

    public long editTime;
    public boolean needShownInProjectAdapter = true;
    public long submitTime;
    public int taskChannel;
    public Integer[] sceneIdList;

    @JsonIgnore
    public int getCardDemand() {

        // Channel 1 costs 0 points. Otherwise a non-empty scene list is priced by its ids, and
        // anything else uses the IMG_TO_IMG price; for example channel 0 with a null scene list
        // costs the IMG_TO_IMG points.
        if (taskChannel == 1) {
            return 0;
        } else if (sceneIdList != null && sceneIdList.length != 0) {
            return BillingConfigManager.INSTANCE.pointsForTaskTypeIds(sceneIdList);
        }

        return BillingConfigManager.INSTANCE.pointsForTaskType(FeatureType.IMG_TO_IMG);
    }
    /**
     * 大图项目作品列表
     *
     * @return 作品路径
     */
    @JsonIgnore
    public String getUsedThumbPath() {
        return getUsedThumbPath(id, thumbnail);
    }


    @Override
    public String getResultPath() {
        // Fetches the draft on every call; returns "" once the draft is gone.
        AiDreamDraft draft = ProjectManager.getInstance()
                .getDraft(id);
        if (draft == null) {
            return "";
        }
        return draft.getResultPath();
    }

    @JsonIgnore
    public float getProjectAdapterRatioValue() {
        // Measures the thumbnail file on disk, e.g. 720x1280 gives 0.5625; when the reported
        // height is 0 the stored imageActualRation is used instead.
        int[] outSize = BitmapUtil.getImageSize(getUsedThumbPath());

        int w = outSize[0];
        int h = outSize[1];
        if (h == 0) {
            return imageActualRation;
        }

        return 1.0f * w / h;
    }

    /**
     * 用传入的项目信息覆盖当前字段
     */
    @JsonIgnore
    public void copy(AiDreamProjectInfo aiDreamProjectInfo) {
        // id and needShownInProjectAdapter are not copied.
        this.thumbnail = aiDreamProjectInfo.thumbnail;
        this.stateCode = aiDreamProjectInfo.stateCode;
        this.submitState = aiDreamProjectInfo.submitState;
        this.taskId = aiDreamProjectInfo.taskId;
        this.needNotice = aiDreamProjectInfo.needNotice;
        this.reportState = aiDreamProjectInfo.reportState;
        this.reportId = aiDreamProjectInfo.reportId;
        this.imgCensorConclusion = aiDreamProjectInfo.imgCensorConclusion;
        this.projectType = aiDreamProjectInfo.projectType;
        this.downloadHdState = aiDreamProjectInfo.downloadHdState;
        this.showBeforeAfter = aiDreamProjectInfo.showBeforeAfter;
        this.beforePath = aiDreamProjectInfo.beforePath;
        this.hasEditTorteTraPic = aiDreamProjectInfo.hasEditTorteTraPic;
        this.showPrompt = aiDreamProjectInfo.showPrompt;
        this.imageActualRation = aiDreamProjectInfo.imageActualRation;
        this.editTime = aiDreamProjectInfo.editTime;
        this.submitTime = aiDreamProjectInfo.submitTime;
        this.taskChannel = aiDreamProjectInfo.taskChannel;

        // Arrays.copyOf gives this summary its own array; an empty or null source list leaves the
        // current list in place.
        if (aiDreamProjectInfo.sceneIdList != null && aiDreamProjectInfo.sceneIdList.length > 0) {
            this.sceneIdList = Arrays.copyOf(aiDreamProjectInfo.sceneIdList, aiDreamProjectInfo.sceneIdList.length);
        }
    }

    /**
     * aiDreamDraft 拿出来的草稿， 覆盖当前草稿
     */
    @JsonIgnore
    public void copy(AiDreamDraft aiDreamDraft) {
        // Unlike the other copy, this one also overwrites id.
        this.id = aiDreamDraft.id;
        this.thumbnail = aiDreamDraft.thumbnail;
        this.stateCode = aiDreamDraft.stateCode;
        this.submitState = aiDreamDraft.submitState;
        this.reportId = aiDreamDraft.reportId;
        this.reportState = aiDreamDraft.reportState;
        this.taskId = aiDreamDraft.taskId;
        this.needNotice = aiDreamDraft.needNotice;
        this.imgCensorConclusion = aiDreamDraft.imgCensorConclusion;
        this.downloadHdState = aiDreamDraft.downloadHdState;

        // Set only for QR and pix2pix drafts, with QR checked first; other drafts keep the current
        // projectType (0, text art, by default).
        if (aiDreamDraft.isQrCodeDraft()) {
            this.projectType = AiDreamProjectInfo.DREAM_PROJECT_TYPE_QRCODE;
        } else if (aiDreamDraft.isPix2PixDraft()) {
            this.projectType = AiDreamProjectInfo.DREAM_PROJECT_TYPE_PIX2PIX;
        }

        // Shown only for non-head-icon drafts of the listed kinds that also have a non-empty
        // thumbnail path.
        this.showBeforeAfter = !aiDreamDraft.isHeadIconDraft()
                && (aiDreamDraft.isBeforeAfterDraft() || aiDreamDraft.isFaceRedrawDraft() || aiDreamDraft.isPix2PixDraft()
                || aiDreamDraft.isMicroDraft() || aiDreamDraft.isHiresDraft()
        )
                && !TextUtils.isEmpty(aiDreamDraft.getUsedThumbPath());
        this.beforePath = aiDreamDraft.getProjectAdapterBeforePath();
        this.hasEditTorteTraPic = aiDreamDraft.hasEditTorteTraPic();

        //以下几种类型不显示提示词
        if (aiDreamDraft.isArtPhotographyDraft()
                || TextUtils.isEmpty(aiDreamDraft.getDisplayPrompt())
                || aiDreamDraft.userUseDefaultPrompt()) {
            this.showPrompt = null;
        } else {
            // Wraps the prompt in double quotes, e.g. cat becomes "cat".
            this.showPrompt = "\"" + aiDreamDraft.getDisplayPrompt() + "\"";
        }

        this.imageActualRation = aiDreamDraft.getImageActualRatio();

        this.editTime = aiDreamDraft.editTime;
        this.submitTime = aiDreamDraft.submitTime;
        this.taskChannel = aiDreamDraft.getUseTaskChannel();
        this.sceneIdList = aiDreamDraft.getSceneIdList();
        this.needShownInProjectAdapter = !aiDreamDraft.needNotToBeShownInProjectAdapter();
    }

    @JsonIgnore
    public static String getUsedThumbPath(long id, String thumbnail) {
        // Static so callers with only an id and a file name get the same path as the instance
        // method.
        return ProjectManager.getInstance().getDraftDir(id) + File.separator + thumbnail;
    }

    @JsonIgnore
    public boolean isLoadingDraft() {
        // Codes 1, 2 and 4 are SUCCESS_URL, PROCESSING and ENHANCE; needQueryDraft uses the same
        // set.
        return stateCode == 4 || stateCode == 2 || stateCode == 1;
    }

    @JsonIgnore
    public boolean isIllegalResult() {
        return imgCensorConclusion == 2;
    }

    @JsonIgnore
    public static boolean isIllegalResult(int conclusion) {
        // Same rule as the instance check, for a conclusion not held in a summary.
        return conclusion == 2;
    }

    @JsonIgnore
    public boolean isReportSuccess() {
        // Report states 0, 2 and 4 count as success, matching the field's documented meanings.
        return reportState == 0 || reportState == 2 || reportState == 4;
    }

    @JsonIgnore
    public boolean needQueryDraft() {
        return stateCode == 4 || stateCode == 1 || stateCode == 2;
    }

    @Override
    @JsonIgnore
    public long getUpdateTime() {
        return editTime;
    }


    @Override
    @JsonIgnore
    public String getBaseProjectId() {
        return String.valueOf(id);
    }
}
