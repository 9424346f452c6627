/*
 * Holds a translation result: the from and to language codes and a list of src/dst text pairs.
 */
package com.dranonix.art.generator.http.response;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class TransResponse {
    public String from;
    public String to;
    /**
     * Binds the snake-case JSON key "trans_result" to this camel-case field.
     */
    @JsonProperty("trans_result")
    public List<Result> transResult;

    public static class Result {
        public String src;
        public String dst;
    }
}
