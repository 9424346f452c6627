/*
 * Holds the token, uid and carrier for the first SMS verify step; platform is 3 overseas, else 2.
 */
package com.dranonix.art.generator.http.request;

import com.dranonix.art.generator.utils.RegionUtils;

public class PhoneSMSVerify1Request {
    public String token;
    public String uid;
    public String carrier;
    public int platform = RegionUtils.isOverseas() ? 3 : 2;
}
