/*
 * Holds one scene camera as a Jackson-mapped bean: an id, a camera transform, a linked transform,
 * a start and end frame, and near and far clip values. The frame getters return raw frames, and
 * getStartTime and getEndTime turn them into microseconds through TimeUtils.frameToMicros. Those
 * derived getters and getCameraSceneSize carry JsonIgnore, so they are left out when the bean is
 * serialized.
 */
package com.prilaren.libtemplate.bean.scene;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.prilaren.libtemplate.bean.effect.CameraTransformBean;
import com.prilaren.libtemplate.bean.effect.TransformBean;

import app.util2.TimeUtils;

/**
 * Camera
 */

public class CameraBean {
    private String cameraId;
    private CameraTransformBean cameraTransform;
    private TransformBean linkedTransform;
    private int startFrame;
    private int endFrame;

    /**
     * Both values start at -1 and keep it until a setter or deserialized data replaces them.
     */
    private float zNear = -1, zFar = -1;


    public String getCameraId() {
        return cameraId;
    }

    @JsonIgnore
    public int[] getCameraSceneSize() {
        // Delegates to the camera transform's global size, and returns null when no camera
        // transform has been set.
        return cameraTransform == null ? null : cameraTransform.getGlobalSize();
    }

    public CameraTransformBean getCameraTransform() {
        return cameraTransform;
    }

    public int getEndFrame() {
        return endFrame;
    }

    @JsonIgnore
    public long getEndTime() {
        return TimeUtils.frameToMicros(getEndFrame());
    }

    public TransformBean getLinkedTransform() {
        return linkedTransform;
    }

    public int getStartFrame() {
        return startFrame;
    }

    @JsonIgnore
    public long getStartTime() {
        return TimeUtils.frameToMicros(getStartFrame());
    }

    public float getzFar() {
        return zFar;
    }

    public float getzNear() {
        return zNear;
    }

    public void setCameraId(String cameraId) {
        this.cameraId = cameraId;
    }

    public void setCameraTransform(CameraTransformBean cameraTransform) {
        this.cameraTransform = cameraTransform;
    }

    public void setEndFrame(int endFrame) {
        this.endFrame = endFrame;
    }

    public void setLinkedTransform(TransformBean linkedTransform) {
        this.linkedTransform = linkedTransform;
    }

    public void setStartFrame(int startFrame) {
        this.startFrame = startFrame;
    }

    public void setzFar(float zFar) {
        this.zFar = zFar;
    }

    public void setzNear(float zNear) {
        this.zNear = zNear;
    }
}
