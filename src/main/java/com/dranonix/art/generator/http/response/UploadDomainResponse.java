/*
 * Maps host strings to Integer values read from the JSON key "hosts". The map is null when that
 * key is missing.
 */
package com.dranonix.art.generator.http.response;

import java.util.Map;

public class UploadDomainResponse {

    public Map<String, Integer> hosts;
}
