package com.prilaren.libtemplate.bean.res;

/**
 * A 3D asset resource ("MNTP3DAssetResource"): the model file named by resName, drawn with its
 * vertices scaled by vertexScale.
 */
public class ModelClipResBean extends ClipResBean {
    private float vertexScale = 1f;

    public float getVertexScale() {
        return vertexScale;
    }

    public void setVertexScale(float vertexScale) {
        this.vertexScale = vertexScale;
    }
}
