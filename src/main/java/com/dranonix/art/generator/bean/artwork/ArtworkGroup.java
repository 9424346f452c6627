/*
 * Holds two lists of groups read from the JSON keys "ImgToImg" and "TextToImg". Each Group carries
 * a category id, one or more config strings, a localized name, an all flag and an artworks list
 * that is excluded from JSON and set in code. Groups compare equal by category id alone. The
 * display name swaps the text "F.1" for the default style id from ConfigManager2.
 */
package com.dranonix.art.generator.bean.artwork;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.dranonix.art.generator.effectmovepic.model.melrivan.LocalizedName;
import com.dranonix.art.generator.manager.ConfigManager2;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ArtworkGroup {
    @JsonProperty("ImgToImg")
    public List<Group> imgToImg;
    @JsonProperty("TextToImg")
    public List<Group> textToImg;

    public static class Group {
        @JsonProperty("isAll")
        private boolean isAll;
        @JsonProperty("categoryId")
        private String categoryId;
        @JsonProperty("config")
        private String config;
        @JsonProperty("configs")
        private List<String> configs;
        @JsonProperty("name")
        private LocalizedName name;
        /**
         * Not read from JSON; filled through setArtworks.
         */
        @JsonIgnore
        private List<Artwork> artworks;

        public Group() {
        }

        /**
         * The artworks list is copied into a new ArrayList, so adding to or removing from the copy
         * leaves the source list untouched; configs and name stay shared references. A null source
         * leaves every field at its default.
         */
        public Group(Group group) {
            if (group != null) {
                this.categoryId = group.categoryId;
                this.config = group.config;
                this.configs = group.configs;
                this.isAll = group.isAll;
                this.name = group.name;
                if (group.artworks != null) {
                    this.artworks = new ArrayList<>(group.artworks);
                }
            }
        }

        /**
         * Only categoryId is compared (two null ids are equal), so List.contains or indexOf treat
         * groups with the same id as the same regardless of name or artworks.
         */
        @Override
        public boolean equals(Object obj) {
            return obj instanceof Group &&
                    Objects.equals(categoryId, ((Group) obj).categoryId);
        }

        public List<Artwork> getArtworks() {
            return artworks;
        }

        public String getCategoryId() {
            return categoryId;
        }

        public String getConfig() {
            return config;
        }

        public List<String> getConfigs() {
            return configs;
        }

        /**
         * Returns "" for an empty language or a missing name, and null when LocalizedName has no
         * text for the language. Every "F.1" is replaced; with default style id "S", "F.1 Art"
         * becomes "S Art".
         */
        @JsonIgnore
        public String getDisplayName(String language) {
            if (TextUtils.isEmpty(language)) {
                return "";
            }
            LocalizedName name = this.name;
            if (name == null) {
                return "";
            }
            String disPlayName = name.getName(language);
            if (disPlayName == null) {
                return disPlayName;
            }
            return disPlayName.replace("F.1", ConfigManager2.getInstance().getDefaultStyleId());
        }

        public LocalizedName getName() {
            return name;
        }

        public boolean isAll() {
            return isAll;
        }

        public void setAll(boolean aw) {
            this.isAll = aw;
        }

        public void setArtworks(List<Artwork> artworks) {
            this.artworks = artworks;
        }

        public void setCategoryId(String categoryId) {
            this.categoryId = categoryId;
        }

        public void setConfig(String config) {
            this.config = config;
        }

        public void setConfigs(List<String> configs) {
            this.configs = configs;
        }

        public void setName(LocalizedName name) {
            this.name = name;
        }
    }
}
