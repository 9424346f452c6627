/*
 * Describes one template layer read from JSON. It holds a type string, a frame range, ids pointing
 * at linked and mask layers, and source names. It also holds texture scale and offset, color,
 * transform, blend, chroma and matting settings, effect parameters, and nested effect layers. The
 * nested layers are LayerResBean values too, so layers form a tree. Runtime effect beans sit in a
 * JsonIgnore list. The time getters, also JsonIgnore, convert start, edit and end frames to
 * microseconds through TimeUtils.frameToMicros. Texture scale and offset fall back to defaults
 * lazily, and the color string is parsed on each request.
 */
package com.prilaren.templateRender.bean.mv;

import android.graphics.Color;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.prilaren.libtemplate.bean.effect.EffectBean;
import com.prilaren.libtemplate.bean.effect.EffectParamsBean;
import com.prilaren.libtemplate.bean.effect.TransformBean;

import java.util.ArrayList;
import java.util.List;

import util.ColorUtil;
import app.util2.TimeUtils;

public class LayerResBean {
    /**
     * These are the values layerType is compared against; this class only stores the string and
     * checks none of them.
     */
    public static final String LAYER_TYPE_COLOR = "Color";

    public static final String LAYER_TYPE_IMAGE = "Image";

    public static final String LAYER_TYPE_EFFECT = "Effect";

    public static final String LAYER_TYPE_USERINPUT = "UserInput";

    public static final String LAYER_TYPE_VIDEO = "Video";

    public static final String LAYER_TYPE_FRAMEANIM = "FrameAnim";

    /**
     * blendMode is a plain int that defaults to 0, not to this constant, unless it is set.
     */
    public static final int NO_BLEND_MODE = -1;

    private static final float DEFAULT_TEX_SCALE = 1;
    private static final float DEFAULT_TEX_OFFSET = 0;

    private int startFrame;
    private int editFrame;
    private int endFrame;

    private String layerId;
    private String linkLayerId;

    /**
     * maskLayerId and linkLayerId hold ids of other layers as strings; this class does not resolve
     * them.
     */
    private String maskLayerId;
    private int maskMode;

    private String layerType;

    private String effectType;

    private String videoName;
    private String imageName;

    public boolean isMaskLayer;

    private boolean fixedPosition;

    /**
     * Starts as an empty list, so getEffectBeans returns a usable list until setEffectBeans stores
     * another one, which may be null.
     */
    @JsonIgnore
    private List<EffectBean> effectBeans = new ArrayList<>();

    private int inputType;
    private String dirName;

    /**
     * texScale and texOffset stay null until set; their getters then supply defaults.
     */
    private float[] texScale;

    private float[] texOffset;

    private int tileMode;

    private String color;

    private TransformBean transform;

    private int blendMode;

    private ChromaInfo chromaInfo;

    private int mattingType;

    private List<LayerResBean> effectLayers;

    private EffectParamsBean params;

    public LayerResBean() {
    }

    public int getBlendMode() {
        return blendMode;
    }

    public ChromaInfo getChromaInfo() {
        return chromaInfo;
    }

    public String getColor() {
        return color;
    }

    @JsonIgnore
    public float[] getColorArray() {
        // Nothing is cached: each call parses "#" + color anew and returns a new array. The color
        // must be hex digits with no leading '#', such as "FF0000". A null or empty color gives
        // four zeros, and text that Color.parseColor rejects makes it throw
        // IllegalArgumentException.
        if (!TextUtils.isEmpty(color)) {
            return ColorUtil.toFloatArray(Color.parseColor("#" + color));
        } else {
            return new float[4];
        }
    }

    public String getDirName() {
        return dirName;
    }

    public int getEditFrame() {
        return editFrame;
    }

    @JsonIgnore
    public long getEditTime() {
        return TimeUtils.frameToMicros(getEditFrame());
    }

    @JsonIgnore
    public List<EffectBean> getEffectBeans() {
        return effectBeans;
    }

    public List<LayerResBean> getEffectLayers() {
        return effectLayers;
    }

    public String getEffectType() {
        return effectType;
    }

    public int getEndFrame() {
        return endFrame;
    }

    @JsonIgnore
    public long getEndTime() {
        return TimeUtils.frameToMicros(getEndFrame());
    }

    public String getImageName() {
        return imageName;
    }

    public int getInputType() {
        return inputType;
    }

    public String getLayerId() {
        return layerId;
    }

    public String getLayerType() {
        return layerType;
    }

    public String getLinkLayerId() {
        return linkLayerId;
    }

    public String getMaskLayerId() {
        return maskLayerId;
    }

    public int getMaskMode() {
        return maskMode;
    }

    public int getMattingType() {
        return mattingType;
    }

    public EffectParamsBean getParams() {
        return params;
    }

    public int getStartFrame() {
        return startFrame;
    }

    @JsonIgnore
    public long getStartTime() {
        return TimeUtils.frameToMicros(getStartFrame());
    }

    public float[] getTexOffset() {
        // The default {0, 0} is stored in the field, so later calls return the same array and
        // edits made through it persist.
        if (texOffset == null) {
            texOffset = new float[]{DEFAULT_TEX_OFFSET, DEFAULT_TEX_OFFSET};
        }

        return texOffset;
    }

    public float[] getTexScale() {
        // Defaults to {1, 1} the same way; after setTexScale(null) the default comes back on the
        // next call.
        if (texScale == null) {
            texScale = new float[]{DEFAULT_TEX_SCALE, DEFAULT_TEX_SCALE};
        }

        return texScale;
    }

    public int getTileMode() {
        return tileMode;
    }

    public TransformBean getTransform() {
        return transform;
    }

    public String getVideoName() {
        return videoName;
    }

    public boolean isFixedPosition() {
        return fixedPosition;
    }

    /**
     * Reads the same public isMaskLayer field that setMaskLayer writes and that callers may also
     * set directly.
     */
    public boolean isMaskLayer() {
        return isMaskLayer;
    }

    public void setBlendMode(int blendMode) {
        this.blendMode = blendMode;
    }

    public void setChromaInfo(ChromaInfo chromaInfo) {
        this.chromaInfo = chromaInfo;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setDirName(String dirName) {
        this.dirName = dirName;
    }

    public void setEditFrame(int editFrame) {
        this.editFrame = editFrame;
    }

    public void setEffectBeans(List<EffectBean> effectBeans) {
        this.effectBeans = effectBeans;
    }

    public void setEffectType(String effectType) {
        this.effectType = effectType;
    }

    public void setEndFrame(int endFrame) {
        this.endFrame = endFrame;
    }

    public void setFixedPosition(boolean fixedPosition) {
        this.fixedPosition = fixedPosition;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public void setInputType(int inputType) {
        this.inputType = inputType;
    }

    public void setLayerId(String layerId) {
        this.layerId = layerId;
    }

    public void setLayerType(String layerType) {
        this.layerType = layerType;
    }

    public void setLinkLayerId(String linkLayerId) {
        this.linkLayerId = linkLayerId;
    }

    public void setMaskLayer(boolean maskLayer) {
        isMaskLayer = maskLayer;
    }

    public void setMaskLayerId(String maskLayerId) {
        this.maskLayerId = maskLayerId;
    }

    public void setMaskMode(int maskMode) {
        this.maskMode = maskMode;
    }

    public void setMattingType(int mattingType) {
        this.mattingType = mattingType;
    }

    public void setParams(EffectParamsBean params) {
        this.params = params;
    }

    public void setStartFrame(int startFrame) {
        this.startFrame = startFrame;
    }

    public void setTexOffset(float[] texOffset) {
        this.texOffset = texOffset;
    }

    public void setTexScale(float[] texScale) {
        this.texScale = texScale;
    }

    public void setTileMode(int tileMode) {
        this.tileMode = tileMode;
    }

    public void setTransform(TransformBean transform) {
        this.transform = transform;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }
}
