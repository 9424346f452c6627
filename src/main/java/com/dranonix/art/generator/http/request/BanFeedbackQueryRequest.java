/*
 * Holds the user id for querying ban feedback; the JSON key matches the field name.
 */
package com.dranonix.art.generator.http.request;

import com.fasterxml.jackson.annotation.JsonProperty;

public class BanFeedbackQueryRequest {

    @JsonProperty("uid")
    public String uid;

}
