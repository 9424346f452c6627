/*
 * Ban appeal body with user id, appeal text and VIP type; platform is 3 when overseas, otherwise
 * 2.
 */
package com.dranonix.art.generator.http.request;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.dranonix.art.generator.utils.RegionUtils;

public class BanFeedbackTaskRequest {

    @JsonProperty("uid")
    public String uid;
    @JsonProperty("appealInfo")
    public String appealInfo;
    @JsonProperty("vipType")
    public Integer vipType;

    @JsonProperty("platform")
    public Integer platform = RegionUtils.isOverseas() ? 3 : 2;


}
