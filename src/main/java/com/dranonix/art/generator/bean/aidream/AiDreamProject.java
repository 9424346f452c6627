/*
 * Cloneable, serializable model of one image-generation draft: its source image names, chosen and
 * measured aspect ratio, prompt key and text, mode and censor result. All files resolve inside
 * ProjectManager's draft directory for the id. Static helpers turn crop-type constants into ratios
 * via RatioHelper and snap a measured width/height ratio back to a crop type. Accessors for image
 * type and QR message prefer the deprecated field stored on the project and fall back to the
 * deprecated taskData.
 */
package com.dranonix.art.generator.bean.aidream;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.dranonix.art.generator.manager.ProjectManager;
import com.dranonix.art.generator.renderModel.RatioHelper;
import com.dranonix.art.generator.repository.taskData.TaskData;
import com.dranonix.art.generator.repository.taskData.TaskP2PData;

import java.io.File;
import java.io.Serializable;

public class AiDreamProject implements Cloneable, Serializable {

    public static final int CROP_TYPE_FREE = -1;
    public static final int CROP_TYPE_1_1 = 0;
    public static final int CROP_TYPE_9_16 = 1;
    public static final int CROP_TYPE_16_9 = 2;
    public static final int CROP_TYPE_4_3 = 3;
    public static final int CROP_TYPE_3_4 = 4;
    public static final int CROP_TYPE_3_2 = 5;
    public static final int CROP_TYPE_2_3 = 6;
    public static final int CROP_TYPE_1_2 = 7;
    public static final int CROP_TYPE_2_1 = 8;
    public static final int CROP_TYPE_1_3 = 9;
    public static final int CROP_TYPE_3_1 = 10;
    public static final int CROP_TYPE_4_5 = 11;
    public static final int CROP_TYPE_5_4 = 12;
    public static final int CROP_TYPE_18_39 = 13;

    /**
     * Tolerance for matching a measured ratio to a crop type's ratio.
     */
    private static final float JUDGE_DIFF = 0.05F;

    @JsonIgnore
    public static float getCropType(int cropType) {
        return getImageCalcRatio(cropType);
    }

    @JsonIgnore
    public static float getImageCalcRatio(int cropType) {
        return RatioHelper.valueOf(cropType);
    }

    public static int getCropType(int w, int h) {
        // Float division; a height of 0 gives Infinity or NaN, which matches no type and so ends
        // as CROP_TYPE_1_1.
        return getCropType(1.0f * w / h);
    }

    public static int getCropType(float ratio) {
        // Tried in this order and the first type within 0.05 wins, so overlapping candidates go to
        // the earlier one; free, 1:2, 2:1, 1:3 and 3:1 are never returned, and anything unmatched
        // becomes 1:1.
        if (Math.abs(getCropType(CROP_TYPE_9_16) - ratio) < JUDGE_DIFF) {
            return CROP_TYPE_9_16;
        } else if (Math.abs(getCropType(CROP_TYPE_16_9) - ratio) < JUDGE_DIFF) {
            return CROP_TYPE_16_9;
        } else if (Math.abs(getCropType(CROP_TYPE_4_3) - ratio) < JUDGE_DIFF) {
            return CROP_TYPE_4_3;
        } else if (Math.abs(getCropType(CROP_TYPE_3_4) - ratio) < JUDGE_DIFF) {
            return CROP_TYPE_3_4;
        } else if (Math.abs(getCropType(CROP_TYPE_3_2) - ratio) < JUDGE_DIFF) {
            return CROP_TYPE_3_2;
        } else if (Math.abs(getCropType(CROP_TYPE_2_3) - ratio) < JUDGE_DIFF) {
            return CROP_TYPE_2_3;
        } else if (Math.abs(getCropType(CROP_TYPE_4_5) - ratio) < JUDGE_DIFF) {
            return CROP_TYPE_4_5;
        } else if (Math.abs(getCropType(CROP_TYPE_5_4) - ratio) < JUDGE_DIFF) {
            return CROP_TYPE_5_4;
        }else if (Math.abs(getCropType(CROP_TYPE_18_39) - ratio) < JUDGE_DIFF) {
            return CROP_TYPE_18_39;
        }
        return CROP_TYPE_1_1;
    }

    /**
     * 草稿id
     */
    public long id;
    /**
     * 上传图片文件名,在项目中的目录均为固定目录
     */
    public String srcName;
    /**
     * 选择的大图比例的id
     */
    public int ratio;
    /**
     * 实时判断出来的比例
     */
    public float actualRatio = 1;
    /**
     * 大图提示词的key
     */
    public String key;
    public String prompt;

    /**
     * 草稿的生成模式
     */
    public int mode;

    public int imgCensorConclusion;

    @Deprecated
    public ExtraData extraData;


    @Deprecated
    public AiDreamImageType aiDreamImageType;

    /**
     * 图片2的名称,在项目中的目录均为固定目录
     */
    public String srcName2;

    @Deprecated
    public TaskData taskData;

    @Deprecated
    public TaskP2PData taskP2PData;

    @Deprecated
    public QrCodeEditMessageType qrCodeEditMessageType;

    /**
     * 创艺模板 id
     */
    public long creativeTemplateDraftId = -1;

    @Deprecated
    public int taskChannel = 0;
    public AiDreamProject() {
        // Field initializers already hold these values; Jackson builds through this constructor,
        // so keys absent from stored JSON keep conclusion 1 and template id -1.
        imgCensorConclusion = 1;
        creativeTemplateDraftId = -1;
    }

    @JsonIgnore
    public String getTaskSaveSrcPath(boolean change) {
        // true selects the second image (srcName2), false the first.
        if (change) {
            return getSrcPath2();
        } else {
            return getSrcPath();
        }
    }

    @JsonIgnore
    public String getSrcPath() {
        // File's constructor throws NullPointerException when srcName is null.
        File file = new File(ProjectManager.getInstance().getDraftDir(id), srcName);
        return file.getAbsolutePath();
    }

    @JsonIgnore
    public String getSrcPath2() {
        File file = new File(ProjectManager.getInstance().getDraftDir(id), srcName2);
        return file.getAbsolutePath();
    }

    @JsonIgnore
    public String getLocalSrcPath(String fileName) {
        File file = new File(ProjectManager.getInstance().getDraftDir(id), fileName);
        return file.getAbsolutePath();
    }

    @JsonIgnore
    public boolean isIllegalResult() {
        // Only conclusion 2 counts as illegal; the default 1 does not.
        return imgCensorConclusion == 2;
    }

    @JsonIgnore
    public float getImageUploadRatio(boolean isImg2img) {
        // Image-to-image uses the measured actualRatio; other modes map the selected ratio id
        // through ProjectManager.
        if (isImg2img) {
            return getActualRatio();
        } else {
            return ProjectManager.imageUploadRatio(ratio);
        }
    }

    @JsonIgnore
    public static float getImageUploadRatio(int ratioType) {
        return RatioHelper.valueOfUpload(ratioType);
    }

    public float getActualRatio() {
        return actualRatio;
    }

    @JsonIgnore
    public boolean isSdxlProject() {
        // false when there is no taskData.
        return taskData != null && taskData.getDreamStyleItem().isSdxlStyle();
    }

    public String getArtworkId(AiDreamDraft aiDreamDraft) {
        // Prefers this project's non-empty artwork task, then the given draft's task, which may
        // itself be empty; null when neither has taskData.
        if (taskData != null && !TextUtils.isEmpty(taskData.getArtworkTask())) {
            return taskData.getArtworkTask();
        } else if (aiDreamDraft != null && aiDreamDraft.taskData != null) {
            return aiDreamDraft.taskData.getArtworkTask();
        }

        return null;
    }

    public AiDreamImageType getAiDreamImageType() {
        if (aiDreamImageType != null) {
            return aiDreamImageType;
        }

        if (taskData != null) {
            return taskData.getAiDreamImageType();
        }

        return null;
    }

    public QrCodeEditMessageType getQrCodeEditMessageType() {
        if (qrCodeEditMessageType != null) {
            return qrCodeEditMessageType;
        }

        if (taskData != null) {
            // The deprecated field stored on the project wins; otherwise the value is read through
            // taskData's QR code input.
            return taskData.getQrCodeInput()
                    .getQrCodeEditMessageType();
        }

        return null;
    }
}
