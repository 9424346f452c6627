/*
 * Carries only the user id, written by Jackson under the key uid.
 */
package com.dranonix.art.generator.http.request;

import com.fasterxml.jackson.annotation.JsonProperty;

public class DetectFeedbackQueryRequest {
    @JsonProperty("uid")
    public String uid;
}
