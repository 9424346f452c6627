/*
 * Holds keyword lookup tables that map a key to a LocalizedName for functions, SDXL styles, flux
 * styles and general styles. flux_style is a public field with no getter or setter, so code reads
 * and writes it directly.
 */
package com.dranonix.art.generator.bean.artwork;

import com.dranonix.art.generator.effectmovepic.model.melrivan.LocalizedName;

import java.util.Map;

public class ArtworkKeywordCache {
    private Map<String, LocalizedName> function;
    /**
     * The underscore name, mirrored by getSdxl_style and setSdxl_style, makes Jackson use the JSON
     * property "sdxl_style".
     */
    private Map<String, LocalizedName> sdxl_style;
    /**
     * flux风格 数据结构和sdxl_style一致
     */
    public Map<String, LocalizedName> flux_style;
    private Map<String, LocalizedName> style;

    public Map<String, LocalizedName> getFunction() {
        return function;
    }

    public Map<String, LocalizedName> getSdxl_style() {
        return sdxl_style;
    }

    public Map<String, LocalizedName> getStyle() {
        return style;
    }

    public void setFunction(Map<String, LocalizedName> function) {
        this.function = function;
    }

    public void setSdxl_style(Map<String, LocalizedName> sdxl_style) {
        this.sdxl_style = sdxl_style;
    }

    public void setStyle(Map<String, LocalizedName> style) {
        this.style = style;
    }
}
