/*
 * Describes the preprocessing that runs before a dream image request. It holds an action id, the
 * name of a resource package and a list of named actions. From the package name it builds a local
 * extract path, a local download path and a server URL. Its flag checks scan the action names.
 * Each Action picks one resource name from its list, using an index that comes from the optional
 * extension for a given ratio.
 */
package com.dranonix.art.generator.bean.config.dream;

import android.text.TextUtils;

import app.api.ServerConfig;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.dranonix.art.generator.App;

import java.io.File;
import java.util.List;

public class DreamPreAction {
    //请求前置图片时的actionId
    private String actionId;
    //请求结果包Res的存储路径
    private String resPath;

    /**
     * Steps to apply; the flag methods below match them only by name.
     */
    private List<Action> actions;


    /**
     * One named step and its resource names; its optional extension turns a ratio into an index
     * into resNames.
     */
    public static class Action {
        private DreamPreActionExtension extend;


        public DreamPreActionExtension getExtend() {
            return extend;
        }

        public void setExtend(DreamPreActionExtension extend) {
            this.extend = extend;
        }

        private String name;

        /**
         * Candidate resources, one per index; index 0 is the fallback for any lookup that cannot
         * be resolved.
         */
        private List<String> resNames;

        public List<String> getResNames() {
            return resNames;
        }

        public void setResNames(List<String> resNames) {
            this.resNames = resNames;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * The index comes from the extension's source ratio mapping, or is 0 without an extension.
         * An index outside the list also falls back to 0: with three names, an index of 5 or -1
         * returns the first name. JsonIgnore keeps this derived value out of JSON.
         */
        @JsonIgnore
        public String getBgResName(int ratio) {
            int srcRatioIdx = 0;
            if (extend != null) {
                srcRatioIdx = extend.getSrcRatioIdx(ratio);
            }
            if (srcRatioIdx < 0 || srcRatioIdx >= resNames.size()) {
                srcRatioIdx = 0;
            }
            return resNames.get(srcRatioIdx);
        }

        /**
         * Same fallback rules as getBgResName, but the index comes from the extension's target
         * ratio mapping.
         */
        public String getBgResNameByTargetRatio(int ratio){
            int srcRatioIdx = 0;
            if (extend != null) {
                srcRatioIdx = extend.getTargetRatioIdx(ratio);
            }
            if (srcRatioIdx < 0 || srcRatioIdx >= resNames.size()) {
                srcRatioIdx = 0;
            }
            return resNames.get(srcRatioIdx);
        }
    }






    /**
     * Folder the package is unpacked into: a package named a.zip gives
     * filesDir/dreamArtPreProcess/a, since every ".zip" is removed. An empty resPath gives "".
     */
    @JsonIgnore
    public String getPreprocessedResPath() {
        if (TextUtils.isEmpty(resPath)) {
            return "";
        }
        return App.appContext.getFilesDir() + File.separator + "dreamArtPreProcess" + File.separator + resPath.replace(".zip", "");
    }

    /**
     * Local file the package is saved to. It keeps the .zip name, so a.zip gives
     * filesDir/dreamArtPreProcess/a.zip next to the extract folder above.
     */
    @JsonIgnore
    public String getPreprocessedResSavePath() {
        if (TextUtils.isEmpty(resPath)) {
            return "";
        }
        return App.appContext.getFilesDir() + File.separator + "dreamArtPreProcess" + File.separator + resPath;
    }

    /**
     * Server URL for the same relative path dreamArtPreProcess/<resPath>, built by
     * ServerConfig.getApiUrl; an empty resPath gives "" without making a URL.
     */
    @JsonIgnore
    public String getPreprocessedResUrl() {
        if (TextUtils.isEmpty(resPath)) {
            return "";
        }
        return ServerConfig.getApiUrl("dreamArtPreProcess" + File.separator + resPath);
    }

    public String getActionId() {
        return actionId;
    }

    public void setActionId(String actionId) {
        this.actionId = actionId;
    }

    public List<Action> getActions() {
        return actions;
    }

    public void setActions(List<Action> actions) {
        this.actions = actions;
    }

    public String getResPath() {
        return resPath;
    }

    public void setResPath(String resPath) {
        this.resPath = resPath;
    }

    /**
     * True once any action is named cutout_replace. A null action list gives false, and an action
     * with a null name simply does not match.
     */
    @JsonIgnore
    public boolean needCropFiller() {
        if (actions == null) {
            return false;
        }
        for (Action action : actions) {
            if (CUT_OUT_REPLACE.equals(action.getName())) {
                return true;
            }
        }
        return false;
    }


    /**
     * Action names that needCropFiller and isFillBgRect look for.
     */
    private static final String CUT_OUT_REPLACE = "cutout_replace";

    private static final String FILL_BG_RECT = "fill_bg_rect";

    /**
     * Same scan as needCropFiller, but it looks for the fill_bg_rect action.
     */
    @JsonIgnore
    public boolean isFillBgRect(){
        if (actions == null) {
            return false;
        }
        for (Action action : actions) {
            if (FILL_BG_RECT.equals(action.getName())) {
                return true;
            }
        }
        return false;
    }


}
