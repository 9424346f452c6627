package com.huawei.hms.ml.scan;

/** Stand-in for Huawei ScanKit's HmsScan (com.huawei.hms:scan, not served): one decoded code. */
public class HmsScan {
    public String originalValue;

    public HmsScan(String originalValue) {
        this.originalValue = originalValue;
    }
}
