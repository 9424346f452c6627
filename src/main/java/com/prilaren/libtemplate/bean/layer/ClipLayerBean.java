/*
 * Data model for one layer of a template, filled from JSON by Jackson, which uses the className
 * property to choose ClipLayerBean or ModelClipLayerBean. Fields have plain getters and setters;
 * the time getters turn frame numbers into microseconds through TimeUtils, and the texture offset
 * and scale getters create and keep default arrays when none were set. A layer can nest another
 * layer as its mask, which is resolved by the same type rules.
 */
package com.prilaren.libtemplate.bean.layer;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.prilaren.libtemplate.bean.effect.ChromaBean;
import com.prilaren.libtemplate.bean.effect.EffectBean;
import com.prilaren.libtemplate.bean.effect.TransformBean;
import com.prilaren.libtemplate.bean.scene.EditInfoBean;

import java.util.List;

import app.model.LayerType;

import app.util2.TimeUtils;

/**
 * The type id is read from className and, because visible is true, is also handed on to the
 * className field rather than being consumed.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, property = "className", visible = true)
@JsonSubTypes({
        // Two of the three names map back to this class itself; only the 3D asset name selects the
        // subclass.
        @JsonSubTypes.Type(value = ClipLayerBean.class, name = "MNTPDrawableLayer"),
        @JsonSubTypes.Type(value = ModelClipLayerBean.class, name = "MNTP3DAssetDisplayLayer"),
        @JsonSubTypes.Type(value = ClipLayerBean.class, name = "MNTPEffectLayer"),
})
public class ClipLayerBean {

    // Constants for maskMode and blendMode; the fields themselves start at 0, not -1, unless the
    // JSON or a setter supplies a value.
    public static final int NO_MASK_MODE = -1;
    public static final int NO_BLEND_MODE = -1;

    // Values for mattingType; with no value given the field stays 0, which equals
    // MATTING_TYPE_NONE.
    public static final int MATTING_TYPE_NONE = 0;
    public static final int MATTING_TYPE_NORMAL = 1;
    public static final int MATTING_TYPE_REVERSE = 2;

    // Fallbacks that getTexOffset and getTexScale place in both components when the arrays are
    // null.
    private static final float DEFAULT_TEX_OFFSET = 0f;
    private static final float DEFAULT_TEX_SCALE = 1f;

    private LayerType className;
    private String layerId;
    private String resID;
    private int startFrame;
    private int editFrame;
    private int endFrame;
    private int texWrapMode;
    private float[] texOffset;
    private float[] texScale;
    private int maskMode;
    private int blendMode;
    private boolean refParent;
    // Starts true, so a layer whose JSON omits expose is treated as exposed.
    private boolean expose = true;
    private String linkLayerId;
    private String moveLinkLayerId;
    private TransformBean transform;
    private TransformBean globalTransform;
    private ChromaBean chroma;
    private List<EffectBean> effects;
    private String label;
    private int mattingType;
    private boolean enable3D;
    // Nested layer of the same type, so a mask can itself carry a transform, effects and a further
    // mask.
    private ClipLayerBean maskLayer;
    private EditInfoBean editInfo;

    public int getBlendMode() {
        return blendMode;
    }

    public ChromaBean getChroma() {
        return chroma;
    }

    public LayerType getClassName() {
        return className;
    }

    public int getEditFrame() {
        return editFrame;
    }

    public EditInfoBean getEditInfo() {
        return editInfo;
    }

    public List<EffectBean> getEffects() {
        return effects;
    }

    public int getEndFrame() {
        return endFrame;
    }

    // Derived from endFrame, not stored; JsonIgnore keeps it out of both serialized output and
    // deserialization.
    @JsonIgnore
    public long getEndTime() {
        return TimeUtils.frameToMicros(getEndFrame());
    }

    public TransformBean getGlobalTransform() {
        return globalTransform;
    }

    public String getLabel() {
        return label;
    }

    public String getLayerId() {
        return layerId;
    }

    public String getLinkLayerId() {
        return linkLayerId;
    }

    public ClipLayerBean getMaskLayer() {
        return maskLayer;
    }

    public int getMaskMode() {
        return maskMode;
    }

    public int getMattingType() {
        return mattingType;
    }

    public String getMoveLinkLayerId() {
        return moveLinkLayerId;
    }

    public String getResID() {
        return resID;
    }

    public int getStartFrame() {
        return startFrame;
    }

    @JsonIgnore
    public long getStartTime() {
        return TimeUtils.frameToMicros(getStartFrame());
    }

    // When texOffset is null this creates {0, 0}, stores it and returns it; the caller gets the
    // live field, so writing into the returned array changes the bean, and serializing through
    // this getter writes the default rather than null.
    public float[] getTexOffset() {
        if (texOffset == null) {
            texOffset = new float[]{DEFAULT_TEX_OFFSET, DEFAULT_TEX_OFFSET};
        }
        return texOffset;
    }

    // Same lazy default as getTexOffset but with {1, 1}; for example an unset scale is returned as
    // [1.0, 1.0] and kept in the field.
    public float[] getTexScale() {
        if (texScale == null) {
            texScale = new float[]{DEFAULT_TEX_SCALE, DEFAULT_TEX_SCALE};
        }
        return texScale;
    }

    public int getTexWrapMode() {
        return texWrapMode;
    }

    public TransformBean getTransform() {
        return transform;
    }

    public boolean isEnable3D() {
        return enable3D;
    }

    public boolean isExpose() {
        return expose;
    }

    public boolean isRefParent() {
        return refParent;
    }

    public void setBlendMode(int blendMode) {
        this.blendMode = blendMode;
    }

    public void setChroma(ChromaBean chroma) {
        this.chroma = chroma;
    }

    public void setClassName(LayerType className) {
        this.className = className;
    }

    public void setEditFrame(int editFrame) {
        this.editFrame = editFrame;
    }

    public void setEditInfo(EditInfoBean editInfo) {
        this.editInfo = editInfo;
    }

    public void setEffects(List<EffectBean> effects) {
        this.effects = effects;
    }

    public void setEnable3D(boolean enable3D) {
        this.enable3D = enable3D;
    }

    public void setEndFrame(int endFrame) {
        this.endFrame = endFrame;
    }

    public void setExpose(boolean expose) {
        this.expose = expose;
    }

    public void setGlobalTransform(TransformBean globalTransform) {
        this.globalTransform = globalTransform;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setLayerId(String layerId) {
        this.layerId = layerId;
    }

    public void setLinkLayerId(String linkLayerId) {
        this.linkLayerId = linkLayerId;
    }

    public void setMaskLayer(ClipLayerBean maskLayer) {
        this.maskLayer = maskLayer;
    }

    public void setMaskMode(int maskMode) {
        this.maskMode = maskMode;
    }

    public void setMattingType(int mattingType) {
        this.mattingType = mattingType;
    }

    public void setMoveLinkLayerId(String moveLinkLayerId) {
        this.moveLinkLayerId = moveLinkLayerId;
    }

    public void setRefParent(boolean refParent) {
        this.refParent = refParent;
    }

    public void setResID(String resID) {
        this.resID = resID;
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

    public void setTexWrapMode(int texWrapMode) {
        this.texWrapMode = texWrapMode;
    }

    public void setTransform(TransformBean transform) {
        this.transform = transform;
    }

}
