/*
 * Two string-to-string maps from a compliance testing config, printed together by toString for
 * debugging.
 */
package com.dranonix.art.generator.http.response;

import java.util.Map;

public class ComplianceTestingConfig {

    public Map<String, String> baiduApiTxtCheck ;

    public Map<String, String> curCheckPublishVersion ;

    @Override
    public String toString() {
        return "ComplianceTestingConfig{" +
                "baiduApiTxtCheck=" + baiduApiTxtCheck +
                ", curCheckPublishVersion=" + curCheckPublishVersion +
                '}';
    }
}
