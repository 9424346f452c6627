/*
 * Display config per style id for text-to-image and image-to-image, with a mark string.
 */
package com.dranonix.art.generator.bean.config.dream;

import java.util.List;

public class DreamStyleDisplay {


    public static class StyleDisplay {
        public String styleId;
        public List<String> items;
    }

    public String mark;

    public List<StyleDisplay> text2img;
    public List<StyleDisplay> img2img;


}
