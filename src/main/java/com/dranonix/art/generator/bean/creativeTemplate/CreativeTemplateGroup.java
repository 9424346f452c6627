/*
 * Describes a named group of creative templates and the nested types it is built from. Each
 * CreativeTemplate derives its local zip path, unpacked directory, download URL and thumbnail URL
 * from its type and ids. Type 3 marks an MV template, which uses templateId as its resource id and
 * the mv_template directory; every other type uses presetResId and static_template. Local paths
 * sit under the app files directory in creative_template/<dir>, and URLs are built through
 * ServerConfig.getApiUrl.
 */
package com.dranonix.art.generator.bean.creativeTemplate;

import android.text.TextUtils;

import app.api.ServerConfig;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.dranonix.art.generator.App;
import com.dranonix.art.generator.effectmovepic.model.melrivan.LocalizedName;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CreativeTemplateGroup {

    private String groupId;

    // 多语言名称
    private LocalizedName name;

    private boolean customTag = false;

    // 模板内容
    private List<CreativeTemplate> contents;

    private List<String> templateIds;

    public CreativeTemplateGroup() {
    }

    public List<String> getTemplateIds() {
        return templateIds;
    }

    public void setTemplateIds(List<String> templateIds) {
        this.templateIds = templateIds;
    }

    public static class CreativeTemplate {

        /**
         * A value of 3 switches getResDirName, getResId and getResUrl to the MV layout.
         */
        private int type;

        private boolean shouldCutout;

        private String templateId;

        private String presetResId;

        private int apply;

        /**
         * Holds the thumbnail file name; when it is empty, getThumbnailUrl falls back to
         * templateId plus ".webp".
         */
        private String thumbnail;

        private MvExtraData mvExtraData;

        private int otherPhotoCount;

        private String baseTemplateId;

        private boolean customTag;

        /**
         * Keeps the JSON key "isPro", because with the isPro() getter Jackson's default naming
         * would otherwise map the field to "pro".
         */
        @JsonProperty(value = "isPro")
        private boolean isPro;

        public int getApply() {
            return apply;
        }

        public String getBaseTemplateId() {
            return baseTemplateId;
        }

        public MvExtraData getMvExtraData() {
            return mvExtraData;
        }

        public int getOtherPhotoCount() {
            return otherPhotoCount;
        }

        public String getPresetResId() {
            return presetResId;
        }

        public String getTemplateId() {
            return templateId;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public int getType() {
            return type;
        }

        public void setApply(int apply) {
            this.apply = apply;
        }

        public void setBaseTemplateId(String baseTemplateId) {
            this.baseTemplateId = baseTemplateId;
        }

        public void setMvExtraData(MvExtraData mvExtraData) {
            this.mvExtraData = mvExtraData;
        }

        public void setOtherPhotoCount(int otherPhotoCount) {
            this.otherPhotoCount = otherPhotoCount;
        }

        public boolean isCustomTag() {
            return customTag;
        }

        public void setCustomTag(boolean customTag) {
            this.customTag = customTag;
        }

        public void setPresetResId(String presetResId) {
            this.presetResId = presetResId;
        }

        public boolean isPro() {
            return isPro;
        }

        public void setPro(boolean pro) {
            isPro = pro;
        }

        public void setTemplateId(String templateId) {
            this.templateId = templateId;
        }

        public void setThumbnail(String thumbnail) {
            this.thumbnail = thumbnail;
        }

        public void setType(int type) {
            this.type = type;
        }

        public boolean isShouldCutout() {
            return shouldCutout;
        }

        public void setShouldCutout(boolean shouldCutout) {
            this.shouldCutout = shouldCutout;
        }

        @Override
        public String toString() {
            return "CreativeTemplate{" +
                    "templateId='" + templateId + '\'' +
                    ", presetResId='" + presetResId + '\'' +
                    ", type=" + type +
                    ", thumbnail='" + thumbnail + '\'' +
                    ", otherPhotoCount=" + otherPhotoCount +
                    ", shouldCutout=" + shouldCutout +
                    ", apply=" + apply +
                    '}';
        }

        @JsonIgnore
        public String getResPath() {
            // Returns an empty string when there is no resource id. For example, type 3 with
            // templateId t1 gives <filesDir>/creative_template/mv_template/t1.zip.
            String resId = getResId();
            if (TextUtils.isEmpty(resId)) {
                return "";
            }
            String resDirName = getResDirName();
            return App.appContext.getFilesDir() + File.separator + "creative_template" + File.separator + resDirName + File.separator + resId + ".zip";
        }

        @JsonIgnore
        public String getResUrl() {
            // Repeats getResId's choice inline. For example, type 0 with presetResId p requests
            // getApiUrl("creative_template/static_template/p.zip").
            String fileName = presetResId;
            if (type == 3) {
                fileName = templateId;
            }
            if (TextUtils.isEmpty(fileName)) {
                return "";
            }
            String resDirName = getResDirName();
            return ServerConfig.getApiUrl("creative_template" + File.separator + resDirName + File.separator + fileName + ".zip");
        }

        @JsonIgnore
        public String getResDirName() {
            if (type == 3) {
                // mv的模板
                return "mv_template";
            }
            return "static_template";
        }

        @JsonIgnore
        public String getResId() {
            String resId = presetResId;
            if (type == 3) {
                // mv的模板
                resId = templateId;
            }
            return resId;
        }

        @JsonIgnore
        public String getResDirPath() {
            // Gives the same path as getResUnZipPath, which is getResPath without the ".zip"
            // suffix.
            String resId = getResId();
            if (TextUtils.isEmpty(resId)) {
                return "";
            }
            String resDirName = getResDirName();
            return App.appContext.getFilesDir() + File.separator + "creative_template" + File.separator + resDirName + File.separator + resId;
        }

        @JsonIgnore
        public String getResUnZipPath() {
            String resId = getResId();
            if (TextUtils.isEmpty(resId)) {
                return "";
            }
            String resDirName = getResDirName();
            return App.appContext.getFilesDir() + File.separator + "creative_template" + File.separator + resDirName + File.separator + resId;
        }

        @JsonIgnore
        public String getThumbnailUrl() {
            // Every ".jpg" in the name becomes ".webp"; e.g. thumbnail a.jpg gives
            // thumbnail/creative_template/a.webp.
            String fileName = thumbnail;
            if (TextUtils.isEmpty(fileName)) {
                fileName = templateId + ".webp";
            }
            return ServerConfig.getApiUrl("thumbnail" + File.separator + "creative_template" + File.separator
                    + fileName.replace(".jpg", ".webp"));
        }
    }

    // mv得额外信息
    public static class MvExtraData {

        /**
         * Each entry pairs an inputType with a map id and a resource id.
         */
        private List<AlbumMapData> albumMapDatas;

        public List<AlbumMapData> getAlbumMapDatas() {
            return albumMapDatas;
        }

        public void setAlbumMapDatas(List<AlbumMapData> albumMapDatas) {
            this.albumMapDatas = albumMapDatas;
        }
    }

    public static class AlbumMapData {
        public int inputType;

        public String mapId;

        public String resourceId;
    }

    public String getGroupId() {
        return groupId;
    }

    public LocalizedName getName() {
        return name;
    }

    public List<CreativeTemplate> getContents() {
        return contents;
    }

    public boolean isCustomTag() {
        return customTag;
    }

    public void setCustomTag(boolean customTag) {
        this.customTag = customTag;
    }

    public void setContents(List<CreativeTemplate> contents) {
        this.contents = contents;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setName(LocalizedName name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "CreativeTemplateGroup{" +
                "groupId='" + groupId + '\'' +
                ", name=" + name +
                ", contents=" + contents +
                '}';
    }

    // 只复制id和名称，内容为空列表
    public CreativeTemplateGroup(CreativeTemplateGroup group) {
        // The name object is shared with the source group, not copied, while customTag and
        // templateIds keep their defaults of false and null.
        this.groupId = group.groupId;
        this.name = group.name;
        this.contents = new ArrayList<>();
    }
}
