/*
 * Availability of the free and VIP channels for image-to-text tasks. Each flag reads false,
 * meaning not disabled, when absent.
 */
package com.dranonix.art.generator.http.response;

public class Image2TextTaskChannelStateResponse {
    public boolean freeChannelDisabled;
    public boolean vipChannelDisabled;

    @Override
    public String toString() {
        return "Image2TextTaskChannelStateResponse{" +
                "freeChannelDisabled=" + freeChannelDisabled +
                ", vipChannelDisabled=" + vipChannelDisabled +
                '}';
    }
}
