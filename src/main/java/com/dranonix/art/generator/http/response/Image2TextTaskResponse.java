/*
 * Maps keys to ResponseBase results for image-to-text tasks.
 */
package com.dranonix.art.generator.http.response;

import com.dranonix.art.generator.http.ResponseBase;

import java.util.Map;

public class Image2TextTaskResponse {
    public Map<String, ResponseBase> results;
}
