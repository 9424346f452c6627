/*
 * Root bean of an mv template read from JSON, holding canvas size, clip resources, layers, music,
 * background color, duration and template id. getResPath turns a file name into a resolved path
 * under this template's folder.
 */
package com.prilaren.templateRender.bean.mv;

import com.fasterxml.jackson.annotation.JsonIgnore;

import app.font.InternalFileResolver;

import java.util.List;

public class MvTemplate {
    private static final int DEFAULT_CANVAS_SIZE = 1000;

    /**
     * canvasSize and backgroundColor are stored and returned as the same arrays, not copies.
     */
    private int[] canvasSize;

    private List<ClipResBean> resources;
    private List<LayerResBean> layers;

    private MusicResBean music;

    private float[] backgroundColor;
    private float duration;

    private String templateId;

    public MvTemplate() {

    }

    public float[] getBackgroundColor() {
        return backgroundColor;
    }

    public int[] getCanvasSize() {
        return canvasSize;
    }

    public float getDuration() {
        return duration;
    }

    public List<LayerResBean> getLayers() {
        return layers;
    }

    public MusicResBean getMusic() {
        return music;
    }

    @JsonIgnore
    public String getResPath(String fileName) {
        return InternalFileResolver.INSTANCE.resolvePath("creative_template/mv_template/" + templateId + "/" + fileName);
    }

    public List<ClipResBean> getResources() {
        return resources;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setBackgroundColor(float[] backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setCanvasSize(int[] canvasSize) {
        this.canvasSize = canvasSize;
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }

    public void setLayers(List<LayerResBean> layers) {
        this.layers = layers;
    }

    public void setMusic(MusicResBean music) {
        this.music = music;
    }

    public void setResources(List<ClipResBean> resources) {
        this.resources = resources;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }
}
