/*
 * Describes a random-prompt setting: a LocalizedName text dictionary with a selected text style
 * index, a list of image styles (each a style id with its seeds), a list of integer image style
 * modes, and an ignoreRandom flag. Plain getters and setters let a mapper fill it. toString prints
 * every field and delegates to LocalizedName and ImageStyleInfo for nested values.
 */
package com.dranonix.art.generator.bean;

import com.dranonix.art.generator.effectmovepic.model.melrivan.LocalizedName;

import java.util.List;

public class RandomPrompt {


    private boolean ignoreRandom;

    private List<ImageStyleInfo> imageStyleInfos;

    private List<Integer> imageStyleModes;

    private LocalizedName textDict;

    /**
     * Stays 0 until setTextStyleIndex is called.
     */
    private int textStyleIndex;

    //region getter setter
    public List<ImageStyleInfo> getImageStyleInfos() {
        return imageStyleInfos;
    }

    public List<Integer> getImageStyleModes() {
        return imageStyleModes;
    }

    public LocalizedName getTextDict() {
        return textDict;
    }

    public int getTextStyleIndex() {
        return textStyleIndex;
    }

    public boolean isIgnoreRandom() {
        return ignoreRandom;
    }

    public void setIgnoreRandom(boolean ignoreRandom) {
        this.ignoreRandom = ignoreRandom;
    }

    public void setImageStyleInfos(List<ImageStyleInfo> imageStyleInfos) {
        this.imageStyleInfos = imageStyleInfos;
    }

    public void setImageStyleModes(List<Integer> imageStyleModes) {
        this.imageStyleModes = imageStyleModes;
    }

    public void setTextDict(LocalizedName textDict) {
        this.textDict = textDict;
    }

    public void setTextStyleIndex(int textStyleIndex) {
        this.textStyleIndex = textStyleIndex;
    }


    @Override
    public String toString() {
        // Nested lists are printed through their own toString, so a list that was never set prints
        // as null.
        return "RandomPrompt{" +
                "textDict=" + textDict +
                ", textStyleIndex=" + textStyleIndex +
                ", imageStyleInfos=" + imageStyleInfos +
                ", imageStyleModes=" + imageStyleModes +
                ", ignoreRandom=" + ignoreRandom +
                '}';
    }

    /**
     * Pairs a style id with a list of Long seeds. Either one stays null until its setter is
     * called.
     */
    public static class ImageStyleInfo {

        private List<Long> seeds;

        private String styleId;

        public List<Long> getSeeds() {
            return seeds;
        }

        public String getStyleId() {
            return styleId;
        }

        public void setSeeds(List<Long> seeds) {
            this.seeds = seeds;
        }

        public void setStyleId(String styleId) {
            this.styleId = styleId;
        }

        @Override
        public String toString() {
            // styleId is wrapped in single quotes, so an empty id shows as '' instead of vanishing
            // from the output.
            return "ImageStyleInfo{" +
                    "styleId='" + styleId + '\'' +
                    ", seeds=" + seeds +
                    '}';
        }
    }

    //endregion
}
