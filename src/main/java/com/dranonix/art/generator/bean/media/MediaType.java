/*
 * Three media kinds; FileItem.toString prints anything not AUDIO or IMAGE as video.
 */
package com.dranonix.art.generator.bean.media;

public enum MediaType {
    VIDEO,
    AUDIO,
    IMAGE
}
