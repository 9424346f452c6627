/*
 * Bean for one shader category and the shader items listed in it. The category string names which
 * list the items belong to, and three category names are kept as constants.
 */
package com.dranonix.art.generator.bean.generativeArt;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.List;

public class ShaderGroup {
    @JsonIgnore
    public static final String CATEGORY_OVER_COLOR = "Over Color";
    @JsonIgnore
    public static final String CATEGORY_POSITION = "Position";
    @JsonIgnore
    public static final String CATEGORY_MIX_COLOR = "Mix Color";

    private String category;
    /**
     * The list is stored and returned as given, with no copy or null check.
     */
    private List<ShaderItem> artBlocks;

    public List<ShaderItem> getArtBlocks() {
        return artBlocks;
    }

    public String getCategory() {
        return category;
    }

    public void setArtBlocks(List<ShaderItem> artBlocks) {
        this.artBlocks = artBlocks;
    }

    public void setCategory(String category) {
        this.category = category;
    }
}
