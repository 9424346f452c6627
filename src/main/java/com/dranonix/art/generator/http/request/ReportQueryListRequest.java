/*
 * Paged report list query; Jackson keys are pinned, appId has a fixed default, and uid may be left
 * null.
 */
package com.dranonix.art.generator.http.request;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ReportQueryListRequest {

    @JsonProperty(value = "appId", required = true)
    public String appId = "Alvibex";

    /**
     * Boxed and sent as 0 unless the caller sets another value.
     */
    @JsonProperty(value = "lastId", required = false)
    public Integer lastId = 0;

    @JsonProperty(value = "uid", required = false)
    public String uid;

}
