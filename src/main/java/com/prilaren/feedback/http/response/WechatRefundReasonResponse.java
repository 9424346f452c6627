/*
 * Carries the list of reasons from the service's answer; each reason holds only its short text.
 */
package com.prilaren.feedback.http.response;

import java.util.List;

/**
 * The refund reasons the form offers.
 */
public class WechatRefundReasonResponse {
    public List<WechatRefundReasonConfig> reasons;

    public static class WechatRefundReasonConfig {
        public String shortText;

        /**
         * Leaves shortText null.
         */
        public WechatRefundReasonConfig() {
        }

        public WechatRefundReasonConfig(String shortText) {
            this.shortText = shortText;
        }
    }
}
