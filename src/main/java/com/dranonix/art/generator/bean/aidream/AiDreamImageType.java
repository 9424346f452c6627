/*
 * Serializable record of where a generation input image came from and which control channel
 * applies to it. Three legacy channel fields are kept only so old saved data still deserializes.
 * fetchSelectedControlModeItem hides them behind a single fallback lookup.
 */
package com.dranonix.art.generator.bean.aidream;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.dranonix.art.generator.bean.config.ControlModeItem;
import com.dranonix.art.generator.bean.config.DemoMediaItem;

import java.io.Serializable;

public class AiDreamImageType implements Serializable {
    /**
     * 图片在 起始页面、评论区、相册、拍照、 demo中选择
     */
    public static final int UPLOAD_TYPE_NONE = -1;
    public static final int UPLOAD_TYPE_DEMO = 1;
    public static final int UPLOAD_TYPE_IMAGE = 2;
    public static final int UPLOAD_TYPE_DRAW = 3;
    public static final int UPLOAD_TYPE_ALBUM_DEMO = 4;

    /**
     * Defaults to 0, which is none of the UPLOAD_TYPE constants.
     */
    public int uploadImageFuncType = 0;
    /**
     * 1demo
     * 2相册/拍照
     * 3手绘
     */
    public int uploadImageType = 1;
    /**
     * 姿态图来源
     */
    public int postureType = 0;
    /**
     * 玩法的pose模版id
     */
    public int poseId = -1;
    public long aiDreamId = -1;
    /**
     * 通用通道
     */
    public ControlModeItem selectedControlModeItem;
    public DemoMediaItem demoMediaItem;

    /**
     * 已经移除的通道, 这个字段只能通过aiDreamId 去映射记录了
     */
    @Deprecated
    public ControlModeItem postureStyleItem;
    @Deprecated
    public ControlModeItem doodleStyleItem;
    @Deprecated
    public ControlModeItem lineartStyleItem;

    @JsonIgnore
    public ControlModeItem fetchSelectedControlModeItem() {
        // Fixed priority: the current field wins, then the legacy posture, doodle and lineart
        // items in that order, so a record with both posture and doodle set yields posture; null
        // when all four are unset.
        if (selectedControlModeItem != null) {
            return selectedControlModeItem;
        }

        if (postureStyleItem != null) {
            return postureStyleItem;
        }

        if (doodleStyleItem != null) {
            return doodleStyleItem;
        }

        if (lineartStyleItem != null) {
            return lineartStyleItem;
        }
        return null;
    }

    @Override
    public String toString() {
        // Leaves out aiDreamId and the deprecated items.
        return "AiDreamImageType{" +
                "uploadImageFuncType=" + uploadImageFuncType +
                ", uploadImageType=" + uploadImageType +
                ", postureType=" + postureType +
                ", poseId=" + poseId +
                ", selectedControlModeItem=" + selectedControlModeItem +
                ", demoMediaItem=" + demoMediaItem +
                '}';
    }
}
