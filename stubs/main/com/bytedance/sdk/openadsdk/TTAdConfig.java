/*
 * No setting can be read back here, unlike the SDK's TTAdConfig, which has getters such as
 * getAppId; the builder just stores them.
 */
package com.bytedance.sdk.openadsdk;

/** Stand-in for the Pangle (CSJ) ad SDK, com.bytedance.sdk.openadsdk (not served). The SDK settings given at start. */
public class TTAdConfig {
    private String appId;
    private boolean useTextureView;
    private boolean allowShowNotify;
    private boolean debug;
    private int[] directDownloadNetworkType;
    private boolean supportMultiProcess;
    private String data;

    public static class Builder {
        private final TTAdConfig config = new TTAdConfig();

        public Builder appId(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder useTextureView(boolean value) {
            config.useTextureView = value;
            return this;
        }

        public Builder allowShowNotify(boolean value) {
            config.allowShowNotify = value;
            return this;
        }

        public Builder debug(boolean value) {
            config.debug = value;
            return this;
        }

        public Builder directDownloadNetworkType(int... types) {
            config.directDownloadNetworkType = types;
            return this;
        }

        public Builder supportMultiProcess(boolean value) {
            config.supportMultiProcess = value;
            return this;
        }

        public Builder data(String data) {
            config.data = data;
            return this;
        }

        public TTAdConfig build() {
            return config;
        }
    }
}
