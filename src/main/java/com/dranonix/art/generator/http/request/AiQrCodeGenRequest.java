/*
 * Holds the single content string sent with the QR code generation request.
 */
package com.dranonix.art.generator.http.request;

public class AiQrCodeGenRequest {
    public String content;

    public AiQrCodeGenRequest(String content){
        this.content = content;
    }
}
