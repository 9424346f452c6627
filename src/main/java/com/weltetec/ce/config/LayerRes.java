/*
 * Serializable record for one layer, holding a resource string, a layer name, one filter and one
 * effect configuration. It links FilterConfig and EffectConfig to the layer that uses them.
 */
package com.weltetec.ce.config;

import com.weltetec.ce.model.FilterConfig;

import java.io.Serializable;

public class LayerRes implements Serializable {
    private String res;
    private String layerName;
    private FilterConfig filter;//一个图层有一个滤镜
    private EffectConfig effectConfig;

    public EffectConfig getEffectConfig() {
        return effectConfig;
    }

    public FilterConfig getFilter() {
        return filter;
    }

    public String getLayerName() {
        return layerName;
    }

    public String getRes() {
        return res;
    }

    /**
     * Stores a single EffectConfig, replacing any earlier one; getEffectConfig returns it.
     */
    public void setEffectConfigList(EffectConfig effectConfig) {
        this.effectConfig = effectConfig;
    }

    public void setFilter(FilterConfig filter) {
        this.filter = filter;
    }

    public void setLayerName(String layerName) {
        this.layerName = layerName;
    }

    public void setRes(String res) {
        this.res = res;
    }
}
