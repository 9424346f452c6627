/*
 * Jackson body for a detect-feedback task; every field is pinned to a JSON key, and appId and
 * platform come with defaults.
 */
package com.dranonix.art.generator.http.request;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.dranonix.art.generator.utils.RegionUtils;

import java.util.List;

public class DetectFeedbackTaskRequest {
    @JsonProperty("uid")
    public String uid;
    @JsonProperty("di")
    public String di;
    @JsonProperty("appId")
    public String appId = "Alvibex";
    @JsonProperty("platform")
    public Integer platform = RegionUtils.isOverseas() ? 3 : 2;
    @JsonProperty("prompt")
    public String prompt;
    @JsonProperty("dfbi")
    public String dfbi;
    @JsonProperty("imgUrls")
    public List<String> imgUrls;
    @JsonProperty("taskId")
    public String taskId;
    @JsonProperty("mode")
    public Integer mode;
}
