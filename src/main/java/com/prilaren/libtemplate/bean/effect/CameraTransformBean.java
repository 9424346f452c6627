/*
 * Holds a camera animation as keyframe tracks: target, position and X, Y, Z rotation as array
 * keyframes, and zoom as value keyframes, plus a global size. The index constants name one slot
 * per track in curFrameIndexes, an int array kept out of JSON.
 */
package com.prilaren.libtemplate.bean.effect;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.prilaren.libtemplate.bean.keyframe.KeyFrameArrayBean;
import com.prilaren.libtemplate.bean.keyframe.KeyFrameValueBean;

import java.util.List;

public class CameraTransformBean {

    /**
     * Indexes 0 to 5 cover all six tracks, so curFrameIndexes needs length ZOOM_INDEX + 1 = 6;
     * adding a track would need a new index and a larger array.
     */
    public static final int TARGET_INDEX = 0;
    public static final int POSITION_INDEX = 1;
    public static final int ROT_X_INDEX = 2;
    public static final int ROT_Y_INDEX = 3;
    public static final int ROT_Z_INDEX = 4;
    public static final int ZOOM_INDEX = 5;

    private int[] globalSize;
    private List<KeyFrameArrayBean> target;
    private List<KeyFrameArrayBean> position;
    private List<KeyFrameArrayBean> rotX;
    private List<KeyFrameArrayBean> rotY;
    private List<KeyFrameArrayBean> rotZ;
    private List<KeyFrameValueBean> zoom;

    @JsonIgnore
    public final int[] curFrameIndexes = new int[6];


    /**
     * No default is filled in, so this returns null when the data has no global size.
     */
    public int[] getGlobalSize() {
        return globalSize;
    }

    public List<KeyFrameArrayBean> getPosition() {
        return position;
    }

    public List<KeyFrameArrayBean> getRotX() {
        return rotX;
    }

    public List<KeyFrameArrayBean> getRotY() {
        return rotY;
    }

    public List<KeyFrameArrayBean> getRotZ() {
        return rotZ;
    }

    public List<KeyFrameArrayBean> getTarget() {
        return target;
    }

    public List<KeyFrameValueBean> getZoom() {
        return zoom;
    }

    public void setGlobalSize(int[] globalSize) {
        this.globalSize = globalSize;
    }

    public void setPosition(List<KeyFrameArrayBean> position) {
        this.position = position;
    }

    public void setRotX(List<KeyFrameArrayBean> rotX) {
        this.rotX = rotX;
    }

    public void setRotY(List<KeyFrameArrayBean> rotY) {
        this.rotY = rotY;
    }

    public void setRotZ(List<KeyFrameArrayBean> rotZ) {
        this.rotZ = rotZ;
    }

    public void setTarget(List<KeyFrameArrayBean> target) {
        this.target = target;
    }

    public void setZoom(List<KeyFrameValueBean> zoom) {
        this.zoom = zoom;
    }
}
