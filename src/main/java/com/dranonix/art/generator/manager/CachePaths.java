package com.dranonix.art.generator.manager;

import com.dranonix.art.generator.bean.artwork.Artwork;

/** A template's preview video: named after the template, beside the artworks' thumb videos. */
public class CachePaths {

    public static String getVideoUrl(String templateId) {
        return Artwork.getThumbVideoUrl(templateId + ".mp4");
    }

    public static String getVideoPath(String templateId) {
        return Artwork.getThumbVideoLocalPath(templateId + ".mp4");
    }
}
