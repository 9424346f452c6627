/*
 * Plain holder that pairs an art block name with the list of parameter settings for that block.
 * Each setter stores the reference it is given, and each getter returns the field as stored.
 */
package com.weltetec.artblocks.param;

import java.util.List;

public class ArtBlockConfig {
    public String artBlockName;
    public List<ArtBlockParamConfig> paramConfigs;

    public String getArtBlockName() {
        return artBlockName;
    }

    public List<ArtBlockParamConfig> getParamConfigs() {
        return paramConfigs;
    }

    public void setArtBlockName(String artBlockName) {
        this.artBlockName = artBlockName;
    }

    public void setParamConfigs(List<ArtBlockParamConfig> artBlockParamConfigs) {
        this.paramConfigs = artBlockParamConfigs;
    }
}
