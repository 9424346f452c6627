/*
 * Demo media item that carries QR text content and resolves its images under the "ai_qrcode"
 * directory.
 */
package com.dranonix.art.generator.bean.config;

public class QRCodeDemoItem extends DemoMediaItem {

    private String content;

    public String getContent() {
        return content;
    }

    @Override
    public String getDirName() {
        return "ai_qrcode";
    }

    public void setContent(String content) {
        this.content = content;
    }
}
