/*
 * Response of a QR code generation call, holding an image URL and two file name fields.
 */
package com.dranonix.art.generator.http.response;

public class AIQrCodeGenResponse {
    public String qrcodeImgUrl;
    public String qrcodeFileName;
    public String qrcodeFileName2;
}
