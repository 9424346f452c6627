/*
 * Holds one home news entry: a display duration, an image, template and topic ids, and
 * multi-language text.
 */
package com.dranonix.art.generator.bean.config.dream;

import com.dranonix.art.generator.bean.MultiLanguageText;

/**
 * @Description: 首页热点资讯Item
 */
public class HomeNewsItem {
    public int duration;
    public String image;
    public String templateId;
    public String topicId;
    public MultiLanguageText textDict;
}
