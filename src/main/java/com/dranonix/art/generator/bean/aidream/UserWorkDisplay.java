/*
 * Describes one community work entry from a server config and turns its stored names into request
 * URLs under "community_works" via ServerConfig, plus one local path under the app's files folder.
 * Prompt and title texts are maps keyed "zh", "zhTW" and "en", and the device locale picks which
 * key is read. The mode decides how the image name is laid out, and the two title modes mark
 * heading rows rather than works.
 */
package com.dranonix.art.generator.bean.aidream;

import android.text.TextUtils;

import app.api.ServerConfig;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.dranonix.art.generator.App;

import java.io.File;
import java.io.Serializable;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class UserWorkDisplay implements Serializable {
    /**
     * Modes 0 and 1 are ordinary works, while negative values mark preset kinds; of those, only
     * -2, -3 and -4 use the flat image layout in getImagePath.
     */
    public static int MODE_DREAM = 0;
    public static int MODE_IMAGE_TO_IMAGE = 1;
    public static int MODE_PRESET_COLLAGE_TEMPLATE = -1;
    public static int MODE_PRESET_PIX2PIX = -2;
    public static int MODE_PRESET_POSTURE = -3;
    public static int MODE_PRESET_SKETCH = -4;

    public static int MODE_TITLE_NEW = -1000;
    public static int MODE_TITLE_WORK_DISPLAY = -1001;

    private int textId;
    private int width;
    private int height;
    private String image;
    private String imageDetail;
    private String videoDetail;
    private Map<String, String> promptDisplay;
    private String prompt;
    private List<String> imageNames;
    private int mode;
    private Map<String, String> title;

    public int getTextId() {
        return textId;
    }

    public void setTextId(int textId) {
        this.textId = textId;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImageDetail() {
        return imageDetail;
    }

    public void setImageDetail(String imageDetail) {
        this.imageDetail = imageDetail;
    }

    public Map<String, String> getPromptDisplay() {
        return promptDisplay;
    }

    public void setPromptDisplay(Map<String, String> promptDisplay) {
        this.promptDisplay = promptDisplay;
    }

    public List<String> getImageNames() {
        return imageNames;
    }

    public void setImageNames(List<String> imageNames) {
        this.imageNames = imageNames;
    }

    @JsonIgnore
    public String getImagePath() {
        String prefix = "community_works";
        if (TextUtils.isEmpty(image)){
            return "";
        }
        // Preset modes keep the image name as-is, for example "p.png" gives
        // "community_works/p.png".
        if (mode ==MODE_PRESET_PIX2PIX||mode==MODE_PRESET_POSTURE||mode==MODE_PRESET_SKETCH){
            return ServerConfig.getApiUrl(prefix + File.separator + image);
        }
        // other modes store "<dir>_<file>" under the text id folder
        String[] split = image.split("_");
        // For example, textId 7 and image "a_b.png" give "community_works/7/a/b.png"; a name with
        // no underscore or with two or more, such as "a_b_c.png", gives "".
        if (split.length==2){
            return ServerConfig.getApiUrl(prefix + File.separator + textId + File.separator + split[0] + File.separator + split[1]);
        }
        return "";
    }

    @JsonIgnore
    public String getVideoDetailUrl() {
        String prefix = "community_works";
        // Each URL or path getter returns "" for a null or empty name instead of building a
        // partial path.
        if (TextUtils.isEmpty(videoDetail)){
            return "";
        }
        return ServerConfig.getApiUrl(prefix + File.separator + videoDetail);
    }

    public String getVideoDetail() {
        return videoDetail;
    }

    @JsonIgnore
    public String getVideoDetailLocalPath() {
        String prefix = "other_res";
        if (TextUtils.isEmpty(videoDetail)){
            return "";
        }
        // The local copy lives under "other_res" in the app's files folder, separate from the
        // server URL built by getVideoDetailUrl.
        return App.appContext.getFilesDir() + File.separator + prefix + File.separator + videoDetail;
    }

    public void setVideoDetail(String videoDetail) {
        this.videoDetail = videoDetail;
    }

    @JsonIgnore
    public String getDisplayPrompt() {
        Locale locale = Locale.getDefault();
        // Chinese with any country except TW and HK, including no country, reads "zh"; zh_TW and
        // zh_HK read "zhTW"; any other language, or a missing Chinese key, falls back to "en". For
        // example zh_CN gives "zh", zh_HK gives "zhTW" and fr_FR gives "en".
        if (locale.getLanguage().equals("zh") && !locale.getCountry().equals("TW") && !locale.getCountry().equals("HK")){
            if (promptDisplay.containsKey("zh")){
                return promptDisplay.get("zh");
            }
        }else if (locale.getLanguage().equals("zh")){
            if (promptDisplay.containsKey("zhTW")){
                return promptDisplay.get("zhTW");
            }
        }
        return promptDisplay.get("en");
    }

    public String getPrompt() {
        return prompt;
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }

    @JsonIgnore
    public String getImageDetailPath() {
        String prefix = "community_works";
        if (TextUtils.isEmpty(imageDetail)){
            return "";
        }
        // The detail image name is joined directly under "community_works", without the textId
        // folder or the underscore split used by getImagePath.
        return ServerConfig.getApiUrl(prefix + File.separator + imageDetail);
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public Map<String, String> getTitle() {
        return title;
    }

    public void setTitle(Map<String, String> title) {
        this.title = title;
    }

    @JsonIgnore
    public String getTitleDisplay() {
        Locale locale = Locale.getDefault();
        // A null title map gives "" before any key lookup; the locale rules then match those of
        // getDisplayPrompt.
        if (title == null){
            return "";
        }
        if (locale.getLanguage().equals("zh") && !locale.getCountry().equals("TW") && !locale.getCountry().equals("HK")){
            if (title.containsKey("zh")){
                return title.get("zh");
            }
        }else if (locale.getLanguage().equals("zh")){
            if (title.containsKey("zhTW")){
                return title.get("zhTW");
            }
        }
        return title.get("en");
    }
}
