package com.dranonix.art.generator.bean.wallpaper;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

/**
 * Jackson picks the subclass from the "type" property; a name not listed here fails
 * deserialization. Adding a subclass needs both a new entry and a matching JSON name.
 */
@JsonSubTypes({
        @JsonSubTypes.Type(name = "text", value = WallPaperText.class),
        @JsonSubTypes.Type(name = "image", value = WallPaperImage.class),
        @JsonSubTypes.Type(name = "drawable", value = WallPaperDrawable.class),
        @JsonSubTypes.Type(name = "userInput", value = WallPaperUserInput.class),
})
@JsonTypeInfo(include = JsonTypeInfo.As.PROPERTY, property = "type", use = JsonTypeInfo.Id.NAME)
public class WallPaperItem {

    /**
     * wallPaper 的类型，只能是以下几种：
     * "text" 文字，对应 {@link WallPaperText 类}
     * "image" 图片，对应 {@link WallPaperImage 类}
     * "drawable" drawable，对应 {@link WallPaperDrawable 类}
     * "userInput" 用户自定义区域，对应 {@link WallPaperUserInput 类}
     */
    public String type;

    // Position and size of this item on the canvas described by WallPaperConfig.
    public WallPaperLocation lc;
}
