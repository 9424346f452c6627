/*
 * Describes one shader entry: class name, config name, block name, category, a members-only flag
 * and a thumbnail file name. getThumbnailUrl combines the thumbnail name with a fixed folder and
 * passes the result to ServerConfig.
 */
package com.dranonix.art.generator.bean.generativeArt;

import app.api.ServerConfig;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.File;

public class ShaderItem {

    private String clsName;
    private String configName;
    private String artBlockName;
    private String category;

    /**
     * Bound to the JSON key "isVIP" rather than the field name.
     */
    @JsonProperty("isVIP")
    private boolean pro; // 是否是会员才能使用的shader
    private String thumbnail;

    /**
     * Relative folder for shader thumbnails; it is exposed through getBaseDir and used by
     * getThumbnailUrl.
     */
    private static final String BASE_DIR = "thumbnail/shader";

    public ShaderItem() {
    }

    /**
     * Sets only the block name, and every other field keeps its default.
     */
    public ShaderItem(String artBlockName) {
        this.artBlockName = artBlockName;
    }

    public String getArtBlockName() {
        return artBlockName;
    }

    public String getCategory() {
        return category;
    }

    public String getClsName() {
        return clsName;
    }

    public boolean isPro() {
        return pro;
    }

    public String getConfigName() {
        return configName;
    }

    public static String getBaseDir() {
        return BASE_DIR;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getThumbnailUrl() {
        // For a thumbnail "wave.png" the path is "thumbnail/shader/wave.png" on Android, and
        // ServerConfig turns that into the returned URL.
        return ServerConfig.getUseFileUrl(new StringBuilder(BASE_DIR).append(File.separator).append(thumbnail).toString());
    }

    public void setArtBlockName(String artBlockName) {
        this.artBlockName = artBlockName;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setClsName(String clsName) {
        this.clsName = clsName;
    }

    public void setConfigName(String configName) {
        this.configName = configName;
    }

    public void setPro(boolean pro) {
        this.pro = pro;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }
}
