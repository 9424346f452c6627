/*
 * Describes one saved pose by id, aspect type and display name, and resolves the pose's JSON and
 * thumbnail paths from the id through PoseFileStore. The no-argument and two-argument constructors
 * give a default name built from the localized "untitled" string plus DateUtils.getMonthDay(),
 * which reads App.appContext, so they depend on that context being available. Both path getters
 * are excluded from JSON, leaving id, aspect type and name as the serialized state.
 */
package com.dranonix.art.generator.bean.favorPose;

import android.content.Context;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.dranonix.art.generator.App;
import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.utils.DateUtils;

import app.pose.PoseFileStore;

public class FavorPoseProfile {

    private int poseId;
    private int aspectType;
    private String poseName;

    public FavorPoseProfile() {
        // -1 marks an unset pose id and aspect type.
        poseId = -1;
        aspectType = -1;
        poseName = genDefaultPoseName();
    }

    public FavorPoseProfile(int pose, int aspect) {
        poseId = pose;
        aspectType = aspect;
        poseName = genDefaultPoseName();
    }

    /**
     * A null src leaves id and aspect at -1 and the name empty, not the default name the other
     * constructors produce.
     */
    public FavorPoseProfile(FavorPoseProfile src) {
        poseId = -1;
        aspectType = -1;
        poseName = "";
        if (src == null){
            return;
        }
        poseId = src.poseId;
        aspectType = src.aspectType;
        poseName = src.getPoseName();
    }

    /**
     * The month-day text is appended directly after the untitled string with no separator.
     */
    public static String genDefaultPoseName() {
        Context context = App.appContext;
        return  context.getResources().getString(R.string.untitled) + DateUtils.getMonthDay() ;
    }

    public int getAspectType() {
        return aspectType;
    }

    public int getPoseId() {
        return poseId;
    }

    @JsonIgnore
    public String getPoseJsonPath() {
        return PoseFileStore.getPosePathById(poseId);
    }

    public String getPoseName() {
        return poseName;
    }

    @JsonIgnore
    public String getPoseThumbnailPath() {
        return PoseFileStore.getThumbPath(poseId);
    }

    public void setAspectType(int aspectType) {
        this.aspectType = aspectType;
    }

    public void setPoseId(int poseId) {
        this.poseId = poseId;
    }

    public void setPoseName(String poseName) {
        this.poseName = poseName;
    }
}
