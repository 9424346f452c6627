/*
 * Plain request body reporting flagged content for one task: user id, task id, image URLs, prompt,
 * result URL, mode and detection details, with a fixed app id and a region-based platform code.
 */
package com.dranonix.art.generator.http.request;

import com.dranonix.art.generator.utils.RegionUtils;

import java.util.List;

public class UploadIllegalStateRequest {
    public Integer type;

    public String uid;

    public String taskId;

    public List<String> imgUrls;

    public String prompt;

    public String resultUrl;

    public int mode;

    public String detectInfo;

    public String appId = "Alvibex";

    /**
     * 3 overseas, 2 otherwise, matching the codes used by the other requests.
     */
    public Integer platform = RegionUtils.isOverseas() ? 3 : 2;

}
