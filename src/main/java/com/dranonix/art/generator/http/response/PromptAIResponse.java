/*
 * Holds one string field, extendTextResult, which is null when the response JSON lacks it.
 */
package com.dranonix.art.generator.http.response;

public class PromptAIResponse {
    public String extendTextResult;
}
