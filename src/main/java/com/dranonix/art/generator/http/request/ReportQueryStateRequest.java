/*
 * Carries the single report id whose state is queried, marked required for Jackson.
 */
package com.dranonix.art.generator.http.request;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ReportQueryStateRequest {

    @JsonProperty(value = "reportId", required = true)
    public String reportId;

}
