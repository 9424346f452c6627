/*
 * Carries the user's inputs for a QR code edit: prompt, content, a blend weight starting at 0.5,
 * preset and upload references and an optional demo item, with every string starting empty rather
 * than null.
 */
package com.dranonix.art.generator.bean.aidream;

import com.dranonix.art.generator.bean.config.QRCodeDemoItem;

import java.io.Serializable;

public class QrCodeEditMessageType implements Serializable {
    public String prompt = "";
    public boolean useFaceDetail=false;
    public String content="";
    public float weight=0.5f;
    public boolean isUseStyleItemDefaultPrompt = false;
    public int inputMode = 0;
    public String presetId = "";
    public String uploadImage="";
    public QRCodeDemoItem qrCodeDemoItem;

    @Override
    public String toString() {
        // The text leaves out inputMode, uploadImage and qrCodeDemoItem.
        return "QrCodeEditMessageType{" +
                "prompt='" + prompt + '\'' +
                ", useFaceDetail=" + useFaceDetail +
                ", content='" + content + '\'' +
                ", weight=" + weight +
                ", isUseStyleItemDefaultPrompt=" + isUseStyleItemDefaultPrompt +
                ", presetId='" + presetId + '\'' +
                '}';
    }
}
