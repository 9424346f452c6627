/*
 * Holds one template as loaded data: canvas size and color, user input IDs, resource, media and
 * layer lists, a scene, and an ID and name. The canvas getters fill in defaults on first read and
 * store them, while the other getters return whatever was set, which may be null.
 */
package com.prilaren.libtemplate.bean;

import com.prilaren.libtemplate.bean.layer.ClipLayerBean;
import com.prilaren.libtemplate.bean.res.ClipMediaBean;
import com.prilaren.libtemplate.bean.res.ClipResBean;
import com.prilaren.libtemplate.bean.scene.SceneBean;

import java.util.List;

public class TemplateBean {
    /**
     * Used for both width and height when no canvas size is given.
     */
    private static final int DEFAULT_CANVAS_SIZE = 1000;

    private int[] canvasSize;
    private float[] canvasColor;
    private String[] userInputIDs;
    private List<ClipResBean> resources;
    private List<ClipMediaBean> medias;
    private List<ClipLayerBean> layers;

    private String tpID;
    private String tpName;
    private SceneBean scene;


    public float[] getCanvasColor() {
        // The new array is stored back into the field, so later callers get the same array; a
        // missing color reads as four zeros.
        if (canvasColor == null) {
            canvasColor = new float[4];
        }
        return canvasColor;
    }

    public int[] getCanvasSize() {
        // For example, an unset size reads as {1000, 1000}, and setting null later makes the next
        // read rebuild this default.
        if (canvasSize == null) {
            canvasSize = new int[]{DEFAULT_CANVAS_SIZE, DEFAULT_CANVAS_SIZE};
        }
        return canvasSize;
    }

    /**
     * Returns null if the template never set layers; no empty-list default is made here.
     */
    public List<ClipLayerBean> getLayers() {
        return layers;
    }

    public List<ClipMediaBean> getMedias() {
        return medias;
    }

    public List<ClipResBean> getResources() {
        return resources;
    }

    public SceneBean getScene() {
        return scene;
    }

    public String getTpID() {
        return tpID;
    }

    public String getTpName() {
        return tpName;
    }

    public String[] getUserInputIDs() {
        return userInputIDs;
    }

    /**
     * The array is kept by reference, so changes the caller makes afterwards show through
     * getCanvasColor.
     */
    public void setCanvasColor(float[] canvasColor) {
        this.canvasColor = canvasColor;
    }

    public void setCanvasSize(int[] canvasSize) {
        this.canvasSize = canvasSize;
    }

    public void setLayers(List<ClipLayerBean> layers) {
        this.layers = layers;
    }

    public void setMedias(List<ClipMediaBean> medias) {
        this.medias = medias;
    }

    public void setResources(List<ClipResBean> resources) {
        this.resources = resources;
    }

    public void setScene(SceneBean scene) {
        this.scene = scene;
    }

    public void setTpID(String tpID) {
        this.tpID = tpID;
    }

    public void setTpName(String tpName) {
        this.tpName = tpName;
    }

    public void setUserInputIDs(String[] userInputIDs) {
        this.userInputIDs = userInputIDs;
    }
}
