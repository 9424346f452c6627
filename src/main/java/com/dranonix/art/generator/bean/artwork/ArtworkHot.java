/*
 * Holds a hot section made of an int type and a list of Content entries. Each Content links a
 * template id or a function label to a thumbnail file. getThumbUrl builds that file's server URL,
 * and the static getAILabType maps a function label to an AILabType.
 */
package com.dranonix.art.generator.bean.artwork;

import android.text.TextUtils;

import app.api.ServerConfig;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.dranonix.art.generator.bean.ailab.AILabType;

import java.io.File;
import java.util.List;

public class ArtworkHot {
    private int type;
    private List<Content> contents;

    /**
     * Only these exact Chinese labels map to a type; any other label returns null. A null function
     * throws NullPointerException, since a switch on a String calls its hashCode.
     */
    @JsonIgnore
    public static AILabType getAILabType(String function) {
        switch (function) {
            case "插画设计":
                return AILabType.POSTER;
            case "线稿转3D":
                return AILabType.LINEART_3D;
            case "线稿上色":
                return AILabType.LINEART_COLORING;
            case "简笔成画":
                return AILabType.SKETCH;
            case "AI美发":
                return AILabType.AI_HAIR;
            case "漫画转真人":
                return AILabType.PHOTOGRAPHY;
            case "AI消除":
                return AILabType.AI_REMOVE;
            case "AI扩图":
                return AILabType.AI_EXPAND;
            case "AI换衣":
                return AILabType.AI_CLOTHES;
            case "AI二维码":
                return AILabType.QRCODE;
        }
        return null;
    }

    public List<Content> getContents() {
        return contents;
    }

    public int getType() {
        return type;
    }

    public void setContents(List<Content> contents) {
        this.contents = contents;
    }

    public void setType(int type) {
        this.type = type;
    }

    public static class Content {
        private String templateId;
        private String function;
        private String thumb;

        public String getFunction() {
            return function;
        }

        public String getTemplateId() {
            return templateId;
        }

        public String getThumb() {
            return thumb;
        }

        /**
         * A non-empty templateId selects the Template folder, otherwise the Function folder is
         * used. Every ".jpg" in thumb becomes ".webp"; for example "cat.jpg" gives
         * artwork/Search/Template/cat.webp. A null thumb throws on replace.
         */
        @JsonIgnore
        public String getThumbUrl() {
            if (!TextUtils.isEmpty(this.templateId)) {
                return ServerConfig.getApiUrl("artwork" + File.separator + "Search" + File.separator +
                        "Template" + File.separator + thumb.replace(".jpg", ".webp"));
            }

            return ServerConfig.getApiUrl("artwork" + File.separator + "Search" + File.separator +
                    "Function" + File.separator + thumb.replace(".jpg", ".webp"));
        }

        public void setFunction(String function) {
            this.function = function;
        }

        public void setTemplateId(String templateId) {
            this.templateId = templateId;
        }

        public void setThumb(String thumb) {
            this.thumb = thumb;
        }
    }
}
