/*
 * Maps string keys to ResponseBase entries read from "results". The map is null if that key is
 * missing.
 */
package com.dranonix.art.generator.http.response;

import com.dranonix.art.generator.http.ResponseBase;

import java.util.Map;

public class QueryDreamResultResponse {
    public Map<String, ResponseBase> results;

}
