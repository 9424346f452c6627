/*
 * Only the ad unit id is readable here; the SDK's AdSlot also offers getters for the size, user id
 * and orientation kept below.
 */
package com.bytedance.sdk.openadsdk;

/** Stand-in for the Pangle (CSJ) ad SDK, com.bytedance.sdk.openadsdk (not served). One ad request: the ad unit and how the ad is to be shown. */
public class AdSlot {
    private String codeId;
    private float expressWidth;
    private float expressHeight;
    private String userId;
    private boolean supportDeepLink;
    private int orientation;
    private TTAdLoadType loadType;

    public String getCodeId() {
        return codeId;
    }

    public static class Builder {
        private final AdSlot slot = new AdSlot();

        public Builder setCodeId(String codeId) {
            slot.codeId = codeId;
            return this;
        }

        public Builder setExpressViewAcceptedSize(float width, float height) {
            slot.expressWidth = width;
            slot.expressHeight = height;
            return this;
        }

        public Builder setUserID(String userId) {
            slot.userId = userId;
            return this;
        }

        public Builder setSupportDeepLink(boolean support) {
            slot.supportDeepLink = support;
            return this;
        }

        public Builder setOrientation(int orientation) {
            slot.orientation = orientation;
            return this;
        }

        public Builder setAdLoadType(TTAdLoadType type) {
            slot.loadType = type;
            return this;
        }

        public AdSlot build() {
            return slot;
        }
    }
}
