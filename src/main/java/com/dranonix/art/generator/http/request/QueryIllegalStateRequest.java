/*
 * Holds the user id set by the caller; platform is boxed and set to 3 overseas, else 2.
 */
package com.dranonix.art.generator.http.request;

import com.dranonix.art.generator.utils.RegionUtils;

public class QueryIllegalStateRequest {
    public String uid;
    public Integer platform = RegionUtils.isOverseas() ? 3 : 2;
}
