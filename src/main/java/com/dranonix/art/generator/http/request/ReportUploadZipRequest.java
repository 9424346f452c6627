package com.dranonix.art.generator.http.request;

import com.dranonix.art.generator.utils.RegionUtils;

import app.files.DeviceInfo;

/**
 * The appId here is "Unideam", which differs from the "Alvibex" used elsewhere; the field name is
 * takId as written.
 */
public class ReportUploadZipRequest {
    public String takId;
    public String appId = "Unideam";
    public int platform = RegionUtils.isOverseas() ? 3 : 2;
    public String locale = DeviceInfo.getLanguage() + "_" + DeviceInfo.getCountry();
}
