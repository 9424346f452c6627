/*
 * Describes one template entry: its project type, thumbnail and config names, pixel size and a
 * members-only flag. The fields are filled through setters, and getThumbnailUrl turns the
 * thumbnail name into a file URL through ServerConfig.
 */
package com.dranonix.art.generator.bean.config.template;

import com.dranonix.art.generator.bean.project.ProjectType;
import app.api.ServerConfig;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.File;

public class TemplateItem {
    @JsonIgnore
    public static final String CONFIG_DIR = "template";

    @JsonIgnore
    private static final String THUMBNAIL_DIR = "template_thumbnail";

    /**
     * The annotation marks this int as holding ProjectType values.
     */
    @ProjectType
    private int type;

    private String thumbnailName;
    private String configName;
    private int width;
    private int height;

    /**
     * Read from and written to JSON under the key "isVIP", while Java code uses isPro and setPro.
     */
    @JsonProperty("isVIP")
    private boolean pro;


    public String getConfigName() {
        return configName;
    }

    public int getHeight() {
        return height;
    }

    public String getThumbnailName() {
        return thumbnailName;
    }

    public String getThumbnailUrl() {
        // Joins the thumbnail folder and the name with the platform separator, for example
        // "template_thumbnail/abc.png" on Android, then lets ServerConfig map that relative path
        // to a usable URL; a null name is appended as the text "null".
        return ServerConfig.getUseFileUrl(new StringBuilder(THUMBNAIL_DIR).append(File.separator).append(thumbnailName).toString());
    }

    public int getType() {
        return type;
    }

    public int getWidth() {
        return width;
    }

    public boolean isPro() {
        return pro;
    }

    public void setConfigName(String configName) {
        this.configName = configName;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setPro(boolean pro) {
        this.pro = pro;
    }

    public void setThumbnailName(String thumbnailName) {
        this.thumbnailName = thumbnailName;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setWidth(int width) {
        this.width = width;
    }


    @Override
    public String toString() {
        // Lists every instance field, quoting the two name strings.
        final StringBuilder sb = new StringBuilder("TemplateItem{");
        sb.append("type=").append(type);
        sb.append(", thumbnailName='").append(thumbnailName).append('\'');
        sb.append(", configName='").append(configName).append('\'');
        sb.append(", width=").append(width);
        sb.append(", height=").append(height);
        sb.append(", pro=").append(pro);
        sb.append('}');
        return sb.toString();
    }
}
