/*
 * Maps string keys to ResponseBase entries read from "taskResults". The map is null if that key is
 * missing.
 */
package com.dranonix.art.generator.http.response;

import com.dranonix.art.generator.http.ResponseBase;

import java.util.Map;

public class QueryEnhanceResultResponse {

    public Map<String, ResponseBase> taskResults;
}
