/*
 * Three strings received as an image detection config: app id, API key and secret key.
 */
package com.dranonix.art.generator.http.response;

public class ImageDetectConfig {
    public String appId;
    public String apiKey;
    public String secretKey;

    @Override
    public String toString() {
        return "ImageDetectConfig{" +
                "appId='" + appId + '\'' +
                ", apiKey='" + apiKey + '\'' +
                ", secretKey='" + secretKey + '\'' +
                '}';
    }
}
