package com.prilaren.feedback.http.response;

/**
 * Where an uploaded screenshot is stored.
 */
public class UploadResponse {
    public String imgUrl;
}
