/*
 * Models a style listing: a mark string, directly shown styles and dated groups of styles. Each
 * style carries an image-to-image id, a text-to-image id or both.
 */
package com.dranonix.art.generator.bean.proDisplay;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.dranonix.art.generator.bean.MultiLanguageText;

import java.util.List;

public class NewStyle {

    public static class Group{
        public List<Style> styles;
        public String date;
    }

    public static class Style {
        public String img2imgStyleId;
        public String text2imgStyleId;
        public String getStyleId(){
            // The image-to-image id wins whenever it is non-empty; otherwise the text-to-image id
            // is returned, which may itself be null.
            return TextUtils.isEmpty(img2imgStyleId)?text2imgStyleId:img2imgStyleId;
        }
        // 0 = text to image, 1 = image to image
        @JsonIgnore
        public int getStyleType(){
            // Uses the same test as getStyleId, so type 1 always goes with the image-to-image id
            // being returned.
            if (TextUtils.isEmpty(img2imgStyleId)){
                return 0;
            }else {
                return 1;
            }
        }
    }

    public static class DisplayStyle{
        public MultiLanguageText texts;
        public String img2imgStyleId;
        public String text2imgStyleId;
        @JsonIgnore
        public String getStyleId(){
            return TextUtils.isEmpty(img2imgStyleId)?text2imgStyleId:img2imgStyleId;
        }
        // 0 = text to image, 1 = image to image
        @JsonIgnore
        public int getStyleType(){
            // Matches getStyleId above: 0 whenever the text-to-image id is the one returned.
            if (TextUtils.isEmpty(img2imgStyleId)){
                return 0;
            }else {
                return 1;
            }
        }
    }

    public String mark;
    public List<DisplayStyle> displayStyles;
    public List<Group> groups;
}
