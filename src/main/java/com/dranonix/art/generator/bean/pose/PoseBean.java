/*
 * Describes a pose as a pixel width and height, a ratio string and a list of SkeletonBean entries,
 * which PoseBeanHelper reads to build a render Pose.
 */
package com.dranonix.art.generator.bean.pose;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.dranonix.art.generator.renderModel.RatioHelper;

import java.util.List;

public class PoseBean {
    private String uuid;
    /**
     * Both sizes start at 1, so a pose whose input omits them divides by 1, not 0, when
     * PoseBeanHelper scales its points.
     */
    private int width = 1;
    private int height = 1;
    private String ratio;
    private List<SkeletonBean> skeletonBeans;

    public int getHeight() {
        return height;
    }

    public String getRatio() {
        return ratio;
    }

    @JsonIgnore
    public float getRatioValue() {
        return RatioHelper.valueOf(ratio);
    }

    /**
     * The field is private, so Jackson names this property after the accessors, skeletons, not
     * skeletonBeans.
     */
    public List<SkeletonBean> getSkeletons() {
        return skeletonBeans;
    }

    public String getUuid() {
        return uuid;
    }

    public int getWidth() {
        return width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setRatio(String ratio) {
        this.ratio = ratio;
    }

    public void setSkeletons(List<SkeletonBean> skeletonBeans) {
        this.skeletonBeans = skeletonBeans;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
