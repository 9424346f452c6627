/*
 * Holds a notice type value alongside a list of provisional notices, with plain accessors for
 * both.
 */
package com.dranonix.art.generator.bean.config;

import java.util.List;

public class ProvisionalNoticeConfig {

    private int provisionalNoticeType;

    private List<ProvisionalNotice> provisionalNotices;

    public int getProvisionalNoticeType() {
        return provisionalNoticeType;
    }

    /**
     * Returns the stored list itself, or null if none was set, so a caller that changes it changes
     * this config.
     */
    public List<ProvisionalNotice> getProvisionalNotices() {
        return provisionalNotices;
    }

    public void setProvisionalNoticeType(int provisionalNoticeType) {
        this.provisionalNoticeType = provisionalNoticeType;
    }

    public void setProvisionalNotices(List<ProvisionalNotice> provisionalNotices) {
        this.provisionalNotices = provisionalNotices;
    }
}
