package com.prilaren.libtemplate.bean.layer;

import java.util.Map;

/**
 * A layer showing a 3D asset ("MNTP3DAssetDisplayLayer"); layerTexMap maps the model's texture
 * slots to resource ids.
 */
public class ModelClipLayerBean extends ClipLayerBean {
    private Map<String, String> layerTexMap;

    public Map<String, String> getLayerTexMap() {
        return layerTexMap;
    }

    public void setLayerTexMap(Map<String, String> layerTexMap) {
        this.layerTexMap = layerTexMap;
    }
}
