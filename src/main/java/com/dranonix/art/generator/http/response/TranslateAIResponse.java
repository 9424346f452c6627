/*
 * Pairs the original text with its translateResult string. Either is null when its key is missing.
 */
package com.dranonix.art.generator.http.response;

public class TranslateAIResponse {
    public String original;
    public String translateResult;

}
