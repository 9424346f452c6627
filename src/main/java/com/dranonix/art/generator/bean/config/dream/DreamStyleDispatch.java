/*
 * Config for grouping dream styles, with separate group lists for text-to-image and
 * image-to-image. It also holds per-style extra info and a list of Southeast Asian country
 * entries. Groups are compared by groupId, and copy() gives a group its own styles list.
 */
package com.dranonix.art.generator.bean.config.dream;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.dranonix.art.generator.bean.MultiLanguageText;

import java.util.ArrayList;
import java.util.List;

/**
 * 绘画风格分组
 */
public class DreamStyleDispatch {
    public String mark;
    public List<StyleGroup> text2img;
    public List<StyleGroup> img2img;

    public List<DreamStyleExtraInfo> extraInfos;

    public List<String> southeastAsiaCountry;


    /**
     * Groups with the same groupId count as equal and share a hash, whatever their other fields
     * hold.
     */
    public static class StyleGroup {

        /**
         * The first check is reference identity. Otherwise it compares groupIds, calling equals on
         * this object's groupId.
         */
        @Override
        public boolean equals(Object obj) {
            return super.equals(obj) || ((obj instanceof StyleGroup) && ((StyleGroup) obj).groupId.equals(groupId));
        }

        /**
         * A null groupId hashes to 0.
         */
        @Override
        public int hashCode() {
            return groupId == null ? 0 : groupId.hashCode();
        }

        //分组id
        public String groupId;
        //名称
        public MultiLanguageText displayName;

        //分组下风格列表
        public List<String> styles;

        /**
         * Binds the JSON key isHot to this field.
         */
        @JsonProperty("isHot")
        public boolean isHot;


        /**
         * The styles list is copied, so adding or removing styles on the copy leaves this group
         * alone. The displayName object is shared with the original.
         */
        public StyleGroup copy() {
            StyleGroup result = new StyleGroup();
            result.groupId = groupId;
            result.displayName = displayName;
            result.styles = styles == null ? null : new ArrayList<>(styles);
            result.isHot = isHot;
            return result;
        }


    }
}
