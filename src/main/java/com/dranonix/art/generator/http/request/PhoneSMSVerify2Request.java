/*
 * Second verify step: the caller sets uid, phone and code; platform is 3 overseas, else 2.
 */
package com.dranonix.art.generator.http.request;

import com.dranonix.art.generator.utils.RegionUtils;

public class PhoneSMSVerify2Request {
    public String uid;
    public String phone;
    public String code;
    public int platform = RegionUtils.isOverseas() ? 3 : 2;
}
