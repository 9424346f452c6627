/*
 * Wraps a list of report records whose fields mirror ReportQueryListResponse.ReportInfoVO, without
 * unfold.
 */
package com.dranonix.art.generator.http.response;

import java.util.List;

public class ReportQueryStateResponse {

    public List<ReportInfoVO> reportInfos;

    /**
     * Has no toString override, so printing an instance gives the default Object form.
     */
    public static class ReportInfoVO {
        public Long id;
        public String reportId;
        public String uid;
        public String reportType;
        public Long reportTime;
        public String detail;
        public String contact;
        public List<String> imgUrl;
        public List<String> imgProblemType;
        public String prompt;
        public String attachUrl;
        public Integer auditStatus;
        public Long auditTime;
    }
}
