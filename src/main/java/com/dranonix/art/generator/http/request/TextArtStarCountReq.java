/*
 * Holds the user id set by the caller; platform is 3 overseas, else 2.
 */
package com.dranonix.art.generator.http.request;

import com.dranonix.art.generator.utils.RegionUtils;

public class TextArtStarCountReq {
    public String uuid; // 用户的id
    public int platform = RegionUtils.isOverseas() ? 3 : 2;
}
