/*
 * Serializable Jackson bean describing one profile-photo style: a localized name, gender, pro
 * flag, sort weight, thumbnail and display images. Helper methods build file locations from
 * styleId. Local thumbnails resolve under the app's files directory at "ai_profile/<styleId>/".
 * Remote thumbnails are relative paths under "thumbnail/ai_profile/<styleId>/", passed to
 * ServerConfig.getApiUrl. The @JsonIgnore helpers, including the getter-like getNameCnValue and
 * getSkinType, stay out of the serialized form.
 */
package com.dranonix.art.generator.bean.aiPhoto;

import android.text.TextUtils;

import app.api.ServerConfig;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.dranonix.art.generator.App;
import com.dranonix.art.generator.effectmovepic.model.melrivan.LocalizedName;

import java.io.File;
import java.io.Serializable;
import java.util.List;

public class AiProfileStyle implements Serializable {
    private LocalizedName name;

    /**
     * 男/女
     */
    private int gender;
    /**
     * Values for the gender field; a freshly constructed style has gender 0, which equals
     * GENDER_TYPE_MALE.
     */
    public static final int GENDER_TYPE_MALE = 0;
    public static final int GENDER_TYPE_FEMALE = 1;

    private boolean isPro;
    private String thumbnail;
    private String styleSymbol;
    private String styleId;
    private List<String> styleDisplayImgs;
    private int sortWeight;
    private boolean shouldPostProcess;

    @JsonIgnore
    public static AiProfileStyle createDefaultStyle() {
        AiProfileStyle coverStyle = new AiProfileStyle();
        coverStyle.setStyleId("workplace_female_yellow");
        coverStyle.setStyleSymbol("workplace_female");
        return coverStyle;
    }

    public int getGender() {
        return gender;
    }

    @JsonIgnore
    public String getImage500ThumbLocal(String fileName) {
        // Swaps every "1000" in the name for "500", e.g. "cover_1000.jpg" becomes
        // ".../ai_profile/workplace_female_yellow/cover_500.jpg" for the default style; a null
        // fileName throws NullPointerException, and a null styleId becomes the text "null" in the
        // path.
        String fileDir = App.appContext.getFilesDir() + File.separator + "ai_profile" + File.separator + this.styleId + File.separator;
        fileName = fileName.replace("1000","500");
        return fileDir + fileName;
    }

    @JsonIgnore
    public String getImage500ThumbUrl(String fileName) {
        // File.separator is "/" on Android, so this yields a URL-style relative path such as
        // "thumbnail/ai_profile/<styleId>/cover_500.jpg".
        String fileDir = "thumbnail/ai_profile" + File.separator + this.styleId + File.separator;
        fileName = fileName.replace("1000","500");
        return ServerConfig.getApiUrl(fileDir + fileName);
    }

    @JsonIgnore
    public String getImageThumbUrl(String fileName) {
        String fileDir = "thumbnail/ai_profile" + File.separator + this.styleId + File.separator;
        return ServerConfig.getApiUrl(fileDir + fileName);
    }

    public LocalizedName getName() {
        return name;
    }

    @JsonIgnore
    public String getNameCnValue() {
        if (this.name == null) {
            return "";
        }
        // Returns the name under the "zh" key, or "" when no name is set.
        return this.name.getName("zh");
    }

    @JsonIgnore
    public String getSkinType() {
        if (TextUtils.isEmpty(styleId) || TextUtils.isEmpty(styleSymbol)) {
            return "";
        }
        // Strips the symbol, then its lowercase form, then all underscores, e.g. styleId
        // "workplace_female_yellow" with symbol "workplace_female" gives "_yellow" then "yellow";
        // empty when either value is null or empty.
        return styleId.replace(styleSymbol,"").replace(styleSymbol.toLowerCase(),"").replace("_","");
    }

    public int getSortWeight() {
        return sortWeight;
    }

    public List<String> getStyleDisplayImgs() {
        return styleDisplayImgs;
    }

    public String getStyleId() {
        return styleId;
    }

    public String getStyleSymbol() {
        return styleSymbol;
    }

    public String getThumbnail() {
        return this.thumbnail;
    }

    public boolean isPro() {
        return isPro;
    }

    public boolean isShouldPostProcess() {
        return shouldPostProcess;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setName(LocalizedName name) {
        this.name = name;
    }

    public void setPro(boolean pro) {
        isPro = pro;
    }

    public void setShouldPostProcess(boolean shouldPostProcess) {
        this.shouldPostProcess = shouldPostProcess;
    }

    public void setSortWeight(int sortWeight) {
        this.sortWeight = sortWeight;
    }

    public void setStyleDisplayImgs(List<String> styleDisplayImgs) {
        this.styleDisplayImgs = styleDisplayImgs;
    }

    public void setStyleId(String styleId) {
        this.styleId = styleId;
    }

    public void setStyleSymbol(String styleSymbol) {
        this.styleSymbol = styleSymbol;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }
}
