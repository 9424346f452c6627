package com.huawei.hms.ml.scan;

/** Stand-in for Huawei ScanKit's HmsScanAnalyzerOptions (com.huawei.hms:scan, not served). */
public class HmsScanAnalyzerOptions {
    /** Still-picture decoding (true) rather than a camera stream. */
    public final boolean photoMode;

    private HmsScanAnalyzerOptions(boolean photoMode) {
        this.photoMode = photoMode;
    }

    public static class Creator {
        private boolean photoMode;

        public Creator setPhotoMode(boolean photoMode) {
            this.photoMode = photoMode;
            return this;
        }

        public HmsScanAnalyzerOptions create() {
            return new HmsScanAnalyzerOptions(photoMode);
        }
    }
}
