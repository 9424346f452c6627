/*
 * Exposes the polling view of an image-enhancement task: its task id, its current state as one of
 * the HD_STATE_TYPE codes 0 to 6, its failure count and its result image URLs.
 */
package com.dranonix.art.generator.bean;

import java.util.List;

public interface IEnhancePoll {

    int HD_STATE_TYPE_DEFAULT = 0;
    int HD_STATE_TYPE_UPLOAD = 1;
    int HD_STATE_TYPE_WAITING = 2;
    int HD_STATE_TYPE_ENHANCE = 3;
    int HD_STATE_TYPE_DOWNLOAD = 4;
    int HD_STATE_TYPE_FINISH = 5;
    int HD_STATE_TYPE_ERROR = 6;

    int getEnhanceFailTime();

    List<String> getEnhanceImageUrls();

    int getEnhanceState();

    String getEnhanceTaskId();
}
