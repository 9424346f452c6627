/*
 * Records a search term and its resultMatch value together with the device language and region,
 * which the constructor reads from DeviceInfo.
 */
package com.dranonix.art.generator.http.request;

import app.files.DeviceInfo;

public class ArtworkSearchGaRequest {

    public String content;
    public int resultMatch;
    public String language;
    public String region;

    public ArtworkSearchGaRequest(String content, int resultMatch){
        this.content = content;
        this.resultMatch = resultMatch;
        this.language = DeviceInfo.getLanguage();
        this.region = DeviceInfo.getRegion();
    }
}
