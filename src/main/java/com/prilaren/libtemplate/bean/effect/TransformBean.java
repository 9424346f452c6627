/*
 * Holds a layer's transform as keyframe tracks, plus global and local sizes and an orientation.
 * Anchor, position, scale and X, Y, Z rotation are array keyframes, and opacity is value
 * keyframes. The index constants name each track's slot in curFrameIndexes, an int array excluded
 * from JSON. deepCopy builds an independent copy by cloning the arrays and deep-copying each
 * keyframe, and the size getters fill in a 1000 by 1000 default on first read.
 */
package com.prilaren.libtemplate.bean.effect;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.prilaren.libtemplate.bean.keyframe.KeyFrameArrayBean;
import com.prilaren.libtemplate.bean.keyframe.KeyFrameValueBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TransformBean {

    /**
     * There are seven slots, 0 to 6, matching the length of curFrameIndexes, and OPACITY_INDEX is
     * the last.
     */
    public static final int ANCHOR_INDEX = 0;
    public static final int POSITION_INDEX = 1;
    public static final int SCALE_INDEX = 2;
    public static final int ROT_X_INDEX = 3;
    public static final int ROT_Y_INDEX = 4;
    public static final int ROT_Z_INDEX = 5;
    // value
    public static final int OPACITY_INDEX = 6;
    private static final int DEFAULT_CANVAS_SIZE = 1000;
    private static final int DEFAULT_DISPLAY_SIZE = 1000;

    private int[] globalSize;
    private int[] localSize;
    private float[] orientation;
    private List<KeyFrameArrayBean> anchor;
    private List<KeyFrameArrayBean> position;
    private List<KeyFrameArrayBean> scale;
    private List<KeyFrameArrayBean> rotX;
    private List<KeyFrameArrayBean> rotY;
    private List<KeyFrameArrayBean> rotZ;
    private List<KeyFrameValueBean> opacity;

    /**
     * A copy made by deepCopy gets a fresh array of zeros, so current indexes are never carried
     * over.
     */
    @JsonIgnore
    public final int[] curFrameIndexes = new int[7];

    /**
     * A null track stays null and an empty one becomes a new empty list; each element must be
     * non-null because its own deepCopy is called.
     */
    private List<KeyFrameArrayBean> deepCopyArray(List<KeyFrameArrayBean> list) {
        if (list == null) return null;
        List<KeyFrameArrayBean> result = new ArrayList<>(list.size());
        for (int i = 0; i < list.size(); i++) {
            result.add(list.get(i).deepCopy());
        }
        return result;
    }

    /**
     * Works the same way as deepCopyArray but for value keyframes; the result is presized to the
     * source length.
     */
    private List<KeyFrameValueBean> deepCopyValue(List<KeyFrameValueBean> list) {
        if (list == null) return null;
        List<KeyFrameValueBean> result = new ArrayList<>(list.size());
        for (int i = 0; i < list.size(); i++) {
            result.add(list.get(i).deepCopy());
        }
        return result;
    }

    /**
     * Reads the fields directly instead of through the getters, so unset sizes stay null in the
     * copy and do not become the 1000 default until the copy's getters are first called.
     */
    public TransformBean deepCopy() {
        TransformBean result = new TransformBean();
        if (globalSize != null) {
            result.globalSize = Arrays.copyOf(globalSize, globalSize.length);
        }
        if (localSize != null) {
            result.localSize = Arrays.copyOf(localSize, localSize.length);
        }
        if (orientation != null) {
            result.orientation = Arrays.copyOf(orientation, orientation.length);
        }
        result.anchor = deepCopyArray(anchor);
        result.position = deepCopyArray(position);
        result.scale = deepCopyArray(scale);
        result.rotX = deepCopyArray(rotX);
        result.rotY = deepCopyArray(rotY);
        result.rotZ = deepCopyArray(rotZ);
        result.opacity = deepCopyValue(opacity);
        return result;
    }

    public List<KeyFrameArrayBean> getAnchor() {
        return anchor;
    }

    public int[] getGlobalSize() {
        // The default is stored, so later reads and any changes share this array.
        if (globalSize == null) {
            globalSize = new int[]{DEFAULT_CANVAS_SIZE, DEFAULT_CANVAS_SIZE};
        }
        return globalSize;
    }

    public int[] getLocalSize() {
        if (localSize == null) {
            localSize = new int[]{DEFAULT_DISPLAY_SIZE, DEFAULT_DISPLAY_SIZE};
        }
        return localSize;
    }

    public List<KeyFrameValueBean> getOpacity() {
        return opacity;
    }

    /**
     * No default here: this returns null when no orientation was set.
     */
    public float[] getOrientation() {
        return orientation;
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

    public List<KeyFrameArrayBean> getScale() {
        return scale;
    }

    /**
     * The setters store the given list or array by reference without copying; use deepCopy when an
     * independent instance is needed.
     */
    public void setAnchor(List<KeyFrameArrayBean> anchor) {
        this.anchor = anchor;
    }

    public void setGlobalSize(int[] globalSize) {
        this.globalSize = globalSize;
    }

    public void setLocalSize(int[] localSize) {
        this.localSize = localSize;
    }

    public void setOpacity(List<KeyFrameValueBean> opacity) {
        this.opacity = opacity;
    }

    public void setOrientation(float[] orientation) {
        this.orientation = orientation;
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

    public void setScale(List<KeyFrameArrayBean> scale) {
        this.scale = scale;
    }
}
